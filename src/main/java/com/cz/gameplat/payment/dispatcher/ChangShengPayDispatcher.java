/*
 * Connects deposits to one payment provider over JSON. generateDispatchParameters builds and signs
 * the order fields, createHttpClientView posts them as a JSON body and passes the decoded reply
 * on, and getQrCodeData takes the payment link from that reply. asyncCallback checks the
 * notification's signature, maps its result and builds a signed acknowledgement. Every signature
 * here is signature() with the merchant key, then MD5 in upper case.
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

@Component("changShengPayDispatcher")
public class ChangShengPayDispatcher extends AbstractThirdPartyDispatcher {
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Only the pay type before the first underscore is sent as trade_type, e.g. "A_B" gives
		// "A"; a type with no underscore is sent whole.
		String[] payTypes = context.getPayType().split("_");
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("service", "create");
		paramMap.put("trade_type", payTypes[0]);
		paramMap.put("mch_id", context.getMerchantParameters().get("mch_id"));
		paramMap.put("nonce_str", context.getOrderNo());
		paramMap.put("out_trade_no", context.getOrderNo());
		paramMap.put("total_fee", MoneyUtils.toCentStr(context.getAmount()));
		paramMap.put("notify_url", context.getAsyncCallbackUrl());

		String signData = signature(paramMap,  context.getMerchantParameters().get("key"));
		// 签名
		String sign = SecurityUtil.getMD5(signData).toUpperCase();
		paramMap.put("sign", sign);

		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		JSONObject backData = JSON.parseObject(requestBody);
		Map backDataMap = (Map) backData;
		String backSign = backData.getString("sign");
		// Copies every field of the JSON body, sign included; signature() itself sorts the keys
		// and drops sign and blank values.
		Map<String, String> respMap = new TreeMap<>();//排序
		respMap.putAll(backDataMap);
		//验签是否一致
		String signData = signature(respMap, context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData).toUpperCase();
		// A mismatch aborts before any result is built, so an unverified notification never
		// reaches the status or amount handling.
		if(!StringUtils.equals(localSign,backSign)){
			throw new Exception("签名错误,return backSign :" +backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// 状态： 0：成功
		result.setSuccess(StringUtils.equals("0", backData.getString("result_code")));
		//金额验证 取钱数 返回的 real_fee，用total_fee校验...
		Double backMoney = MoneyUtils.fromCentStr(backData.getString("real_fee"));
		Double amount = MoneyUtils.fromCentStr(backData.getString("total_fee"));
		if( Math.abs(backMoney - amount ) <= 20 ) {
			result.setAmount(MoneyUtils.fromCentStr(backData.getString("real_fee")));
		}
		result.setTpOrderNo(backData.getString("out_trade_no"));
		//接口响应
		Map<String, String> responseMap = new HashMap<>();
		// The acknowledgement is signed too: signature gives "status=0&key=" plus the key, its
		// upper-case MD5 goes in sign, and the reply is the JSON of both fields.
		responseMap.put("status","0");
    	String responseSign = signature(responseMap,context.getMerchantParameters().get("key"));
		// 签名
    	String returnSign = SecurityUtil.getMD5(responseSign).toUpperCase();
		responseMap.put("sign", returnSign);
		String responeData  = JSONObject.toJSONString(responseMap);
		result.setAsyncResponse(responeData);
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		if (!"0".equals(response.getString("status"))) {
			throw new Exception(response.getString("message"));
		}
		// pay_info arrives as a JSON string inside the reply, so it is parsed a second time to
		// reach mweb_url.
		String payInfo = response.getString("pay_info");
		JSONObject json = JSON.parseObject(payInfo);
		return json.getString("mweb_url");
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String , String> parameters) throws Exception {
		byte[] resByte = null;
		try {
			String paramJson = JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
			String returnStr = "";
			// A null byte array is treated as an empty body, not an error.
			if(null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				returnStr = new String(resByte,"UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}
			return createHttpClientView(context,returnStr);
		} catch (Exception e){
			LogUtil.error("HttpClient失败！",e);
			// Every failure, including one from the string overload, is rethrown as a
			// BusinessException carrying the original message.
			throw new BusinessException("第三方回复："+e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

	/**
	 * Builds the text to hash: keys ascending as key=value joined by &, skipping sign and any
	 * value null or blank after trimming, then &key= and the merchant key. Example: {b=2, a=1,
	 * sign=x, c=" "} with key K gives "a=1&b=2&key=K"; if every entry is skipped the result is
	 * just "&key=K".
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception{
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)) {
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
