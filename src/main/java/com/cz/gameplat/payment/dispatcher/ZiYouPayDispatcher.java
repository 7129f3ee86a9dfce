/*
 * Sends orders to, and checks callbacks from, a gateway that uses an MD5 of a sorted query string.
 * signature sorts the keys and drops blank values and the sign and sign_type fields. It joins the
 * rest as key=value with '&' and appends the merchant key with no separator, and that output is
 * then hashed with MD5. The callback passes every field it received to signature, so any extra
 * field the gateway sends enters the hash.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("ziYouPayDispatcher")
public class ZiYouPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        Map<String, String> paramMap = Maps.newHashMap();

        paramMap.put("pid", context.getMerchantParameters().get("pid"));

        paramMap.put("type", context.getPayType());

        paramMap.put("out_trade_no", context.getOrderNo());

        paramMap.put("notify_url", context.getAsyncCallbackUrl());

        paramMap.put("return_url", context.getSyncCallbackUrl());

        // The order number doubles as the order name.
        paramMap.put("name", context.getOrderNo());

        paramMap.put("money", MoneyUtils.toYuanStr(context.getAmount()));

        // sign_type is sent but left out of the hash by signature.
        paramMap.put("sign_type", "MD5");

        // With pid 1, type x and order A1, the input reads
        // "money=…&name=A1&notify_url=…&out_trade_no=A1&pid=1&return_url=…&type=x" followed by the
        // key.
        String signStr = ZiYouPayDispatcher.signature(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signStr);



        paramMap.put("sign", sign);

        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");

        // The callback fields are copied into a TreeMap. signature still sorts the keys itself, so
        // the hash input is the same either way.
        Map<String, String> respMap = new TreeMap<String, String>();
        respMap.putAll(callbackParameters);

        String signData = ZiYouPayDispatcher.signature(respMap, context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData);
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only trade_status TRADE_SUCCESS is success. The amount is read in yuan from money.
        result.setSuccess(StringUtils.equals("TRADE_SUCCESS", callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("out_trade_no"));
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * An empty or all-blank map yields just keyValue. A null keyValue is appended as the text
     * null.
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();

        List<String> keys = new ArrayList<>(set);

        Collections.sort(keys);

        boolean start = true;

        StringBuffer sb = new StringBuffer();

        for (String key : keys) {
            String value = param.get(key);
            // Whitespace-only values are skipped, and the sign and sign_type names match in any
            // letter case.
            if (value == null || value.trim().equals("") ||
                "sign".equalsIgnoreCase(key) ||
                "sign_type".equalsIgnoreCase(key)) {
                continue;
            }
            // The start flag keeps a '&' from leading the string.
            if (!start){
               sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        sb.append(keyValue);
        return sb.toString();
    }
}
