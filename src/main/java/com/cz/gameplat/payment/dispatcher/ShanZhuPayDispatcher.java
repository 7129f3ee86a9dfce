/*
 * Builds signed form requests for a payment gateway, posts them, reads the pay link from its JSON
 * reply and verifies its signed asynchronous callbacks. generateDispatchParameters fills the order
 * fields and adds an MD5 sign made by signature() from the sorted non-empty fields plus the
 * merchant key, and asyncCallback rebuilds the same string from the callback fields to compare.
 * createHttpClientView form-posts the fields through postAsParameter and passes the reply body to
 * the inherited String overload. All amounts cross the wire in cents.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.stereotype.Component;

@Component("shanZhuPayDispatcher")
public class ShanZhuPayDispatcher extends AbstractThirdPartyDispatcher {
    
	 @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    	// A HashMap is enough here because signature() sorts the keys itself before joining them.
    	Map<String, String> paramMap = new HashMap<>();
    	paramMap.put("mch_id", context.getMerchantParameters().get("mch_id"));
    	paramMap.put("body", context.getOrderNo());
    	paramMap.put("out_trade_no", context.getOrderNo());
    	paramMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
    	
    	paramMap.put("spbill_create_ip", context.getUserIpAddress());
    	paramMap.put("notify_url", context.getAsyncCallbackUrl());
    	paramMap.put("return_url", context.getSyncCallbackUrl());
    	paramMap.put("payment_type", context.getPayType());
    	// bank_type is only set for the trade.gateway pay type, so for other types it is missing
    	// from both the request and the signed string.
    	if("trade.gateway".equals(context.getPayType())) {
    		paramMap.put("bank_type", context.getBankCode());
    	}
    	// The order number also serves as body, out_trade_no and nonce_str.
    	paramMap.put("nonce_str", context.getOrderNo());

        //签名串要求字段名是按ASCII码字典顺序升序排列，另外sign字段不参与签名
        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData).toLowerCase();
        paramMap.put("sign", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        // The callback map can be passed whole to signature() because that method skips the sign
        // and sign_type entries.
        String backSign = callbackParameters.get("sign");

        //签名串要求字段名是按ASCII码字典顺序升序排列，另外sign字段不参与签名
        String signData = signature(callbackParameters, context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData).toLowerCase();

        // The comparison is case-sensitive, so the gateway's sign must also be lowercase hex, and
        // a callback with no sign fails.
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A correctly signed callback whose payment_status is anything other than exactly SUCCESS
        // still returns a result, with success false.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("payment_status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("out_trade_no"));
        // The literal success is the acknowledgement text sent back to the gateway.
        result.setAsyncResponse("success");

        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // A missing return_code also fails this check, and the exception carries the gateway's
        // return_msg.
        if (!"SUCCESS".equals(response.getString("return_code"))) {
            throw new Exception(response.getString("return_msg"));
        }

        // The trade.unionpay and trade.alipay.wap types read prepay_url; every other pay type
        // reads code_url.
        if ("trade.unionpay".equals(context.getPayType())) {
            return response.getString("prepay_url");
        }

        if("trade.alipay.wap".equals(context.getPayType())) {
        	return response.getString("prepay_url");
        }
        return response.getString("code_url");
    }
    
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context,
			Map<String, String> parameters) throws Exception {
		try {
			// Each map entry becomes one form field; String.valueOf turns a null value into the
			// text null.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Iterator iter = parameters.keySet().iterator();//获取key集合
			while (iter.hasNext()) {
				String name = (String) iter.next();//获取key
				String value = String.valueOf(parameters.get(name));//获取value
				nvps.add(new BasicNameValuePair(name, value));
			}
			String resByte = postAsParameter(nvps,context.getDispatchUrl());
			// The request is logged only after the post returns, so a failed post is never logged
			// here; the catch below logs only the error.
			String paramJson="params="+JSON.toJSONString(parameters);
			LogUtil.info("发送报文:"+paramJson);
			if(null == resByte){
				LogUtil.info("HttpClient请求响应内容为空");
			}else{
				LogUtil.info("HttpClient请求响应内容:"+resByte);
			}
			// The reply body goes to the two-argument overload taking the context and a String,
			// not back into this method.
			return this.createHttpClientView(context,resByte);
		} catch (Exception e) {
			// Any failure, including an HTTP error status, is logged and rethrown as a
			// BusinessException whose message carries the underlying message.
			LogUtil.error("HttpClient失败！", e);
			throw  new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}
    
    /**
     * 以表单参数方式发送的post请求
     * @param urlParameters
     * @param address
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public String postAsParameter(List<NameValuePair> urlParameters,String address) throws ClientProtocolException, IOException {
		//以下创建校验主机名的连接工厂
		SSLConnectionSocketFactory sslsf = null;
		// The socket factory uses the JVM default SSLContext with hostname checking;
		// NoSuchAlgorithmException is rethrown unchecked.
		try {
			sslsf = new SSLConnectionSocketFactory(  
					SSLContext.getDefault(),     
                    new DefaultHostnameVerifier());  
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()  
                .register("http", new PlainConnectionSocketFactory())  
                .register("https", sslsf)  
                .build(); 
		// A fresh pool and client are built on every call and closed in the finally block, so the
		// limit of 200 applies only within this single request.
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(registry);
        cm.setMaxTotal(200);
		CloseableHttpClient httpclient = HttpClients.custom()
                .setSSLSocketFactory(sslsf).setConnectionManager(cm)
                .build();

		try {
			HttpPost httppost = new HttpPost(address);
			httppost.setEntity(new UrlEncodedFormEntity(urlParameters,"UTF-8"));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws HttpResponseException
			// for status codes of 300 and above.
			String resByte = httpclient.execute(httppost, responseHandler);	
			return resByte;
		} finally {
			httpclient.close();
		}
	}
    
    /**
     * Sorts the keys in natural String order, skips null or blank values and the sign and
     * sign_type keys, joins the rest as name=value with ampersands, then appends the key. For
     * example, {b=2, a=1, sign=x} with key K gives a=1&b=2&key=K, and an empty map gives &key=K.
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);

        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key) || "sign_type".equalsIgnoreCase(key)) {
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
