/*
 * Builds payment requests for one gateway and checks that gateway's asynchronous notifications.
 * For a request, the order fields are collected in a builder and signed with MD5. The hash input
 * is concatAsQs over the builder's parameters followed directly by the merchant key. The
 * parameters are then turned into a hand-built JSON object, and only that object is sent,
 * URL-encoded, as request_data. The callback rebuilds the same kind of signature from the order
 * number, amount and timestamp, and throws on a mismatch before it reads the trade status. Both
 * directions share concatAsQs, so its filtering and order decide both hashes.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("zhuQueJinFuDispatcher")
public class ZhuQueJinFuDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The pay type must look like "abc_def": "abc" becomes pay_code and "def" becomes
        // pay_from. A value with no underscore makes payTypes[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build().
                add("group_id", context.getMerchantParameters().get("group_id"), true).
                add("user_order_sn", context.getOrderNo(), true).
                add("money", MoneyUtils.toCentStr(context.getAmount()), true).
                add("return_url", context.getSyncCallbackUrl(), true).
                add("notify_url", context.getAsyncCallbackUrl(), false).
                add("pay_code", payTypes[0], false).
                add("subject", context.getOrderName(), false).
                add("pay_from", payTypes[1], false);
        // The sign is computed before it is added to the builder, so it never hashes itself. The
        // merchant key is appended with no separator.
        String sign = SecurityUtil.getMD5(ZhuQueJinFuDispatcher.concatAsQs(
                builder.getParameters(), true) + context.getMerchantParameters().get("key"));
        builder.add("sign", sign, false);
        // The map from convertToMap is serialized, then URL-encoded as UTF-8. The returned map
        // holds only request_data.
        String jsonString = mapToJson(builder.convertToMap());
        Map<String, String> map = new HashMap<>();
        map.put("request_data", URLEncoder.encode(jsonString, "utf-8"));
        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these three callback fields are checked, in this order. A missing field gives a
        // null value, which concatAsQs drops because ignoreEmpty is true.
        List<ThirdPartyParameter> signParameters = Stream.of(
                "user_order_sn", "money", "times_tamp").map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).
                collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        String signMsg = SecurityUtil.getMD5(ZhuQueJinFuDispatcher.concatAsQs(
                signParameters, true) + context.getMerchantParameters().get("key"));
        // A null sign fails equals and throws here.
        if (!signMsg.equals(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only the exact status TRADE_SUCCESS counts as success. Any other status still returns a
        // result, with success false and the "ok" acknowledgement.
        result.setSuccess(StringUtils.equals("TRADE_SUCCESS",callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("user_order_sn"));
        result.setAsyncResponse("ok");
        return result;
    }

    /**
     * Appends only the values, with no keys and no '&', and keeps the list order. It skips
     * parameters whose isSignParameter is false. With ignoreEmpty it also skips null or empty
     * values, so "A1", "", "100" give "A1100".
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream()
                .filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> sb.append(p.getValue()));
        
        return sb.toString();
    }
    
    /**
     * Writes each key and value verbatim between double quotes and puts commas only between
     * entries, so an empty map gives "{}". Entry order follows the map's iteration order, and a
     * null value is appended as the text null inside quotes.
     */
    private static String mapToJson(Map<String, String> map) {
         Iterator<Map.Entry<String, String>> it=map.entrySet().iterator();
         StringBuffer json=new StringBuffer();
         json.append("{");
         while (it.hasNext()) {
             Map.Entry<String,String> entry=it.next();
             String key=entry.getKey();
             String value=entry.getValue();
             json.append("\"").append(key).append("\"");
             json.append(":");
             json.append("\"").append(value).append("\"");
             if(it.hasNext())
                 json.append(",");
             }
         json.append("}");
         return json.toString();
    }
}
