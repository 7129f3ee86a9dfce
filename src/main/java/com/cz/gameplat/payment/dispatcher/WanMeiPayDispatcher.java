/*
 * Builds requests and checks callbacks for a gateway using cent amounts and a lower-case hex
 * SHA-256 signature over concatenated values. generateDispatchParameters splits the pay type into
 * a channel and a type, derives the error URL from the sync URL, and signs key + mchId + order +
 * amount. asyncCallback signs mchId + key + orderNum + amount, with the key in second place, and
 * compares ignoring case before reporting success when state is "success". Both directions use the
 * private SHA256 helper.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("wanMeiPayDispatcher")
public class WanMeiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception{
        // Element 0 is the text before the first "/api", so a sync URL such as host/api/return
        // yields host; with no "/api" the whole URL is used.
        String[] errorUrl = context.getSyncCallbackUrl().split("/api");
        // The pay type needs an underscore: element 0 becomes channelId and element 1 type, so
        // "a_b" gives channel "a" and type "b"; without one, reading element 1 throws.
        String[] payTypes = context.getPayType().split("_");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("mchId", context.getMerchantParameters().get("mchId"));
        paramMap.put("type", payTypes[1]);
        paramMap.put("channelId", payTypes[0]);
        paramMap.put("order", context.getOrderNo());
        paramMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
        paramMap.put("successUrl", context.getSyncCallbackUrl());
        paramMap.put("errorUrl", errorUrl[0]);
        paramMap.put("extra", "extra");
        // Only these three request values follow the merchant key in the signed string; the other
        // fields are sent unsigned.
        String signData = context.getMerchantParameters().get("key") + paramMap.get("mchId") + paramMap.get("order") + paramMap.get("amount");
        String sign = SHA256(signData);
        paramMap.put("sign", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        // The callback string puts mchId before the key, the reverse of the dispatch order.
        String signData = callbackParameters.get("mchId") + context.getMerchantParameters().get("key")
                + callbackParameters.get("orderNum") + callbackParameters.get("amount");
        String sign = SHA256(signData);
        // The computed digest is lower-case hex, so the case-insensitive comparison also accepts
        // an upper-case signature.
        if (!StringUtils.equalsIgnoreCase(backSign, sign)) {
            throw new Exception("签名错误 backSign:" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("state")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("orderNum"));
        result.setAsyncResponse("ok");
        return result;
    }

    /**
     * Hashes the UTF-8 bytes and hex-encodes them in lower case; if SHA-256 or UTF-8 is
     * unavailable, the stack trace is printed and an empty string is returned instead of an
     * exception.
     */
    private static String SHA256(String signData){
        String encdeStr = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] hash = messageDigest.digest(signData.getBytes("UTF-8"));
            encdeStr = Hex.encodeHexString(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encdeStr;
    }

}
