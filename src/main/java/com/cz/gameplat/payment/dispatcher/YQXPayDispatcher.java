/*
 * Integrates an MD5-signed gateway whose order fields vary with the pay type.
 * generateDispatchParameters sorts the fields by name and signs them through
 * DispatcherUtils.md5WithQs with the merchant key as an "&key=" suffix. getQrCodeData pulls the
 * pay URL from the JSON reply. asyncCallback reads the notification from the raw JSON body and
 * recomputes the same kind of signature over seven fixed fields.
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

@Component("yQXPayDispatcher")
public class YQXPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * This constant is compared with the whole pay type, not with a prefix of it.
     */
    private final static String pay_union = "union";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merch", context.getMerchantParameters().get("merch"), true)
                .add("orderno", context.getOrderNo(), true)
                .add("body", context.getOrderName(), true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true);
        // Only the exact type "union" sends page URL, business type, client IP and the amount in
        // cents; every other type sends just the amount in yuan, so the amount's unit depends on
        // this branch.
        if(pay_union.equals(context.getPayType())){
            builder .add("pageurl", context.getSyncCallbackUrl(), true)
                    .add("biztype", context.getPayType(), true)
                    .add("createip", context.getUserIpAddress(), true)
                    .add("amount", MoneyUtils.toCentStr(context.getAmount()), true);
        }
        else{
            builder.add("amount", MoneyUtils.toYuanStr(context.getAmount()), true);
        }
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name fixes the signing order whichever branch added fields; sign is added
        // afterwards with the flag off, and the digest is uppercased.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any return_code other than "SUCCESS" aborts with return_msg as the message.
        if (!"SUCCESS".equals(response.getString("return_code"))) {
            throw new Exception(response.getString("return_msg"));
        }
        return response.getString("url");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Fields come from the JSON request body, not from callbackParameters.
        Map<String,String> map = JSON.parseObject(requestBody, new com.alibaba.fastjson.TypeReference<Map<String, String>>() {});
        String sign = map.get("sign");
        List<ThirdPartyParameter> signParameters = Stream.of(
                "return_code","merch_id","trade_no","order_no","total_fee","pay_time","return_msg")
                .map(k -> new ThirdPartyParameter(k, map.get(k), true)).collect(Collectors.toList());
        // After sorting, the signing order is merch_id, order_no, pay_time, return_code,
        // return_msg, total_fee, trade_no. The match against the received sign ignores case.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signLocal = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only return_code "SUCCESS" marks the order paid, and total_fee is read in cents. The
        // JSON string set below is returned as the acknowledgement.
        result.setSuccess(StringUtils.equals("SUCCESS", map.get("return_code")));
        result.setAmount(MoneyUtils.fromCentStr(map.get("total_fee")));
        result.setTpOrderNo(map.get("trade_no"));
        result.setAsyncResponse("{\"return_code\":\"SUCCESS\"}");
        return result;
    }
}
