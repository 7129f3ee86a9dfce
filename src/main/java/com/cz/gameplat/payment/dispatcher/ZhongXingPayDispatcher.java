/*
 * Signs an order for a gateway whose signature is an MD5 of bare field values, with no names or
 * separators, followed by the merchant key, and verifies its form-style callback the same way.
 * concatAsQs produces that value-only string for both directions. The callback digest is
 * additionally prefixed with platformid.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 中兴支付 com.cz.gameplat.payment.dispatcher ZhongXingPayDispatcher.java
 */
@Component("zhongXingPayDispatcher")
public class ZhongXingPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// time keeps the first 10 digits of the millisecond timestamp, which for current 13-digit
		// values equals whole seconds.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("platformid", context.getMerchantParameters().get("platformid"), true)
				.add("username", context.getUserAccount(), true)
				.add("paytype", context.getPayType(), true)
				.add("return_url",context.getSyncCallbackUrl(),false)
				.add("notify_url",context.getAsyncCallbackUrl(),false)
				.add("number", context.getOrderNo(), true)
				.add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("time",String.valueOf(context.getOrderTime().getTime()).substring(0, 10), true);
		// Hashes platformid, username, paytype, number, money and time values run together in add
		// order, plus the key. The URLs are excluded because they are not sign fields.
		String sign=SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true)+context.getMerchantParameters().get("key"),context.getCharset());
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
		List<ThirdPartyParameter> signParameters = Stream.of("number", "money", "tradetime")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
		// The callback digest is platformid followed by the number, money and tradetime values and
		// then the key, compared ignoring case.
		String signLocal=SecurityUtil.getMD5(context.getMerchantParameters().get("platformid")+concatAsQs(signParameters, true)
				+context.getMerchantParameters().get("key"),context.getCharset());
		if(!signLocal.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result=new ThirdPartyCallBackResult();
		result.setSuccess(StringUtils.equals("1",callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
		result.setTpOrderNo(callbackParameters.get("paysn"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * Appends only the values of sign parameters, in list order, without names or "&". When
	 * ignoreEmpty is true, null or empty values are dropped entirely rather than contributing an
	 * empty string.
	 */
	public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
		StringBuilder sb = new StringBuilder();
		parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
				.forEach(p -> sb.append(p.getValue()));
		return sb.toString();
	}
}
