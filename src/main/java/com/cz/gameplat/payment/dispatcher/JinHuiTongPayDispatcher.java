/*
 * Builds the signed request form for one payment gateway and verifies that gateway's asynchronous
 * payment notifications. Both directions sign the same way: the fields are sorted by name and
 * hashed by DispatcherUtils.md5WithQs with "&key=" plus the merchant api_key appended, and the MD5
 * is upper-cased. Outgoing amounts are written in yuan, and the callback price is read back from
 * yuan, so both sides of an order use the same unit.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 金汇通
 */
@Component("jinHuiTongPayDispatcher")
public class JinHuiTongPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Every order field is added with the signing flag true; sign is added afterwards with false,
     * so it never enters its own digest.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        String payType = context.getPayType();

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
                .build()
                .add("return_type", "html", true)
                .add("api_code", context.getMerchantParameters().get("api_code"), true)
                .add("is_type", payType, true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_id", context.getOrderNo(), true)
                .add("time", String.valueOf(context.getOrderTime().getTime()), true)
                .add("mark", context.getOrderName(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true);

        // Sorted by name before hashing, so the digest sees api_code, is_type, mark, notify_url,
        // order_id, price, return_type, return_url, time in that order.
        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        // 排序并生成签名
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Hashes the sorted fields with "&key=" and the merchant api_key appended, then
        // upper-cases the MD5 text before storing it as sign.
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("api_key"),
                context.getCharset()).toUpperCase(), false);

        return builder.convertToMap();
    }

    /**
     * The notification JSON arrives either as the key of a form parameter or as the raw request
     * body, and this method handles both.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {

        JSONObject requestJson = new JSONObject();
        // When form parameters are present, each key is parsed as a JSON object and the last one
        // parsed wins; the parameter values are never read.
        if(!callbackParameters.isEmpty()){
            // 回调报文以参数名形式传入
            Iterator<Map.Entry<String, String>> iter = callbackParameters.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry<String, String> entry = iter.next();
                requestJson = JSON.parseObject(entry.getKey());
            }
        }else{
            // With no form parameters, the raw body itself is parsed as the JSON notification.
            requestJson = JSON.parseObject(requestBody);
        }

        // Exactly these eight fields enter the digest; any other field in the notification has no
        // effect on verification.
        List<ThirdPartyParameter> signParameters = new ArrayList<>();
        String sign = requestJson.getString("sign");
        signParameters.add(new ThirdPartyParameter("paysapi_id", requestJson.getString("paysapi_id"), true));
        signParameters.add(new ThirdPartyParameter("order_id", requestJson.getString("order_id"), true));
        signParameters.add(new ThirdPartyParameter("is_type", requestJson.getString("is_type"), true));
        signParameters.add(new ThirdPartyParameter("price", requestJson.getString("price"), true));
        signParameters.add(new ThirdPartyParameter("real_price", requestJson.getString("real_price"), true));
        signParameters.add(new ThirdPartyParameter("mark", requestJson.getString("mark"), true));
        signParameters.add(new ThirdPartyParameter("api_code", requestJson.getString("api_code"), true));
        signParameters.add(new ThirdPartyParameter("code", requestJson.getString("code"), true));

        //异步验签
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The signature is recomputed exactly as on the request side: sorted names, the "&key="
        // api_key suffix, and an upper-cased MD5.
        String textSign =  DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("api_key"),
                context.getCharset()).toUpperCase();
        // The comparison ignores case, so a lower-case sign from the gateway still matches. A
        // mismatch throws before any result is built, and a notification without sign fails here
        // on the null value.
        if (!sign.equalsIgnoreCase(textSign)) {
            throw new Exception("签名错误");
        }

        // 返回
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only code "1" marks the payment successful; a correctly signed notification with any
        // other code still returns a result with success false.
        result.setSuccess(StringUtils.equals("1", requestJson.getString("code")));
        // The amount is taken from price, not real_price, and is converted from yuan.
        result.setAmount(MoneyUtils.fromYuanStr(requestJson.getString("price")));
        result.setTpOrderNo(requestJson.getString("paysapi_id"));
        // SUCCESS is the text sent back to the gateway to acknowledge the notification.
        result.setAsyncResponse("SUCCESS");

        return result;
    }

}
