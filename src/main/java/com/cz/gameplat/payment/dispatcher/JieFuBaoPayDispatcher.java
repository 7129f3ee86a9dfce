/*
 * Sends JSON orders to one payment gateway and verifies its asynchronous notices. Both sides use
 * an upper-case MD5 of the sorted key=value pairs joined by "&", with "&key=" and the merchant key
 * appended. generateDispatchParameters builds and signs the order map. createHttpClientView posts
 * it as JSON and passes the response text on. getQrCodeData reads the QR code from the nested data
 * object. asyncCallback recomputes the signature over every received field except sign and
 * compares it without regard to case.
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
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("jieFuBaoPayDispatcher")
public class JieFuBaoPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("accountId", context.getMerchantParameters().get("accountId"));

        // Only the part before the first underscore is sent; for example, a pay type "alipay_h5"
        // is sent as "alipay". A pay type with no underscore is sent whole.
        String[] payType = context.getPayType().split("_");
        paramMap.put("payType", payType[0]);

        paramMap.put("orderId", context.getOrderNo());
        // The commodity field reuses the order number.
        paramMap.put("commodity", context.getOrderNo());

        paramMap.put("interface", "alipay_yard");
        paramMap.put("amount", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());

        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        // The digest is upper-cased before it is stored as sign.
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        paramMap.put("sign", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        String backSign = callbackParameters.get("sign");

        Map<String, String> respMap = new TreeMap<>();

        respMap.putAll(callbackParameters);

        // Every callback field except sign and blank values enters the signature, so an extra
        // non-empty field from the gateway changes the expected sign.
        String signData = signature(respMap, context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData).toUpperCase();
        // The comparison ignores case, so a lower-case sign from the gateway still matches the
        // upper-cased local digest.
        if (!StringUtils.equalsIgnoreCase(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A notice counts as paid only when trade_status is exactly "200".
        result.setSuccess(StringUtils.equals("200", respMap.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(respMap.get("total_amount")));
        result.setTpOrderNo(respMap.get("out_trade_no"));
        result.setAsyncResponse("success");

        return result;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        byte[] resByte = null;
        try {
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:"+paramJson);
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            String returnStr = "";
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                // A null response body becomes an empty string and is still passed on, so the
                // String overload must handle empty input.
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:"+returnStr);
            }
            return createHttpClientView(context, returnStr);
        } catch (Exception ex) {
            LogUtil.error("HttpClient失败！",ex);
            // Every exception raised here, including any from the String overload, is logged and
            // rethrown as a BusinessException that carries the original message.
            throw new BusinessException("第三方回复："+ex.getMessage()+"，如有疑问，请与客服联系");
        }
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception{
        JSONObject response = JSON.parseObject(responseBody);
        // The call fails unless status is "1", and the gateway's message becomes the exception
        // text.
        if (!"1".equals(response.getString("status"))) {
            throw new Exception(response.getString("message"));
        }

        // data arrives as a JSON string inside the response, so it is parsed a second time before
        // qr_code is read.
        JSONObject data = JSON.parseObject(response.getString("data"));
        return data.getString("qr_code");
    }

    /**
     * Builds key=value pairs in ascending key order, joined by "&", skipping blank values and
     * sign, then appends "&key=" with the key. For example, {amount=10.00, accountId=A1} with key
     * K gives "accountId=A1&amount=10.00&key=K".
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {

        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);
        //字符串是否为第一个
        boolean start = true;
        // 做字符串拼接，忽略空值和sign
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value != null && !value.trim().equals("")
                    && !"sign".equalsIgnoreCase(key)) {
                // The first flag ensures that no "&" precedes the first pair that is kept.
                if (!start) {
                    sb.append("&");
                }
                sb.append(key + "=" + value);
                start = false;
            }
        }
        sb.append("&key=" + keyValue);
        return sb.toString();
    }

}
