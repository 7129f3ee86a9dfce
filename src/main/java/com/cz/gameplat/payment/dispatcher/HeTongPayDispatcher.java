/*
 * Sends signed orders to a gateway that works in cents, and verifies its callbacks by signing
 * every field it returns. Dispatch signs six fields through DispatcherUtils.md5WithQs with the
 * merchant key. The callback copies all fields into a TreeMap, drops only "sign", and signs the
 * rest in ascending name order. Amounts go out via toCentStr and come back via fromCentStr, so
 * both directions use the same unit.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("heTongPayDispatcher")
public class HeTongPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("notify_url", context.getAsyncCallbackUrl(), true).add("out_trade_no", context.getOrderNo(), true)
				.add("partner", context.getMerchantParameters().get("partner"), true)
				.add("payment_type", context.getPayType(), true) // 支付方式
				.add("timestamp", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
				.add("total_fee", MoneyUtils.toCentStr(context.getAmount()), true);

		// The sign is added after the six signed fields and flagged false, so it is excluded from
		// its own input.
		return builder.add("sign",
				DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"),
						context.getCharset(), true),
				false).convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		String sign = callbackParameters.get("sign");
		// The TreeMap sorts by field name, which fixes the order in which getSignParams emits
		// parameters; any new field the gateway adds is signed too.
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(callbackParameters);
		String verifySign = DispatcherUtils.md5WithQs(getSignParams(respMap),
				context.getMerchantParameters().get("key"), context.getCharset());
		if (!StringUtils.equalsIgnoreCase(verifySign, sign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success is set unconditionally: a verified notification is treated as paid, and no
		// status field is checked.
		result.setSuccess(true);
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("total_fee")));
		result.setTpOrderNo(callbackParameters.get("trade_no"));
		result.setAsyncResponse("ok");
		return result;
	}

	/**
	 * Every entry except "sign" becomes a sign parameter, in the map's iteration order.
	 */
	private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			if (!StringUtils.equals("sign", k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});

		return signParameters;
	}

	@SuppressWarnings({"unchecked"})
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
		// A code of "0", in any case, means the order was accepted; any other code throws with the
		// gateway's msg.
		if (!StringUtils.equalsIgnoreCase("0", response.get("code"))) {
			throw new Exception(response.get("msg"));
		}
		return response.get("qrcode_url");
	}

}
