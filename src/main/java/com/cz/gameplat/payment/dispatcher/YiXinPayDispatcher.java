/*
 * Integrates a gateway that signs with an MD5 over sorted key=value pairs, ending in "&key="
 * followed by the merchant key. signature builds that string both for the outgoing parameter map
 * and for the full incoming callback map, so both directions share one canonical form.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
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

/**
 *
 * @Description 易信支付
 *
 */
@Component("yiXinPayDispatcher")
public class YiXinPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * 参数字典
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// timestamp is the current epoch milliseconds, while startTime is the order time as
		// yyyyMMddHHmmss. nonceStr adds four random characters, and amount goes through the cent
		// helper.
		String orderDate = getNowTimeStamp();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("nonceStr", StringUtil.randomStr(4)); // 随机数，保证sign值唯一性
		paramMap.put("startTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
		paramMap.put("merchantNo", context.getMerchantParameters().get("merchantNo"));
		paramMap.put("outOrderNo", context.getOrderNo());
		paramMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
		paramMap.put("client_ip", context.getUserIpAddress());
		paramMap.put("timestamp", orderDate);
		paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
		paramMap.put("productCode", context.getPayType());
		// bankCode is included only for pay type "1601".
		if ("1601".equals(context.getPayType())) {
			paramMap.put("bankCode", context.getBankCode());
		}

		String signStr = signature(paramMap,
				context.getMerchantParameters().get("key"));
		// signature skips blank values, so a null client IP or bank code drops out of the signed
		// string.
		String sign = SecurityUtil.getMD5(signStr).toUpperCase();

		paramMap.put("sign", sign);

		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("sign");

		// Every callback parameter except sign is signed, so any extra field the gateway sends is
		// part of the check. The comparison with the upper-case local MD5 is case-sensitive.
		String signData = signature(callbackParameters,
				context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData).toUpperCase();

		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// orderStatus "1" marks success. amount is read with the cent helper, and outOrderNo
		// becomes the gateway order number.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderStatus")));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("outOrderNo"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * 按参数名排序拼接待签名字符串（跳过空值和sign），末尾追加key
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {

		// Example: {b=2, a=1, c="", sign=x} with key k gives "a=1&b=2&key=k". With no usable
		// values the result is just "&key=k".
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)) {
				if (start == false) {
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
	 * 时间戳
	 */
	public static String getNowTimeStamp() {
		// Milliseconds since the epoch, as decimal text.
		long time = System.currentTimeMillis();// 当前时间戳
		String nowTimeStamp = String.valueOf(time);
		return nowTimeStamp;
	}
}
