/*
 * Prepares a sorted, MD5-signed payment request and verifies the gateway's callbacks with the same
 * scheme. generateDispatchParameters splits the pay type into two fields, URL-encodes the three
 * return URLs and sorts all fields by name. It signs them through concatAsQs with "&key=" and the
 * merchant key, then puts the unencoded URLs back into the returned map. asyncCallback takes
 * eleven named callback fields, sorts them the same way, signs them and compares the result to the
 * received sign, ignoring case.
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
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("taiShanPayDispatcher")
public class TaiShanPayDispatcher  extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters
            , String requestBody) throws Exception {
        // The listing order here does not matter, because the list is sorted by name before
        // signing.
        List<ThirdPartyParameter> signParameters = Stream.of("account_id", "account_name", "pay_time", "status",
                "tj_amount", "amount", "out_trade_no" , "trade_no","fees","callback_time","type")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // After sorting, the string runs account_id, account_name, amount, callback_time, fees,
        // out_trade_no, pay_time, status, tj_amount, trade_no, type and then &key=KEY. A missing
        // field is appended as "null".
        String signMsg =  SecurityUtil.getMD5(concatAsQs(signParameters, true)
                + "&key=" + context.getMerchantParameters().get("key"));

        if (!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "success" counts as paid, and the amount comes from tj_amount rather than
        // amount. The reply "success" is sent in every case.
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tj_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The pay type must hold two values separated by "|". For example, "A|B" gives
        // thoroughfare "A" and type "B". A value with no "|" yields a one-element array, and
        // payTypes[1] throws ArrayIndexOutOfBoundsException.
        String[] payTypes = context.getPayType().split("\\|");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("account_id", context.getMerchantParameters().get("account_id"), true)
                .add("content_type", "text", true)
                .add("thoroughfare", payTypes[0], true)
                .add("type",payTypes[1], true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("robin",  "2", true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("callback_url", URLEncoder.encode(context.getAsyncCallbackUrl(),context.getCharset()), true)
                .add("success_url", URLEncoder.encode(context.getSyncCallbackUrl(),context.getCharset()), true)
                .add("error_url", URLEncoder.encode(context.getSyncCallbackUrl(),context.getCharset()), true);

        // 排序
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Names are ordered by String.compareTo, that is by character code, so "account_id" comes
        // before "amount".
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signMsg = concatAsQs(partyParameters, true)
                + "&key=" + context.getMerchantParameters().get("key");
        // 签名
        String sign = SecurityUtil.getMD5(signMsg, context.getCharset());
        // sign is added unflagged, after the signature is computed, so it is not part of its own
        // input.
        Map<String, String> map = builder.add("sign", sign, false).convertToMap();

        // These puts replace the encoded URLs in the returned map with the raw ones, while the
        // sign above was computed over the encoded values.
        map.put("callback_url",context.getAsyncCallbackUrl());
        map.put("success_url", context.getSyncCallbackUrl());
        map.put("error_url", context.getSyncCallbackUrl());

        return map;
    }

    /**
     * Joins name=value pairs with "&" for sign-flagged parameters in list order, then deletes the
     * trailing "&". For example, [a=1, b=2] gives "a=1&b=2". Both callers pass true for
     * ignoreEmpty.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && ignoreEmpty)
                .forEach(p -> sb.append(p.getName()).append("=").append(p.getValue()).append("&"));
        return sb.deleteCharAt(sb.lastIndexOf("&")).toString();
    }
}
