/*
 * Integrates a gateway that signs with a lowercase MD5 built by md5WithQs from fields in a fixed
 * order, always encoded as GB2312, and that is acknowledged with the text "opstate=0".
 * generateDispatchParameters signs partner, type, value, order and notify URL in insertion order,
 * leaving the return URL and payer IP unsigned. asyncCallback checks the signature over orderid,
 * opstate and ovalue and records the order amount only when the reported value is close to it.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("juBaoPayDispatcher")
public class JuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * Both signing paths use this fixed charset instead of the charset carried by the context.
	 */
	private static final String PAY_CHARSET = "GB2312";
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		List<ThirdPartyParameter> signParameters = Stream
				.of("orderid", "opstate", "ovalue")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

		String sign = callbackParameters.get("sign");
		// No sort is applied, so the hash follows the listed order orderid, opstate, ovalue.
		String verifySign = DispatcherUtils.md5WithQs(signParameters,
				context.getMerchantParameters().get("key"), PAY_CHARSET).toLowerCase();
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// opstate "0" marks success; other values still return a result once the signature
		// matches.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
		Double backMoney = MoneyUtils.fromYuanStr(callbackParameters.get("ovalue"));
		Double amount = context.getAmount();
		// The order's own amount is recorded when the gap is under 0.5: a report of 99.80 on a
		// 100.00 order (gap 0.2) stores 100.00, while a gap of 0.5 or more leaves the amount
		// unset.
		if(Math.abs(backMoney - amount) < 0.5){
			result.setAmount(context.getAmount());
		}
		// sysorderid is taken as the gateway order number although it is not part of the signed
		// fields.
		result.setTpOrderNo(callbackParameters.get("sysorderid"));
		result.setAsyncResponse("opstate=0");

		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// Only the segment before the first underscore is sent as "type".
		String[] payTypes = context.getPayType().split("_");

		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("parter",context.getMerchantParameters().get("parter"), true)
				.add("type", payTypes[0], true)
				.add("value", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("orderid", context.getOrderNo(), true)
				.add("callbackurl", context.getAsyncCallbackUrl(), true)
				.add("hrefbackurl", context.getSyncCallbackUrl(), false)
				.add("payerIp", context.getUserIpAddress(), false);

		// With no sort, the add order above defines the signed sequence, and the two fields
		// flagged false are filtered out of it.
		List<ThirdPartyParameter> signParameters = builder.getParameters();

		String sign = DispatcherUtils.md5WithQs(signParameters,
				context.getMerchantParameters().get("key"), PAY_CHARSET).toLowerCase();
		builder.add("sign", sign, false);

		return builder.convertToMap();
	}
}
