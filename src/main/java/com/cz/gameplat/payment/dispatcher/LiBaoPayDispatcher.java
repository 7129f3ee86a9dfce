/*
 * Builds MD5-signed form parameters for a gateway keyed by a partner id, and verifies its
 * notifications. Notifications are verified over three fields with the merchant key, through the
 * shared `DispatcherUtils.md5WithQs` helper. The credited amount comes from the order itself, and
 * only when the notified amount agrees.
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

@Component("liBaoPayDispatcher")
public class LiBaoPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // The notification signature covers `orderid`, `restate` and `ovalue` in this order.
        List<ThirdPartyParameter> signParameters = Stream
                .of("orderid", "restate", "ovalue")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String serverSign = callbackParameters.get("sign");
        String localSign = DispatcherUtils.md5WithQs(
                signParameters,
                context.getMerchantParameters().get("key"),
                context.getCharset());
        // The gateway sign is compared ignoring case; the dispatch sign is sent uppercased.
        if (!serverSign.equalsIgnoreCase(localSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // `restate` "0" means paid; "ok" is the acknowledgement body in every verified case.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("restate")));
        result.setAsyncResponse("ok");
        Double backMoney = MoneyUtils.fromYuanStr(callbackParameters.get("ovalue"));
        Double amount = context.getAmount();
        // The ordered amount is credited only when the notified yuan value is within 0.5 of it;
        // e.g. order 100.00 with `ovalue` 100.30 credits 100.00, while 101.00 (difference 1.00)
        // leaves the amount unset.
        if (Math.abs(backMoney - amount) < 0.5) {
            result.setAmount(context.getAmount());
        }
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter
                .ThirdPartyParameterBuilder
                .build()
                .add("parter", context.getMerchantParameters().get("parter"), true)
                .add("type", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : context.getPayType(), true)
                .add("orderid", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("value", MoneyUtils.toYuanStr(context.getAmount()), false)
                .add("hrefbackurl", context.getSyncCallbackUrl(), false);
        // The MD5 is uppercased before being appended as `sign`.
        String sign = DispatcherUtils.md5WithQs(
                builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset()
        ).toUpperCase();
        return builder.add("sign", sign, false).convertToMap();
    }
}
