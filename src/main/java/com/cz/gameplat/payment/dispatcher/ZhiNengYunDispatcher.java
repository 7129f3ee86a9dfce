/*
 * Builds a payment gateway order from ThirdPartyParameter entries and signs it. The signature is
 * the MD5, in the context charset, of the values only, concatenated in name order. The merchant
 * token is part of the hash but is removed from the map that is sent. The callback is checked the
 * same way over five returned fields plus the token.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("zhiNengYunDispatcher")
public class ZhiNengYunDispatcher extends AbstractThirdPartyDispatcher{

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		
		// No grouping and up to eleven fraction digits, with trailing zeros dropped: 10.50 formats
		// as "10.5" and 100.0 as "100".
		DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
		// The third argument marks a value as signed; orderuid reuses the order name, and "format"
		// (with its trailing space) is sent but not signed.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("uid", context.getMerchantParameters().get("uid"), true)
				.add("orderid", context.getOrderNo(), true)
				.add("istype", context.getPayType(), true)
				.add("goodsname", context.getOrderName(), true)
				.add("orderuid", context.getOrderName(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("return_url", context.getSyncCallbackUrl(), true)
				.add("price", decimalFormat.format(context.getAmount()), true)
				.add("format", "web ", false)
				.add("token", context.getMerchantParameters().get("token"), true)
				;

		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Sorting by name fixes the hash order: goodsname, istype, notify_url, orderid, orderuid,
		// price, return_url, token, uid.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String key = SecurityUtil.getMD5(concatAsQs(partyParameters, true), context.getCharset());
		builder.add("key", key, false);
		Map<String, String> map = builder.convertToMap();
		// The token is dropped only after it has been hashed into "key", so it never appears in
		// the request.
		map.remove("token");
		return map;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		// Each of these five fields must be present, because a missing one makes toString throw
		// and the callback fails.
		List<ThirdPartyParameter> signParameters = Stream.of("orderid","ordno","orderuid","price","realprice")
		.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k).toString(), true))
		.collect(Collectors.toList());
		String returnKey = callbackParameters.get("key").toString();
		signParameters.add(new ThirdPartyParameter("token", context.getMerchantParameters().get("token"), true));
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String key = SecurityUtil.getMD5(concatAsQs(signParameters, true), context.getCharset());
		// The hex digest is compared without regard to case.
		if (!key.equalsIgnoreCase(returnKey)){
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A matching signature alone counts as success; the amount is the yuan "price" (not
		// realprice), and ordno becomes the third-party order number.
		result.setSuccess(true);
		result.setAmount(Double.valueOf(callbackParameters.get("price")));
		result.setTpOrderNo(callbackParameters.get("ordno"));
		result.setAsyncResponse("success");
		return result;
	}
	
	/**
	 * Concatenates only the values of signed parameters, with no names or separators, in list
	 * order; with ignoreEmpty, empty values are skipped, so values "a", "" and "c" give "ac".
	 */
	public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
		StringBuilder sb = new StringBuilder();
		parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
				.forEach(p -> sb.append(p.getValue()));
		return sb.toString();
	}
	
}
