/*
 * Serves a provider that takes sorted form fields signed with DispatcherUtils.md5WithQs.
 * generateDispatchParameters signs the order fields and upper-cases the digest; getQrCodeData
 * returns imgUrl from a JSON reply; asyncCallback rebuilds the signature over nine fixed
 * notification fields and maps success, amount and the provider's order id.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component("chaoFanPayDispatcher")
public class ChaoFanPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("mchntId", context.getMerchantParameters().get("mchntId"), true)
				.add("mchntOrderId", context.getOrderNo(), true)
				.add("orderSubject", context.getOrderName(), true)
				.add("orderDesc", context.getOrderName(), true)
				.add("bizType", context.getPayType().split("_")[0], true)
				.add("txnAmt", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("currency", "CNY", true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("returnUrl", context.getSyncCallbackUrl(), true)
				.add("sendIp", context.getUserIpAddress(), true)
				.add("txnTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
				.add("remarks", context.getOrderName(), true)
				.add("signMethod", "MD5", false);

		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Sorting by name before hashing keeps the digest independent of the order of the add
		// calls above.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		String sign = DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		// signature is added after the digest is computed, so it is never an input to it.
		builder.add("signature", sign, false);

		return builder.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		// A reply whose success is not true fails the order with the provider's message.
		if (!response.getBoolean("success")) {
			throw new Exception(response.getString("message"));
		}

		return response.getString("imgUrl");
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Only these nine fields are signed, whatever else the notification carries; a missing one
		// goes to md5WithQs as a null value.
		List<ThirdPartyParameter> signParameters = Stream.of("mchntOrderId","code","orderId","mchntId","success","currency","message","remarks","txnAmt")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
				.collect(Collectors.toList());

		String sign = callbackParameters.get("signature");

		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String signLocal = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

		// The digests compare case-insensitively, so lower- or upper-case hex from the provider
		// both match.
		if (!signLocal.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// success must be the text "true"; txnAmt goes through fromCentStr, and the provider's
		// orderId, not mchntOrderId, becomes the third-party order number.
		result.setSuccess(StringUtils.equals("true", callbackParameters.get("success")));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("txnAmt")));
		result.setTpOrderNo(callbackParameters.get("orderId"));
		result.setAsyncResponse("success");
		return result;
	}

}
