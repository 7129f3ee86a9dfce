/*
 * Signs payment requests and verifies callbacks for one gateway with an uppercased MD5. The MD5 is
 * taken over a fixed sequence of Name=[value] pairs that ends with TokenKey=[MerchantKey]. The
 * request takes BankCode from the bank code when the pay type is "bank", and otherwise from the
 * pay type itself. The same choice is repeated in the signature string so both agree. The callback
 * recomputes the signature over its own field list, rejects a missing or mismatched Sign, and
 * reports success from Status.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("BoShiPayDispatcher")
public class BoShiPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * Pay type value that selects the chosen bank code instead of the pay type as BankCode.
	 */
	private static final String PAYWX = "bank";

	@Override
	protected Map<String, String> generateDispatchParameters(
			ThirdPartyDispatchContext context) throws Exception {	
		String payType = context.getPayType();
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		// Taken once so the sent OrderDate and the signed OrderDate are the same value.
		String orderDate = getNowTimeStamp();
		// ReturnUrl and Remark are sent but do not appear in the signature string below.
		builder.add("MerchantCode", context.getMerchantParameters().get("MerchantCode"),true)
				.add("Amount", MoneyUtils.toYuanStr(context.getAmount()),true)
				.add("OrderId", context.getOrderNo(),true)
				.add("NotifyUrl", context.getAsyncCallbackUrl(),true)
				.add("ReturnUrl", context.getSyncCallbackUrl(),false)
				.add("OrderDate", orderDate,true)
				.add("Remark", context.getOrderNo(), false);
		if(StringUtils.equals(payType, PAYWX)) {
			builder.add("BankCode", context.getBankCode(),true);
		} else {
			builder.add("BankCode", context.getPayType(),true);
		}	
		// Pairs are joined with no separator, in a fixed order that differs from the parameter
		// order. For example,
		// MerchantCode=[M]OrderId=[A1]Amount=[10.00]NotifyUrl=[u]OrderDate=[T]BankCode=[ICBC]TokenKey=[K].
		StringBuilder signData = new StringBuilder();
		signData.append("MerchantCode").append("=").append("[").append(context.getMerchantParameters().get("MerchantCode")).append("]")
		.append("OrderId").append("=").append("[").append(context.getOrderNo()).append("]")
		.append("Amount").append("=").append("[").append(MoneyUtils.toYuanStr(context.getAmount())).append("]")
		.append("NotifyUrl").append("=").append("[").append(context.getAsyncCallbackUrl()).append("]")
		.append("OrderDate").append("=").append("[").append(orderDate).append("]");
		// Must mirror the BankCode branch above, or the signed BankCode differs from the sent one.
		if(StringUtils.equals(payType, PAYWX)) {
			signData.append("BankCode").append("=").append("[").append(context.getBankCode()).append("]");
		} else {
			signData.append("BankCode").append("=").append("[").append(context.getPayType()).append("]");
		}
		signData.append("TokenKey").append("=").append("[").append(context.getMerchantParameters().get("MerchantKey")).append("]");
		String backsign=SecurityUtil.getMD5(signData.toString()).toUpperCase();
		builder.add("Sign",backsign,false);
		return builder.convertToMap();
	}

	@Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The callback signature covers nine gateway fields plus the key. A missing field is
		// appended as the text "null" by StringBuilder.
		String backSign = callbackParameters.get("Sign");
		StringBuilder signData = new StringBuilder();
		signData.append("MerchantCode").append("=").append("[").append(callbackParameters.get("MerchantCode")).append("]")
				.append("OrderId").append("=").append("[").append(callbackParameters.get("OrderId")).append("]")
				.append("OutTradeNo").append("=").append("[").append(callbackParameters.get("OutTradeNo")).append("]")
				.append("Amount").append("=").append("[").append(callbackParameters.get("Amount")).append("]")
				.append("OrderDate").append("=").append("[").append(callbackParameters.get("OrderDate")).append("]")
				.append("BankCode").append("=").append("[").append(callbackParameters.get("BankCode")).append("]")
				.append("Remark").append("=").append("[").append(callbackParameters.get("Remark")).append("]")
				.append("Status").append("=").append("[").append(callbackParameters.get("Status")).append("]")
				.append("Time").append("=").append("[").append(callbackParameters.get("Time")).append("]")
				.append("TokenKey").append("=").append("[").append(context.getMerchantParameters().get("MerchantKey")).append("]");
				String localSign=SecurityUtil.getMD5(signData.toString()).toUpperCase();
		// A missing Sign is rejected before comparison. The constant-time comparison is
		// case-sensitive against the uppercased local MD5.
		if(backSign == null || !MessageDigest.isEqual(localSign.getBytes(StandardCharsets.UTF_8), backSign.getBytes(StandardCharsets.UTF_8))){
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success only when Status is exactly "1". Other values still return a result with the
		// "success" reply.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("Status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("Amount")));
		result.setTpOrderNo(callbackParameters.get("OrderId"));
		result.setAsyncResponse("success");
		return result;
	}
	
	/**
	 * Seconds since the epoch as a decimal string. Integer division drops the milliseconds, so
	 * 1234567 ms gives "1234".
	 */
	public static String getNowTimeStamp() {
		long time = System.currentTimeMillis();
		String nowTimeStamp = String.valueOf(time / 1000); // 获取系统时间戳

		return nowTimeStamp;
	}
}
