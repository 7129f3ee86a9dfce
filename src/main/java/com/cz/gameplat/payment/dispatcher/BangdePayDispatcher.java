/*
 * Builds the signed order request for a payment provider and verifies its asynchronous notices, as
 * a Spring component overriding two AbstractThirdPartyDispatcher hooks. Signatures are MD5 over
 * the listed fields with "&key=" plus the merchant key appended. On dispatch they are produced by
 * DispatcherUtils.md5WithQs and upper-cased; on callback they are checked by
 * DispatcherUtils.verifyMd5WithQs.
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

@Component("bangdePayDispatcher")
public class BangdePayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // These five names are already in alphabetical order and are signed in list order; no
        // other callback field is checked.
        List<ThirdPartyParameter> signParameters = Stream.of("amount", "datetime", "memberid", "orderid", "returncode")
                .map(key -> new ThirdPartyParameter(key, callbackParameters.get(key), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        // Any mismatch throws before a result is built, so a notice with a bad signature never
        // reaches the status check.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign, true)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only a returncode of "00000" counts as paid; a missing code yields a failed result.
        if (!StringUtils.equals("00000", callbackParameters.get("returncode"))) {
            result.setSuccess(false);
        } else {
            result.setSuccess(true);
        }
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        // tpOrderNo is the orderid exactly as the provider returned it.
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder dispatchParameterBuilder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();

        // Fields are added in alphabetical order, which is the order in which they are signed.
        // pay_orderid is the order number with the member id appended, e.g. order "D100" and
        // member "8801" give "D1008801".
        dispatchParameterBuilder.add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("pay_applydate", DateUtil.getDateToString(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("pay_bankcode", context.getPayType(), true)
                .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
                .add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
                .add("pay_orderid", context.getOrderNo() + context.getMerchantParameters().get("pay_memberid"), true);


        // The sign is computed from the six fields above before pay_reserved1 and ip are added, so
        // those two are sent but not signed.
        dispatchParameterBuilder.add("pay_md5sign", DispatcherUtils.md5WithQs(dispatchParameterBuilder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false)
                .add("pay_reserved1", context.getMerchantParameters().get("pay_reserved1"), false)
                .add("ip", context.getMerchantParameters().get("ip"), false);
        return dispatchParameterBuilder.convertToMap();
    }
}
