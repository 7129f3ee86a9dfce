/*
 * Builds an MD5-signed set of order fields for the AiShang gateway and checks the MD5 signature on
 * its asynchronous payment notices. On dispatch, the order fields are sorted by name and hashed
 * together with the merchant key. The upper-cased digest is then added as pay_md5sign. The
 * callback repeats the same scheme over seven fixed notice fields before it reads the result.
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

@Component("aiShangPayDispatcher")
public class AiShangPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // Amounts are sent as yuan strings built by MoneyUtils.toYuanStr, while pay_applydate uses
        // the yyyy-MM-dd HH:mm:ss pattern.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
                .add("pay_orderid", context.getOrderNo(), true)
                .add("pay_applydate", DateUtil.formatDateToStr
                        (context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("pay_bankcode", context.getPayType(), true)
                .add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
                .add("pay_callbackurl", context.getSyncCallbackUrl(), true)
                .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("pay_productname", MoneyUtils.toYuanStr(context.getAmount()), false);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name gives the hash a fixed field order, for example pay_amount before
        // pay_applydate before pay_bankcode.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The digest covers the builder's parameters with the suffix "&key=" plus the merchant
        // key, and is upper-cased.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase();

        // The signature is added only after the digest has been computed, so it is not part of its
        // own hash input.
        builder.add("pay_md5sign",sign,false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");

        // Only these seven notice fields are signed, whatever else arrives; a missing field
        // becomes a parameter with a null value.
        List<ThirdPartyParameter> signParameters = Stream
                .of("memberid", "orderid", "amount", "transaction_id",
                        "returncode", "attach", "datetime")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        // After sorting, the order is amount, attach, datetime, memberid, orderid, returncode,
        // transaction_id, which mirrors the dispatch side.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String signLocal = DispatcherUtils.md5WithQs(signParameters,
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase();

        // The comparison ignores case; a missing sign value never matches, so the notice is
        // rejected with an exception.
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only returncode "00" counts as paid; any other code still yields a result, with success
        // false.
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("transaction_id"));
        result.setAsyncResponse("ok");

        return result;
    }
}
