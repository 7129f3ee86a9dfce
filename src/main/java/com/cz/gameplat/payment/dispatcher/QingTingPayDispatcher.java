/*
 * Prepares payment requests for one third-party gateway and checks its asynchronous notifications,
 * as a Spring component extending AbstractThirdPartyDispatcher. generateDispatchParameters builds
 * the field map, signs it with signature plus an uppercase MD5, and wraps the signed fields as
 * JSON under a single "params" entry. createHttpClientView posts that map and passes the response
 * text to the base class's two-argument overload, while getQrCodeData pulls the pay link out of
 * the gateway's JSON reply. asyncCallback rebuilds the same signature over the notification fields
 * with the merchant "key" and compares it with signMatches before reading status or amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("qingTingPayDispatcher")
public class QingTingPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // Only the part before the first underscore becomes productId: "A_B" gives "A", and a pay
        // type with no underscore is used whole.
        String[] payTypes = context.getPayType().split("_");

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("mchId", context.getMerchantParameters().get("mchId"));// 商户id
        paramMap.put("appId", context.getMerchantParameters().get("appId"));
        paramMap.put("productId", payTypes[0]);
        paramMap.put("mchOrderNo", context.getOrderNo());// 商户订单id
        paramMap.put("currency", "cny");
        // The amount is written with toCentStr here and read back with fromCentStr in
        // asyncCallback, so both directions use the same unit.
        paramMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());// 异步通知 地址
        paramMap.put("subject", "subject");
        paramMap.put("body", "body");
        paramMap.put("extra", "extra");

        // The digest covers every field put above; sign is added only afterwards, and signature
        // skips any key named sign anyway.
        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        paramMap.put("sign", sign);

        // The gateway receives one field, params, holding the whole signed map as JSON.
        String paramJson = JSON.toJSONString(paramMap);
        Map<String, String> sendMap = new HashMap<>();
        sendMap.put("params", paramJson);
        return sendMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {

        String sign = callbackParameters.get("sign");

        // Every received field except sign and blank ones enters the digest, so extra fields in
        // the notification are covered without being listed.
        String signData = signature(callbackParameters, context.getMerchantParameters().get("key"));

        // 生成验证签名
        String localSign = SecurityUtil.getMD5(signData).toUpperCase();

        if (!signMatches(localSign, sign)) {
            throw new Exception("签名错误,return sign :" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only status "2" counts as paid; StringUtils.equals returns false for a missing status
        // instead of throwing.
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("status")));

        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("mchOrderNo"));
        result.setAsyncResponse("success");

        return result;

    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);

        // Any retCode other than "SUCCESS", including a missing one, aborts with the gateway's
        // retMsg as the message.
        if (!"SUCCESS".equals(response.getString("retCode"))) {
            throw new Exception(response.getString("retMsg"));
        }

        JSONObject json = response.getJSONObject("payParams");

        return json.getString("codeUrl");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // Posts the map to the dispatch URL; the log line below shows the same map as params=
            // JSON only after the call has returned.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);

            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);

            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            // Hands the raw response text, which may be null, to the base class's two-argument
            // overload.
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            // Any failure, from the post or from the overload, is logged and rethrown as a
            // BusinessException carrying the original message.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Returns false when either signature is null; otherwise it compares the UTF-8 bytes with
     * MessageDigest.isEqual, whose running time does not depend on where they first differ. The
     * comparison is case-sensitive, so asyncCallback uppercases its local digest first.
     */
    private static boolean signMatches(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the string to hash: keys sorted in natural String order (uppercase letters before
     * lowercase), null, blank and sign entries skipped, the rest joined as key=value with &, then
     * "&key=" and the merchant key appended. For {mchOrderNo=9, amount=100, sign=X, body=" "} and
     * key K it returns "amount=100&mchOrderNo=9&key=K".
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        Collections.sort(keys);
        boolean start = true;
        StringBuffer sb = new StringBuffer();

        for (String key : keys) {
            String value = param.get(key);
            if (value != null && !value.trim().equals("")) {
                if (!"sign".equalsIgnoreCase(key)) {
                    // start suppresses the separator before the first kept pair; if nothing is
                    // kept, the result is just "&key=" plus the key.
                    if (!start) {
                        sb.append("&");
                    } else {
                        start = false;
                    }
                    sb.append(key + "=" + value);
                }
            }
        }
        sb.append("&key=" + keyValue);
        return sb.toString();
    }


}
