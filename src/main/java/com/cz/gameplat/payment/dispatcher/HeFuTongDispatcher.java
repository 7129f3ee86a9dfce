/*
 * Builds and signs order requests for a gateway whose pay type encodes service and way as
 * "service_way", and verifies its notifications. Signing concatenates only the values of sign
 * parameters, with no names or separators, appends the merchant key, and hashes with MD5 in the
 * context charset. The request signs its fields in insertion order, and the callback signs ten
 * fixed fields in a fixed order, so the order of both lists is part of the protocol.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

@Component("heFuTongDispatcher")
public class HeFuTongDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("mch_id", context.getMerchantParameters().get("mch_id"), true)
				.add("out_trade_no", context.getOrderNo(), true).add("body", context.getOrderName(), false)
				.add("callback_url", context.getSyncCallbackUrl(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("service", payType.split("_")[0], true).add("way", payType.split("_")[1], true)
				.add("format", "json", true).add("mch_create_ip", context.getUserIpAddress(), false);

		// Only the "wy" service carries the bank code; goods_tag is flagged false, so it never
		// affects the signature either way.
		if ("wy".equals(payType.split("_")[0])) {
			builder.add("goods_tag", context.getBankCode(), false);
		} else {
			builder.add("goods_tag", "", false);
		}
		// With ignoreEmpty true, a null or empty value is skipped entirely rather than leaving a
		// gap in the concatenation.
		String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true)
				+ context.getMerchantParameters().get("key"), context.getCharset());
		builder.add("sign", sign, false);

		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Fields absent from the callback come back null and are skipped by concatAsQs, so the
		// remaining values still concatenate in this order.
		List<ThirdPartyParameter> signParameters = Stream
				.of("mch_id", "time_end", "out_trade_no", "ordernumber", "transtypeid", "transaction_id", "total_fee",
						"service", "way", "result_code")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

		String sign = callbackParameters.get("sign");

		String signMsg = SecurityUtil.getMD5(concatAsQs(signParameters, true)
				+ context.getMerchantParameters().get("key"), context.getCharset());
		// A missing sign compares unequal and throws.
		if (!signMsg.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A result_code of "0" marks a paid order; any other code still returns a result, with
		// success false.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("result_code")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
		result.setTpOrderNo(callbackParameters.get("ordernumber"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * For example, values "M1", "" and "10.00" with ignoreEmpty true give "M1" + "10.00" =
	 * "M110.00".
	 */
	public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
		final StringBuilder stringBuilder = new StringBuilder();
		parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
				.forEach(p -> {
					stringBuilder.append(p.getValue());
				});
		return stringBuilder.toString();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject result = JSON.parseObject(responseBody);
		// When success is false, msg becomes the exception text and no payment data is returned.
		if (!result.getBoolean("success")) {
			throw new Exception(result.getString("msg"));
		}
		return result.getString("pay_info");
	}
}
