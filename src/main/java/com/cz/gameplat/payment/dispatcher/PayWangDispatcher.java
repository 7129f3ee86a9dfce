/*
 * Integrates the pay旺 channel. The request is a plain parameter map with no signature.
 * Notifications are authenticated only by comparing their auth_code with the merchant's configured
 * auth_code. Amounts are in yuan in both directions.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * pay旺
 */

@Component("payWangDispatcher")
public class PayWangDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * 生成支付请求参数.
     * @param context 支付调度上下文
     * @return 请求参数
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // money is sent in yuan and read back with fromYuanStr. order_uid carries the user
        // account.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid", context.getMerchantParameters().get("uid"), true)
                .add("auth_code", context.getMerchantParameters().get("auth_code"), false)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("channel", context.getPayType(), true)
                .add("post_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), false)
                .add("order_id", context.getOrderNo(), false)
                .add("order_uid", context.getUserAccount(), true);
        // No signature is added; the auth_code merchant parameter travels with the request
        // instead.
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Only code "200" counts as success; otherwise the gateway's msg becomes the exception
        // text.
        if (!"200".equals(json.getString("code"))) {
            throw new Exception(json.getString("msg"));
        }
        return json.getString("qrcode");
    }

    /**
     * 异步回调处理, 校验授权码
     * @param context 回调上下文
     * @param callbackParameters 回调参数
     * @return 回调结果
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,Map<String, String> callbackParameters, String requestBody) throws Exception {
        String authCode = callbackParameters.get("auth_code");
        // The configured auth_code must be set, since equals is called on it. A notification
        // without auth_code fails the comparison and is rejected.
        if (!context.getMerchantParameters().get("auth_code").equals(authCode)) {
            throw new Exception("授权码错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is always true once the auth code matches, because the notification carries no
        // status field that is checked.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        // "200" is the acknowledgement body sent back to the gateway.
        result.setAsyncResponse("200");
        return result;
    }

}
