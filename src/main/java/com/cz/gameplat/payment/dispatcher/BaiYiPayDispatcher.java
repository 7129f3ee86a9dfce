/*
 * Sends orders to a payment provider by posting a signed parameter map, reads a QR code from the
 * JSON reply, and verifies the provider's asynchronous notices. Outgoing and incoming messages
 * share the static signature helper, which sorts keys, drops blank values and sign, appends the
 * merchant key and is then lowercase-MD5 hashed. createHttpClientView performs the POST and hands
 * the raw reply to the inherited overload, while getQrCodeData checks the reply's Code field. When
 * a notice arrives as a multipart body instead of form parameters, getSign extracts its fields
 * from the raw text before verification.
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
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 百益支付方式
 *
 */
@Component("baiYiPayDispatcher")
public class BaiYiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // 发给第三方的参数
        String[] payTypes = context.getPayType().split("_");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("merId", context.getMerchantParameters().get("merId"));
        paramMap.put("appId", context.getMerchantParameters().get("appId"));
        paramMap.put("orderNo", context.getOrderNo());
        paramMap.put("totalFee", MoneyUtils.toYuanStr(context.getAmount()));
        // Only the part before the first underscore is sent as channeltype, e.g. "wx_scan" becomes
        // "wx"; a pay type without an underscore is sent whole.
        paramMap.put("channeltype", payTypes[0]);
        // returnUrl carries the asynchronous callback URL, not the synchronous one.
        paramMap.put("returnUrl", context.getAsyncCallbackUrl());

        // 生成签名
        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        // The sign key is not yet in the map here, and signature would skip it anyway.
        String sign = SecurityUtil.getMD5(signData).toLowerCase();

        paramMap.put("sign", sign);

        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Form parameters take priority and the raw body is parsed only when none arrived; a blank
        // body gives an empty map, so sign is null and the check below throws.
        if (MapUtils.isEmpty(callbackParameters)) {
            callbackParameters = getSign(requestBody);
        }
        String backSign = callbackParameters.get("sign");

        // Every received field except sign and blank values enters the signature, so any extra
        // non-blank field changes the expected value.
        String signData = signature(callbackParameters, context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData).toLowerCase();
        if (!StringUtils.equalsIgnoreCase(backSign, localSign)) {
            throw new Exception("签名错误:backSign" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Once the signature matches, the notice is always treated as paid; no status field is
        // read.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("totalFee")));
        // tpOrderNo is taken from orderNo; outerTradeNo, if present, only takes part in the
        // signature.
        result.setTpOrderNo(callbackParameters.get("orderNo"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any Code other than "0", including a missing one, aborts with the provider's Message as
        // the error text.
        if (!"0".equals(response.getString("Code"))) {
            throw new Exception(response.getString("Message"));
        }
        return response.getString("qrcode");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {

            // The POST happens before any logging, so a failing request is logged only by the
            // catch block below.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            // Delegates to the inherited String overload with the raw reply, which may be null.
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every failure, including one from the overload, is rethrown as a BusinessException
            // carrying the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Parses a multipart form body by splitting on "name=": each chunk starts with the quoted
     * field name, and its third line holds the value. For example, a chunk
     * "\"totalFee\"\r\n\r\n10.00\r\n--..." yields totalFee=10.00. Chunks with no double quote are
     * skipped, and only the six names below with a non-empty value are kept.
     */
    private Map<String, String> getSign(String requestBody) {
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
        for (String str : nameArr) {
            int length = str.lastIndexOf("\"");
            if (length == -1) {
                continue;
            }
            String[] array = str.split("\\r?\\n", -1);
            // Drops the first and last character of the chunk's first line, which are the quotes
            // around the name.
            String name = array[0].substring(1, array[0].length() - 1);
            String value = array.length > 2 ? array[2] : null;
            if ("appId".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);

            } else if ("outerTradeNo".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);

            } else if ("orderNo".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);

            } else if ("totalFee".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);

            } else if ("realprice".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);

            } else if ("sign".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
        }
        return paramMap;
    }

    /**
     * Example: {totalFee=10.00, orderNo=A1, sign=x} with key K gives
     * "orderNo=A1&totalFee=10.00&key=K"; if every entry is skipped, the result is just "&key=K".
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        boolean start = true;
        // Keys are sorted in natural String order, so upper-case letters come before lower-case
        // ones.
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key)) {
                continue;
            }
            if (!start) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        sb.append("&key=" + keyValue);
        return sb.toString();
    }

}
