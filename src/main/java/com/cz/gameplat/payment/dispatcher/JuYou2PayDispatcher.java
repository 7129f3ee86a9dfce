/*
 * Builds signed deposit requests for the 聚游2 gateway and verifies its notifications. Both use MD5
 * over field values joined in a fixed order with no names or separators, followed by the md5key
 * merchant parameter. Amounts are in yuan, and remark is sent as abc but is not signed.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 聚游2
 * 
 */
@Component("juYou2PayDispatcher")
public class JuYou2PayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("mid", context.getMerchantParameters().get("mid"));
		paramMap.put("oid", context.getOrderNo());
		paramMap.put("amt", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("way", context.getPayType());
		paramMap.put("back", context.getSyncCallbackUrl());
		paramMap.put("notify", context.getAsyncCallbackUrl());
		paramMap.put("remark", "abc");
		
		// The signed input is mid+oid+amt+way+back+notify+md5key. For example, values M, O1,
		// 10.00, w, b, n and key K give MO110.00wbnK.
		StringBuilder strSign = new StringBuilder();
		strSign.append(paramMap.get("mid")).append(paramMap.get("oid")).append(paramMap.get("amt")).append(paramMap.get("way"))
				.append(paramMap.get("back")).append(paramMap.get("notify"))
				.append(context.getMerchantParameters().get("md5key"));
		 String sign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// The notification signs mid, oid, amt, way and code, in that order, with md5key appended;
		// the comparison is case-sensitive.
		String backSign = callbackParameters.get("sign");
		StringBuilder strSign = new StringBuilder();
		strSign.append(callbackParameters.get("mid")).append(callbackParameters.get("oid"))
				.append(callbackParameters.get("amt")).append(callbackParameters.get("way"))
				.append(callbackParameters.get("code"))
				.append(context.getMerchantParameters().get("md5key"));
		String localSign = SecurityUtil.getMD5(strSign.toString());

		if(!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :"+backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only code "100" means paid; the reply body is ok.
		result.setSuccess(StringUtils.equals("100", callbackParameters.get("code")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amt")));
		result.setTpOrderNo(callbackParameters.get("oid"));
		result.setAsyncResponse("ok");
		return result;
	}
}
