/*
 * Integrates a gateway whose requests and callbacks are signed with an HMAC over field values
 * joined without names, computed by getSign through DigestUtil.hmacSign with the merchant "key".
 * generateDispatchParameters builds the purchase request with the amount in yuan and the currency
 * fixed to CNY, then appends hmac. asyncCallback rebuilds the value string from a fixed list of
 * callback fields in a fixed order, compares it with hmac, and reports success only when r1_Code
 * is "1".
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DigestUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("upgradeLiBaoPayDispatcher")
public class UpgradeLiBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // remove, not get, so hmac is taken out of the caller's map itself.
        String sign = callbackParameters.remove("hmac");
        // A LinkedHashMap keeps the insertion order of the names below, which getSign depends on
        // because it joins values in iteration order.
        Map map = new LinkedHashMap();
        Stream.of("p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId","r3_Amt", "r4_Cur", "r5_Pid", "r6_Order", "r7_Uid", "r8_MP", "r9_BType")
                .forEach(k -> map.put(k, callbackParameters.get(k)));
        if (!StringUtils.equals(sign, getSign(map, context.getMerchantParameters().get("key")))) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("r1_Code")));
        // r3_Amt is in yuan, as p3_Amt is at dispatch; r2_TrxId is the gateway's transaction
        // number.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amt")));
        result.setTpOrderNo(callbackParameters.get("r2_TrxId"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // pd_FrpId takes the pay type's text before its first underscore, so a pay type of "x_y"
        // sends "x"; when that prefix is "union" the context's bank code is sent instead. pa_MP
        // echoes the order number.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("p0_Cmd", "Buy",   true)
                .add("p1_MerId", context.getMerchantParameters().get("p1_MerId"),   true)
                .add("p2_Order", context.getOrderNo(),   true)
                .add("p3_Amt", MoneyUtils.toYuanStr(context.getAmount()),   true)
                .add("p4_Cur", "CNY",   true)
                .add("p5_Pid", context.getOrderName(),   true)
                .add("p6_Pcat", "",   true)
                .add("p7_Pdesc", "",   true)
                .add("p8_Url", context.getAsyncCallbackUrl(),   true)
                .add("p9_SAF", "0",   true)
                .add("pa_MP", context.getOrderNo(),   true)
                .add("pd_FrpId", StringUtils.equals(context.getPayType().split("_")[0], "union") ? context.getBankCode() : context.getPayType().split("_")[0],   true)
                .add("pr_NeedResponse", "1", true);
        // The hmac covers the values of the map from convertToMap, in that map's iteration order,
        // and is added last with the flag false.
        return builder.add("hmac", getSign(builder.convertToMap(), context.getMerchantParameters().get("key")), false).convertToMap();
    }

    /**
     * Joins values only, with no names or separators; a null value is appended as the text "null",
     * while empty values such as p6_Pcat add nothing.
     */
    private String getSign(Map map, String key) {
        StringBuilder str = new StringBuilder();
        map.forEach((k,v) -> {
            str.append(v);
        });
        return DigestUtil.hmacSign(str.toString(), key);
    }
}
