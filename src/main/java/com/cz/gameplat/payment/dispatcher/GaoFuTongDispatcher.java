/*
 * Builds signed payment requests for one gateway and checks its asynchronous notifications.
 * generateDispatchParameters assembles the order fields, sorts them by name and signs them with
 * the merchant key and charset. getQrCodeData then reads the gateway's JSON reply for a payment
 * URL. asyncCallback recomputes the signature over a fixed set of notification fields, and only on
 * a match turns the notification into a ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
 * 高付通
 *
 */
@Component("gaoFuTongDispatcher")
public class GaoFuTongDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * This pay type switches the request to the bank-card field set: bank name, currency, product
     * name and description, card type and business type.
     */
    private static final String PAY_WANGYIN = "pay_wy";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchantNo", context.getMerchantParameters().get("merchantNo"), true)
                .add("orderAmount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("callbackUrl", context.getAsyncCallbackUrl(), true);
        // Any other pay type, including null, is sent as payType without the bank-card fields;
        // equals is called on the constant, so a null pay type does not throw here.
        if (!PAY_WANGYIN.equals(context.getPayType())) {
            builder.add("payType", context.getPayType(), true);
        } else {
            builder.add("bankName", context.getBankCode(), true)
                    .add("currencyType", "CNY", true)
                    .add("productName", context.getOrderName(), true)
                    .add("productDesc", context.getOrderName(), true)
                    .add("cardType", "1", true)
                    .add("businessType", "1", true);
        }
        // The parameter list is sorted by name in place, so the signature input follows ascending
        // name order rather than insertion order.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // 签名
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils
                .md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        // sign is appended only after the signature is computed, so it is not part of its own
        // input.
        return builder
                .add("sign", sign, false)
                .convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Any status other than "T", including a missing one, is a failure, and the gateway's
        // errMsg becomes the exception message.
        if (!"T".equals(json.getString("status"))) {
            throw new Exception(json.getString("errMsg"));
        }
        return json.getString("payUrl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // 验签
        List<ThirdPartyParameter> signParameters = Stream.of(
                "merchantNo",
                "orderAmount",
                "orderNo",
                "wtfOrderNo",
                "orderStatus",
                "payTime",
                "productName",
                "productDesc",
                "remark"
        ).map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        // The nine names are sorted exactly as on the request side; a field absent from the
        // notification is still included, with a null value.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signLocal = DispatcherUtils
                .md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        // A received signature that differs only in letter case still matches.
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success needs orderStatus to equal "SUCCESS" exactly, so another value or a missing one
        // gives an unsuccessful result. The amount is read back with fromCentStr, mirroring
        // toCentStr on the request.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("orderStatus")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("orderAmount")));
        result.setTpOrderNo(callbackParameters.get("wtfOrderNo"));
        result.setAsyncResponse("OK");
        return result;
    }
}
