/*
 * Builds the signed order request for a payment provider and verifies its asynchronous notices, as
 * a Spring component overriding two AbstractThirdPartyDispatcher hooks. Both sides sort their
 * fields by name before signing with DispatcherUtils.md5WithQsKeyName, which gets the merchant key
 * under the name "key", and then upper-case the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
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

@Component("baiyi2PayDispatcher")
public class Baiyi2PayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The seven signed fields are fixed; other callback fields are not covered by the check,
        // and a missing one is passed on as null.
        List<ThirdPartyParameter> signParameters = Stream.of("mch_id", "order_no", "out_trade_no", "total_fee", "datetime", "returncode", "attach")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        // Sorting by name gives attach, datetime, mch_id, order_no, out_trade_no, returncode,
        // total_fee, which is the order in which they are signed.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = callbackParameters.get("sign");
        // Upper-casing has no effect on the comparison below, which ignores case.
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A returncode of "0" marks a paid order; anything else yields a failed result that still
        // gets the "ok" reply.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        // tpOrderNo takes the provider's order_no, while out_trade_no is this system's order
        // number sent at dispatch.
        result.setTpOrderNo(callbackParameters.get("order_no"));
        result.setAsyncResponse("ok");

        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore becomes bank_id, e.g. "a_b" gives "a".
        String[] payTypes = context.getPayType().split("_");

        // apply_date carries only the order date, without the time of day, and the order number is
        // sent again as attach and body.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("mch_id", context.getMerchantParameters().get("mch_id"), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("bank_id", payTypes[0], true)
                .add("attach", context.getOrderNo(), false)
                .add("body", context.getOrderNo(), false)
                .add("apply_date", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd"), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // The parameters are sorted by name before signing, and sign is appended only after the
        // signature is computed.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();


        return builder.add("sign", sign, false).convertToMap();
    }

}
