/*
 * Encodes a signed deposit request for one payment gateway as Base64 JSON and verifies that
 * gateway's Base64-wrapped JSON notifications. The outgoing fields keep their insertion order, are
 * signed with DispatcherUtils.md5WithQsKeyName under the key name pay_key, and the result is
 * passed through SecurityUtil.getMD5 again. Notifications are signed the same way, but under the
 * key name key and over a fixed list of eight fields. The merchant parameter pay_key supplies the
 * secret both ways.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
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

@Component("yiLongPayDispatcher")
public class YiLongPayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// The body field holds Base64 JSON; new String(byte[]) decodes it with the platform
		// default charset.
		String body = new String(Base64.decode(callbackParameters.get("body")));
		Map<String, Object> resultMap = JsonUtil.toMapObject(body);
		// The fields are not sorted and keep this listed order, including the name moeny. A field
		// absent from the JSON makes toString throw, so the callback fails.
		List<ThirdPartyParameter> signParameters = Stream.of("amount", "moeny", "bankcode", "scene", "memberid", "orderid", "rand", "ontype")
				.map(k -> new ThirdPartyParameter(k, resultMap.get(k).toString(), true)).collect(Collectors.toList());
		String sign = resultMap.get("sign").toString();
		
		//验签
		String verifySign = SecurityUtil.getMD5(DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("pay_key"), "key", context.getCharset()));
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:"  + sign);
		}
		
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only ontype "102" counts as a successful payment; amount is read as yuan.
		result.setSuccess(StringUtils.equals("102", resultMap.get("ontype").toString()));
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("amount").toString()));
		result.setTpOrderNo(resultMap.get("orderid").toString());
		result.setAsyncResponse("success");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The pay type must have at least two "_" segments. For "a_b", pay_bankcode is "a" and
		// pay_scene is "b"; with no underscore, indexing [1] throws.
		String[] payTypes = context.getPayType().split("_");
		
		// pay_rand is a fresh 16-character random string on each call, so repeated dispatches of
		// the same order carry different signatures.
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder
				.build()
				.add("pay_version",context.getVersion(), true)
				.add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("pay_bankcode", payTypes[0], true)
				.add("pay_scene", payTypes[1], true)
				.add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
				.add("pay_orderid", context.getOrderNo(), true)
				.add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
				.add("pay_callbackurl", context.getSyncCallbackUrl(), true)
				.add("pay_rand", StringUtil.randomStr(16), true);
		// No sort happens here, so the signed order is the order in which the fields were added
		// above.
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		String sign = DispatcherUtils
				.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("pay_key"), "pay_key", context.getCharset());
		builder.add("pay_sign", SecurityUtil.getMD5(sign), false);
		Map<String, String> dataMap = new HashMap<>();
		// The signed map becomes JSON, its bytes are taken with the default charset, and the
		// result is Base64-encoded into the single form field body.
		dataMap.put("body", Base64.encode(JSON.toJSONString(builder.convertToMap()).getBytes()));
		return dataMap;
	}

}
