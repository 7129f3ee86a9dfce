/*
 * Connects the platform to a merchant gateway that exchanges JSON. generateDispatchParameters
 * builds the order fields and an MD5 sign, and getQrCodeData checks the gateway's reply and
 * Base64-decodes its pay_info. asyncCallback checks a notification's sign before reporting the
 * result, the amount and the gateway order number. Both signing paths sort the fields by name and
 * pass the merchant parameter "key" to DispatcherUtils.md5WithQsKeyName under the name "key", then
 * upper-case the digest.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 唯富宝支付
 */
@Component("weiFuBaoPayDispatcher")
public class WeiFuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The callback is JSON. The signed set is every field except sign, sorted by name, with
		// the merchant key appended under the name "key". A missing sign throws a
		// NullPointerException; a field with a null value is left out, like an empty one.
		Map<String, Object> resultMap = JsonUtil.toMapObject(requestBody);

		// getSignParams returns the fields in map order, so the list is sorted by name here before
		// hashing.
		List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String sign = resultMap.get("sign").toString();
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
				context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
		// The computed digest is upper case, but the comparison ignores case, so a lower-case sign
		// from the gateway also matches.
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A verified notification whose result_code is not SUCCESS still returns a result, with
		// success false. The amount is read in yuan through MoneyUtils.fromYuanStr, and the
		// gateway's own number comes from platform_trade_no.
		result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS", resultMap.get("result_code").toString()));
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("amount").toString()));
		result.setTpOrderNo(resultMap.get("platform_trade_no").toString());
		// The acknowledgement sent back is the JSON text {"return_code":"SUCCESS"}.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("return_code","SUCCESS");
		result.setAsyncResponse(JSON.toJSONString(jsonObject));
		return result;
	}

	/**
	 * Collects every field except sign whose value is not null, turning each value into a string
	 * with toString; the caller does the sorting.
	 */
	private static List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			if (!StringUtils.equals("sign", k) && v != null) {
				signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
			}
		});
		return signParameters;
	}

	/**
	 * 生成支付接口跳转参数
	 *
	 * @param context
	 * @return
	 * @throws Exception
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The pay type is split on "_", and its first part becomes service. For a pay type such as
		// "abc_wap", service is "abc", and because the full pay type contains "wap", a
		// callback_url holding the sync callback URL is added too.
		String[] payTypes = context.getPayType().split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("service", payTypes[0], true)
				.add("charset", context.getCharset(), true)
				.add("sign_type", "MD5", true)
				.add("mch_id", context.getMerchantParameters().get("mch_id"), true)
				.add("out_trade_no", context.getOrderNo(), true)
				.add("product_info", context.getOrderNo(), true)
				.add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("spbill_create_ip", context.getUserIpAddress(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("nonce_str", StringUtil.randomStr(16), true);
		if (StringUtils.contains(context.getPayType(), "wap")) {
			builder.add("callback_url", context.getSyncCallbackUrl(), true);
		}

		// The fields are sorted by name before signing, and sign is added afterwards so it is not
		// part of its own input.
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
				context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
		return builder.add("sign", sign, false)
				.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
		// return_code is checked before result_code. A missing field throws a NullPointerException
		// from toString instead of passing on the gateway's message.
		if (!StringUtils.equalsIgnoreCase("SUCCESS", resultMap.get("return_code").toString())) {
			throw new Exception(resultMap.get("return_msg").toString());
		}
		if (!StringUtils.equalsIgnoreCase("SUCCESS", resultMap.get("result_code").toString())) {
			throw new Exception(resultMap.get("error_msg").toString());
		}
		// pay_info arrives Base64-encoded and is returned as its UTF-8 decoded text.
		return new String(Base64.decode(resultMap.get("pay_info").toString()), "UTF-8");
	}

}
