/*
 * Reuses every part of BeiErPayDispatcher except the asynchronous notice. Its override verifies
 * the notice with the inherited buildResponseSign, comparing the result with the notice's "key"
 * field.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 通汇付支付通道
 * @see com.cz.gameplat.payment.dispatcher.BeiErPayDispatcher
 */
@Component("tongHuiFuPayDispatcher")
public class TongHuiFuPayDispatcher extends BeiErPayDispatcher {

    /**
     * 异步回调
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String, String> dataMap,
        String requestBody) throws Exception {
        // 验证签名
        String returnKey = dataMap.get("key");
        // The signature is built by the inherited buildResponseSign from the whole notice and the
        // callback context.
        String localKey = buildResponseSign(dataMap, callbackContext);
        if (!StringUtils.equals(returnKey, localKey)){
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // The notice carries no status field that is read here, so every notice that passes the
        // signature check is recorded as a successful payment.
        result.setSuccess(true);

        // "price" is read as a yuan amount, and "platform_trade_no" is the gateway's own order
        // number.
        result.setAmount(MoneyUtils.fromYuanStr(dataMap.get("price")));
        result.setTpOrderNo(dataMap.get("platform_trade_no"));
        result.setAsyncResponse("OK");

        return result;
    }
}
