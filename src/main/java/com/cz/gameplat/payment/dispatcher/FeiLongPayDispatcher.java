/*
 * Builds the signed request parameters for one third-party payment gateway and checks that
 * gateway's asynchronous payment notices. Outgoing fields are collected in a builder, and an MD5
 * signature over their query string plus the merchant key is attached as "sign". A callback
 * rebuilds a fixed set of fields, checks its "sign" the same way, and is rejected before any
 * result is built if the check fails.
 */
package com.cz.gameplat.payment.dispatcher;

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

@Component("feiLongPayDispatcher")
public class FeiLongPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("version", context.getVersion(), true)
				.add("customerid", context.getMerchantParameters().get("customerid"), true)
				.add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("sdorderno", context.getOrderNo(), true)
				.add("paytype", context.getPayType(), false)
				.add("bankcode", context.getBankCode(), false)
				.add("notifyurl", context.getAsyncCallbackUrl(), true)
				.add("returnurl", context.getSyncCallbackUrl(), true);
		// The merchant key is appended after a leading '&' before hashing, and "sign" is added
		// only afterwards, so the signature never covers itself.
		String sign = DispatcherUtils.md5WithQs(builder.getParameters(),'&' + context.getMerchantParameters().get("key"), context.getCharset());
		return builder.add("sign", sign, false).convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Only these six fields, in this order, are covered by the signature check; any other
		// callback fields are not verified.
		List<ThirdPartyParameter> signParameters = Stream.of("customerid", "status", "sdpayno", "sdorderno", "total_fee",
				"paytype").map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
				.collect(Collectors.toList());
		String sign = callbackParameters.get("sign");
		if(!DispatcherUtils.verifyMd5WithQs(signParameters,'&' + context.getMerchantParameters().get("key"), context.getCharset(),sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a status of exactly "1" counts as success; a missing or different status yields a
		// failed result.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
		result.setTpOrderNo(callbackParameters.get("sdpayno"));
		result.setAsyncResponse("success");
		return result;
	}

}
