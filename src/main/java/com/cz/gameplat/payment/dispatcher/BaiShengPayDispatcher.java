/*
 * Connects orders to a payment channel that answers with JSON carrying a "Code" field. A Code of
 * "200" means accepted; any other value throws the accompanying Message. Requests and
 * notifications are signed through DispatcherUtils with the merchant "key" and the context
 * charset. generateDispatchParameters signs seven fields and appends Sign. asyncCallback verifies
 * a fixed list of six fields before trusting the amount and order number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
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
 * <p>
 * 名称: 百盛支付
 * </p>
 */
@Component("BaiShengPayDispatcher")
public class BaiShengPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		final Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		final String code = (String) response.get("Code");
		if (!StringUtils.equals("200", code)) {
			throw new Exception((String) response.get("Message"));
		}

		// Returns QrCodeUrl as given; if the field is absent the result is null.
		final String url = (String) response.get("QrCodeUrl");
		return url;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(
		ThirdPartyCallbackContext context,
		Map<String, String> callbackParameters,
		String requestBody) throws Exception {
		final String sgin = callbackParameters.get("Sign");
		// The six fields are verified in this listed order against the Sign value held in sgin. A
		// field missing from the callback is passed as null.
		final List<ThirdPartyParameter> signParameters = Stream.of(
			"MerchantId",
			"PaymentNo",
			"OutPaymentNo",
			"PaymentAmount",
			"PaymentFee",
			"PaymentState"
		)
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
				.collect(Collectors.toList());
		if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sgin)) {
			throw new Exception("签名错误");
		}

		final ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Once the signature check passes, the result is always reported as successful;
		// PaymentState is used only inside the signature.
		result.setSuccess(true);
		// PaymentAmount is in cents, and PaymentNo is recorded as the third-party order number.
		// "200" is the acknowledgement body.
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("PaymentAmount")));
		result.setTpOrderNo(callbackParameters.get("PaymentNo"));
		result.setErrorMessage("Message");
		result.setAsyncResponse("200");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		final ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		builder.add("PaymentTypeCode", context.getPayType(), true)
				.add("OutPaymentNo", context.getOrderNo(), true)
				.add("MerchantId", context.getMerchantParameters().get("MerchantId"), true)
				.add("Timestamp", DateUtil.dateToYMDHMS(context.getOrderTime()), true)
				.add("PaymentAmount", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("BankCode", context.getBankCode(), true)
				.add("NotifyUrl", context.getAsyncCallbackUrl(), true);

		// The signature covers the seven fields added above. Sign is appended afterwards, so it is
		// excluded from its own input.
		final String md5 = DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset());
		return builder.add("Sign", md5, false).convertToMap();
	}

	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		final Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		final String code = (String) response.get("Code");
		if (!StringUtils.equals("200", code)) {
			throw new Exception((String) response.get("Message"));
		}

		// Any reply with Code "200" is reported as code 0, without reading further fields.
		return new ReturnMessage(0, "入款成功");
	}
}
