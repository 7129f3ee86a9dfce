/*
 * Talks to another provider whose callbacks and replies carry the fields under a "data" JSON
 * object. Each signed data block is checked by removing sign and recomputing getSign with the
 * merchant key. Besides dispatch and the payment URL, it builds signed order-query parameters and
 * turns the query reply into a ReturnMessage: 0 when paid, 1 otherwise.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/***
 *  缤德支付
 * 
 * */
@Component("binDePayDispatcher")
public class BinDePayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The callbackParameters map is not read; the JSON request body is parsed instead.
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(requestBody);
		Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
		
		String sign = dataMap.get("sign").toString();
		// sign is removed from the parsed map before re-signing so it is not part of its own hash.
		dataMap.remove("sign");
		String verifySign = getSign(dataMap,context.getMerchantParameters().get("key"));
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("异步回调签名不一致");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Status "3" counts as success here, the same code handleHttpClientView treats as paid.
		result.setSuccess(StringUtils.equalsIgnoreCase("3", dataMap.get("status").toString()));
		
		Double backMoney = MoneyUtils.fromYuanStr(dataMap.get("amount").toString());
		Double amount = context.getAmount();
		// The amount is set only when the reported yuan value is within 0.5 of the order amount,
		// and then the order's own amount is used. Order 100.00 with callback 100.30 records
		// 100.00; callback 101.00 leaves the amount unset.
		if(Math.abs(backMoney - amount)<0.5) {
			result.setAmount(context.getAmount());
		}
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		String[] payTypes = payType.split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
			// nonce_str carries the order name here, while the query uses the order number;
			// request_time is epoch seconds, and clienttype is "2" for mobile and "1" otherwise.
			builder.add("merchant_no", context.getMerchantParameters().get("merchant_no"), true)
			.add("nonce_str", context.getOrderName(), true)
			.add("request_no", context.getOrderNo(), true)
			.add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
			.add("pay_channel", payTypes[0], true)
			.add("request_time", String.valueOf(context.getOrderTime().getTime()/1000), true)
			.add("notify_url", context.getAsyncCallbackUrl(), true)
			.add("goods_name", "商品-"+context.getOrderNo(), true)
			.add("ip_addr", context.getUserIpAddress(), true)
			.add("clienttype", context.isMobile()?"2":"1", true);
		
		// Copied into an Object-valued map to fit getSign's parameter type.
		Map<String, Object> signMap = new TreeMap<String, Object>();
		signMap.putAll(builder.convertToMap());
		builder.add("sign", getSign(signMap,context.getMerchantParameters().get("key")), false).convertToMap();
		return builder.convertToMap();
	}
	
	/**
	 * 生成签名
	 */
	public static String getSign(Map<String, Object> paramMap, String paySecret) throws Exception {
		// TreeMap orders keys naturally, so callers need not pre-sort.
		SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);

		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry<String, Object> m : smap.entrySet()) {
			Object value = m.getValue();
			// Null values and values that print as blank are left out of the signed string.
			if (value == null || StringUtils.isBlank(String.valueOf(value))) continue;
			stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
		}
		// Drops the trailing "&"; if every value was blank the buffer is empty and delete(-1, 0)
		// throws StringIndexOutOfBoundsException. Example: {amount=10.00, merchant_no=M} with
		// secret S gives "amount=10.00&merchant_no=M&key=S".
		stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());

		String argPreSign = stringBuffer.append("&key=").append(paySecret).toString();
		String signStr = SecurityUtil.getMD5(argPreSign).toUpperCase();
		return signStr;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
		Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");

		// String.valueOf lets both a boolean true and the string "true" pass; the error text comes
		// from data.message.
		if (!StringUtils.equalsIgnoreCase("true", String.valueOf(resultMap.get("success")))) {
			throw new Exception(dataMap.get("message").toString());
		}
		// The reply's data block must carry a valid signature before bank_url is trusted as the
		// redirect target.
		String sign = dataMap.get("sign").toString();
		dataMap.remove("sign");
		String verifySign = getSign(dataMap,context.getMerchantParameters().get("key"));
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致");
		}
		return dataMap.get("bank_url").toString();
	}
	
	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		// The query signs only these four fields, with the order number as nonce_str.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		builder.add("merchant_no", context.getMerchantParameters().get("merchant_no"), true)
				.add("nonce_str", context.getOrderNo(), true)
				.add("request_no", context.getOrderNo(), true)
				.add("request_time", String.valueOf(context.getOrderTime().getTime()/1000), true);
		Map<String, Object> signMap = new TreeMap<String, Object>();
		signMap.putAll(builder.convertToMap());
		builder.add("sign", getSign(signMap,context.getMerchantParameters().get("key")), false).convertToMap();
		return builder.convertToMap();
	}

	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
		Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
		if (!StringUtils.equalsIgnoreCase("true", String.valueOf(resultMap.get("success")))) {
			// Query failures report data.remark, not data.message as in getQrCodeData.
			throw new Exception(dataMap.get("remark").toString());
		}
		
		String sign = dataMap.get("sign").toString();
		dataMap.remove("sign");
		String verifySign = getSign(dataMap,context.getMerchantParameters().get("key"));
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致");
		}
		
		String status = dataMap.get("status").toString();
		// Only status "3" maps to code 0; every other status, failed ones included, is reported as
		// 1.
		if (StringUtils.equalsIgnoreCase("3", status)) {
			return new ReturnMessage(0,"入款成功");
		} else {
			return new ReturnMessage(1,"支付中");
		}
	}
	
}
