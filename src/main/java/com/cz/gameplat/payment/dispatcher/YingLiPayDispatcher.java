/*
 * Builds signed order requests for the YingLi gateway, reads its JSON reply for the code text, and
 * checks its asynchronous payment notices. Requests and notices share one signing scheme. Sign
 * parameters are sorted by name, joined by concatAsQs, and suffixed with &key= and the merchant
 * key. The result is MD5 hashed in the context charset and upper-cased.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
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

/**
 * 盈利
 */
@Component("yingLiPayDispatcher")
public class YingLiPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * Cashier segment value that, together with a third segment of 1, makes the bank code come
     * from the context instead of the pay type.
     */
    private static final String PAY_WANGYIN = "5";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        //分三段
        String[] payTypes = context.getPayType().split("_");
        // The pay type holds cashier_tongdao_bankcode, e.g. 5_2_1 gives cashier 5 and tongdao 2;
        // those two are posted but marked non-sign, so they stay out of the signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
                .add("pay_orderid", context.getOrderNo(), true)
                .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("pay_applydate", DateUtil.formatDateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
                .add("pay_callbackurl", context.getSyncCallbackUrl(), true)
                .add("tongdao", payTypes[1], false)
                .add("cashier", payTypes[0], false);
        // For 5_2_1 the bank code chosen in the context is sent; for 5_2_X or 3_2_1 the third
        // segment itself is sent as pay_bankcode.
        if (PAY_WANGYIN.equals(payTypes[0])&&"1".equals(payTypes[2])) {
            builder.add("pay_bankcode", context.getBankCode(), true);
        } else {
            builder.add("pay_bankcode", payTypes[2], true);
        }
        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String s = concatAsQs(partyParameters, true) + "&key=" + context.getMerchantParameters().get("key");
        // Empty values drop out of the signed text, so a missing sync callback URL removes
        // pay_callbackurl from the string instead of signing it with no value.
        String sign = SecurityUtil.getMD5(concatAsQs(partyParameters, true)
                + "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

        // Added after signing and marked non-sign so it never enters its own hash.
        builder.add("pay_md5sign", sign, false);

        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Anything but returncode 00 throws with txmsg as the message; on success txcode is
        // returned as the code data.
        if(!"00".equals(response.getString("returncode"))){
            throw new Exception(response.getString("txmsg"));
        }

        return response.getString("txcode");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context
            , Map<String, String> callbackParameters, String requestBody) throws Exception {
        // After sorting, the five fields run amount, datetime, memberid, orderid, returncode; a
        // mismatch in any of them throws before a result is built.
        List<ThirdPartyParameter> signParameters = Stream.of("memberid", "orderid", "amount", "datetime", "returncode")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        //根据参数名排序后参与签名运算
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signLocal = SecurityUtil.getMD5(concatAsQs(signParameters, true)
                + "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
        if(!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A correctly signed notice with a returncode other than 00 still yields a result, just
        // with success false.
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("OK");

        return result;
    }

    /**
     * Keeps only sign parameters, optionally drops empty values, writes each as name=>value
     * followed by &, then removes the last &; a=1 and b=2 give a=>1&b=>2.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter()
                && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> sb.append(p.getName()).append("=>")
                        .append(p.getValue()).append("&"));
        return sb.deleteCharAt(sb.lastIndexOf("&")).toString();
    }
}
