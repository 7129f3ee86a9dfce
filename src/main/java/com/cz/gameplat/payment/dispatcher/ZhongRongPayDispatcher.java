/*
 * Signs a gateway order and verifies its form-style callback, using a "merSecret" merchant
 * parameter in both directions. The outgoing sign is an MD5 over a hand-built query string in a
 * fixed field order, independent of the builder's parameters. The callback is verified through
 * DispatcherUtils with "&merSecret=" plus the secret as the suffix.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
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

@Component("ZhongRongPayDispatcher")
public class ZhongRongPayDispatcher extends AbstractThirdPartyDispatcher {
	/**
	 * Pay type code that selects the online-banking branch, which sends extra bank fields.
	 */
	private static final String PAY_WANGYIN = "WY";//网银


	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merNo", context.getMerchantParameters().get("merNo"), true)
				.add("orderNo", context.getOrderNo(), true)
				.add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("returnUrl", context.getSyncCallbackUrl(), false)
				.add("notifyUrl", context.getAsyncCallbackUrl(), false);
				
		// Only online banking ("WY") adds bankSegment and isDirect "0". Other pay types send
		// payType alone.
		if(StringUtils.equals(PAY_WANGYIN, payType)) {
			builder.add("payType", context.getPayType(), true)
					.add("bankSegment", context.getBankCode(), false)//payType为网银时，bankSegment（支付客户银行类型）为必选
					.add("isDirect", "0", false);//输入0，则输出为网关
		}else {
			builder.add("payType", context.getPayType(), true);
		}

		// The field order here (merNo, merSecret, amount, payType, orderNo) fixes the digest.
		// bankSegment and the callback URLs are never signed.
		String paramStr="merNo="+context.getMerchantParameters().get("merNo")+"&merSecret="
				+context.getMerchantParameters().get("merSecret")+"&amount="+MoneyUtils.toYuanStr(context.getAmount())+
				"&payType="+context.getPayType()+"&orderNo="+context.getOrderNo();
		String makSign = SecurityUtil.getMD5(paramStr,context.getCharset());

		return builder.add("sign", makSign, false).convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// The six fields are signed in listed order, not sorted. Missing fields become null
		// values.
		List<ThirdPartyParameter> signParameters = Stream.of("status", "payType", "orderNo", "orderStatus", "orderAmount","payoverTime")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
		String sign = callbackParameters.get("sign");
		if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&merSecret=" + context.getMerchantParameters().get("merSecret"),
				context.getCharset(), sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Paid only when orderStatus is "SUCCESS". The reply is "SUCCESS" regardless.
		result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("orderStatus")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderAmount")));
		result.setTpOrderNo(callbackParameters.get("orderNo"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}
}
