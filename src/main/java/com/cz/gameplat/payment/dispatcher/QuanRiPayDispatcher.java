/*
 * Builds signed order parameters for a gateway and checks its asynchronous notifications, as a
 * Spring component extending AbstractThirdPartyDispatcher. generateDispatchParameters derives a
 * random nonce and two time fields from the order time, sorts all fields by name and signs them
 * with DispatcherUtils.md5WithQs plus "&key=" and the merchant key, uppercased. asyncCallback
 * rebuilds the same kind of digest over eleven fixed notification fields and compares it
 * case-insensitively before reporting status and amount.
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

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @description: 全日支付
 */
@Component("quanRiPayDispatcher")
public class QuanRiPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("nonceStr", String.valueOf(((Math.random() * 9 + 1) * 100000)).split("\\.")[0], true)
                .add("startTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("merchantNo", context.getMerchantParameters().get("merchantNo"), true)
                .add("outOrderNo", context.getOrderNo(), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("client_ip", context.getUserIpAddress(), true)
                .add("timestamp", String.valueOf(context.getOrderTime().getTime()), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true)
                .add("productCode", context.getPayType(), true)
                .add("bankCode", context.getBankCode(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        // Name order fixes the digest input, so sorting must precede md5WithQs.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // "&key=" plus the merchant key follows the sorted fields, and the digest is uppercased
        // before sending.
        String sign = DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Eleven fields are signed; after sorting the order is amount, clientIp, createTime,
        // nonceStr, notifyTime, notifyType, orderNo, orderStatus, outOrderNo, payTime, startTime.
        List<ThirdPartyParameter> signParameters = Stream.of("amount", "orderNo", "payTime", "notifyTime", "orderStatus", "outOrderNo", "nonceStr", "notifyType", "createTime", "clientIp", "startTime")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The local digest is built the same way as when dispatching, with "&key=" and
        // uppercasing.
        String signLocal = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
        if (!signMatches(signLocal, sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // orderStatus "1" means paid; a missing value gives false.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderStatus")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        // orderNo, not outOrderNo, is recorded as the third-party order number.
        result.setTpOrderNo(callbackParameters.get("orderNo"));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

    /**
     * Null on either side fails; both sides are uppercased before MessageDigest.isEqual compares
     * their UTF-8 bytes.
     */
    private static boolean signMatches(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        return MessageDigest.isEqual(expected.toUpperCase().getBytes(StandardCharsets.UTF_8),
                actual.toUpperCase().getBytes(StandardCharsets.UTF_8));
    }
}
