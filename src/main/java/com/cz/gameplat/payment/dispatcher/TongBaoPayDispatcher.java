/*
 * Builds an MD5-signed request for one gateway, posts it itself, reads the QR code from the JSON
 * reply and verifies notifications. The static signature method produces the string that is
 * MD5-hashed both for the outgoing sign and for checking a notification, so any change to it
 * affects both directions. createHttpClientView sends the form, logs request and response, and
 * hands the response to the overload that takes a response string.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("tongBaoPayDispatcher")
public class TongBaoPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Only the part before the first underscore becomes pay_biztype; a payType without an
		// underscore is used whole.
		String[] payTypes = context.getPayType().split("_");
		Map<String, String> paramMap = new HashMap<String, String>();
		//异步通知地址
		paramMap.put("pay_notifyurl", context.getAsyncCallbackUrl());
		//同步回调地址
		paramMap.put("pay_backurl", context.getSyncCallbackUrl());
		//支付类型
		paramMap.put("pay_biztype", payTypes[0]);
		//网银支付方式
		if ("1".equals(context.getPayType())) {
			paramMap.put("pay_bankcode", context.getBankCode());    //网银支付使用，其它支付方式不使用
		}
		paramMap.put("pay_merberid", context.getMerchantParameters().get("pay_merberid"));   //商户编号
		paramMap.put("pay_orderno", context.getOrderNo());   //订单号
		paramMap.put("pay_amount", MoneyUtils.toYuanStr(context.getAmount()));        //订单金额（单位：元）
		paramMap.put("pay_ordertime", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));    //交易时间
		// The HashMap's order does not matter, because signature sorts the keys itself.
		String signData = signature(paramMap, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData);
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("sign"); //签名数据
		// Every received field except sign and blank ones is signed, so extra notification fields
		// are covered as well.
		String signData = TongBaoPayDispatcher.signature(callbackParameters, context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData);
		//验证签名是否通过
		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// success充值成功
		result.setSuccess(StringUtils.equals("success", callbackParameters.get("pay_status")));
		// 支付金额
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("pay_amount")));

		// The merchant order number pay_orderno is recorded as the third-party order number.
		result.setTpOrderNo(callbackParameters.get("pay_orderno"));
		result.setAsyncResponse("OK");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject data = JSON.parseObject(responseBody);
		// success表示成功
		if (!"success".equals(data.getString("status"))) {
			throw new Exception(data.getString("result_msg"));
		}
		return data.getString("pay_qrcode");
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
		try {
			String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
			String NVPbuffer = JSON.toJSONString(parameters);
			String logBuffer = "params=" + NVPbuffer;
			LogUtil.info("发送报文:" + logBuffer);
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				LogUtil.info("HttpClient请求响应内容:" + resByte);
			}
			// Delegates to the overload taking the response string; a failure there is caught
			// below as well.
			return createHttpClientView(context, resByte);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			// Every failure, whether in posting, logging or handling the response, surfaces as a
			// BusinessException carrying the original message.
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

	/**
	 * Sorts keys, drops null, blank and sign entries, joins the rest as key=value with & and
	 * appends "&key=" plus the key; {b=2, a=1, c=, sign=x} with key K gives "a=1&b=2&key=K".
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key)) {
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
