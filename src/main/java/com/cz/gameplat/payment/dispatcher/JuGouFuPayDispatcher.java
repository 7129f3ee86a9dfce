/*
 * Builds a signed order request for a gateway and verifies its asynchronous notification. Both
 * paths use signature to form a sorted key=value string, which is then MD5-hashed and upper-cased.
 * The merchant "key" is appended as the last field of that string.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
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

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("juGouFuPayDispatcher")
public class JuGouFuPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pay_memberid", context.getMerchantParameters().get("pay_memberid"));
		paramMap.put("pay_orderid", context.getOrderNo());
		// The apply date is formatted as yyyy-MM-dd HH:mm:ss from the order time.
		paramMap.put("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
		paramMap.put("pay_bankcode", context.getPayType());
		paramMap.put("pay_notifyurl", context.getAsyncCallbackUrl());
		paramMap.put("pay_callbackurl", context.getSyncCallbackUrl());
		paramMap.put("pay_amount", MoneyUtils.toYuanStr(context.getAmount()));
		// The product name repeats the order number, and signature leaves it out of the signed
		// text.
		paramMap.put("pay_productname", context.getOrderNo());
		// Signing happens before pay_md5sign is put, so the map holds only the fields to be
		// signed.
		String signData = signature(paramMap, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData).toUpperCase();
		paramMap.put("pay_md5sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
		// Copying into a TreeMap leaves the incoming map intact when sign is removed.
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(callbackParameters);
		respMap.remove("sign");
		String signData = signature(respMap, context.getMerchantParameters().get("key"));
		String backSign = SecurityUtil.getMD5(signData).toUpperCase();
		if (!StringUtils.equals(backSign, sign)) {
			throw new Exception("签名错误,return sign :" + sign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a returncode of "00" counts as paid, and the amount is read in yuan.
		result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(respMap.get("amount")));
		result.setTpOrderNo(respMap.get("orderid"));
		result.setAsyncResponse("OK");
		return result;
	}

	/**
	 * Sorts the keys, skips null or blank values, skips pay_md5sign and pay_productname (ignoring
	 * case), and joins the rest with "&". For {pay_amount=10.00, pay_bankcode=901,
	 * pay_productname=X} and key K, the result is pay_amount=10.00&pay_bankcode=901&key=K.
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if (value == null) {
				continue;
			}
			if (value.trim().equals("")) {
				continue;
			}
			if ("pay_md5sign".equalsIgnoreCase(key)) {
				continue;
			} else {
				if ("pay_productname".equalsIgnoreCase(key)) {
					continue;
				}
			}
			if (!start) {
				sb.append("&");
			}
			sb.append(key + "=" + value);
			start = false;
		}
		// The key is appended even when no field survived, which gives "&key=K".
		sb.append("&key=" + keyValue);
		return sb.toString();
	}
}
