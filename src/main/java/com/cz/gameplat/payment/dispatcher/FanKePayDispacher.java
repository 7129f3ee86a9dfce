/*
 * Handles orders and payment notifications for a gateway whose signature is an MD5 over sorted
 * key=value pairs that end in &key=. Both generateDispatchParameters and asyncCallback build that
 * string with signature, so requests and notifications follow one rule. createHttpClientView posts
 * the parameters and passes the reply on. createUrlHttpClientView and getQrCodeData turn the reply
 * into either the bare payment URL or an HTML page that redirects to it.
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

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("fanKePayDispacher")
public class FanKePayDispacher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("merchant_no", context.getMerchantParameters().get("merchant_no"));//商家ID
		paramMap.put("merchant_order_no", context.getOrderNo());//商家订单
		paramMap.put("pay_type", context.getPayType());//交易类型
		paramMap.put("notify_url", context.getAsyncCallbackUrl());//回调地址
		paramMap.put("return_url", context.getSyncCallbackUrl());//回调地址
		paramMap.put("trade_amount", MoneyUtils.toYuanStr(context.getAmount()));//交易金额
		// attach has a constant value and is not blank, so it is part of the signed string.
		paramMap.put("attach", "abc");//绑定值

		String signData = signature(paramMap, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData);
		paramMap.put("sign", sign);
		return paramMap;
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String callbackData) throws Exception {
		String backSign = callbackParameters.get("sign");
		// Every received parameter except sign and the blank ones goes into the digest, so extra
		// fields from the gateway are covered too.
		String signData = signature(callbackParameters, context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData);

		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only status 2 is a successful payment.
		result.setSuccess(StringUtils.equals("2", callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("trade_amount")));
		result.setTpOrderNo(callbackParameters.get("merchant_order_no"));
		result.setAsyncResponse("success");

		return result;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String resultStr) throws Exception {
		JSONObject jsonStr = JSON.parseObject(resultStr);
		if (!"1".equals(jsonStr.getString("status"))) {
			throw new Exception(jsonStr.getString("info"));
		}
		// data holds a nested JSON text, so it is parsed a second time to reach pay_url.
		JSONObject data=JSON.parseObject(jsonStr.getString("data"));
		
		return data.getString("pay_url");
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		String resByte = null;
		try {
			// The request is posted before anything is logged, so a failure here skips both log
			// lines and goes straight to the catch.
			resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
			String paramJson = "params=" + JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			if (null == resByte)
				LogUtil.info("HttpClient请求响应内容为空");
			else {
				LogUtil.info("HttpClient请求响应内容:" + resByte);
			}

			// Passes the raw response body to the String overload of createHttpClientView.
			return createHttpClientView(context, resByte);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			// Any failure while posting or handling the reply is rethrown as a BusinessException
			// that carries the original message.
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// Pay type 8 returns the payment URL itself; every other type gets an HTML page whose
		// script sends the browser to it.
		if(context.getPayType().equals("8")){
			return this.getQrCodeData(context, responseBody);            
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append("<html><head><meta charset=\"" + context.getCharset()
					+ "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
			sb.append("<script>window.location.href = \""
					+ StringEscapeUtils.escapeEcmaScript(this.getQrCodeData(context, responseBody)) + "\";</script>");
			sb.append("</body></html>");
			return sb.toString();
		}
		
	}
	
	protected static String signature(java.util.Map<String, String> param, String keyValue) throws Exception {
		java.util.Set<String> set = param.keySet();
		java.util.List<String> keys = new java.util.ArrayList<String>(set);
		java.util.Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			// Null and blank values are skipped, so a field sent empty does not appear in the
			// signed string at all.
			if ((value == null) || (value.trim().equals(""))) {
				continue;
			}

			if ("sign".equalsIgnoreCase(key))
				continue;

			if (start)
				start = false;
			else {
				sb.append("&");
			}

			sb.append(key + "=" + value);
		}

		// The key suffix is always appended. For example, {amount=1, b=" ", sign=x} with key K
		// gives "amount=1&key=K".
		sb.append("&key=" + keyValue);

		return sb.toString();
	}
}
