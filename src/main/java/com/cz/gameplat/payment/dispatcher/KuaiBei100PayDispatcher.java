/*
 * Builds this gateway's payment request and checks its asynchronous notices. Both use an MD5 of
 * parameter values joined in key order by getSignData. generateDispatchParameters signs a map that
 * still holds token and uid, then adds key and custno and removes token and uid before returning
 * it. asyncCallback rebuilds the hash from the notice values plus the merchant token and throws
 * when the hashes differ. Otherwise it reports success with the amount and the gateway order id.
 */
package com.cz.gameplat.payment.dispatcher;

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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("kuaiBei100PayDispatcher")
public class KuaiBei100PayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part of the pay type before the first underscore is sent as istype, so "A_B"
        // sends "A"; a value with no underscore is sent whole.
        String[] payTypes = context.getPayType().split("_");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("price", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("istype", payTypes[0]); //充值渠道
        paramMap.put("notify_url", context.getAsyncCallbackUrl());
        paramMap.put("return_url", context.getSyncCallbackUrl());
        paramMap.put("orderid", context.getOrderNo());
        paramMap.put("orderuid", context.getUserAccount());
        paramMap.put("token", context.getMerchantParameters().get("token"));
        paramMap.put("uid", context.getMerchantParameters().get("uid"));

        // Sorted key order here is istype, notify_url, orderid, orderuid, price, return_url,
        // token, uid. The token value therefore sits between return_url and uid in the hashed
        // string, and blank values drop out.
        String signStr = getSignData(paramMap);
        String key = SecurityUtil.getMD5(signStr);

        paramMap.put("key", key);
        // custno is added after hashing, so it is sent but never covered by key.
        paramMap.put("custno", context.getMerchantParameters().get("custno"));
        paramMap.remove("token");
        paramMap.remove("uid");

        return paramMap;

    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("key");
        String signStr = getSignData(callbackParameters);
        // The notice values, without key and blanks, are joined in key order and the merchant
        // token is appended last before hashing. The comparison is case-sensitive.
        String key = SecurityUtil.getMD5(signStr + context.getMerchantParameters().get("token"));
        if (!StringUtils.equals(backSign, key)) {
            throw new Exception("签名错误  backSign:" + backSign);
        }
       
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(true);
        Double backMoney = MoneyUtils.fromYuanStr(callbackParameters.get("realprice"));
        Double amount = MoneyUtils.fromYuanStr(callbackParameters.get("price"));
        // The amount is set only when realprice is within 0.3 of price. For example, price 100.00
        // and realprice 99.80 differ by 0.2, so 100.00 is reported; with a wider gap the amount
        // stays unset.
        if (Math.abs(backMoney - amount) <= 0.3) {
            result.setAmount(amount);
        }

        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("200");
        return result;
    }

    /**
     * Keys are sorted case-sensitively, so uppercase names come before lowercase ones. Only values
     * are written, with no separator, so the order alone defines the hashed string.
     */
    public static String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (value == null || value.trim().equals("") || "key".equalsIgnoreCase(key)) {// 如果参数值为空，不参与签名

                continue;

            }

            content.append(value);

        }
        return content.toString();
    }
}
