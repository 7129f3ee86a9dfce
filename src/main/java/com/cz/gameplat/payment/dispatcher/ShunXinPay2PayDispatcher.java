/*
 * Signs order fields with an MD5 over a name-sorted query string followed by "#" and the merchant
 * key, and verifies callbacks against a fixed list of named fields. generateDispatchParameters
 * adds the seven order fields, sorts them, signs them and then appends the sign, so the sign is
 * not part of its own digest. asyncCallback builds the eleven expected callback fields, verifies
 * the received sign over them, and maps payFlag, amount and systemNo into the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 顺信付
 */
@Component("shunXinPay2PayDispatcher")
public class ShunXinPay2PayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(
            ThirdPartyDispatchContext context) throws Exception {
        // The fields are already added in ascending name order; the sort below keeps that order as
        // a rule rather than relying on how they were added.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("currentTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("merchant", context.getMerchantParameters().get("merchant"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("payType", context.getPayType(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The key is joined with "#" instead of "&key=", and this digest is sent as returned, not
        // upper-cased.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                "#" + context.getMerchantParameters().get("key"),
                context.getCharset());

        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {

        // Only these eleven names are signed, in this fixed set; any other callback field is
        // ignored by verification, and an absent one is passed with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of(
                "accFlag", "accName", "amount", "createTime", "currentTime",
                "merchant", "orderNo", "payFlag", "payTime", "payType", "systemNo")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        //签名
        String sign = callbackParameters.get("sign");
        // The names are listed alphabetically already; sorting keeps the signed order correct if
        // the list is edited.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        if (!DispatcherUtils.verifyMd5WithQs(signParameters,
                "#" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only payFlag "2" counts as paid; the amount is read in yuan and the gateway's own order
        // number comes from "systemNo".
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("payFlag")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("systemNo"));
        result.setAsyncResponse("success");
        return result;
    }

}
