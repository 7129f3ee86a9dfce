/*
 * Creates the signed order request for a gateway, reads the payment URL from its JSON reply, and
 * validates its asynchronous payment notifications. Request and callback signatures both come from
 * DispatcherUtils.md5WithQsKeyName, with the merchant key under the name "key", and are
 * upper-cased. A callback is rejected unless msg is "SUCCESS" and the signature over five fixed
 * fields matches, compared ignoring case.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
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

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("heFuPayDispactcher")
public class HeFuPayDispactcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// This is checked before the signature, so an unsuccessful notice throws without being
		// verified; it also means setSuccess below is always true.
		if (!StringUtils.equals("SUCCESS", callbackParameters.get("msg"))) {
			throw new Exception("支付失败！");
		}

		String sign = callbackParameters.get("sign");
		// Each of these five fields must be present, since toString on a missing value throws
		// before verification starts.
		List<ThirdPartyParameter> signParameters = Stream.of("msg", "nonStr", "outOrderNo", "shopCode", "tradeAmount")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k).toString(), true))
				.collect(Collectors.toList());
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"),
				"key", context.getCharset()).toUpperCase();
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("msg")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tradeAmount")));
		result.setAsyncResponse("success");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Parameters flagged false (notifyUrl, code, payCode) are not marked as sign parameters;
		// goodsClauses, outOrderNo and tradeAmount are.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("goodsClauses", context.getOrderName(), true)
				.add("outOrderNo", context.getOrderNo(), true) // 商户系统生成的订单号
				.add("tradeAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), false)
				.add("code", context.getMerchantParameters().get("code"), false) // 商户编号 平台分配
				.add("payCode", context.getPayType(), false);
		String sign = DispatcherUtils.md5WithQsKeyName(builder.getParameters(),
				context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
		// The sign is appended last and flagged false, so it never feeds into its own digest.
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
		// Any payState other than lower-case "success" turns the gateway's message into the
		// exception text.
		if (!StringUtils.equals("success", resultMap.get("payState").toString())) {
			throw new Exception(resultMap.get("message").toString());
		}
		return resultMap.get("url").toString();
	}

}
