/*
 * Builds order parameters for a gateway that signs with uppercased MD5 over "k=v&…" pairs sorted
 * by key, with "&key=" and the merchant key appended. The same `getSignData` builds the sign
 * string both for outgoing orders and for notifications. Pay types containing "-A" send a trimmed
 * trade type with no bank id or return URL. The order reply is JSON and yields a `code_url`.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.URLUtils;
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
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("LiYingPayDispatcher")
public class LiYingPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * Trade type "10" is the bank payment; only it sends a real `bank_id`, and other types send it
     * empty.
     */
    private static final String BANK = "10";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // `Math.random()*9+1` lies in [1,10), so times 1000 and truncated gives a four-digit nonce
        // from 1000 to 9999.
        String randonStr = String.valueOf((int) ((Math.random() * 9 + 1) * 1000));
        String payType = context.getPayType();
        Map<String, String> param = Maps.newHashMap();
        param.put("mch_id", context.getMerchantParameters().get("mch_id"));
        // For a pay type such as "T-A", the trade type is "T", the text before the first "-".
        if (!payType.contains("-A")) {
            param.put("trade_type", context.getPayType());
            if (StringUtils.equals(BANK, context.getPayType())) {
                param.put("bank_id", context.getBankCode());
            } else {
                param.put("bank_id", "");
            }
            // The return URL is URL-encoded here because the signature is computed over the
            // encoded form.
            param.put("return_url", URLUtils.encode(context.getSyncCallbackUrl(), "UTF-8"));
        } else {
            int index = payType.indexOf("-");
            param.put("trade_type", context.getPayType().substring(0, index));
        }
        param.put("out_trade_no", context.getOrderNo());
        param.put("total_fee", MoneyUtils.toCentStr(context.getAmount()));
        param.put("notify_url", URLUtils.encode(context.getAsyncCallbackUrl(), "UTF-8"));
        param.put("time_start", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
        param.put("nonce_str", randonStr);
        // The sign covers the URL-encoded callback URLs; the raw URLs are sent afterwards
        String signData = getSignData(param) + "&key=" + context.getMerchantParameters().get("key");
        // The MD5 of the sorted string plus key is uppercased to match the gateway's
        // case-sensitive comparison.
        param.put("sign", SecurityUtil.getMD5(signData).toUpperCase());
        if (!payType.contains("-A")) {
            param.put("return_url", context.getSyncCallbackUrl());
            param.put("notify_url", context.getAsyncCallbackUrl());
        } else {
            param.put("notify_url", context.getAsyncCallbackUrl());
        }
        // `body` and `attach` are added after signing, so these empty fields are not covered by
        // the sign.
        param.put("body", "");
        param.put("attach", "");
        return param;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // Both `status` and `result_code` must be "SUCCESS"; an outer failure reports `message`,
        // an inner one `err_msg`.
        if ("SUCCESS".equals(response.get("status"))) {
            if ("SUCCESS".equals(response.get("result_code"))) {
                return response.get("code_url");
            }
            throw new Exception(response.get("err_msg"));
        }
        throw new Exception(response.get("message"));
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // A `TreeMap` copy without `sign` is signed, leaving the original parameters untouched.
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        respMap.remove("sign");
        String sginKey = getSignData(respMap) + "&key=" + context.getMerchantParameters().get("key");
        String backSign = SecurityUtil.getMD5(sginKey).toUpperCase();

        // The comparison is case-sensitive against the uppercased local MD5.
        if (!StringUtils.equals(backSign, sign)) {
            throw new Exception("签名错误,return sign :" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only `trade_state` "SUCCESS" marks payment; `total_fee` is in cents and `out_trade_no`
        // is kept as the gateway order number.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("trade_state")));
        result.setAmount(MoneyUtils.fromCentStr(respMap.get("total_fee")));
        result.setTpOrderNo(respMap.get("out_trade_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * Keys are sorted, and each becomes "key=value" joined by "&"; a null value yields "key=", and
     * an empty map yields "". E.g. {b=2, a=1} gives "a=1&b=2".
     */
    public static String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); ++i) {
            String key = keys.get(i);
            String value = params.get(key);
            if (value != null) {
                content.append((i == 0 ? "" : "&") + key + "=" + value);
            } else {
                content.append((i == 0 ? "" : "&") + key + "=");
            }
        }
        return content.toString();
    }
}
