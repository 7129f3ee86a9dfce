/*
 * Builds signed order requests for one payment channel, reads the pay URL from its JSON reply and
 * checks signed payment notifications. In both directions the parameters are sorted by name and
 * passed with the merchant "key" to DispatcherUtils.md5WithQsKeyName. Outgoing signatures are
 * lower-cased, and incoming ones are compared ignoring case. The outgoing order carries the
 * merchant "code" from the merchant parameters and the context pay type as payCode.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @description: 若水支付
 */
@Component("ruoShuiPayDispatcher")
public class RuoShuiPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        List<String> keyList = Lists.newArrayList();
        keyList.addAll(callbackParameters.keySet());
        // The JSON payload is taken from the first key of the parameter map, so the notification
        // must arrive as a single parameter whose name is the whole JSON text. An empty map makes
        // get(0) throw.
        Map<String, Object> resultMap = JSONObject.parseObject(keyList.get(0));
        // Each of these seven fields must be present in the payload, since a missing one makes
        // toString() throw.
        List<ThirdPartyParameter> signParameters = Stream
                .of("outOrderNo", "goodsClauses", "tradeAmount", "shopCode" , "code" , "nonStr", "msg")
                .map(k -> new ThirdPartyParameter(k, resultMap.get(k).toString(), true))
                .collect(Collectors.toList());
        // String.compareTo orders by character code, giving code, goodsClauses, msg, nonStr,
        // outOrderNo, shopCode, tradeAmount.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = resultMap.get("sign").toString();
        String verifySign = DispatcherUtils.md5WithQsKeyName(
                signParameters, context.getMerchantParameters().get("key"),
                "key", context.getCharset()).toUpperCase();

        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Both conditions must hold: msg equal to SUCCESS in any letter case and code exactly "0".
        // A verified notification with other values still returns a result, only marked
        // unsuccessful.
        result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS", resultMap.get("msg").toString()) && StringUtils.equalsIgnoreCase("0", resultMap.get("code").toString()));
        result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("tradeAmount").toString()));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("outOrderNo", context.getOrderNo(), true)
                .add("goodsClauses", "商品-" + context.getOrderName(), true)
                .add("tradeAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add("code", context.getMerchantParameters().get("code"), true)
            .add("payCode", context.getPayType(), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // The sorted names are code, goodsClauses, notifyUrl, outOrderNo, payCode, tradeAmount.
        // The sign is added afterwards, so it is not part of its own input.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQsKeyName(
            signParameters, context.getMerchantParameters().get("key"),
                "key", context.getCharset()).toLowerCase();
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // A payState other than success, in any letter case, aborts with an exception instead of
        // returning a URL.
        if (!StringUtils.equalsIgnoreCase("success", resultMap.get("payState").toString())) {
            throw new Exception("请求失败");
        }
        return resultMap.get("url").toString();
    }

}
