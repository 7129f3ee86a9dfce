/*
 * Connects one gateway whose signatures are an MD5 from DispatcherUtils.md5WithQsKeyName, keyed by
 * the merchant_md5 value, then Base64-encoded from its UTF-8 bytes. Dispatch signs the builder's
 * parameter list and then appends merchant_sign; the callback rebuilds the same kind of signature
 * over four fixed notification fields and compares it with merchant_sign.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.Base64;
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
 * BEE支付
 */
@Component("beePayDispatcher")
public class BeePayDispatcher extends AbstractThirdPartyDispatcher {


	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Each value is looked up in the notification; a field that is absent becomes a parameter
		// with a null value rather than an error here.
		List<ThirdPartyParameter> signParameters = Stream.of(
				"merchant_code" ,"merchant_order_no","merchant_amount","merchant_amount_orig")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
		String sign = callbackParameters.get("merchant_sign");
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
				context.getMerchantParameters().get("merchant_md5"), "merchant_md5",
				context.getCharset());
		
		// Same Base64-over-UTF-8 step as at dispatch, so both directions compare the encoded form,
		// not the raw digest.
		String encodeSign = Base64.encode(verifySign.getBytes("UTF-8"));
		if (!StringUtils.equalsIgnoreCase(sign, encodeSign)) {
			throw new Exception("签名不一致,sign:"+sign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// No status field is read: any notification that passes the signature check is reported as
		// paid, and no third-party order number is set.
		result.setSuccess(true);
		// The amount comes from merchant_amount_orig, not merchant_amount, though both are signed.
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("merchant_amount_orig")));
		result.setAsyncResponse("ok");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchant_code",context.getMerchantParameters().get("merchant_code"), true)
				.add("merchant_order_no",context.getOrderNo(), true)
				.add("merchant_goods",context.getOrderName(), true)
				.add("merchant_amount",MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("gateway",context.getPayType(), false)
				.add("urlcall",context.getAsyncCallbackUrl(), false)
				.add("urlback",context.getSyncCallbackUrl(), false);
		// Taken before merchant_sign is added, so the signature never covers itself.
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		
		//md5key用于生成签名
		String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
				context.getMerchantParameters().get("merchant_md5"), "merchant_md5",
				context.getCharset());
		// merchant_sign goes onto the same builder, so the map holds the seven request fields plus
		// the signature.
		return builder.add("merchant_sign",Base64.encode(sign.getBytes("UTF-8")), false).convertToMap();
	}

}
