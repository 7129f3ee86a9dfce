/*
 * Builds RSA-signed requests in two shapes, a QR-code form and a bank direct-pay form, reads the
 * QR code from the JSON reply and verifies the asynchronous notice with the provider's public key.
 * generateDispatchParameters collects fields through ThirdPartyParameterBuilder, sorts them by
 * name and signs them with DispatcherUtils.signWithQs using the merchant private key.
 * asyncCallback rebuilds a fixed field list the same way and checks it with verifySignWithQs. The
 * merchant parameters must supply merchant_code, private_key and server_public_key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("hongFuPayDispatcher")
public class HongFuPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // QR mode applies unless the pay type contains b2c or is exactly union_express. For
        // example "b2c" and "union_express" take the bank form, and any other value takes the QR
        // form.
        boolean isQrCodeMode = !StringUtils.contains(context.getPayType(), "b2c") &&
                !StringUtils.equals(context.getPayType(), "union_express");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // QR requests carry client_ip; bank requests carry bank_code and input_charset here and
        // pay_type below.
        if (isQrCodeMode) {
            builder.add("client_ip", context.getUserIpAddress(), true);
        } else {
            builder.add("bank_code", context.getBankCode(), true)
                    .add("input_charset", context.getCharset(), true);
        }
        // order_time is the current time formatted by DateUtil, not the order's own time.
        builder.add("interface_version", context.getVersion(), true)
                .add("merchant_code", context.getMerchantParameters().get("merchant_code"), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_no", context.getOrderNo(), true)
                .add("order_time", DateUtil.getFormatDate(new Date()), true);
        if (!isQrCodeMode) {
            builder.add("pay_type", context.getPayType(), true);
        }
        // In QR mode service_type is the pay type itself, otherwise the fixed value direct_pay;
        // the order name is sent as both product_name and extend_param.
        builder.add("product_name", context.getOrderName(), true)
                .add("service_type", isQrCodeMode ? context.getPayType() : "direct_pay", true)
                .add("extend_param", context.getOrderName(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // The list is sorted by name before signing, so the signed string follows alphabetical
        // field order; sign and sign_type are added afterwards and are not part of it.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        return builder.add("sign", DispatcherUtils.signWithQs(partyParameters, context.getMerchantParameters().get("private_key")), false)
                .add("sign_type", "RSA-S", false)
                .convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody).getJSONObject("response");
        // There are two failure levels: resp_code must be SUCCESS and then result_code must be 0,
        // each throwing with its own description.
        if (!"SUCCESS".equals(response.getString("resp_code"))) {
            throw new Exception(response.getString("resp_desc"));
        }
        if (!"0".equals(response.getString("result_code"))) {
            throw new Exception(response.getString("result_desc"));
        }
        return response.getString("qrcode");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // The twelve notice fields are taken by name, sorted and verified against sign; a field
        // absent from the notice is still passed in, with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("merchant_code", "notify_type", "notify_id", "interface_version",
                "order_no", "order_time", "order_amount", "extra_return_param", "trade_no", "trade_time",
                "trade_status", "bank_seq_no")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifySignWithQs(signParameters,
                context.getMerchantParameters().get("server_public_key"), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a trade_status of SUCCESS marks the payment as done; trade_no becomes the provider
        // order number.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
}
