/*
 * Signs payment requests and verifies callbacks for one gateway with an MD5 over a lowercased,
 * key-sorted query string with the merchant key appended directly. Both directions share
 * signature(). The request signs the map it is about to send. The callback signs every received
 * parameter except "sign", so any extra field the gateway sends becomes part of the check.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("brotherPayDispatcher")
public class BrotherPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// HashMap order does not matter, because signature() sorts the keys.
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("merchantNo", context.getMerchantParameters().get("merchantNo"));
		paramMap.put("amount", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("orderNo", context.getOrderNo());
		paramMap.put("body", "body");
		paramMap.put("returnType", "1");
		paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
		paramMap.put("frontUrl", context.getSyncCallbackUrl());
		String signData=signature(paramMap);
		// The key is appended after signature() lowercases its string, so the key keeps its own
		// case, with no separator.
		String sign = SecurityUtil.getMD5(signData+ context.getMerchantParameters().get("key"));
		paramMap.put("sign",sign);
		return paramMap;
	}

	@Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("sign");
		// Every received field except sign is included, not a fixed list.
		String signData=signature(callbackParameters);
		String sign = SecurityUtil.getMD5(signData+ context.getMerchantParameters().get("key"));
		// A missing sign is rejected. The constant-time comparison is case-sensitive against the
		// local MD5.
		if(backSign == null || !MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8), backSign.getBytes(StandardCharsets.UTF_8))){
			throw  new  Exception("签名错误,return backSign :"+backSign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success only when code is "00000". Other values still return a result with the "SUCCESS"
		// reply.
		result.setSuccess(StringUtils.equals("00000", callbackParameters.get("code")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("orderNo"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * Sorts keys, skips null, blank and any-case "sign" entries, joins the rest as key=value with
	 * "&" and lowercases the whole string. For example, {orderNo=A1, amount=10.00, body=, sign=x}
	 * gives "amount=10.00&orderno=a1".
	 */
	protected static String signature(Map<String, String>  param) throws Exception{
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<>(set);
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
		return sb.toString().toLowerCase();
	}
}
