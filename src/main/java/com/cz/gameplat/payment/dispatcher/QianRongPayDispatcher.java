/*
 * Builds a request for one gateway with the ThirdPartyParameter builder and signs it with
 * md5WithQs, using "&key=" plus api_key as the suffix. asyncCallback reads the JSON request body
 * instead of the callback parameters. It rebuilds the signature from six body fields, the
 * configured api_code and the body's code, then compares it with the received sign. The result
 * marks success from the code field and takes the gateway's own order id.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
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

@Component("qianRongPayDispatcher")
public class QianRongPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        // time is the order time in epoch milliseconds.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("return_type", "html", true)
                .add("api_code", context.getMerchantParameters().get("api_code"), true)
                .add("is_type", payType, true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_id", context.getOrderNo(), true)
                .add("time", String.valueOf(context.getOrderTime().getTime()), true)
                .add("mark", context.getOrderName(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true);
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // The signature depends on parameter order, so the list is sorted by name before hashing.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // sign is computed first and added afterwards, so it is not part of its own input. It is
        // uppercased.
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("api_key"), context.getCharset()).toUpperCase(), false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The body is parsed twice: once as a string map for the fields, and once as a JSONObject
        // to read code.
        Map<String, String> response = JsonUtil.toMapObject(requestBody);
        JSONObject json= JSON.parseObject(requestBody);

        // api_code comes from the merchant configuration, not from the body, so a notification
        // signed for another api_code fails the check.
        List<ThirdPartyParameter> signParameters = Stream.of("paysapi_id", "order_id", "is_type", "price", "real_price", "mark").map(k -> new ThirdPartyParameter(k, response.get(k), true)).collect(Collectors.toList());
        String sign = response.get("sign");
        signParameters.add(new ThirdPartyParameter("api_code", context.getMerchantParameters().get("api_code"), true));
        signParameters.add(new ThirdPartyParameter("code", json.getString("code"), true));
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String textSign = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("api_key"), context.getCharset()).toUpperCase();
        // The comparison ignores case. If the body has no sign, this call throws instead of
        // comparing.
        if (!sign.equalsIgnoreCase(textSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means code equals 1. paysapi_id, not order_id, is stored as the third-party
        // order number.
        result.setSuccess(StringUtils.equals("1",json.getString("code")));
        result.setAmount(MoneyUtils.fromYuanStr(response.get("price")));
        result.setTpOrderNo(response.get("paysapi_id"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
}
