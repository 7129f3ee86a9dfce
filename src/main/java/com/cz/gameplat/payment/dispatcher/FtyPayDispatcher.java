/*
 * Talks to one channel through a JSON envelope signed in an HTTP header.
 * generateDispatchParameters puts the order fields in a body object, wraps it with merchantId and
 * timestamp, and returns the envelope text under "params" and its MD5 with the secret under
 * "Api-Sign". createHttpClientView reads those two keys and POSTs them through httpsPost. It hands
 * the UTF-8 response to the string overload of createHttpClientView, and getQrCodeData extracts
 * content from that response. asyncCallback checks the api-sign header against the raw request
 * body, then reads status, amount and orderId from the nested body.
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

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;

/**
 * FTY支付
 */
@Component("ftyPayDispatcher")
public class FtyPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // Order fields go in the inner body object. Only the outer envelope is signed.
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("payTypeId", context.getPayType());
        jsonParam.put("amount", MoneyUtils.toYuanStr(context.getAmount()));
        jsonParam.put("orderId", context.getOrderNo());
        jsonParam.put("details", context.getOrderName());
        jsonParam.put("notifyUrl", context.getAsyncCallbackUrl());
        jsonParam.put("redirectUrl", context.getSyncCallbackUrl());

        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        json.put("merchantId", context.getMerchantParameters().get("merchantId"));
        // The timestamp is the order time in epoch milliseconds, not the moment of sending.
        json.put("timestamp", context.getOrderTime().getTime());
        json.put("body", jsonParam);
        // The text stored under params is the exact text that is signed and posted, so the channel
        // sees the same bytes the digest covers.
        map.put("params", json.toJSONString());
        // Api-Sign is MD5 of envelope + "|" + secret. It travels as a header, not inside the
        // envelope.
        map.put("Api-Sign", SecurityUtil.getMD5(json.toJSONString() + "|" + context.getMerchantParameters().get("secret")));
        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // Headers arrive as a JSON string. The signature is read under the lowercase key
        // "api-sign", so the lookup depends on that exact key casing.
        JSONObject headersJson = JSON.parseObject(context.getHeaders());
        String sign = headersJson.getString("api-sign");
        // The digest is taken over the raw request body before any parsing, so reformatting the
        // body would break it. Hex case is ignored in the comparison.
        String signMsg = SecurityUtil.getMD5(requestBody + "|" + context.getMerchantParameters().get("secret"));
        if (!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        JSONObject requestJson = JSON.parseObject(requestBody);
        // body is read with getString and parsed again, so the inner order data can be a nested
        // object or an embedded JSON string.
        JSONObject requestBodyJson = JSON.parseObject(requestJson.getString("body"));
        // 参数统一成第三方对应的小的单位
        result.setSuccess(StringUtils.equals("1", requestBodyJson.getString("status")));
        // The amount and orderId come from the inner body. Success needs status "1", so other
        // values return an unpaid result.
        result.setAmount(MoneyUtils.fromYuanStr(requestBodyJson.getString("amount")));
        result.setTpOrderNo(requestBodyJson.getString("orderId"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // An order response is accepted only when the outer status is "0". Otherwise the channel's
        // message becomes the exception text.
        JSONObject response = JSON.parseObject(responseBody);

        if (!"0".equals(response.getString("status"))) {
            throw new Exception(response.getString("message"));
        }
        JSONObject json = JSON.parseObject(response.getString("body"));

        // Only contentType "0" is handled. Its content, presumably a URL or code payload, is
        // returned as is, and any other type throws.
        if (!"0".equals(json.getString("contentType"))) {
            throw new Exception("跳转类型不存在！");
        }

        return json.getString("content");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        byte[] resByte = null;
        try {
            HttpsUtil.getNewHttpClient();
            LogUtil.info("发送报文:" + JSON.toJSONString(parameters));
            // The keys Api-Sign and params are the ones generateDispatchParameters puts in its
            // map.
            resByte = httpsPost(context.getDispatchUrl(), parameters.get("Api-Sign"), parameters.get("params"));
            String returnStr = "";
            // httpsPost returns null for an empty URL or a non-200 status. That becomes an empty
            // string here, which is passed on rather than raising an error.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            // The decoded response goes to the string overload of createHttpClientView, which is
            // not this method.
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every failure, including RuntimeExceptions from httpsPost, is logged and rethrown as
            // a BusinessException carrying the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * https post方式请求
     *
     * @return byte[]
     */
    public static byte[] httpsPost(String url, String apiSign, String params) {
        // Posts params as a UTF-8 JSON body with Api-Sign, Accept and Content-type headers, using
        // a new client for each call. It returns the raw response bytes on HTTP 200 and null for a
        // missing URL or any other status. An empty URL returns before a client is created.
        if (null == url || url.length() == 0) {
            System.out.println("httpPost, url is null");
            return null;
        }
        HttpClient httpClient = HttpsUtil.getNewHttpClient();
        // The socket timeout and the connect timeout are both 10000 ms.
        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(10000)
                .setConnectTimeout(10000).build();
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.setConfig(requestConfig);
            httpPost.setEntity(new StringEntity(params, "utf-8"));

            httpPost.setHeader("Api-Sign", apiSign);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse resp = httpClient.execute(httpPost);
            // On a non-200 status, the entity is consumed before returning null so that the
            // connection is released.
            if (resp.getStatusLine().getStatusCode() != 200) {
                System.out.println("httpGet fail, status code = " + resp.getStatusLine().getStatusCode());
                EntityUtils.consume(resp.getEntity());
                return null;
            }

            return EntityUtils.toByteArray(resp.getEntity());

        } catch (Exception e) {
            System.out.println("httpPost exception, e = " + e.getMessage());
            e.printStackTrace();
            // Transport and I/O errors are rethrown unchecked with their message, and the caller
            // turns them into a BusinessException.
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            // The client is closed after every call, whether it succeeds or fails, but only if its
            // implementation is Closeable.
            if (httpClient instanceof Closeable) {
                try {
                    ((Closeable) httpClient).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
