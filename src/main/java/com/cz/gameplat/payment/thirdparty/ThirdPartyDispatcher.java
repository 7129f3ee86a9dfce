package com.cz.gameplat.payment.thirdparty;

import com.cz.gameplat.payment.entity.ReturnMessage;

import java.util.Map;

/**
 * <p>Description: 第三方调度器 </p>
 */
public interface ThirdPartyDispatcher {

    /**
     * 调度
     *
     * @param context 调度上下文
     */
    String dispatch(ThirdPartyDispatchContext context) throws Exception;

    /**
     * 异步回调
     *
     * @param context            回调上下文
     * @param callbackParameters 回调参数
     * @param requestBody        请求体
     * @return ThirdPartyCallBackResult
     */
    ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception;

    /**
     * 同步回调
     *
     * @param context            回调上下文
     * @param callbackParameters 回调参数
     * @param requestBody        请求体
     * @return ThirdPartyCallBackResult
     */
    ThirdPartyCallBackResult syncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception;

    /**
     * 查询订单接口
     *
     * @param context            上下文
     * @return ReturnMessage
     */
    ReturnMessage queryOnlinePay(ThirdPartyDispatchContext context) throws Exception;

}
