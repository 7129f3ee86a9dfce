/*
 * Builds a signed order request and checks its callbacks for a gateway signing with md5WithQs and
 * the merchant key. For the pay_wy pay type the bank code is sent as type, otherwise the pay type
 * itself. The callback digest covers five values in a fixed order, with systime signed under the
 * name time, and success means opstate is 0. Amounts are in yuan.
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

/**
 * @title 商易支付
 */
@Component("shangYiPayDispatcher")
public class ShangYiPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * For this pay type, type carries the bank code instead of the pay type.
	 */
	private static final String PAY_WANGYIN = "pay_wy";

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("parter", context.getMerchantParameters().get("parter"), true)
				.add("type", StringUtils.equals(PAY_WANGYIN, context.getPayType()) ? context.getBankCode() : context.getPayType(), true)
				.add("value", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("orderid", context.getOrderNo(), true)
				.add("callbackurl", context.getAsyncCallbackUrl(), true)
				.add("hrefbackurl", context.getSyncCallbackUrl(), false);
		// The sign covers the builder's parameters in the order they were added and is computed
		// before sign itself joins the builder.
		String sign = DispatcherUtils.md5WithQs(builder.getParameters(),context.getMerchantParameters().get("key"),context.getCharset());
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
		// The callback digest follows a fixed order: orderid, opstate and ovalue, then time and
		// sysorderid.
		List<ThirdPartyParameter> signParameters = Stream.of("orderid","opstate","ovalue")
		.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
		.collect(Collectors.toList());
		// The callback's systime is signed under the name time.
		signParameters.add(new ThirdPartyParameter("time", callbackParameters.get("systime"), true));
		signParameters.add(new ThirdPartyParameter("sysorderid", callbackParameters.get("sysorderid"), true));
		if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// After a valid signature, any opstate other than 0 still yields a result, with success
		// false.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
		result.setTpOrderNo(callbackParameters.get("sysorderid"));
		// The text opstate=0 is returned to the gateway as the acknowledgement.
		result.setAsyncResponse("opstate=0");
		return result;
	}
}
