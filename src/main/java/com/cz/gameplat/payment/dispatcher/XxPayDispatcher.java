/*
 * Integrates an MD5-signed gateway that takes the whole order as one JSON document.
 * generateDispatchParameters fills a flat map, signs it through signature, and wraps the JSON form
 * in a single "params" field. createHttpClientView posts that field to the dispatch URL and hands
 * the reply on. getQrCodeData and createUrlHttpClientView pick the pay link out of the reply
 * depending on whether the pay type is "8018_scan". asyncCallback verifies notifications with the
 * same signature routine and merchant key, so any change to signature affects both directions.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("xxPayDispatcher")
public class XxPayDispatcher extends AbstractThirdPartyDispatcher{

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first '_' is sent as productId; "8018_scan" gives "8018".
        String[] payTypes = context.getPayType().split("_");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("mchId", context.getMerchantParameters().get("mchId"));
        paramMap.put("appId", context.getMerchantParameters().get("appId"));
        paramMap.put("productId", payTypes[0]);
        paramMap.put("mchOrderNo", context.getOrderNo());
        paramMap.put("currency", "cny");
        paramMap.put("amount",MoneyUtils.toCentStr (context.getAmount()));
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
        paramMap.put("subject", "subject");
        paramMap.put("body", "body");
        paramMap.put("clientIp", context.getUserIpAddress());
        paramMap.put("extra", "extra");
        // sign is not in the map yet, and signature would skip it anyway; null or blank values are
        // left out of the signed string.
        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        paramMap.put("sign", sign);
        // sign is added before serialising, so it travels inside the JSON rather than as a
        // separate form field.
        String paramJson = JSON.toJSONString(paramMap);
        Map<String, String> sendMap= new HashMap<>();
        sendMap.put("params",paramJson);
        return sendMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // Every non-blank callback field except sign is signed, so new fields the gateway adds are
        // covered without change. The comparison against the uppercased digest is case-sensitive.
        String signData = signature(callbackParameters, context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData).toUpperCase();
        if (!StringUtils.equals(localSign, sign)) {
            throw new Exception("签名错误,return sign :" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Status "2" marks a paid order; other statuses give an unsuccessful result rather than an
        // exception.
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("mchOrderNo"));
        result.setAsyncResponse("success");
        return result;
    }
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // A retCode other than "SUCCESS" aborts with the gateway's retMsg as the message.
        if (!"SUCCESS".equals(response.getString("retCode"))) {
            throw new Exception(response.getString("retMsg"));
        }
        JSONObject json = response.getJSONObject("payParams");
        if (context.getPayType().equals("8018_scan")) {
            return json.getString("codeImgUrl");
        }else{
            return json.getString("formJump");
        }
    }

    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // For "8018_scan" the code image URL is wrapped in a page that redirects the browser to
        // it; for other types the formJump value is returned as the view itself. getQrCodeData
        // runs in both branches, so its exception on a failed retCode surfaces here.
        if(context.getPayType().equals("8018_scan")) {
            StringBuilder sb = new StringBuilder();
            sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
            sb.append("<script>window.location.href = \"" + getQrCodeData(context, responseBody) + "\";</script>");
            sb.append("</body></html>");
            return sb.toString();
        }else{
            return getQrCodeData(context, responseBody);
        }
    }


    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // The reply is logged, even when null, and passed to the String overload of
            // createHttpClientView. Any failure there or in the post is logged and rethrown as a
            // BusinessException carrying the original message.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * 按键名排序拼接待签名字符串，跳过空值和sign，末尾附加key
     *
     * @param param    参数
     * @param keyValue 密匙信息
     * @return 待签名字符串
     * @throws Exception Exception
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        // Natural String order applies, so uppercase letters sort before lowercase and "amount"
        // precedes "appId".
        Collections.sort(keys);
        // start suppresses the '&' before the first written pair, even when leading keys were
        // skipped.
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            // Blankness is checked on the trimmed value, but non-blank values are written
            // untrimmed; "sign" is skipped in any letter case.
            if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key)) {
                continue;
            }
            if (!start) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        // The key is appended even when every value was skipped, so an empty map gives "&key="
        // plus the key. Example: {b=2, a=1, c=" ", sign=X} with key k gives "a=1&b=2&key=k".
        sb.append("&key=" + keyValue);
        return sb.toString();
    }

}
