/*
 * Builds MD5-signed order fields for a gateway that answers with JSON, posts them, and checks its
 * callbacks. generateDispatchParameters fills the fields, with the amount in cents and a random
 * four-character nonce, and signs them with signature() and an upper-cased MD5. getQrCodeData
 * requires "result" to be "SUCCESS", Base64-decodes "body" into JSON and returns its "payurl".
 * asyncCallback re-signs every callback field except the sign and treats status "1" or "2" as
 * paid.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.Base64;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("shunTongPayDispatcher")
public class ShunTongPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Only the first "_"-separated part of the pay type is used, as the channel.
		String[] payTypes = context.getPayType().split("_");
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("merch_id", context.getMerchantParameters().get("merch_id"));
		paramMap.put("version", context.getVersion());
		paramMap.put("signtype", "0");
		paramMap.put("timestamp", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
		paramMap.put("nonce_str", StringUtil.randomStr(4));
		paramMap.put("out_trade_no", context.getOrderNo());
		paramMap.put("detail", context.getOrderNo());
		// The amount is sent in cents; the callback reads "money" back with fromCentStr, so both
		// directions use the same unit.
		paramMap.put("money", MoneyUtils.toCentStr(context.getAmount()));
		paramMap.put("channel", payTypes[0]);
		paramMap.put("ip", context.getUserIpAddress());
		paramMap.put("callback_url", context.getAsyncCallbackUrl());
		// The sign is computed before "sign" is put into the map, and signature() skips that key
		// in any case.
		String signStr = signature(paramMap, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signStr).toUpperCase();
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("sign");
		// Every non-blank callback field except "sign" enters the digest, so any extra field the
		// gateway sends must also be covered by its own signature.
		String signData = signature(callbackParameters, context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData).toUpperCase();
		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :"+backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		boolean payLogo = false;
		// "status" must be present: a missing value makes equals throw instead of returning a
		// failed result.
		if (callbackParameters.get("status").equals("1") || callbackParameters.get("status").equals("2")) {
			payLogo = true;
		}
		result.setSuccess(payLogo);
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("money")));
		result.setTpOrderNo(callbackParameters.get("out_trade_no"));
		result.setAsyncResponse("success");
		return result;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		// Any result other than "SUCCESS" throws with the gateway's "msg" text.
		if(!"SUCCESS".equals(response.getString("result"))){
			throw new Exception(response.getString("msg"));
		}
		String baseData = response.getString("body");
		// The "body" field holds Base64 text that decodes to UTF-8 JSON carrying the payment URL.
		String payData = new String(Base64.decode(baseData),"UTF-8");
		JSONObject payInfo = JSON.parseObject(payData);
		return payInfo.getString("payurl");
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		try {
			String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
			// The "params=" prefix is added only to the log line, not to what was posted.
			String paramJson = "params="+JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				LogUtil.info("HttpClient请求响应内容:" + resByte);
			}
			// The String argument selects an inherited createHttpClientView overload, not this
			// Map-taking method, so there is no recursion.
			return createHttpClientView(context, resByte);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

	/**
	 * Works like the signature rule in ShunPayDispatcher but skips only "sign", so a "sign_type"
	 * field is signed. It sorts keys in natural order, drops null or blank values, joins key=value
	 * with "&" and appends "&key=". Example: {money=100, channel=c, sign=S} with key K gives
	 * "channel=c&money=100&key=K".
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if ((value == null) || (value.trim().equals("")) || ("sign".equalsIgnoreCase(key))) {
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
}
