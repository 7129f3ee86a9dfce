/*
 * Sends deposit orders to one third-party payment gateway and checks its payment notices, as a
 * plug-in of AbstractThirdPartyDispatcher. generateDispatchParameters builds an MD5-signed field
 * map, createHttpClientView form-posts it through doPostData and hands the reply body to another
 * overload, and getQrCodeData reads the pay URL out of the JSON reply, which
 * createUrlHttpClientView wraps in an HTML page. asyncCallback rebuilds the signature from the
 * notice with getSignData and the merchant key before it trusts any field. No state is kept
 * between calls; everything comes from the context objects.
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
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.stereotype.Component;

/**
 * 易讯捷第三方支付
 */
@Component("YiXunJiePayDispatcher")
public class YiXunJiePayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * Collects the order fields, signs them, then adds the unsigned extras and the sign itself, so
	 * the map that is returned holds more keys than the signed string covers.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		
		Map<String,String> sginParam = Maps.newHashMap();
		sginParam.put("userId", context.getMerchantParameters().get("userId"));
		sginParam.put("orderNo", context.getOrderNo());
		sginParam.put("tradeType", context.getPayType());
		sginParam.put("payAmt", MoneyUtils.toYuanStr(context.getAmount()));
		sginParam.put("returnUrl", context.getSyncCallbackUrl());
		sginParam.put("notifyUrl", context.getAsyncCallbackUrl());
		// The sorted "k=v" string plus "&key=" and the merchant key, e.g.
		// "notifyUrl=..&orderNo=A1&payAmt=10.00&...&key=K", is what gets hashed; only the six
		// fields put so far take part.
		String signData = getSignData(sginParam)+"&key="+context.getMerchantParameters().get("key");
		String sign  = SecurityUtil.getMD5(signData);
		// goodsName and bankId are put in after the hash is taken, so they are not part of the
		// signature; bankId is sent only for pay type "41".
		sginParam.put("goodsName", context.getOrderNo());
		if(context.getPayType().equals("41")) {
			sginParam.put("bankId", context.getBankCode());
		}
		sginParam.put("sign", sign);
		return sginParam;
	}

	/**
	 * A retCode other than "0" stops the order with the gateway's retMsg as the exception text;
	 * otherwise the payUrl string is the result.
	 */
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject json = JSON.parseObject(responseBody);
		if (!StringUtils.equals("0", json.getString("retCode"))) {
			throw new Exception(json.getString("retMsg"));
		}
		return json.getString("payUrl");
	}
	
	/**
	 * Accepts the notice only when its sign equals the MD5 of every other received field in sorted
	 * order plus "&key=" and the merchant key; any mismatch throws.
	 */
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

		//获取后台通知的数据，其他字段也可用类似方式获取
		//验证签名结果
		String bcakSign = callbackParameters.get("sign");
		// A sorted copy is built so that the sign field can be dropped without changing the
		// caller's map.
		Map<String,String> respMap = new TreeMap<String, String>();
		respMap.putAll(callbackParameters);
		respMap.remove("sign");
		String signData = getSignData(respMap)+"&key="+context.getMerchantParameters().get("key");
		String localSign  = SecurityUtil.getMD5(signData);
		if (StringUtils.equals(bcakSign, localSign)) {
			ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
			// A valid signature with a retCode other than "0" still returns a result, only marked
			// unsuccessful; "success" is the text sent back to the gateway.
			result.setSuccess(StringUtils.equals("0", respMap.get("retCode")));
			result.setAmount(MoneyUtils.fromYuanStr(respMap.get("payAmt")));
			result.setTpOrderNo(respMap.get("orderNo"));
			result.setAsyncResponse("success");
			return result;
		} else {
			throw new Exception("签名错误,return sign :" + bcakSign);
		}
	}
	
	/**
	 * 获取跳转页面
	 */
	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// The page body is the raw payUrl text from getQrCodeData, set between the body tags with
		// the context charset in the meta tag; a failed retCode throws before any page is built.
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta charset=\"" + context.getCharset()
				+ "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\">" + "<title>正在跳转至支付页面...</title></head><body>");
		sb.append(getQrCodeData(context, responseBody));
		sb.append("</body></html>");

		return sb.toString();
	}
	
	/**
	 * 获取post方式请求结果
	 */
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		// A null reply (non-200 status or a failed request) is only logged here and still passed
		// on to the other overload.
		try {
			String resByte = doPostData(context.getDispatchUrl(), parameters);
			
			String paramJson = "params=" + JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				LogUtil.info("HttpClient请求响应内容:" + resByte);
			}

			return createHttpClientView(context, resByte);
		} catch (Exception e) {
			// Any failure, from the post or from reading the reply, becomes a BusinessException
			// that carries the original message for the user.
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}
	
	/**
	 * Joins the entries sorted by key as "k=v" pairs with "&"; a null value is written as "k=" and
	 * empty values are kept, e.g. {b=2, a=null} gives "a=&b=2".
	 */
	public static String getSignData(Map<String, String> params) {
		StringBuffer content = new StringBuffer();

		// 按照key做排序
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);
			if (value != null) {
				content.append((i == 0 ? "" : "&") + key + "=" + value);
			} else {
				content.append((i == 0 ? "" : "&") + key + "=");
			}

		}
		return content.toString();
	}
	
	/**
	 * Posts the map as a UTF-8 form and returns the body with the platform line separator after
	 * each line, or null on any status other than 200 or on any exception.
	 */
	public static String doPostData(String url,Map params){
    	BufferedReader in = null;
    	HttpClient client = new DefaultHttpClient();
        try {
        	HttpPost request = new HttpPost();
        	request.setURI(new URI(url));

        	List <NameValuePair> nvps = new ArrayList <NameValuePair>();
            Iterator iter = params.keySet().iterator();
            while(iter.hasNext())
            {
            	String name = (String)iter.next();
            	// String.valueOf turns a null map value into the text "null" in the posted form.
            	String value   = String.valueOf(params.get(name));
            	nvps.add(new BasicNameValuePair(name, value));
            }
                  	
        	request.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8")); 
        	HttpResponse response = client.execute(request);
        	int code = response.getStatusLine().getStatusCode();
        	if(code==200){	//请求成功
        	    in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
        	    StringBuffer sb = new StringBuffer("");
        	    String line = "";
        	    String NL = System.getProperty("line.separator");
        	    while ((line = in.readLine()) != null) {
        	        sb.append(line + NL);
        	    }
        	    in.close();
        	    return sb.toString();
        	}else{
        	    return null;
        	}
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    return null;
    	} finally {
    	    if (in != null) {
    	        try {
    	            in.close();
    	        } catch (Exception ignored) {
    	        }
    	    }
    	    // The client is created anew for each call, so its connection manager is shut down
    	    // here on every path.
    	    client.getConnectionManager().shutdown();
    	}
	}

}
