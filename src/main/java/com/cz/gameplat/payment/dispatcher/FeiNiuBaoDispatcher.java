/*
 * Talks to a gateway whose digest is the MD5, in the context charset, of parameter values
 * concatenated by concatAsQs with no names or separators. On the way out, the values of the sorted
 * fields, merchant token included, are signed; the digest is sent as "key" and "token" is dropped.
 * On the way in, the callback uses the parsed form parameters, or fields pulled from a
 * multipart-style body by getSign when those are empty. It then checks the order_id, price and
 * transaction_id values plus the merchant token against "key".
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("feiNiuBaoDispatcher")
public class FeiNiuBaoDispatcher extends AbstractThirdPartyDispatcher {

	private static final Logger LOGGER = LoggerFactory.getLogger(FeiNiuBaoDispatcher.class);

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The merchant "token" is added as a signed field so that it enters the digest; it is
		// removed from the output further down.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("uid", context.getMerchantParameters().get("uid"), true)
				.add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("type", context.getPayType(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("return_url", context.getSyncCallbackUrl(), true)
				.add("order_id", context.getOrderNo(), true)
				.add("token", context.getMerchantParameters().get("token"), true);

		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Name order puts the values in the sequence notify_url, order_id, price, return_url,
		// token, type, uid before they are concatenated.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// With ignoreEmpty set to true, null or empty values are skipped instead of being
		// concatenated.
		String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true), context.getCharset());
		// The digest travels under the name "key" and is added after hashing, so it is not part of
		// its own input.
		builder.add("key", sign, false);
		Map<String, String> map = builder.convertToMap();
		// Dropping "token" keeps the merchant token out of the returned map, although it has
		// already been hashed into "key".
		map.remove("token");
		return map;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
												  Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Body parsing is a fallback used only when no form parameters arrived; a request with
		// both uses the form parameters alone.
		if (MapUtils.isEmpty(callbackParameters)) {
			callbackParameters = getSign(requestBody);
		}
		LOGGER.info("---------------map:" + JSON.toJSONString(callbackParameters));
		// Only order_id, price and transaction_id are signed, whatever other fields arrived.
		List<ThirdPartyParameter> signParameters = convert2List(callbackParameters);
		String sign = callbackParameters.get("key");
		// The merchant token is appended after the values, e.g. "O1" + "10.00" + "T9" + token, and
		// the result is hashed in the context charset.
		String signMsg = SecurityUtil.getMD5(concatAsQs(signParameters, true) + context.getMerchantParameters().get("token"),
				context.getCharset());
		// signMsg is never null, so a missing "key" field fails this comparison and throws.
		if (!signMsg.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

		// Only code "0000" counts as paid; pay_num becomes the gateway order number.
		result.setSuccess(StringUtils.equals("0000", callbackParameters.get("code")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
		result.setTpOrderNo(callbackParameters.get("pay_num"));
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * The list order order_id, price, transaction_id is the concatenation order that the callback
	 * check relies on.
	 */
	private static List<ThirdPartyParameter> convert2List(Map<String, String> paramMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		signParameters.add(new ThirdPartyParameter("order_id", paramMap.get("order_id"), true));
		signParameters.add(new ThirdPartyParameter("price", paramMap.get("price"), true));
		signParameters.add(new ThirdPartyParameter("transaction_id", paramMap.get("transaction_id"), true));
		return signParameters;
	}

	// Picks the known fields out of a form-data style body split on "name="
	private Map<String, String> getSign(String requestBody) {
		// A blank body returns an empty map, which then fails the signature check because "key" is
		// absent.
		if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
			return Maps.newHashMap();
		}

		Map<String, String> paramMap = Maps.newHashMap();

		// Each chunk after a "name=" begins with the quoted field name; the value sits on the
		// third line, after a blank line.
		String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");

		for (String str : nameArr) {
			// Chunks containing no quote, such as any text before the first "name=", are skipped.
			int length = str.lastIndexOf("\"");
			if (length != -1) {
				String[] array = str.split("\\r?\\n", -1);
				String name = array[0].substring(1, array[0].length() - 1);
				String value = array.length > 2 ? array[2] : null;
				// The set kept here has no "sign"; this gateway sends its signature as "key".
				// Empty values are dropped, and a later duplicate overwrites an earlier one.
				if ("pay_num".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("transaction_id".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("order_id".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("price".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("key".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("code".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("msg".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
			}
		}
		return paramMap;
	}

	/**
	 * Despite the name, no parameter names or "&" separators are written: only the values of
	 * signed parameters, in list order. With ignoreEmpty false, null and empty values are not
	 * filtered out.
	 */
	public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
		StringBuilder sb = new StringBuilder();

		parameters.stream()
				.filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
				.forEach(p -> sb.append(p.getValue()));

		return sb.toString();
	}

}
