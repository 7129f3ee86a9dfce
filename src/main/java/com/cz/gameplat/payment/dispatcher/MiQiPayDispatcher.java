/*
 * Builds and verifies requests for a provider whose signature is the lowercase MD5 of the values
 * of the signed parameters, concatenated in insertion order with no separators. The merchant token
 * is part of the signed string but is removed before the map is returned, and the signature
 * travels in the key field. Callbacks are verified by rebuilding the same kind of string from a
 * fixed list of fields plus the token.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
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

@Component("miQiPayDispatcher")
public class MiQiPayDispatcher extends AbstractThirdPartyDispatcher {
	
	/**
	 * 重写 generateDispatchParameters
	 */	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		
		// Only the first "_"-separated segment of the pay type is used, and only as the channel
		// when the dispatch type is 1.
		String[] payTypes = context.getPayType().split("_");
		// Insertion order fixes the signing order: notify_url, orderid, orderuid, price, qrtype,
		// return_url, token, uid, and then channel appended last when present.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("orderid", context.getOrderNo(), true)
				.add("orderuid", context.getUserAccount(), true)
				.add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("qrtype", "1", true)
				.add("return_url", context.getSyncCallbackUrl(), true)
				.add("token", context.getMerchantParameters().get("token"), true)
				.add("uid", context.getMerchantParameters().get("uid"), true);
		if(context.getDispatchType().intValue() == 1 ) {
			builder.add("channel", payTypes[0], true);
		}
		
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		String sign = getSign(signParameters);
		// key is flagged as unsigned and is added after the signature is computed; token is
		// dropped from the outgoing map but was already included in the signature.
		Map<String, String> map = builder.add("key", sign, false).convertToMap();
		map.remove("token");
		return map;
		
	}
	/**
	 * 获取签名
	 */
	public static String getSign(List<ThirdPartyParameter>  parameters) throws Exception {
		StringBuilder stringBuffer = new StringBuilder();
		parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getValue()));
		String signStr = SecurityUtil.getMD5(stringBuffer.toString()).toLowerCase();
		return signStr;
	}

	/**
	 * 回调签名
	 */
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		
		// The callback signature order is miqifu_id, orderid, orderuid, price, realprice and then
		// the merchant token.
		List<ThirdPartyParameter> signParameters = Stream.of("miqifu_id", "orderid", "orderuid", "price", "realprice")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
		signParameters.add(new ThirdPartyParameter("token", context.getMerchantParameters().get("token"), true));
		String sign = callbackParameters.get("key");
		String verifySign = getSign(signParameters); // 回调签名
		// The comparison ignores case, so the provider's key matches whether it is upper- or
		// lowercase.
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Any callback with a valid signature is treated as paid; the amount is taken from price
		// rather than realprice, and the provider's own miqifu_id becomes the third-party order
		// number.
		result.setSuccess(true);
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
		result.setTpOrderNo(callbackParameters.get("miqifu_id"));
		result.setAsyncResponse("200");
		return result;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
		// A code other than "1" fails with the reply's msg; on success the QR data is read from
		// data.qrcode.
		if (!StringUtils.equalsIgnoreCase("1", resultMap.get("code").toString())) {
			throw new Exception(resultMap.get("msg").toString());
		}
		Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
		return dataMap.get("qrcode").toString();
	}
}
