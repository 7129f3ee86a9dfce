package com.cz.gameplat.proxypay.proxyparty;

import java.util.Map;

/**
 * @Description: 第三方代付调度
 */
public interface ProxyDispatcher {
    /**
     * 代付出款调度
     */
    String dispatch(ProxyDispatchContext context) throws Exception;

    /**
     * 代付异步回调
     */
    ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
                                     Map<String, String> stringMap,
                                     String requestBody) throws Exception;
}
