/*
 * Builds the signed deposit request for a payment gateway and checks the gateway's JSON payment
 * notices. generateDispatchParameters gathers the order fields and sorts them by name. It then
 * signs them with DispatcherUtils.md5WithQs, appending "&key=" plus the merchant api_key, and
 * upper-cases the digest. asyncCallback rebuilds the same kind of digest from seven fixed body
 * fields plus the merchant api_code, and compares it with the received sign before reporting the
 * result. Both methods read the api_code and api_key merchant parameters.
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

@Component("yiPay2Dispatcher")
public class YiPay2Dispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(
            ThirdPartyDispatchContext dispatchContext) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("return_type", "html", true)
                .add("api_code", dispatchContext.getMerchantParameters().get("api_code"), true)
                .add("is_type", dispatchContext.getPayType(), true)
                .add("price", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                .add("order_id", dispatchContext.getOrderNo(), true)
                .add("time", String.valueOf(dispatchContext.getOrderTime().getTime()).substring(0, 10), true)
                .add("mark", dispatchContext.getOrderName(), true)
                .add("return_url", dispatchContext.getSyncCallbackUrl(), true)
                .add("notify_url", dispatchContext.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorts with String.compareTo, which is case-sensitive, so the digest below is taken over
        // builder.getParameters() in ascending name order.
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));

        String qs = "&key=" + dispatchContext.getMerchantParameters().get("api_key");
        String sign = DispatcherUtils
                .md5WithQs(builder.getParameters(), qs, dispatchContext.getCharset())
                .toUpperCase();
        // Added after the digest and flagged false, so the signature is never part of its own
        // input.
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext thirdPartyCallbackContext,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Reads the notice from the raw JSON body; the callbackParameters map is not used here.
        JSONObject  json= JSON.parseObject(requestBody);
        // getString stores code as text, so a numeric 1 and a string "1" both hash and compare the
        // same later.
        json.put("code",json.getString("code"));
        Map<String, String> map=(Map) json;
        // Only these seven fields are signed; a field absent from the body contributes a null
        // value.
        List<ThirdPartyParameter> signParameters = Stream.of("paysapi_id", "order_id", "is_type","price","real_price","mark","code")
                .map(k -> new ThirdPartyParameter(k, map.get(k), true))
                .collect(Collectors.toList());
        // The merchant's api_code is not in the notice, so it is added here to match the
        // request-side digest.
        signParameters.add(new ThirdPartyParameter("api_code", thirdPartyCallbackContext.getMerchantParameters().get("api_code"), true));

        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));

        String sign = map.get("sign");
        String qs = "&key=" + thirdPartyCallbackContext.getMerchantParameters().get("api_key");
        String signMsg = DispatcherUtils.md5WithQs(signParameters, qs, thirdPartyCallbackContext.getCharset()).toUpperCase();

        // A case-insensitive mismatch throws, so no result is produced for a bad signature.
        if (!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success only when code is exactly "1"; any other code still returns a result, with
        // success false.
        result.setSuccess(StringUtils.equals("1", map.get("code")));
        result.setAmount(MoneyUtils.fromYuanStr(map.get("price")));
        result.setTpOrderNo(map.get("paysapi_id"));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

}
