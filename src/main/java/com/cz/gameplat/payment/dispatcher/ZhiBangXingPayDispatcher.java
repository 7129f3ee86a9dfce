/*
 * Signs order requests and checks notifications for a provider whose signature is the MD5 of
 * sorted key=value pairs followed by # and the merchant key. generateDispatchParameters and
 * asyncCallback both build that string with signature and hash it with SecurityUtil.getMD5, so
 * request and notification signing stay identical.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("zhiBangXingPayDispatcher")
public class ZhiBangXingPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // A HashMap is enough here because signature sorts the keys itself.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("amount", MoneyUtils.toYuanStr(context.getAmount()));
        // currentTime is the order time, not the time of sending, formatted as yyyyMMddHHmmss.
        paramMap.put("currentTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
        paramMap.put("merchant", context.getMerchantParameters().get("merchant"));
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
        paramMap.put("returnUrl", context.getSyncCallbackUrl());
        paramMap.put("orderNo", context.getOrderNo());
        paramMap.put("payType", context.getPayType());
        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData);

        paramMap.put("sign", sign);
        return paramMap;

    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String body) throws Exception {
        String backSign, localSign;
        backSign = callbackParameters.get("sign");
        Map<String, String> respMap = new TreeMap<String, String>();
        respMap.putAll(callbackParameters);
        // Every callback field takes part except sign and empty values, so any extra field the
        // provider sends is covered by the check as well.
        String signData = signature(respMap, context.getMerchantParameters().get("key"));
        localSign = SecurityUtil.getMD5(signData);


        if (!StringUtils.equalsIgnoreCase(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // payFlag 2 is the only paid state; any other value returns success false.
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("payFlag")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("orderNo"));
        result.setAsyncResponse("success");

        return result;

    }

    /**
     * Sorts the keys, skips null, blank and sign (any case) entries, and joins the rest as
     * key=value with &, then appends # and the key. For example, {merchant=M1, amount=10.00,
     * returnUrl="", sign=x} with key K gives amount=10.00&merchant=M1#K. A map with nothing usable
     * gives just #K.
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        Collections.sort(keys);
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            // Values are trimmed only for the emptiness test; a value with surrounding spaces is
            // appended unchanged.
            if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key)) {
                continue;
            }
            if (!start) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        sb.append("#" + keyValue);

        return sb.toString();
    }

}
