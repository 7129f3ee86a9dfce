/*
 * Prepares a signed prepay request for one payment gateway, extracts the payment code URL from its
 * JSON reply, and verifies its JSON notifications. The context pay type is split on "_" and its
 * first segment acts as the payment method; some methods add extra fields before signing. All
 * fields are sorted by name and hashed with DispatcherUtils.md5WithQs using an "&key=" suffix, and
 * the digest is uppercased. The signed map is then serialized to JSON and sent as the single form
 * field reqJson. Notifications are verified the same way over a fixed set of eight fields.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiLianTongDispatcher")
public class YiLianTongDispatcher extends AbstractThirdPartyDispatcher {
	//快捷支付
	private static final String PAY_KUAIJIE = "4";
	/**
	 * A first pay-type segment equal to this value adds channelId=1 to the request.
	 */
	private static final String PAY_WY = "7";
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// tradeTime is the order time in epoch milliseconds from Date.getTime(), and amt is a cent
		// string. For a pay type such as "4_x", payMethod is "4".
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("funCode", "2005", true)
				.add("platOrderId", context.getOrderNo(), true)
				.add("platMerId", context.getMerchantParameters().get("platMerId"), true)
				.add("tradeTime", String.valueOf((context.getOrderTime().getTime())), true)
				.add("amt", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("body", context.getOrderName(), true)
				.add("subject", context.getOrderName(), true)
				.add("payMethod", context.getPayType().split("_")[0], true)
				.add("funName", "prepay", true)
				.add("orderTime", "5", true)
				.add("tradeType", context.getBankCode(), true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("frontUrl", context.getSyncCallbackUrl(), true);
		// Extra fields are added before sorting and signing, so they are covered by the signature.
		if (PAY_KUAIJIE.equals(context.getPayType().split("_")[0])) {
			builder.add("cashId", "NO", true);
		}
		if (PAY_WY.equals(context.getPayType().split("_")[0])) {
			builder.add("channelId", "1", true);
		}
		
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// The sorted list itself is passed to md5WithQs, so the digest is computed over the fields
		// in ascending name order.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		
		String sign = DispatcherUtils
				.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		builder.add("sign", sign, false);
		
		// The gateway takes the whole signed parameter set as one JSON string in the reqJson
		// field, not as separate form fields.
		Map<String, String> map = new HashMap<>();
		map.put("reqJson", JSON.toJSONString(builder.convertToMap()));
		return map;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, String> response = JsonUtil.toMapObject(responseBody);
		// Any retCode other than "0000" is an error; only a successful reply returns the codeUrl
		// field.
		if (!"0000".equals(response.get("retCode"))){
			// Some replies carry the literal text "null" as the message; that is treated like a
			// missing message, and the code is reported instead.
			if(response.get("retMsg") != null && !"null".equals(response.get("retMsg"))){
				throw new Exception(response.get("retMsg"));
			}
			throw new Exception("错误码："+response.get("retCode")+",查看对接文档获取对应错误信息");
		}
		return response.get("codeUrl");
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		@SuppressWarnings("unchecked")
		Map<String,String> map = (Map) JSON.parseObject(requestBody);
		String sign = map.get("sign");
		// These names are already in ascending order, so the sort leaves the order as listed.
		List<ThirdPartyParameter> signParameters = Stream.of("funCode", "orderAmt", "outTradeNo", "platMerId", "platOrderId", "platTermId", "state", "tradeState")
				.map(k -> new ThirdPartyParameter(k, map.get(k), true)).collect(Collectors.toList());
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String signLocal = DispatcherUtils
				.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		if (!signLocal.equalsIgnoreCase(sign)){
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only tradeState TRADE_SUCCESS marks success; orderAmt is read as cents.
		result.setSuccess(StringUtils.equals("TRADE_SUCCESS", map.get("tradeState")));
		result.setAmount(MoneyUtils.fromCentStr(map.get("orderAmt")));
		result.setTpOrderNo(map.get("platOrderId"));
		// The gateway expects this JSON body as the acknowledgement.
		result.setAsyncResponse("{\"retCode\":\"success\"}");
		return result;
	}

}
