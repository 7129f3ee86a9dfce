/*
 * Requests a payment link from a gateway by posting signed parameters as JSON, then verifies the
 * gateway's notices. generateDispatchParameters signs the order fields with the merchant key.
 * createHttpClientView posts them through httpsPost with the merchant token as a header and hands
 * the reply to the inherited String overload. getQrCodeData extracts pay_url from a reply whose
 * status_code is "200". asyncCallback checks an MD5 over money, orderid and status in a fixed
 * order before reporting the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;

@Component("YiQiPayDispatcher")
public class YiQiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(
            ThirdPartyDispatchContext dispatchContext) throws Exception {

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // attach repeats the order number.
        builder.add("orderid", dispatchContext.getOrderNo(), true)
                .add("type", dispatchContext.getPayType(), true)
                .add("money", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                .add("attach", dispatchContext.getOrderNo(), true)
                .add("ip", dispatchContext.getUserIpAddress(), true)
                .add("callbackurl", dispatchContext.getSyncCallbackUrl(), true)
                .add("notifyurl", dispatchContext.getAsyncCallbackUrl(), true);
        String key = dispatchContext.getMerchantParameters().get("key");
        // The merchant key is passed to md5WithQsKeyName with the field name "key", and the digest
        // is lower-cased; sign is added after and flagged false, so it is excluded from its own
        // digest.
        String sign = DispatcherUtils
                .md5WithQsKeyName(builder.getParameters(), key, "key", dispatchContext.getCharset(), false)
                .toLowerCase();
        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext thirdPartyCallbackContext,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // Fixed field order, e.g. "money=100.00&orderid=A1&status=0000&key=K"; a missing field
        // becomes the text "null" through string concatenation.
        String signData = "money=" + callbackParameters.get("money")
                + "&orderid=" + callbackParameters.get("orderid")
                + "&status=" + callbackParameters.get("status")
                + "&key=" + thirdPartyCallbackContext.getMerchantParameters().get("key");
        String backSign = SecurityUtil.getMD5(signData).toLowerCase();

        // StringUtils.equals is case-sensitive, which is why backSign is lower-cased first; a null
        // sign never matches.
        if (!StringUtils.equals(backSign, sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "0000" counts as paid; other statuses return a result with success false.
        result.setSuccess(StringUtils.equals("0000", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("ok");

        return result;
    }

    /**
     * Replaces the inherited request path: the parameters go out as a JSON body, not as form
     * fields.
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext dispatchContext, Map<String, String> parameters) throws Exception {
        try {
            String token = dispatchContext.getMerchantParameters().get("token");
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // The merchant token travels as an HTTP header, not as a body field.
            byte[] result = httpsPost(dispatchContext.getDispatchUrl(), paramJson, dispatchContext.getMerchantParameters().get("token"));
            String str = new String(result);
            LogUtil.info("返回报文为:" + str);
            // Hands the reply text to the inherited String overload, which produces the view.
            return createHttpClientView(dispatchContext, str);
        } catch (Exception e) {
            // 请求异常
            LogUtil.error("HttpClient失败！", e);
            // Any failure in sending or parsing reaches the caller as a BusinessException carrying
            // the cause's message.
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext dispatchContext, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Any status_code other than "200" throws with the gateway's message text.
        if (!StringUtils.equals("200", json.getString("status_code"))) {
            throw new Exception(json.getString("message"));
        }

        // data is parsed as its own JSON object, and its pay_url is what the caller receives.
        JSONObject jsons = JSON.parseObject(json.getString("data"));
        return jsons.getString("pay_url");
    }

    /**
     * Returns the body bytes, or null for an empty url or a non-200 status; any exception is rethrown unchecked.
     */
    public static byte[] httpsPost(String url, String entity, String token) {
        if ((url == null) || (url.length() == 0)) {
            System.out.println("httpPost, url is null");
            return null;
        }

        // Socket and connect timeouts are both 10000 ms.
        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(10000)
                .setConnectTimeout(10000)
                .build();
        HttpPost httpPost = new HttpPost(url);
        // try-with-resources closes the client on exit, so the body must be read inside the block,
        // as at the return below.
        try (CloseableHttpClient httpClient = HttpsUtil.getNewHttpClient()) {
            httpPost.setConfig(requestConfig);
            httpPost.setEntity(new StringEntity(entity, "utf-8"));
            httpPost.setHeader("Content-type", "application/json");
            httpPost.setHeader("token", token);

            HttpResponse resp = httpClient.execute(httpPost);
            if (resp.getStatusLine().getStatusCode() != 200) {
                System.out.println("httpPost fail, status code = " + resp.getStatusLine().getStatusCode());
                return null;
            }

            return EntityUtils.toByteArray(resp.getEntity());
        } catch (Exception e) {
            System.out.println("httpPost exception, e = " + e.getMessage());
            e.printStackTrace();
            // Wraps any failure, including timeouts and I/O errors, in an unchecked exception with
            // the same message.
            throw new RuntimeException(e.getMessage(), e);
        }
    }


}
