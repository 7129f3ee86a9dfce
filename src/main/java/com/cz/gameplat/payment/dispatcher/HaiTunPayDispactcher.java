/*
 * Signs the payment request and order query for one gateway, extracts the payment URL from its
 * reply, and verifies both its notice and its query reply with the same steps. Outgoing parameters
 * are sorted by name and signed by buildSign with an "&apikey=" suffix. Incoming maps are copied
 * into a TreeMap, stripped of sign and attach, turned into parameters by getSignParams and signed
 * the same way, so every other field the gateway sends takes part in the check. The user_id and
 * apikey entries come from the merchant parameters.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("haiTunPayDispactcher")
public class HaiTunPayDispactcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // subject is "商品-" followed by the order number, and applydate formats the order time as
        // yyyy-MM-dd HH:mm:ss.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("user_id", context.getMerchantParameters().get("user_id"), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("product_id", context.getPayType(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("subject", "商品-" + context.getOrderNo(), true)
                .add("body", context.getOrderName(), true)
                .add("remark", "海豚支付", true)
                .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("applydate", DateUtil.dateToStr(context.getOrderTime(),"yyyy-MM-dd HH:mm:ss"),true);
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorting before "sign" is added keeps the signed fields alphabetical and leaves the sign
        // out of its own input.
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        builder.add("sign", buildSign(signParameters , context),false);
        return builder.convertToMap();
    }

    private String buildSign(List<ThirdPartyParameter> partyParameters, ThirdPartyDispatchContext context) throws Exception {
        // Upper-cased MD5 over the parameters with "&apikey=" and the merchant apikey appended;
        // shared by the payment request and the query.
        return DispatcherUtils.md5WithQs(partyParameters,
                "&apikey=" + context.getMerchantParameters().get("apikey"), context.getCharset()).toUpperCase();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // A copy is taken so the caller's callbackParameters keep sign and attach; attach is never
        // part of the signed input.
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        respMap.remove("sign");
        respMap.remove("attach");
        List<ThirdPartyParameter> signParameters = getSignParams(respMap);
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        String verifySign = DispatcherUtils.md5WithQs(signParameters,
                "&apikey=" + context.getMerchantParameters().get("apikey"), context.getCharset()).toUpperCase();
        // The comparison ignores case, and a missing sign fails the check rather than throwing.
        if (!StringUtils.equalsIgnoreCase(sign,verifySign)){
            throw new Exception("签名不一致");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // returncode "00" means paid; transaction_money is the amount in yuan and transaction_id
        // the gateway order number, acknowledged with "OK".
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("transaction_money")));
        result.setTpOrderNo(callbackParameters.get("transaction_id"));
        result.setAsyncResponse("OK");
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        // code is compared through toString, so it may arrive as a number or a string; a missing
        // code, data, pay_extends or pay_url throws NullPointerException.
        if (!StringUtils.equalsIgnoreCase("0",response.get("code").toString())) {
            throw new Exception(response.get("msg").toString());
        }
        Map<String,Object>dataMap= (Map<String, Object>) response.get("data");
        Map<String,Object>pay_extends= (Map<String, Object>) dataMap.get("pay_extends");
        // The payment URL sits two levels down, at data.pay_extends.pay_url.
        return pay_extends.get("pay_url").toString();
    }

    private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap){
        List<ThirdPartyParameter> signParameters= Lists.newArrayList();
        // Every entry becomes a sign parameter, null values included; ordering comes from the
        // caller's sort.
        responseMap.forEach((k,v)->signParameters.add(new ThirdPartyParameter(k,v,true)));
        return signParameters;
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // The query sends the local order number as trade_no, not out_trade_no as in the payment
        // request.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("user_id", context.getMerchantParameters().get("user_id"), true)
                .add("trade_no", context.getOrderNo(), true);
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        return builder.add("sign", buildSign(signParameters , context),false).convertToMap();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
        // Any status other than "1" returns 2 without checking the signature; a paid reply is
        // verified with the same steps as asyncCallback, returning 1 on mismatch and 0 when it
        // matches.
        if (!StringUtils.equals("1",response.get("status"))) {
            return new ReturnMessage(2, "未支付");
        }
        String sign = response.get("sign");
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(response);
        respMap.remove("sign");
        respMap.remove("attach");
        List<ThirdPartyParameter> signParameters = getSignParams(respMap);
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        String verifySign = DispatcherUtils.md5WithQs(signParameters,
                "&apikey=" + context.getMerchantParameters().get("apikey"), context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign,verifySign)){
            return new ReturnMessage(1, "签名不一致");
        }
        return new ReturnMessage(0, "入款成功");
    }
}
