/*
 * Sends orders to a payment provider that signs with an MD5, then RC4, then MD5 chain, and checks
 * its notifications the same way. generateDispatchParameters and asyncCallback both sign the
 * amount followed by the order number through getSign. getSign hashes that text, RC4-encrypts the
 * hex digest with the merchant key, and hashes the encrypted bytes. md5 renders each digest as 32
 * lowercase hex characters.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.RC4;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("niuPayDispatcher")
public class NiuPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("account_id", context.getMerchantParameters().get("account_id"));
        params.put("content_type", "text");
        params.put("thoroughfare", context.getPayType());
        params.put("out_trade_no", context.getOrderNo());
        params.put("robin", "2");
        params.put("amount", MoneyUtils.toYuanStr(context.getAmount()));
        params.put("callback_url", context.getAsyncCallbackUrl());
        params.put("success_url", context.getSyncCallbackUrl());
        // error_url also gets the sync callback URL, so success and failure both return the user
        // to the same page.
        params.put("error_url", context.getSyncCallbackUrl());
        // The signed text is amount then order number, for example "10.00" + "A1" = "10.00A1".
        // keyId is added after signing and goes out unsigned.
        params.put("sign", getSign(params.get("amount") + params.get("out_trade_no"), context.getMerchantParameters().get("key")));
        params.put("keyId", context.getMerchantParameters().get("keyId"));
        return params;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        String signMsg = getSign(callbackParameters.get("amount") +callbackParameters.get("out_trade_no"), context.getMerchantParameters().get("key"));

        // The comparison ignores case. A missing sign is null, which never equals the computed
        // value, so it is rejected.
        if (!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "success" marks the payment as paid.
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        // The third-party order number comes from trade_no, the provider's own number, not from
        // out_trade_no.
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("success");
        return result;
    }


    protected static String getSign(String data,String key) throws Exception {
        // getBytes uses the JVM default charset, so non-ASCII input would hash according to that
        // setting.
        String md5Crypt = md5(data.getBytes());
        byte[] rc4_string = RC4.encry_RC4_byte(md5Crypt, key);
        return md5(rc4_string);
    }

    private static String md5(byte[] plainText) {

        byte[] secretBytes = null;

        try {

            secretBytes = MessageDigest.getInstance("md5").digest(plainText);

        } catch (NoSuchAlgorithmException e) {
            // The checked exception is turned into an unchecked RuntimeException, so callers of
            // md5 need no throws clause for it.
            throw new RuntimeException("MD5加密出错");
        }

        // Signum 1 makes BigInteger treat the digest as positive, so there is no minus sign.
        // Leading zero nibbles are dropped, though. For example, a digest starting with byte 0x0a
        // prints 31 digits, and the loop then prepends one "0".
        String md5code = new BigInteger(1, secretBytes).toString(16);

        // 左侧补零至 32 位
        for (int i = md5code.length(); i < 32; i++) {

            md5code = "0" + md5code;

        }

        return md5code;

    }

}
