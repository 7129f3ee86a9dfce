/*
 * Sends a signed cashier-style deposit request to one payment gateway and verifies its
 * pipe-delimited notifications. The request fields are sorted by name, signed through
 * DispatcherUtils.md5WithQs with the raw merchant key as suffix, and the uppercased digest is
 * added as sign. A notification arrives as one "sign|json" string in a parameter name; its
 * signature is an uppercase MD5 of the key followed by the MD5 of the Base64-encoded JSON text.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiMaPay2Dispatcher")
public class YiMaPay2Dispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder
				.build()
				.add("payType", "syt", true)
				.add("partner",context.getMerchantParameters().get("partner"), true)
				.add("orderId",context.getOrderNo(), true)
				.add("orderAmount",MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("version",context.getVersion(), true)
				.add("signType","MD5", true)
				.add("payMethod",context.getPayType(), true)
				.add("notifyUrl",context.getAsyncCallbackUrl(), false);
		
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Sorts the builder's parameter list by name with String.compareTo.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		
		// Unlike the other gateways, the key is passed as the suffix with no "&key=" prefix.
		String sign = DispatcherUtils
				.md5WithQs(builder.getParameters(),context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		
		
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		String requestMsg = "";
		// The payload is carried as a parameter name; the loop keeps the last key the entry set
		// yields, so exactly one parameter is expected.
		Iterator<Map.Entry<String, String>> iter = callbackParameters.entrySet().iterator();
		while (iter.hasNext()) {
			requestMsg=iter.next().getKey();
		}
		// split takes a regular expression, so the pipe must be escaped; unescaped it would match
		// the empty string between characters. Only the text between the first and second pipe is
		// used as the JSON.
		String sign = requestMsg.split("\\|")[0];
		JSONObject requestJson = JSON.parseObject(requestMsg.split("\\|")[1]);
		JSONObject jsonData = requestJson.getJSONObject("data");
		// Example of the chain: JSON text → bytes in the context charset → Base64 → MD5 → prefixed
		// with the merchant key → MD5 → uppercase.
		String signLocal = SecurityUtil.getMD5(context.getMerchantParameters().get("key")+SecurityUtil.getMD5(Base64.encode(requestMsg.split("\\|")[1].getBytes(context.getCharset())))).toUpperCase();
		if (!signLocal.equalsIgnoreCase(sign)){
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success needs code "000000"; amount and orderId come from the nested data object, with
		// amount read as yuan.
		result.setSuccess(StringUtils.equals("000000", requestJson.getString("code")));
		result.setAmount(MoneyUtils.fromYuanStr(jsonData.getString("orderAmount")));
		result.setTpOrderNo(jsonData.getString("orderId"));
		result.setAsyncResponse("success");
		return result;
		
	}

}
