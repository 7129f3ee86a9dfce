/*
 * Sends orders to a provider that takes signed form fields and sends its notification as a JSON
 * document in a request parameter's name. generateDispatchParameters signs the outgoing fields in
 * name order with DispatcherUtils.md5WithQs and the merchant key. asyncCallback recovers the JSON,
 * rebuilds a fixed set of eight fields and signs them the same way. It compares that signature
 * with the notification's before reading status, amount and trade number.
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

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("lingTongBaoPayDispatcher")
public class LingTongBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // trade_time uses the "yyyy-MM-dd HH:mm:ss" format, unlike the compact formats other
        // providers use.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder =
                ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                        .add("notify_url", context.getAsyncCallbackUrl(), true)
                        .add("return_url", context.getSyncCallbackUrl(), true)
                        .add("user_account", context.getMerchantParameters().get("user_account"), true)
                        .add("out_trade_no", context.getOrderNo(), true)
                        .add("payment_type", context.getPayType(), true)
                        .add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
                        .add("trade_time", DateUtil.formatDateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                        .add("body", context.getOrderName(), true);

        List<com.cz.gameplat.payment.thirdparty.ThirdPartyParameter> signParameters = builder.getParameters();

        // The signature rule needs the fields in ascending name order.
        signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));

        // The merchant key is appended as "&key=" plus the key, and the hash is uppercased.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

        // sign is added only after hashing, so it does not sign itself.
        builder.add("sign", sign, false);

        return builder.convertToMap();

    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext thirdPartyCallbackContext, Map<String, String> map, String s) throws Exception {

        // the JSON payload arrives as a parameter name
        JSONObject requestJson = new JSONObject();
        // Every key is parsed as JSON and the last one parsed wins. An empty map leaves the empty
        // JSONObject, so every later lookup returns null.
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            requestJson= JSON.parseObject(iter.next().getKey());
        }

        // JSONObject is itself a Map, so its fields can be read directly through map1.
        Map<String,String> map1 = (Map) requestJson;

        // Only these eight fields are signed, whatever else the notification contains; a missing
        // one is added with a null value.
        List<com.cz.gameplat.payment.thirdparty.ThirdPartyParameter> signParameters= Stream.of( "user_account"
                , "payment_type"
                , "out_trade_no"
                , "trade_no"
                , "total_fee"
                , "notify_time"
                , "body"
                , "status")
                .map(k -> new com.cz.gameplat.payment.thirdparty.ThirdPartyParameter(k, map1.get(k), true))
                .collect(Collectors.toList());

        String sign = map1.get("sign");

        // After sorting, the order is body, notify_time, out_trade_no, payment_type, status,
        // total_fee, trade_no, user_account.
        signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));

        String signMsg = DispatcherUtils.md5WithQs(signParameters, "&key=" + thirdPartyCallbackContext.getMerchantParameters().get("key"), thirdPartyCallbackContext.getCharset()).toUpperCase();

        // The comparison ignores case, so a lowercase sign from the provider still matches the
        // uppercased local hash.
        if(!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only an exact "SUCCESS" status counts as paid; any other value gives a failed result.
        result.setSuccess(StringUtils.equals("SUCCESS",map1.get("status")));

        result.setAmount(MoneyUtils.fromYuanStr( map1.get("total_fee")));

        // The provider's trade_no is recorded, not our out_trade_no.
        result.setTpOrderNo(map1.get("trade_no"));

        result.setAsyncResponse("SUCCESS");

        return result;
    }
}
