/*
 * Talks to a gateway whose signatures are MD5 digests of field values joined in a fixed order with
 * no separators, using the merchant secret. The request digest puts the secret right after
 * merchId, the gateway's JSON reply is checked for code 200 and a sign over orderId, payUrl and
 * the secret, and callbacks are checked over orderId, merchOrderId, amount, payTime and the
 * secret. Amounts are in cents.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @title 商信支付
 */
@Component("shangXinPayDispathcher")
public class ShangXinPayDispathcher extends AbstractThirdPartyDispatcher {

	@Override
	protected  String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String,Object> response = JsonUtil.toMapObject(responseBody);
		// code must be a non-null Integer. A missing value or another number type makes this line
		// throw before the msg check.
		if(200 != (Integer)response.get("code")){
			throw new Exception(response.get("msg").toString());
		}
		// 校验响应签名
		String sign = SecurityUtil.getMD5(response.get("orderId").toString() + response.get("payUrl").toString() + context.getMerchantParameters().get("merchSecret"));
		if (!StringUtils.equalsIgnoreCase(sign, response.get("sign").toString()))
			throw new Exception("签名错误");
		return response.get("payUrl").toString();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		// 验证返回数据的签名
		String localSign = SecurityUtil
				.getMD5(buildSignStr(callbackParameters, context.getMerchantParameters().get("merchSecret")));
		String serverSign = callbackParameters.get("sign");
		if (!StringUtils.equalsIgnoreCase(localSign, serverSign)) {
			throw new Exception("签名错误 , ===   返回签名结果：" + serverSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success is set whenever the signature matches. No status field is read.
		result.setSuccess(true);
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("orderId"));
		result.setErrorMessage(callbackParameters.get(""));
		// The acknowledgement sent back is the text 200.
		result.setAsyncResponse(String.valueOf(200));
		return result;
	}
	
	
	/**
	 * Joins the values with no separators. A missing field is appended as the text null. For
	 * example, orderId A1, merchOrderId M1, amount 100, payTime T and secret S give A1M1100TS.
	 */
	private String buildSignStr(Map<String, String> callbackParameters, String merchSecret) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(callbackParameters.get("orderId")).append(callbackParameters.get("merchOrderId"))
				.append(callbackParameters.get("amount")).append(callbackParameters.get("payTime")).append(merchSecret);
		return buffer.toString();
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// time is the order time as yyyyMMddHHmmss, and product, extra and desc carry fixed
		// literal values.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchId", context.getMerchantParameters().get("merchId"), true)
				.add("merchOrderId", context.getOrderNo(), true)
				.add("time", DateUtil.dateToStr(context.getOrderTime(),"yyyyMMddHHmmss"), true)
				.add("product", "product", true)
				.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("type", context.getPayType(), true).add("backUrl", context.getSyncCallbackUrl(), false)
				.add("extra", "extra", false).add("cip", "203.0.113.21", false).add("desc", "desc", false);

		// 转换成待签名的参数
		Map<String, String> paramMap = builder.convertToMap();
		// 带上签名,进行签名值计算
		paramMap.put("sign", aquireRequestSignStr(paramMap, context.getMerchantParameters().get("merchSecret")));
		return paramMap;
	}

	/**
	 * Only merchId, the secret, merchOrderId, time, product, amount, notifyUrl and type enter the
	 * digest, in that order. backUrl, extra, cip and desc are sent unsigned.
	 */
	private String aquireRequestSignStr(Map<String, String> paramMap, String str) throws Exception {
		StringBuffer buffer = new StringBuffer("");
		buffer.append(paramMap.get("merchId")).append(str).append(paramMap.get("merchOrderId"))
				.append(paramMap.get("time")).append(paramMap.get("product")).append(paramMap.get("amount"))
				.append(paramMap.get("notifyUrl")).append(paramMap.get("type"));
		// MD5
		return SecurityUtil.getMD5(buffer.toString());
	}

}
