/*
 * Handles a payment channel signed with an upper-case MD5 over sorted key=value pairs.
 * generateDispatchParameters fills the order fields, with the amount in cents, signs them with the
 * merchant key through signature, and for gate_web adds bankCode only after signing. asyncCallback
 * recomputes the same signature over the callback fields and rejects a mismatch.
 * createHttpClientView posts the parameters through HttpsUtil and passes the body to the String
 * overload, while getQrCodeData turns the success flag into the imgUrl or an exception.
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

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("ruiXinPayDispatcher")
public class RuiXinPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("merId", context.getMerchantParameters().get("merId"));
		paramMap.put("merOrderId", context.getOrderNo());
		paramMap.put("transAmt", MoneyUtils.toCentStr(context.getAmount()));
		paramMap.put("backUrl", context.getAsyncCallbackUrl());
		paramMap.put("returnUrl", context.getSyncCallbackUrl());
		paramMap.put("paymentType", context.getPayType());

		// 生成签名
		String signData = signature(paramMap, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData).toUpperCase();

		// bankCode is added after the signature is computed, so it is never part of the signed
		// string.
		if ("gate_web".equals(context.getPayType())) {
			paramMap.put("bankCode", context.getBankCode());
		}

		paramMap.put("sign", sign);

		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		// 验证签名
		String backSign = callbackParameters.get("sign");
		Map<String, String> respMap = new TreeMap<String, String>();
		// All callback fields are copied, including sign, because signature itself skips sign,
		// respMsg, returnUrl, merResv and blank values.
		respMap.putAll(callbackParameters);
		String signData = signature(respMap, context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData).toUpperCase();
		// A missing sign fails before any comparison; the local signature is upper-case, so a
		// lowercase provider sign does not match.
		if (backSign == null || !MessageDigest.isEqual(localSign.getBytes(StandardCharsets.UTF_8),
				backSign.getBytes(StandardCharsets.UTF_8))) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// respCode 60006 is the only code treated as paid.
		result.setSuccess(StringUtils.equals("60006", callbackParameters.get("respCode")));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("transAmt")));
		result.setTpOrderNo(callbackParameters.get("merOrderId"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}


	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		//成功返回例子:  response: {"success":"true","imgUrl":""} 
		//错误返回例子  response: {"success":"false","message":""} 
		JSONObject response = JSON.parseObject(responseBody);
		// Anything but the string true, including a missing success field, raises an exception
		// carrying the provider's message.
		if (!"true".equals(response.getString("success"))) {
			throw new Exception(response.getString("message"));
		}

		return response.getString("imgUrl");
	}
	

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {

		try {
			String resByte =HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
			// The request has already been sent; this params= JSON string is built only for the
			// log line.
			String paramJson = "params=" + JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				LogUtil.info("HttpClient请求响应内容:" + resByte);
				
			}
			// Any exception from the request or this call is logged and rethrown as a
			// BusinessException with the original message.
			return createHttpClientView(context, resByte);
			
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

	/**
	 * 签名原串：按键名排序拼接非空参数，开头补&并追加密钥
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		// Keys are sorted here, so callers may pass an unordered HashMap.
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			// Null or blank values and the keys sign, respMsg, returnUrl and merResv, matched
			// ignoring case, are left out; the first kept pair gets no leading separator.
			if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)
					&& !"respMsg".equalsIgnoreCase(key) && !"returnUrl".equalsIgnoreCase(key)
					&& !"merResv".equalsIgnoreCase(key)) {
				if (!start) {
					sb.append("&");
				}
				sb.append(key + "=" + value);
				start = false;
			}
		}
		// With merId=M1, transAmt=100 and key K the loop gives merId=M1&transAmt=100, the leading
		// & makes &merId=M1&transAmt=100, and the key is appended with no separator:
		// &merId=M1&transAmt=100K; if no field qualifies, the result is & followed by the key.
		sb.insert(0, "&");
		sb.append(keyValue);
		return sb.toString();
	}

}
