/*
 * Builds the signed request parameters for one third-party payment channel and checks that
 * channel's asynchronous callbacks. generateDispatchParameters fills a map from the dispatch
 * context and signs a fixed subset of its fields. asyncCallback rebuilds a different fixed field
 * string from the callback, compares MD5 digests, and only then turns the callback into a result.
 * Both signed strings end with the merchant's "apikey" value after a plain '&', with no "key="
 * label.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("juZhenPayDispatcher")
@SuppressWarnings({ "unchecked", "rawtypes" })
public class JuZhenPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Only the text before the first underscore is sent as paytype, so "abc_1" gives "abc"; a
		// pay type with no underscore is sent whole.
		String[] payTypes = context.getPayType().split("_");
		Map<String,String> paramMap = Maps.newHashMap();
		paramMap.put("version", context.getVersion());
		paramMap.put("customerid", context.getMerchantParameters().get("customerid"));
		paramMap.put("sdorderno", context.getOrderNo());
		paramMap.put("total_fee", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("paytype", payTypes[0]);
		paramMap.put("notifyurl", context.getAsyncCallbackUrl());
		paramMap.put("returnurl", context.getSyncCallbackUrl());
		paramMap.put("userip", context.getUserIpAddress());
		
		StringBuilder strSign = new StringBuilder();
		// The signed string covers six fields in this fixed order, and paytype and userip are sent
		// but left out. Changing this order or field list changes the digest, and a null value
		// adds the text "null".
		strSign.append("version")
				.append("=")
				.append(paramMap.get("version"))
				.append("&")
				.append("customerid")
				.append("=")
				.append(paramMap.get("customerid"))
				.append("&")
				.append("total_fee")
				.append("=")
				.append(paramMap.get("total_fee"))
				.append("&")
				.append("sdorderno")
				.append("=")
				.append(paramMap.get("sdorderno"))
				.append("&")
				.append("notifyurl")
				.append("=")
				.append(paramMap.get("notifyurl"))
				.append("&")
				.append("returnurl")
				.append("=")
				.append(paramMap.get("returnurl"))
				.append("&")
				.append(context.getMerchantParameters().get("apikey"));
		
		String sign = SecurityUtil.getMD5(strSign.toString());
		// The sign is put into the map only after the digest is computed, so it is never part of
		// its own input.
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
			throws Exception {
		
		String backSign = callbackParameters.get("sign");	
		
		StringBuilder strSign = new StringBuilder();


		// The callback string uses its own order: customerid, status, sdpayno, sdorderno,
		// total_fee, paytype, then apikey. A missing parameter adds "null" to the string.
		strSign.append("customerid")
				.append("=")
				.append(callbackParameters.get("customerid"))
				.append("&")
				.append("status")
				.append("=")
				.append(callbackParameters.get("status"))
				.append("&")
				.append("sdpayno")
				.append("=")
				.append(callbackParameters.get("sdpayno"))
				.append("&")
				.append("sdorderno")
				.append("=")
				.append(callbackParameters.get("sdorderno"))
				.append("&")
				.append("total_fee")
				.append("=")
				.append(callbackParameters.get("total_fee"))
				.append("&")
				.append("paytype")
				.append("=")
				.append(callbackParameters.get("paytype"))
				.append("&")
				.append(context.getMerchantParameters().get("apikey"));

		String sign = SecurityUtil.getMD5(strSign.toString());
		// The comparison is case-sensitive, and a mismatch throws before any result is built.
		if (!StringUtils.equals(sign, backSign)) {
			throw new Exception("签名错误 ==================backSign:"+backSign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

		// Only status "2" counts as paid. Any other status that passes the signature check still
		// returns a result with amount and order number set but success false.
		result.setSuccess(StringUtils.equals("2", callbackParameters.get("status")));

		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
		result.setTpOrderNo(callbackParameters.get("sdpayno"));

		// "success" is the reply body sent back to the channel to acknowledge the notification.
		result.setAsyncResponse("success");
		return result;
	}
}
