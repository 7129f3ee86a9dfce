/*
 * Integrates one payment gateway that signs JSON rather than query strings. getSign copies the
 * parameters into a TreeMap, drops null or blank values, wraps the JSON of the rest between two
 * copies of the merchant key and takes the MD5. Dispatch and query requests attach that value as
 * sign. Notifications and QR replies have their sign removed and recomputed for comparison.
 * Deposit status queries are mapped to ReturnMessage codes 0, 1 and 2.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiMaPayDispatcher")
public class YiMaPayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// A status other than "Success" is rejected with the gateway's msg before any signature
		// check.
		if (!StringUtils.equals("Success", callbackParameters.get("status").toString())) {
			throw new Exception(callbackParameters.get("msg").toString());
		}
		String sign = callbackParameters.get("sign");
		
		// The sign is removed from the caller's map itself so that getSign hashes everything else;
		// the map is changed for the rest of the request.
		callbackParameters.remove("sign");
		Map<String, Object> respMap = new TreeMap<>();
		respMap.putAll(callbackParameters);
		//验签
		String verifySign = getSign(respMap, context.getMerchantParameters().get("key"));
		// StringUtils.equals compares case-sensitively and is null-safe, so the gateway must send
		// the same lowercase or uppercase form that getMD5 returns.
		if (!StringUtils.equals(verifySign, sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Always true here, because non-Success statuses have already thrown; amount is read as
		// cents.
		result.setSuccess(StringUtils.equals("Success", callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("prd_ord_no"));
		result.setAsyncResponse("success");
		return result;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> response = JSONObject.parseObject(responseBody);
		// Only code "608" means the QR request was accepted; otherwise the gateway's message
		// becomes the exception text.
		if (!StringUtils.equals("608", response.get("code").toString())) {
			throw new Exception(response.get("message").toString());
		}
		// body is a JSON string nested inside the reply and is parsed a second time.
		Map<String, Object> bodyMap = JSONObject.parseObject(response.get("body").toString());
		String sign = bodyMap.get("sign").toString();
		
		bodyMap.remove("sign");
		String verifySign = getSign(bodyMap, context.getMerchantParameters().get("key"));
		if (!StringUtils.equals(verifySign, sign)) {
			throw new Exception("签名错误");
		}
		// The params field is what the caller receives as QR code data.
		return bodyMap.get("params").toString();
	}
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder
				.build()
				.add("merchant_order_no",context.getOrderNo(), true)
				.add("merchant_no",context.getMerchantParameters().get("merchant_no"), true)
				.add("callback_url",context.getAsyncCallbackUrl(), true)
				.add("order_smt_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
				.add("order_type", "02", true)
				.add("trade_amount",MoneyUtils.toCentStr(context.getAmount()), true)
				.add("goods_name",context.getOrderName(), true)
				.add("goods_type","02", true)
				.add("trade_desc",context.getOrderName(), true)
				.add("sign_type","01", true);
		// A HashMap's order does not matter, because getSign copies the map into a TreeMap.
		Map<String, Object> signMap = new HashMap<>();
		signMap.putAll(builder.convertToMap());
		builder.add("sign", getSign(signMap, context.getMerchantParameters().get("key")), false);
		return builder.convertToMap();
	}
	
	/**
	 * Example: {b:"2", a:"1", c:" "} drops c as blank, serializes to {"a":"1","b":"2"}, becomes
	 * key+{"a":"1","b":"2"}+key, and that string is hashed with getMD5.
	 */
	public static String getSign(Map<String, Object> paramMap, String key) throws Exception {
		SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
		// drop null and blank values before signing
		smap.entrySet().removeIf(m -> {
			Object value = m.getValue();
			return value == null || StringUtils.isBlank(String.valueOf(value));
		});
		// The TreeMap iterates keys in ascending order, so the JSON lists fields sorted by name.
		String argPreSign = key + JSON.toJSONString(smap) + key;
		String signStr = SecurityUtil.getMD5(argPreSign);
		return signStr;
	}
	
	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
		// A status query carries only the order number and merchant number, signed the same way as
		// a deposit.
		builder.add("out_trade_no", context.getOrderNo(), true).add("merchant_no",context.getMerchantParameters().get("merchant_no"),true);
		Map<String, Object> signMap = new HashMap<>();
		signMap.putAll(builder.convertToMap());
		return builder.add("sign", getSign(signMap, context.getMerchantParameters().get("key")), false)
				.convertToMap();
	}
	
	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody)
			throws Exception {
		Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		// Code "0000" means the query itself succeeded; the nested body's status then decides
		// between 0 for paid and 1 for not paid.
		if (StringUtils.equals(response.get("code").toString(), "0000")) {
			Map<String, Object> bodyMap = JsonUtil.toMapObject(response.get("body").toString());
			if (StringUtils.equals(bodyMap.get("status").toString(), "Success")) {
				return new ReturnMessage(0, "入款成功");
			} else {
				return new ReturnMessage(1, "支付失败");
			}
		}
		// Any other code returns 2 with the gateway's message.
		return new ReturnMessage(2,response.get("message").toString());
	}
	
}
