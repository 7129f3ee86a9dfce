/*
 * Sends payment orders to a gateway by form POST and verifies its callbacks.
 * generateDispatchParameters packs the order fields into a JSON "content" string inside an outer
 * map with app id, method and version. It signs that outer map with signature() and MD5, then adds
 * the sign type and sign. createHttpClientView posts the fields through doPostData and returns the
 * raw response body through createUrlHttpClientView. asyncCallback uses the parsed parameters, or
 * fields read from the raw body by getSign when none arrived, and checks the sign with the same
 * signature() rule before mapping status, amount and order number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;

@Component("shunPayDispatcher")
public class ShunPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("out_trade_no", context.getOrderNo());
		paramMap.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("order_name", context.getOrderNo());
		paramMap.put("spbill_create_ip", context.getUserIpAddress());
		paramMap.put("notify_url", context.getAsyncCallbackUrl());
		paramMap.put("return_url", context.getSyncCallbackUrl());
		// Only the "gateway" pay type adds bank code, subject, pay type and channel; other types
		// send just the six common fields.
		if (context.getPayType().equals("gateway")) {
			paramMap.put("bank_code", context.getBankCode());
			paramMap.put("subject", context.getOrderNo());
			paramMap.put("pay_type", "1");
			//判断用户是手机还是PC：07 PC 版；08 手机版
			if (context.isMobile()) {
				paramMap.put("channel_type", "08");
			} else {
				paramMap.put("channel_type", "07");
			}
		}
		// The signature covers this exact JSON string as the "content" value, so the inner fields
		// cannot be changed after signing without a new sign.
		String requestContent = JSON.toJSONString(paramMap);
		
		Map<String, String> requestParam = new HashMap<>();
		requestParam.put("app_id", context.getMerchantParameters().get("app_id"));
		// The pay type itself is sent as the gateway method name.
		requestParam.put("method", context.getPayType());
		requestParam.put("version", context.getVersion());
		requestParam.put("content", requestContent);
		
		// signature() skips "sign" and "sign_type", so adding both afterwards does not change the
		// digest the gateway will recompute.
		String signData = signature(requestParam, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData);
		
		requestParam.put("sign_type", "MD5");
		requestParam.put("sign", sign);
		return requestParam;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {	
		// With no parsed parameters, the callback fields are read from the raw body.
		if (MapUtils.isEmpty(callbackParameters)) {
			callbackParameters = getSign(requestBody);
		}
		String backSign = callbackParameters.get("sign");
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(callbackParameters);
		// "pay_time" is removed before signing, so it is left out of the locally computed digest.
		respMap.remove("pay_time");
		String signData = signature(respMap, context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData);
		// On mismatch the exception message carries the received sign, which helps compare it
		// against the local digest.
		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :"+backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only status "1" counts as paid; the acknowledgement is "success" either way.
		result.setSuccess(StringUtils.equals("1", respMap.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(respMap.get("total_amount")));
		result.setTpOrderNo(respMap.get("out_trade_no"));
		result.setAsyncResponse("success");
		return result;
	}


	/**
	 * Sorts keys in natural String order, which is case-sensitive, and skips null or
	 * whitespace-only values and the keys "sign" and "sign_type" in any letter case. It joins the
	 * rest as key=value with "&" and appends "&key=" plus the key. Example: {b=2, a=1, sign=x}
	 * with key K gives "a=1&b=2&key=K". If every entry is skipped, the result is just "&key=K".
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			// Blankness is tested on the trimmed value, but the untrimmed value is what gets
			// appended.
			if ((value == null) || (value.trim().equals("")) || ("sign".equalsIgnoreCase(key)) || ("sign_type".equalsIgnoreCase(key))) {
				continue;
			} else {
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

	/**
	 * Reads fields from a body split on "name=". Pieces without a double quote are skipped. In a
	 * kept piece the first line is the quoted name, with its quotes stripped, and the line after
	 * the blank one is the value. Example: "\"status\"\r\n\r\n1\r\n--" yields
	 * status=1. Only the listed names with non-empty values are kept. Blank input gives an empty
	 * map.
	 */
	private static Map<String, String> getSign(String requestBody) {
		if (StringUtils.isBlank(requestBody)) {
			return Maps.newHashMap();
		}
		Map<String, String> paramMap = Maps.newHashMap();
		// Keeping all tokens means empty pieces are returned too; the quote check below drops
		// them.
		String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
		for (String str : nameArr) {
			// The index is used only to test whether the piece contains a double quote at all.
			int length = str.lastIndexOf("\"");
			if(length == -1){
				continue;
			}
			// The pattern accepts both CRLF and LF line ends, and the limit of -1 keeps trailing
			// empty lines so array indexes stay stable.
			String[] array = str.split("\\r?\\n", -1);
			// Strips the first and last character of the first line, which must therefore be at
			// least two characters long, or substring throws.
			String name = array[0].substring(1, array[0].length() - 1);
			// Index 2 skips the blank line after the name; a piece with fewer than three lines
			// gives null, which the checks below drop.
			String value = array.length > 2 ? array[2] : null;
			// Only these eight names are kept; if a name repeats, the later value overwrites the
			// earlier one.
			if ("status".equals(name) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name, value);
			} else if ("trade_no".equals(name) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name, value);
			} else if ("out_trade_no".equals(name) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name, value);
			} else if ("total_amount".equals(name) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name, value);
			} else if ("trade_type".equals(name) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name, value);
			} else if ("pay_time".equals(name) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name, value);
			} else if ("sign".equals(name) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name, value);
			} else if ("sign_type".equals(name) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name, value);
			}
		}
		return paramMap;
	}
	/**
	 * Posts the parameters as a UTF-8 form and returns the body with the platform line separator
	 * after every line. It returns null on a non-200 status or on any exception, which is printed
	 * and not rethrown. The finally block closes the reader and shuts down the client's connection
	 * manager on every path.
	 */
	public static String doPostData(String url, Map params) {
		BufferedReader in = null;
		HttpClient client = null;
		try {
			// 定义HttpClient
			client = new DefaultHttpClient();
			// 实例化HTTP方法
			HttpPost request = new HttpPost();
			request.setURI(new URI(url));
			// 设置参数
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Iterator iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				// String.valueOf turns a null value into the text "null" rather than skipping the
				// field.
				String value = String.valueOf(params.get(name));
				nvps.add(new BasicNameValuePair(name, value));
			}
			request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				// The entity is consumed before returning null on a non-200 status.
				EntityUtils.consume(response.getEntity());
				return null;
			}
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// Because a separator follows every line, a non-empty body always ends with one, for
			// example "\n" on Linux.
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * doPostData returns null instead of throwing, so a failed post reaches
	 * createUrlHttpClientView as a null body rather than landing in the catch block. Exceptions
	 * from the steps here are logged and wrapped in a BusinessException carrying their message.
	 */
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		String resStr = null;
		try {
			resStr = doPostData(context.getDispatchUrl(), parameters);
			String paramJson = JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			if (null == resStr) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				LogUtil.info("HttpClient请求响应内容:" + resStr);
			}
			return createUrlHttpClientView(context, resStr);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}
	
	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// The gateway's response body is returned unchanged, or null when the post failed.
		return responseBody;
	}
}
