/*
 * Integrates an MD5-signed gateway. generateDispatchParameters signs the name-sorted order fields
 * with the raw merchant key as suffix. getQrCodeData extracts the pay link from a JSON reply.
 * asyncCallback verifies a notification by signing all received fields except sign, in name order,
 * through md5WithQsKeyName with the key under the name "key". The two directions therefore attach
 * the key differently.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yaWuPayDispatcher")
public class YaWuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // The TreeMap gives the name-sorted signing list, and getSignParams leaves out only sign.
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        String verifySign = DispatcherUtils.md5WithQsKeyName(getSignParams(respMap), context.getMerchantParameters().get("key"),"key", context.getCharset());
        // The match is exact and case-sensitive. No status field is checked, so a verified
        // notification is always treated as paid.
        if (!StringUtils.equals(verifySign, sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(true);
        // The amount is read in yuan from money, and the gateway is answered with "1".
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get(("money"))));
        result.setTpOrderNo(callbackParameters.get("pay_no"));
        result.setAsyncResponse("1");
        return result;
    }

    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        // code must be the integer 1; otherwise the text in msg is thrown.
        if (1 != (Integer) response.get("code")) {
            throw new Exception(response.get("msg").toString());
        }
        // Every brace is stripped from the printed data value, then its first four characters are
        // dropped: "{abcdefg}" becomes "efg".
        String data = response.get("data").toString().replace("{", "").replace("}", "");
        return data.substring(4, data.length());
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // pay_id is a fresh random number on each call and timestamp is the order time in epoch
        // milliseconds; every field is flagged for signing.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("id", context.getMerchantParameters().get("id"), true)
                .add("order_on", context.getOrderNo(), true)
                .add("param", "param", true)
                .add("pay_id", RandomUtils.nextInt() + "", true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("timestamp", context.getOrderTime().getTime() + "", true);
        List<ThirdPartyParameter> parameters = builder.getParameters();
        // Sorting orders the signing list by name. Unlike the callback, the key is passed without
        // an "&key=" prefix, and the digest is not uppercased.
        parameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset());
        return builder.add("sign", sign, false).convertToMap();
    }
}
