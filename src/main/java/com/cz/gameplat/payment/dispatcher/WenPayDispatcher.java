/*
 * Signs outgoing payment requests and checks signed callbacks for one gateway, as a Spring bean on
 * AbstractThirdPartyDispatcher. generateDispatchParameters builds the fields, getMd5Sign signs
 * them with the merchant key, and the sign is appended last. getQrCodeData reads the JSON reply,
 * and asyncCallback recomputes a signature over eight callback fields before building a result.
 * Amounts travel as cent strings.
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

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("wenPayDispatcher")
public class WenPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The fixed key list is already in alphabetical order, and the recomputed digest depends
        // on both this order and this exact set, so adding or reordering keys changes the result.
        List<ThirdPartyParameter> signParameters = Stream.of("amount", "charset", "extraparam", "mechno", "orderno", "status", "timestamp", "transactionid")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        String verifySign = getMd5Sign(signParameters, context.getMerchantParameters().get("key"), context.getCharset());

        // The comparison ignores case, so a lower-case sign still matches the upper-cased local
        // digest; a mismatch throws before any result exists.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:"+sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "100" marks the payment successful; any other value still returns a result,
        // with success false.
        result.setSuccess(StringUtils.equals("100", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Fields are added in alphabetical order. body and extraparam are sent as fixed literals.
        // payway is the part of payType before the first underscore: "abc_def" gives "abc", and a
        // type without an underscore is used whole. timestamp is the order time in epoch
        // milliseconds.
        ThirdPartyParameter.ThirdPartyParameterBuilder dispatchParameterBuilder = ThirdPartyParameter.ThirdPartyParameterBuilder
                .build().add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("body", "body", true).add("extraparam", "extraparam", true)
                .add("mechno", context.getMerchantParameters().get("mechno"), true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true).add("orderip", context.getUserIpAddress(), true)
                .add("orderno", context.getOrderNo(), true).add("paytype", context.getPayType(), true)
                .add("payway", context.getPayType().split("_")[0], true).add("returl", context.getSyncCallbackUrl(), true)
                .add("timestamp", context.getOrderTime().getTime()+"", true);

        String sign = getMd5Sign(dispatchParameterBuilder.getParameters(), context.getMerchantParameters().get("key"),
                context.getCharset());
        // sign is appended only after the digest is computed, so its own value is never signed.
        return dispatchParameterBuilder.add("sign", sign, false).convertToMap();
    }

    /**
     * 获取Md5 sign
     */
    private String getMd5Sign(List<ThirdPartyParameter> prams, String key, String charset) throws Exception {
        // Passes "&key=" plus the merchant key as the suffix to md5WithQs and upper-cases the
        // digest.
        return DispatcherUtils.md5WithQs(prams, "&key=" + key, charset).toUpperCase();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    	Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);

        // status is compared as text, so a JSON boolean true or the string "true" both pass;
        // otherwise errorMsg becomes the exception message.
        if (!StringUtils.equals("true", resultMap.get("status").toString())) {
            throw new Exception(resultMap.get("errorMsg").toString());
        }

        return resultMap.get("toPayData").toString();
    }
}
