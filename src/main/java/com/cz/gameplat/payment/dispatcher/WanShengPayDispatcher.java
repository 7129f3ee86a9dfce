/*
 * Adapts a payment provider whose request and callback signatures are each an uppercased MD5 over
 * fixed fields joined in a set order, with the merchant key appended. generateDispatchParameters
 * picks extra fields by pay type and uses originOf to cut the callback URL down to its scheme and
 * authority. asyncCallback checks the notice signature and credits the order amount. getQrCodeData
 * accepts a reply only when Code is 00 and returns its Msg.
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

import java.net.URI;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("wanShengPayDispactcher")
public class WanShengPayDispatcher extends AbstractThirdPartyDispatcher {
	private static final String PAY_KUAIJIE = "KJ_PAY";
	private static final String PAY_WANGYIN = "WY_PAY";
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
			throws Exception {
		String merchantId = context.getMerchantParameters().get("merchantId");
		String totalAmount = MoneyUtils.toYuanStr(context.getAmount());
		String corp_flow_no = context.getOrderNo();
		String payType = context.getPayType();
		
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchantId", merchantId, false)
				.add("totalAmount", totalAmount, true)
				.add("corp_flow_no", corp_flow_no, true);
		// WY_PAY adds card type 01, the origin as url_return and the bank code; KJ_PAY adds only
		// url_return; any other pay type is sent as model, with the order name as desc.
		if(PAY_WANGYIN.equals(payType)) {
			builder.add("card_type", "01", false)
			.add("url_return", originOf(context.getAsyncCallbackUrl()), false)
			.add("bank_code", context.getBankCode(), false);
		}
		else if(PAY_KUAIJIE.equals(payType)) {
			builder.add("url_return", originOf(context.getAsyncCallbackUrl()), false);
		}
		else {
			builder.add("desc", context.getOrderName(), false).add("model", payType, false);
		}
		builder.add("notify_url", context.getAsyncCallbackUrl(), false);
			
		// The signed string is merchantId, the literal pay, the amount in yuan, the order number
		// and the key, with no separators; the pay-type fields above are not signed.
		String singMsg = merchantId + "pay" + totalAmount + corp_flow_no + context.getMerchantParameters().get("key");
		String sign = SecurityUtil.getMD5(singMsg, context.getCharset()).toUpperCase();
		return builder.add("sign", sign, false).convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String returnSign = callbackParameters.get("sign");
		// The callback signature covers merchantId, corp_flow_no, reqMsgId and respType in that
		// order, plus the key; a missing field is concatenated as the text null, and a missing
		// sign throws NullPointerException at the comparison.
		String singMsg = callbackParameters.get("merchantId") + callbackParameters.get("corp_flow_no")
				+ callbackParameters.get("reqMsgId") + callbackParameters.get("respType")
				+ context.getMerchantParameters().get("key");
		String sign = SecurityUtil.getMD5(singMsg, context.getCharset()).toUpperCase();
		if(!returnSign.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// respCode 00 marks success, and 00 is also the async response returned.
		result.setSuccess(StringUtils.equals("00", callbackParameters.get("respCode")));
		// amount is not covered by the signature, so the order's amount is credited.
		result.setAmount(context.getAmount());
		result.setTpOrderNo(callbackParameters.get("reqMsgId"));
		result.setAsyncResponse("00");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject json = JSON.parseObject(responseBody);
		if(!"00".equals(json.getString("Code"))) {
			throw new Exception(json.getString("Msg"));
		}
		// On success the Msg field carries the payment data rather than an error text.
		return json.getString("Msg");
	}

	private static String originOf(String url) {
		URI uri = URI.create(url);
		return uri.getScheme() + "://" + uri.getRawAuthority();
	}

}
