/*
 * Builds the signed order request for one payment provider and checks that provider's asynchronous
 * payment notices, as a Spring component overriding two hooks of AbstractThirdPartyDispatcher.
 * Both directions sign with DispatcherUtils.md5WithQs using the merchant's configured key and the
 * context charset. A change to the signed fields or their order on either side must still match
 * what the provider computes.
 */
package com.cz.gameplat.payment.dispatcher;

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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("baiXinPayDispatcher")
public class BaiXinPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only orderid, restate and ovalue are signed, in exactly this order. Any other callback
        // field is ignored by the check, and a missing field is passed on with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("orderid", "restate", "ovalue")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");

        String verifySign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        // The comparison ignores case, so upper- or lower-case hex both pass; a mismatch aborts
        // with an exception before any result is built.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A restate of "0" marks a paid order; any other value, including a missing one, yields a
        // failed result, and the reply body "ok" is set either way.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("restate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // type carries the selected bank code when the pay type contains "bank"; any other pay
        // type is sent unchanged.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("value", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("parter", context.getMerchantParameters().get("parter"), true)
                .add("type", StringUtils.contains(context.getPayType(), "bank") ? context.getBankCode() : context.getPayType(), true)
                .add("orderid", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("hrefbackurl", context.getSyncCallbackUrl(), false);

        // The signature covers only the parameters gathered so far; sign is appended afterwards,
        // so it is never part of its own input.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        String sign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        return builder.add("sign", sign, false).convertToMap();
    }
}
