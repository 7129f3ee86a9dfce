/*
 * Talks to an MD5-keyed gateway whose digest input is the name-sorted key=value string built by
 * signature. For dispatch, the merchant token sits among the parameters while they are signed,
 * then is removed so it is never sent, and the lowercase digest goes out as key. For callbacks,
 * the digest is rebuilt from the posted parameters with "&token=" and the token appended at the
 * end. It is compared exactly with the posted key before code, price and order_id fill the result.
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
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("feiSuDaPayDispatcher")
class FeiSuDaPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the text before the first underscore becomes type; for example, "wechat_wap" gives
        // "wechat", and a payType with no underscore is used whole.
        String[] payTypes = context.getPayType().split("_");

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", context.getMerchantParameters().get("uid"));
        paramMap.put("price", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("type", payTypes[0]);
        paramMap.put("notify_url", context.getAsyncCallbackUrl());
        paramMap.put("return_url", context.getSyncCallbackUrl());
        paramMap.put("order_id", context.getOrderNo());
        // order_name repeats the order number.
        paramMap.put("order_name", context.getOrderNo());
        paramMap.put("token", context.getMerchantParameters().get("token"));

        String signStr = signature(paramMap);
        String key = SecurityUtil.getMD5(signStr).toLowerCase();
        paramMap.put("key", key);
        // order_uid is added after the digest, so it is sent but not signed; token is removed only
        // after it has been signed.
        paramMap.put("order_uid", context.getUserAccount());
        paramMap.remove("token");
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("key");
        String signStr = signature(callbackParameters);
        // Unlike dispatch, where token sits in its sorted position, here it is appended after the
        // sorted string. The comparison below is case-sensitive against this lowercased digest.
        String key = SecurityUtil.getMD5(signStr + "&token=" + context.getMerchantParameters().get("token")).toLowerCase();
        if (!StringUtils.equals(backSign, key)) {
            throw new Exception("签名错误  backSign:" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Paid only when code is exactly "0000".
        result.setSuccess(StringUtils.equals("0000", callbackParameters.get("code")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("order_id"));
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * Keys are sorted in natural String order. Null or blank values are skipped, as are key, code,
     * pay_num and msg, ignoring case. Kept entries are joined as key=value with &. Example:
     * {uid=7, price=1.00, key=x, token=T} gives "price=1.00&token=T&uid=7".
     */
    protected static String signature(Map<String, String> param) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value == null || value.trim().equals("") || "key".equalsIgnoreCase(key)
                    || "code".equalsIgnoreCase(key) || "pay_num".equalsIgnoreCase(key)
                    || "msg".equalsIgnoreCase(key)) {
                continue;
            }
            // The start flag puts & only between kept entries, so skipped leading keys leave no
            // stray separator.
            if (!start) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        return sb.toString();
    }

}
