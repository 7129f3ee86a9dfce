/*
 * Builds an MD5-signed order request for a payment gateway and sends it one of two ways. Bank and
 * Alipay codes are posted as form data, and the raw reply is returned as is. Other codes are
 * posted as a JSON body, and the UTF-8 reply goes to the inherited view builder; getQrCodeData
 * reads pay_url from that reply. Request and callback are both signed by signature(), with sorted
 * key=value pairs plus the merchant key, then MD5 in upper case.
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

@Component("zhiTongPayDispatcher")
public class ZhiTongPayDispatcher extends AbstractThirdPartyDispatcher{
	
	/**
	 * These pay type codes choose the form-post path in createHttpClientView; the first one also
	 * adds the bank fields to the request.
	 */
	private static final String PAY_WANGYIN = "1005"; // 网银
	
	private static final String PAY_ALIPAY = "1014"; // 支付宝

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		Map<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("merchant_id", context.getMerchantParameters().get("merchant_id"));
		// biz_code is the pay type on both branches; only bank payments add bank_code and
		// card_type "1".
		if(StringUtils.equals(payType, PAY_WANGYIN)){
			paramMap.put("biz_code", context.getPayType());
			paramMap.put("bank_code", context.getBankCode());
			paramMap.put("card_type", "1");
		}else{
			paramMap.put("biz_code", context.getPayType());
		}
		paramMap.put("order_id", context.getOrderNo());
		// The amount is sent as a cent string, and the callback's order_amt is read back as cents.
		paramMap.put("order_amt", MoneyUtils.toCentStr(context.getAmount()));
		paramMap.put("bg_url", context.getAsyncCallbackUrl());
		// return_url receives the asynchronous callback URL as well.
		paramMap.put("return_url", context.getAsyncCallbackUrl());
		// signature() leaves out biz_code, so the pay type is sent unsigned; the digest is
		// upper-cased before it is sent.
		String signData = signature(paramMap, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData).toUpperCase();
		paramMap.put("sign", sign);
		
		return paramMap;
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		String backSign = callbackParameters.get("sign");
		
		// Every callback field is copied and signed except those signature() skips, so an
		// unexpected non-empty field the gateway did not sign breaks the match.
		Map<String, String> respMap = new TreeMap<String,String>();
		respMap.putAll(callbackParameters);
		String signData = signature(respMap, context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData).toUpperCase();
		if(!StringUtils.equals(localSign,backSign)){
			throw new Exception("签名错误,return backSign :" + backSign);
		}
	
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A state of "0" means paid; order_amt is converted from cents.
		result.setSuccess(StringUtils.equals("0", respMap.get("state")));
		result.setAmount(MoneyUtils.fromCentStr(respMap.get("order_amt")));
		result.setTpOrderNo(respMap.get("order_id"));
		result.setAsyncResponse("success");
		return result;
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		
		String payType = context.getPayType();
		byte[] resByte = null;
		String backStr = null;
		try {
			String paramJson = JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);

			// Form posts return the gateway body unchanged through createUrlHttpClientView, while
			// JSON posts return through the inherited overload.
			if(StringUtils.equals(payType, PAY_WANGYIN) || StringUtils.equals(payType, PAY_ALIPAY))
			{
				backStr = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
				if (null == backStr) LogUtil.info("HttpClient请求响应内容为空");
				else LogUtil.info("HttpClient请求响应内容:" + backStr);
				
				return createUrlHttpClientView(context, backStr);
			}
			else
			{
				resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
				String returnStr = "";
				// A null byte response is passed on as an empty string rather than null.
				if (null == resByte) LogUtil.info("HttpClient请求响应内容为空");
				else {
					returnStr = new String(resByte, "UTF-8");
					LogUtil.info("HttpClient请求响应内容:" + returnStr);
				}
				return createHttpClientView(context, returnStr);
			}
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			// Any failure, including a non-"00" rsp_code raised while the reply is parsed, is
			// wrapped in a BusinessException with the original message.
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context,String responseBody) throws Exception {
		JSONObject json = JSON.parseObject(responseBody);
		// Only rsp_code "00" yields a URL; any other code throws with rsp_msg as the message.
		if(!StringUtils.equals("00", json.getString("rsp_code"))){
			throw new Exception(json.getString("rsp_msg"));
		}
		return json.getString("pay_url");
	}
	
	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// The gateway's reply is returned as is, without being parsed.
		return responseBody;
	}
	
	// Sorted key=value pairs, skipping empty values and excluded fields, followed by the merchant key
	protected static String signature(Map<String, String> param, String keyValue)
			throws Exception {
		// Keys sorted by natural string order, e.g. {order_id=7, bg_url=u, biz_code=1005, sign=X}
		// with key K gives "bg_url=u&order_id=7&K"; null or blank values and the four excluded
		// names are skipped.
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if (value != null 
					&& !value.trim().equals("")
					&& !"sign".equalsIgnoreCase(key)
					&& !"rsp_code".equalsIgnoreCase(key)
					&& !"rsp_msg".equalsIgnoreCase(key)
					&& !"biz_code".equalsIgnoreCase(key)) {
				if (!start) sb.append("&");
				sb.append(key + "=" + value);
				start = false;
			}
		}
		// The key is always joined with a leading "&", so a map with nothing to sign yields "&K".
		sb.append("&" + keyValue);
		return sb.toString();
	}

}
