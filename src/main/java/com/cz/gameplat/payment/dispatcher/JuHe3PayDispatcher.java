/*
 * Handles a gateway whose requests and replies travel as Base64-encoded JSON.
 * generateDispatchParameters gathers the unsigned fields. createHttpClientView serialises them to
 * JSON, Base64-encodes them, signs them with MD5 over the encoded text plus the merchant "key",
 * and posts them as form fields req and sign through postAsParameter. The gateway's reply and its
 * asynchronous notification both carry a Base64 JSON payload, which getQrCodeData and
 * asyncCallback decode. The notification is first checked against MD5(resp + key).
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.stereotype.Component;

@Component("juHe3PayDispatcher")
public class JuHe3PayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part of the pay type before the first "_" is sent as action, so "ABC_1" sends
        // ABC. A pay type without "_" is sent whole.
        String[] payTypes = context.getPayType().split("_");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", payTypes[0]);
        // The amount is sent in cents, matching the txnamt that asyncCallback reads back in cents.
        paramMap.put("txnamt", MoneyUtils.toCentStr(context.getAmount()));
        paramMap.put("merid", context.getMerchantParameters().get("merid"));
        paramMap.put("orderid", context.getOrderNo());
        paramMap.put("backurl", context.getAsyncCallbackUrl());
        paramMap.put("fronturl", context.getSyncCallbackUrl());

        // No sign is added here, because createHttpClientView signs the whole encoded payload.
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        // The signature covers the still-encoded resp text followed by the key, so it is checked
        // before decoding. A missing resp is concatenated as "null".
        String localSign = SecurityUtil.getMD5(callbackParameters.get("resp") + context.getMerchantParameters().get("key"));

        // Case is ignored, so an upper- or lower-case hex digest from the gateway matches either
        // way.
        if (!StringUtils.equalsIgnoreCase(backSign, localSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        byte[] data = Base64.decode(callbackParameters.get("resp"));
        String json = new String(data, "UTF-8");
        JSONObject jsonData = JSONObject.parseObject(json);

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a resultcode of "0000" counts as paid.
        result.setSuccess(StringUtils.equals("0000", jsonData.getString("resultcode")));
        result.setAmount(MoneyUtils.fromCentStr(jsonData.getString("txnamt")));
        result.setTpOrderNo(jsonData.getString("orderid"));
        result.setAsyncResponse("0000");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        String backData = response.getString("resp");
        byte[] data = Base64.decode(backData);
        String payData = new String(data, "UTF-8");
        JSONObject pay = JSON.parseObject(payData);
        // A respcode other than "00" aborts, with the gateway's respmsg as the message.
        if (!"00".equals(pay.getString("respcode"))) {
            throw new Exception(pay.getString("respmsg"));
        }
        return pay.getString("formaction");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        String result = null;
        String sendData = null;
        try {
            String jsonData = JSON.toJSONString(parameters);
            // getBytes() uses the platform default charset, so how non-ASCII values are encoded
            // depends on the JVM setting.
            String Base64Data = Base64.encode(jsonData.getBytes());
            // The MD5 input is the Base64 text followed directly by the key, with no separator.
            String signData = Base64Data + context.getMerchantParameters().get("key");
            String sign = SecurityUtil.getMD5(signData);

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("req", Base64Data);
            paramMap.put("sign", sign);
            // sendData is used only in the log line below.
            sendData = JSON.toJSONString(paramMap);

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            Iterator iter = paramMap.keySet().iterator();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                String value = String.valueOf(paramMap.get(name));
                nvps.add(new BasicNameValuePair(name, value));
            }
            // The encoded request and its sign travel as two URL-encoded form fields, not as a
            // JSON body.
            result = postAsParameter(nvps, context.getDispatchUrl());

            LogUtil.info("发送报文:" + sendData);
            if (null == result) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + result);
            }
            // The raw reply goes to the parent class's String overload. Any exception from posting
            // or from that call is caught below and rethrown as a BusinessException carrying its
            // message.
            return createHttpClientView(context, result);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Builds a fresh pooled client for each call that accepts http and https, using the JVM's
     * default SSL context and standard hostname checks. It posts the form in UTF-8 and closes the
     * client in the finally block.
     */
    public String postAsParameter(List<NameValuePair> urlParameters, String address)
            throws ClientProtocolException, IOException {
        SSLConnectionSocketFactory sslsf;
        try {
            sslsf = new SSLConnectionSocketFactory(SSLContext.getDefault(),
                    SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        } catch (NoSuchAlgorithmException e) {
            // SSLContext.getDefault fails only when no default algorithm is available, and that
            // failure is rethrown unchecked.
            throw new RuntimeException(e);
        }

        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", new PlainConnectionSocketFactory())
                .register("https", sslsf).build();

        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(registry);

        cm.setMaxTotal(200);

        CloseableHttpClient httpclient = HttpClients.custom()
                .setSSLSocketFactory(sslsf)
                .setConnectionManager(cm)
                .build();
        HttpPost httppost = new HttpPost(address);
        httppost.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));
        // BasicResponseHandler returns the body as a string and throws HttpResponseException for
        // status codes of 300 and above.
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        String responseBody;
        try {
            responseBody = httpclient.execute(httppost, responseHandler);
        } finally {
            httpclient.close();
        }
        return responseBody;
    }
}
