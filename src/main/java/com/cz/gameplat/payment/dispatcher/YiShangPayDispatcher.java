/*
 * Integrates a gateway that signs with a merchant "token". The dispatch side builds form
 * parameters and signs them. asyncCallback recomputes the same MD5 over five fixed callback fields
 * and compares it with the value the gateway sends in its "key" field. Both signatures go through
 * md5WithQsKeyName with the key name "token".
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
 * 
 * @Description 亿商接口
 * 
 */
@Component("yiShangPayDispatcher")
public class YiShangPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		// Only these five fields, in this order, are signed. A field missing from the callback is
		// passed to the helper as a null value.
		List<ThirdPartyParameter> signParameters = Stream
				.of("payid", "orderid", "orderuid", "paymoney", "realpay")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
		String sign = callbackParameters.get("key");
		String verifySign = DispatcherUtils
				.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("token"),
						"token", context.getCharset())
				.toUpperCase();
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success is set unconditionally, so any callback that passes the signature check counts
		// as paid. payid becomes the order number and paymoney is read as yuan.
		result.setSuccess(true);
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
		result.setTpOrderNo(callbackParameters.get("payid"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The order number is sent twice, as orderid and as orderinfo.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("uid", context.getMerchantParameters().get("uid"), true)
				.add("orderid", context.getOrderNo(), true).add("ordername", context.getOrderName(), true)
				.add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("orderuid", context.getUserAccount(), true).add("paytype", context.getPayType(), true)
				.add("notifyurl", context.getAsyncCallbackUrl(), true)
				.add("returnurl", context.getSyncCallbackUrl(), true).add("orderinfo", context.getOrderNo(), true);
		// The signature is computed over all nine parameters above and then added under the name
		// "key", the field the gateway reads as the signature.
		String key = DispatcherUtils.md5WithQsKeyName(builder.getParameters(),
				context.getMerchantParameters().get("token"), "token", context.getCharset());
		builder.add("key", key, false);
		return builder.convertToMap();
	}
}
