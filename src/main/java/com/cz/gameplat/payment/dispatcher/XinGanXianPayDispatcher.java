/*
 * Connects a payment provider that takes a form POST and answers in JSON with a payment URL.
 * Requests and responses are signed with MD5 over name-sorted name=value pairs.
 * generateDispatchParameters includes the merchant token as an ordinary signed field and signs
 * with the local getSign. Callbacks and replies are instead checked with
 * DispatcherUtils.md5WithQsKeyName using the token as key, upper-cased. createHttpClientView posts
 * the parameters through postAsParameter and logs them without the token. createUrlHttpClientView
 * either passes pay_url through or builds a redirect page around the URL from getQrCodeData.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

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

/**
 * 
 * 类描述：信赣线
 */
@Component("xinGanXianPayDispatcher")
public class XinGanXianPayDispatcher extends AbstractThirdPartyDispatcher {
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
		// 复制回调参数用于验签
		Map<String,Object> resultMap = new HashMap<>();
		// The string map is copied into a Map<String,Object> so the callback and the JSON reply
		// can share getSignParams.
		resultMap.putAll(callbackParameters);

		List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Every field except sign is verified, sorted by name.
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("token"), "token", context.getCharset()).toUpperCase();
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// 设置支付是否成功
		result.setSuccess(StringUtils.equals("1", resultMap.get("status").toString()));
		// 设置成功的金额
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("order_amount").toString()));
		// 设置三方返回的订单号
		result.setTpOrderNo(resultMap.get("order_code").toString());
		// 设置返回的内容
		result.setAsyncResponse("ok");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		
		// Only the part of the pay type before the first "_" is sent as payment_way.
		String[] payTypes = context.getPayType().split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchant_id", context.getMerchantParameters().get("merchant_id"),true)
				.add("payment_way",payTypes[0],true)
				.add("order_amount",MoneyUtils.toYuanStr(context.getAmount()),true)
				.add("source_order_id",context.getOrderNo(),true)
				.add("goods_name",context.getOrderNo(),true)
				.add("bank_code",context.getBankCode(),true)
				.add("client_ip",context.getUserIpAddress(),true)
				.add("notify_url",context.getAsyncCallbackUrl(),true)
				.add("return_url",context.getSyncCallbackUrl(),true)
				.add("token",context.getMerchantParameters().get("token"),true);

		List<ThirdPartyParameter> signParameters = builder.getParameters();
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String sign = getSign(signParameters);

		// sign is added after signing and flagged unsigned, so it is posted but never part of its
		// own digest.
		return builder.add("sign", sign, false).convertToMap();
	}

	/**
	 * Joins the signed parameters as name=value pairs separated by "&" and takes the MD5 of the
	 * result. For example, a=1 and b=2 give "a=1&b=2". With no signed parameters, lastIndexOf
	 * returns -1 and deleteCharAt throws.
	 */
	public static String getSign(List<ThirdPartyParameter> parameters) throws Exception {
		StringBuilder stringBuffer = new StringBuilder();
		parameters.stream().filter(p -> p.isSignParameter() ).forEach(p -> stringBuffer.append(p.getName()).append("=").append(p.getValue()).append("&"));
		String signStr = SecurityUtil.getMD5(stringBuffer.deleteCharAt(stringBuffer.lastIndexOf("&")).toString());
		return signStr;
	}

    private List<ThirdPartyParameter> getSignParams(Map<String,Object> responseMap){
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k,v)->{
            // Null values are skipped, as is sign itself, so fields with a null value never enter
            // the verified digest.
            if (!StringUtils.equals("sign", k) && v != null) {
                signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
            }
        });
        return  signParameters;
    }

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String,Object> resultMap  = JsonUtil.toMapObject(responseBody);

        // rec_code must be "1". Otherwise msg becomes the error, and a missing rec_code or msg
        // throws a NullPointerException.
        if(!StringUtils.equalsIgnoreCase("1", resultMap.get("rec_code").toString())){
        	throw new Exception(resultMap.get("msg").toString());
		}
        String sign = resultMap.get("sign").toString();
		List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Verification uses the token-key scheme, unlike the plain getSign used for outgoing
        // requests.
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("token"), "token", context.getCharset()).toUpperCase();
    	if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign + "======= verifySign:" + verifySign);
		}
		return  resultMap.get("pay_url").toString();
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String,String> parameters) throws Exception {
		try{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Every map entry is posted, including token and sign. String.valueOf turns a null
			// value into the text "null".
			Iterator iter = parameters.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				String value = String.valueOf(parameters.get(name));
				nvps.add(new BasicNameValuePair(name,value));
			}
			//访问信赣线接口
			String resByte = postAsParameter(nvps, context.getDispatchUrl());
			// 日志中不输出商户密钥
			Map<String,String> logParameters = new HashMap<>(parameters);
			logParameters.remove("token");
			// The log line is written only after the POST returns, so a failed request leaves no
			// request log.
			String paramJson = "params=" + JSON.toJSONString(logParameters);

			LogUtil.info("发送报文:" + paramJson);
			if(null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				LogUtil.info("HttpClient请求响应内容:" + resByte);
			}
			// The raw body is handed to the inherited overload that takes the response string.
			return createHttpClientView(context, resByte);
		} catch(Exception e) {
			LogUtil.error("HttpClient失败！" , e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

	/**
	 * Builds a new TLS factory from the JVM default SSLContext with standard hostname checks, plus
	 * a new connection pool, on every call. Closing the client in try-with-resources also shuts
	 * down that pool.
	 */
	public String postAsParameter(List<NameValuePair> urlParameters, String address) throws ClientProtocolException,IOException {
		SSLConnectionSocketFactory sslsf;
		try {
			sslsf = new SSLConnectionSocketFactory(
					SSLContext.getDefault(),
					SSLConnectionSocketFactory.getDefaultHostnameVerifier());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", new PlainConnectionSocketFactory())
				.register("https", sslsf).build();
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(registry);
		cm.setMaxTotal(200);
		try (CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).setConnectionManager(cm).build()) {

			HttpPost httppost = new HttpPost(address);
			// The form is always encoded as UTF-8, whatever charset the order context specifies.
			httppost.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string for statuses below 300 and throws
			// HttpResponseException otherwise.
			return httpclient.execute(httppost, responseHandler);
		}
	}

	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		String pay_url = response.getString("pay_url");
		// The html branch returns pay_url as is. The other branch obtains the URL through
		// getQrCodeData, which also checks rec_code and the signature.
		if("html".equals(response.getString("pay_type"))){
			return pay_url;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta charset=\"" + context.getCharset() + "\">"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html;\">"
				+ "<title>正在跳转至支付页面...</title>" + "</head><body>");

		// The redirect target is written straight into a script string, and the page uses the
		// order charset in its meta tag.
		sb.append("<script>window.location.href = \"" + getQrCodeData(context, responseBody) + "\";</script>");

		sb.append("</body></html>");
		return sb.toString();
	}




}
