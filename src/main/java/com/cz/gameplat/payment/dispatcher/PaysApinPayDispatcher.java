/*
 * Handles PaysApi payment notifications on top of BeiErPayDispatcher's request handling, replacing
 * only the asynchronous callback. A notification is accepted when its "key" field equals an MD5
 * built from five of its fields plus the merchant token.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 *PaysApi支付
 */
@Component("paysApinPayDispatcher")
public class PaysApinPayDispatcher extends BeiErPayDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        String returnKey = callbackParameters.get("key");
        String localKey = buildResponseSign(callbackParameters,context);
        // StringUtils.equals treats two nulls as equal and a single null as unequal.
        if (!StringUtils.equals(returnKey, localKey)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Every notification that passes the key check is counted as paid. The amount comes from
        // the yuan price, not realprice.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("paysapi_id"));
        result.setAsyncResponse("ok");
        return result;
    }

    /**
     * The fields are joined in a fixed order with no separators: orderid, orderuid, paysapi_id,
     * price, realprice, then token. A missing field is appended as the text "null". The MD5 is
     * computed in the context's charset.
     */
    protected static String buildResponseSign(Map<String, String> paramMap,ThirdPartyCallbackContext context)
            throws Exception {

        StringBuilder builder = new StringBuilder();

        builder.append (paramMap.get("orderid"));
        builder.append (paramMap.get("orderuid"));
        builder.append (paramMap.get("paysapi_id"));
        builder.append (paramMap.get("price"));
        builder.append (paramMap.get("realprice"));
        builder.append (context.getMerchantParameters().get("token"));

        return SecurityUtil.getMD5(builder.toString(),context.getCharset());
    }


}
