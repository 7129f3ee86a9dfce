/*
 * Builds a deposit form and signs it: the non-blank values, sorted by key name, are joined and
 * hashed with MD5. The merchant token takes part in the sign but is removed before sending. The
 * callback is verified with MD5 over order_id, price and token, and is successful only when its
 * code is "0000".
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

@Component("yi3PayDispatcher")
public class Yi3PayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The first underscore-separated segment of the pay type is sent as "type".
        String[] payTypes = context.getPayType().split("_");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("price", MoneyUtils.toYuanStr((context.getAmount())));
        paramMap.put("type", payTypes[0]);
        paramMap.put("notify_url", context.getAsyncCallbackUrl());
        paramMap.put("return_url", context.getSyncCallbackUrl());
        paramMap.put("order_id", context.getOrderNo());
        paramMap.put("order_name", "goods");
        paramMap.put("token", context.getMerchantParameters().get("token"));
        paramMap.put("uid", context.getMerchantParameters().get("uid"));
        // The token is still in the map at this point, so its value is included in the signed
        // string.
        String signStr = getSignData(paramMap);
        // The MD5 is stored under "key". getSignData skips that name, so the stored hash would not
        // feed back into a later signing.
        String key = SecurityUtil.getMD5((signStr));
        paramMap.put("key", key);
        // the token only takes part in the signature and is not sent
        paramMap.remove("token");
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        StringBuilder strSign=new StringBuilder();
        // The values are joined with no separators: order_id, then price, then the merchant token.
        strSign.append(callbackParameters.get("order_id")).append(callbackParameters.get("price")).append(context.getMerchantParameters().get("token"));
        String key = SecurityUtil.getMD5(strSign.toString());
        // The comparison is case-sensitive, so a hash returned in a different letter case is
        // rejected.
        if (!StringUtils.equals(backSign, key)) {
            throw new Exception(
                    "签名错误  backSign:" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("0000", callbackParameters.get("code")));
        // The price in the callback is read as yuan.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("order_id"));
        result.setAsyncResponse("success");
        return result;
    }


    /**
     * Sorts the key names in natural string order and joins their values with no separator. It
     * skips null values, blank values and the key named "key" in any letter case. For example,
     * {uid:"u", price:"1.00", type:"2"} gives "1.002u".
     */
    public static String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (value == null || value.trim().equals("") || "key".equalsIgnoreCase(key)) {
                continue;
            }
            content.append(value);
        }
        return content.toString();
    }

}
