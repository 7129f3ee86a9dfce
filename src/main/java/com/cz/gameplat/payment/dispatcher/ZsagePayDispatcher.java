/*
 * Handles a gateway that has three request shapes, chosen by view type: QR code, WAP, and a bank
 * form for anything else. It also covers order queries and JSON replies. Requests pass the
 * builder's parameters to DispatcherUtils.md5WithQs with "&KEY=" plus the merchant key as suffix,
 * and send the hash uppercase. Replies and callbacks lowercase the incoming sign, then check it
 * with verifyMd5WithQs over a fixed list of fields. getQrCodeData and handleHttpClientView both
 * parse a code/msg/data object and require code "00" before they read data.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("zsagePayDispatcher")
public class ZsagePayDispatcher extends AbstractThirdPartyDispatcher {


    /**
     * Returns the payment url only after the reply code and then the reply signature have both
     * passed.
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);

        // Any code other than "00" throws, with the gateway's msg as the exception message.
        if (!StringUtils.equals("00", (String) response.get("code"))) {
            throw new Exception((String) response.get("msg"));
        }

        @SuppressWarnings("unchecked")
        Map<String, String> data = (Map<String, String>) response.get("data");

        // The reply signature covers merchantCode, orderId, outOrderId and url, in this order.
        List<ThirdPartyParameter> signParameters =
                ThirdPartyParameterBuilder
                        .build()
                        .add("merchantCode", data.get("merchantCode"), true)
                        .add("orderId", data.get("orderId"), true)
                        .add("outOrderId", data.get("outOrderId"), true)
                        .add("url", data.get("url"), true)
                        .getParameters();

        // The incoming sign is lowercased before comparison. A reply without a sign throws
        // NullPointerException here.
        String sign = data.get("sign").toLowerCase();

        if (!DispatcherUtils.verifyMd5WithQs(
                signParameters, "&KEY=" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        return data.get("url");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        // This throws NullPointerException when the callback has no sign. The checked fields are
        // listed in alphabetical order.
        String sign = callbackParameters.get("sign").toLowerCase();
        List<ThirdPartyParameter> signParameters =
                Stream.of("instructCode", "merchantCode", "outOrderId", "totalAmount", "transTime", "transType")
                        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                        .collect(Collectors.toList());
        if (!DispatcherUtils.verifyMd5WithQs(signParameters,
                "&KEY=" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Once the signature matches, success is true. No status field is read.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("totalAmount")));
        result.setTpOrderNo(callbackParameters.get("outOrderId"));
        result.setErrorMessage(null);
        // This literal string is what the gateway receives as the acknowledgement.
        result.setAsyncResponse("{'code':'00'}");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(final ThirdPartyDispatchContext context) throws Exception {

        // A null view type throws here. Any value that is neither QR code nor WAP takes the bank
        // branch.
        boolean isQrCodeMode = context.getViewType().intValue() == TpViewType.QR_CODE.getValue();
        boolean isWapMode = context.getViewType().intValue() == TpViewType.WAP.getValue();

        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();

        if (isQrCodeMode) {
            // QR mode sends the amount in cents. ip, model and payChannel are added with false,
            // unlike the other fields.
            builder.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                    .add("ip", context.getUserIpAddress(), false)
                    .add("isSupportCredit", "1", true)
                    .add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
                    .add("model", "QR_CODE", false)
                    .add("noticeUrl", context.getAsyncCallbackUrl(), true)
                    .add("orderCreateTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("outOrderId", context.getOrderNo(), true)
                    .add("payChannel", context.getPayType(), false);
        } else if (isWapMode) {
            // randomStr is a fresh UUID on each call, so two requests for the same order carry
            // different signatures.
            builder.add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
                    .add("merchantOrderTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("merUrl", context.getSyncCallbackUrl(), false)
                    .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                    .add("outOrderId", context.getOrderNo(), true)
                    .add("payWay", context.getPayType(), false)
                    .add("randomStr", UUID.randomUUID().toString(), true)
                    .add("totalAmount", MoneyUtils.toCentStr(context.getAmount()), true);
        } else {
            // lastPayTime comes from DateUtil.getMinute applied to the order time with 5. It is
            // formatted like orderCreateTime, as yyyyMMddHHmmss.
            builder.add("bankCode", context.getBankCode(), false)
                    .add("bankCardType", "01", false)
                    .add("merUrl", context.getSyncCallbackUrl(), false)
                    .add("lastPayTime", DateUtil.formatDateToStr(DateUtil.getMinute(context.getOrderTime(), 5), "yyyyMMddHHmmss"), true)
                    .add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
                    .add("noticeUrl", context.getAsyncCallbackUrl(), false)
                    .add("orderCreateTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("outOrderId", context.getOrderNo(), true)
                    .add("totalAmount", MoneyUtils.toCentStr(context.getAmount()), true);
        }

        // The hash is taken from the parameters before sign is added, then uppercased before it is
        // attached.
        return builder.add("sign",
                DispatcherUtils.md5WithQs(
                        builder.getParameters(), "&KEY=" + context.getMerchantParameters().get("key"),
                        context.getCharset()).toUpperCase(), false)
                .convertToMap();
    }

    /**
     * A query sends merchantCode and outOrderId, signed the same way as a request.
     */
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
                .add("outOrderId", context.getOrderNo(), true);

        return builder.add("sign",
                DispatcherUtils.md5WithQs(
                        builder.getParameters(), "&KEY=" + context.getMerchantParameters().get("key"),
                        context.getCharset()).toUpperCase(), false)
                .convertToMap();
    }

    /**
     * Maps the synchronous reply to a ReturnMessage. A gateway error or a bad signature gives 2, a
     * replyCode other than "00" gives 1 with that code as the message, and a verified reply gives
     * 0.
     */
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        if (!StringUtils.equals("00", (String) response.get("code"))) {
            // A reply without msg throws NullPointerException on toString.
            return new ReturnMessage(2,
                    response.get("msg").toString());
        }
        @SuppressWarnings("unchecked")
        Map<String, String> data = (Map<String, String>) response.get("data");
        if (!StringUtils.equals("00", data.get("replyCode"))) {
            return new ReturnMessage(1, data.get("replyCode"));
        }

        // The signature is checked only after replyCode is "00". It covers amount, merchantCode,
        // outOrderId and replyCode.
        List<ThirdPartyParameter> signParameters =
                ThirdPartyParameterBuilder
                        .build()
                        .add("amount", data.get("amount"), true)
                        .add("merchantCode", data.get("merchantCode"), true)
                        .add("outOrderId", data.get("outOrderId"), true)
                        .add("replyCode", data.get("replyCode"), true)
                        .getParameters();
        String sign = data.get("sign").toLowerCase();

        if (!DispatcherUtils.verifyMd5WithQs(
                signParameters, "&KEY=" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            return new ReturnMessage(2, "签名错误");
        }

        return new ReturnMessage(0, "入款成功");
    }

}
