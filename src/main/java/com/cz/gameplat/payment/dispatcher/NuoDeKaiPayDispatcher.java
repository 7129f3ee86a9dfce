/*
 * Builds a signed order request for a provider whose signature covers only field values, and
 * verifies its callbacks the same way. generateDispatchParameters and asyncCallback both call
 * concatAsQs. It joins the signing values, each followed by &, and appends the merchant Token. The
 * MD5 of that text, computed with the context charset passed to SecurityUtil.getMD5, is sent as
 * Key and expected back in Key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("nuoDeKaiPayDispatcher")
public class NuoDeKaiPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // payType里面有渠道编码

        String payTypes[] = context.getPayType().split("_");

        // The third argument marks whether an entry is signed, which concatAsQs checks through
        // isSignParameter. Return_url is added with false, so it is sent unsigned.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("UID", context.getMerchantParameters().get("UID"), true)
                .add("Merorderno", context.getOrderNo(), true)
                .add("Username", context.getUserAccount(), true)
                .add("Money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("Paymentype", payTypes[0], true)
                .add("Return_url", context.getAsyncCallbackUrl(), false);
        // For example, UID u1, Merorderno A1, Username n, Money 10.00, Paymentype ab and Token T
        // give the lowercase MD5 of "u1&A1&n&10.00&ab&T".
        String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true,
                context.getMerchantParameters().get("Token")), context.getCharset()).toLowerCase();
        // Key is added with false after hashing, so it never takes part in its own signature.
        return builder.add("Key", sign, false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The callback signs Ordernumber, Merorderno, Username, Money and Realmoney in that fixed
        // order. With ignoreEmpty true, missing or empty values are skipped.
        List<ThirdPartyParameter> signParameters = Stream.of("Ordernumber", "Merorderno", "Username", "Money", "Realmoney")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("Key");

        String signMsg = SecurityUtil.getMD5(concatAsQs(signParameters, true,
                context.getMerchantParameters().get("Token")), context.getCharset());
        // The comparison ignores case, so the lowercase outgoing form and any uppercase reply both
        // verify.
        if(!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("0", "0"));
        // The credited amount is read from Money, not Realmoney. The provider's Ordernumber
        // becomes the third-party order number.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("Money")));
        result.setTpOrderNo(callbackParameters.get("Ordernumber"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * Field names never appear in the result, only values, each followed by "&", with the key
     * attached at the end. For example, values a, empty and c with ignoreEmpty true and key K give
     * "a&c&K". If every value is skipped, the result is the key alone.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty, String key) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p->sb.append(p.getValue()).append("&"));
        return sb.append(key).toString();
    }
}
