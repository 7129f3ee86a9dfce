/*
 * Signs and sends checkout requests to a provider that takes a JSON POST and answers with a Base64
 * QR payload, and verifies its form-style notifications. generateDispatchParameters and
 * asyncCallback share signature, which signs every non-blank field except signData.
 * createHttpClientView posts the parameters and hands the response text to the String overload of
 * createHttpClientView. getQrCodeData unwraps the QR content from such a response.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component(value = "mingShuPayDispatcher")
public class MingShuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("version",context.getVersion());
        paramMap.put("merId",context.getMerchantParameters().get("merId"));
        paramMap.put("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
        paramMap.put("signType","MD5");
        paramMap.put("charse",context.getCharset());
        paramMap.put("transactionId",context.getOrderNo());
        paramMap.put("orderAmount",MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("payType",context.getPayType());
        paramMap.put("cardType","01");
        paramMap.put("bgUrl",context.getAsyncCallbackUrl());
        // bankcode is sent only for the literal pay type bank, so only then does it enter the
        // signature.
        if ("bank".equals(context.getPayType())){
            paramMap.put("bankcode",context.getBankCode());
        }
        paramMap.put("cardType","01");
        String signStr = signature(paramMap,context.getMerchantParameters().get("key"));
        String signData = SecurityUtil.getMD5(signStr).toUpperCase();
        // Stored as signData, the one key signature skips, so the hash never includes itself.
        paramMap.put("signData",signData);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("signData");
        //验签字段+key=value的形式
        String signData = signature(callbackParameters,context.getMerchantParameters().get("key"));
        //签名
        String localSign = SecurityUtil.getMD5(signData).toUpperCase();
        // The comparison is case-sensitive and localSign is upper-cased, so the provider's
        // signData must be upper-case hex to match.
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // transStatus 2 marks a paid order; SUCCESS is replied for any verified notification.
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("transStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderAmount")));
        result.setTpOrderNo(callbackParameters.get("transactionId"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        JSONObject response = JSON.parseObject(responseBody);
        // Any code other than 00 aborts, with the provider's msg as the exception text.
        if(!"00".equals(response.getString("code"))){
            throw new Exception(response.getString("msg"));
        }
        String codeHtml = response.getString("codeHtml");
        String html = URLDecoder.decode(codeHtml);
        // codeHtml is URL-decoded, stripped of CRLF line breaks and Base64-decoded, and the
        // resulting UTF-8 text is returned as the QR content.
        String url = new String(Base64.getDecoder().decode(html.replace("\r\n","")),"utf-8");
        return url;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        byte[] resByte = null;
        try {
            String json = JSON.toJSONString(parameters);
            // Parameters go out as one JSON object, not as a form, and the outgoing JSON is logged
            // only after the call returns.
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(),json);
            LogUtil.info("发送报文:" + json);
            String returnStr = "";
            // A null reply becomes an empty string rather than an error, so the String overload is
            // still called, with empty text.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte,"UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every failure, including one raised by the String overload, is logged and rethrown
            // as a BusinessException carrying the original message.
            throw new BusinessException("第三方回复：" +  e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value != null && !value.trim().equals("") && !"signData".equalsIgnoreCase(key)) {
                if (!start) sb.append("&");
                sb.append(key + "=" + value);
                start = false;
            }
        }
        // The key is appended as &key=K after the sorted pairs, e.g.
        // bgUrl=U&cardType=01&...&version=1.0&key=K.
        sb.append("&key="+keyValue);
        return sb.toString();
    }
}
