/*
 * Builds signed requests for one gateway and verifies its notifications. In both directions the
 * key is passed to DispatcherUtils as "#" followed by the merchant key. Request fields are sorted
 * by name before signing. The callback rebuilds eleven named fields, sorts them, compares the
 * result with the received sign and throws on mismatch.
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

/**
 * 给力支付2
 */
@Component("geiLi2Dispatcher")
public class GeiLi2Dispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // currentTime is the order time, not the present clock, formatted as yyyyMMddHHmmss, which
        // gives 14 digits. Amount is in yuan.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("currentTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("merchant", context.getMerchantParameters().get("merchant"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("payType", context.getPayType(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true);
        // 签名
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Fields are sorted by name before the signature is computed. sign is added only
        // afterwards, so it never enters its own input.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils
                .md5WithQs(builder.getParameters(), "#" + context.getMerchantParameters().get("key"), context.getCharset());
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // The eleven names are already alphabetical and are sorted again before verification. A
        // field absent from the notification is still included, with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of(
                "accFlag",
                "accName",
                "amount",
                "createTime",
                "currentTime",
                "merchant",
                "orderNo",
                "payFlag",
                "payTime",
                "payType",
                "systemNo"

        ).map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        // 验签
        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The received sign is passed unchanged, without lowercasing, so a missing sign reaches
        // the helper as null.
        if (!DispatcherUtils
                .verifyMd5WithQs(signParameters, "#" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success needs payFlag equal to "2". For any other or missing value the result is
        // unsuccessful, but amount and systemNo are still filled in.
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("payFlag")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("systemNo"));
        result.setAsyncResponse("success");
        return result;
    }
}
