/*
 * Integrates the 98k payment channel with MD5-signed requests and notifications. The request is
 * signed with the pay_key merchant parameter and the result is sent as "token". The notification's
 * token is checked with a different merchant parameter, back_key, over a fixed set of four fields.
 * The reply body returns either a link or an image URL, depending on the pay type.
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
 * 98k支付
 */
@Component("pay98kDispatcher")
public class Pay98kDispatcher extends AbstractThirdPartyDispatcher {



    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // action, m, body, code_type and callback_url are flagged false. money is sent in cents,
        // and time_stamp is the order time in epoch milliseconds, for example 1000 ms after the
        // epoch gives "1000".
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("action", "pay", false)
                .add("m", "pay_it", false)
                .add("partner_no", context.getMerchantParameters().get("partner_no"), true)
                .add("mch_order_no", context.getOrderNo(), true)
                .add("body", context.getOrderName(), false)
                .add("money", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("time_stamp", String.valueOf(context.getOrderTime().getTime()), true)
                .add("code_type", context.getPayType().split("_")[0], false)
                .add("callback_url", context.getAsyncCallbackUrl(), false);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // The parameters are sorted by name so the signed query string comes out in a fixed order.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Request signing uses pay_key; notifications are checked with back_key, so the two
        // merchant parameters must both be set.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("pay_key"), context.getCharset());
        return builder.add("token", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any code other than "0" is reported using the gateway's msg text.
        if (!"0".equals(response.getString("code"))) {
            throw new Exception(response.getString("msg"));
        }
        // Pay types whose name contains "H5" get the clickable code_link; all others get the QR
        // image URL.
        if (context.getPayType().contains("H5")) {
            return response.getString("code_link");
        }
        return response.getString("code_img_url");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these four fields are signed by the sender. A field that is absent enters the list
        // with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("money", "mch_order_no", "order_no", "time_stamp")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("token");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("back_key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A code of "0" marks the payment as successful. The money field is read in cents,
        // matching the request.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("code")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("order_no"));
        // "OK" is the body returned to the gateway to acknowledge the notification.
        result.setAsyncResponse("OK");
        return result;
    }

}
