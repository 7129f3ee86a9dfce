/*
 * Talks to one payment gateway: builds a signed order request, reads the QR-code URL out of the
 * gateway's JSON reply, and verifies and decodes its asynchronous notification. Outgoing requests
 * are signed through DispatcherUtils with the merchant "key". Incoming notifications are checked
 * with the local getSign, which sorts the fields, drops blank ones and MD5-hashes them with the
 * same key. The dispatch parameters, the reply parsing and the callback handling are overrides of
 * AbstractThirdPartyDispatcher methods.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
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
import java.util.SortedMap;
import java.util.TreeMap;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("juChuangPayDispatcher")
public class JuChuangPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// the JSON body arrives as the first parameter name
		List<String> keyList = Lists.newArrayList();
		keyList.addAll(callbackParameters.keySet());
		// An empty parameter map makes get(0) throw. When several names are present, only the
		// first in key-set order is parsed.
		JSONObject resultMap = JSONObject.fromObject(keyList.get(0));

		String sign = (String) resultMap.get("sign");
		// The sign field is removed before recomputing, so the signature is never part of its own
		// input.
		resultMap.remove("sign");
		String verifySign = getSign(resultMap, context.getMerchantParameters().get("key"));
		if (!StringUtils.equals(sign, verifySign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a code of "0" counts as paid. tradeAmount is read in yuan, and outOrderNo carries
		// back the order number sent at dispatch.
		result.setSuccess(StringUtils.equals("0", resultMap.get("code").toString()));
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("tradeAmount").toString()));
		result.setTpOrderNo(resultMap.get("outOrderNo").toString());
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		builder.add("code", context.getMerchantParameters().get("code"), true)
				.add("goodsClauses", context.getOrderName(), true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("outOrderNo", context.getOrderNo(), true)
				.add("payCode", context.getPayType(), true)
				.add("tradeAmount", MoneyUtils.toYuanStr(context.getAmount()), true);
		// The sign is computed from the parameters added so far, so it must be added after them
		// and does not cover itself.
		builder.add("sign",
				DispatcherUtils.md5WithQsKeyName(builder.getParameters(), context.getMerchantParameters().get("key"),
						"key", context.getCharset()),
				false);
		return builder.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		// Any payState other than "success" aborts, so no URL is returned for a failed request.
		if (!StringUtils.equals("success", response.get("payState").toString())) {
			throw new Exception("请求二维码失败,请联系管理员");
		}
		return response.get("url").toString();
	}
	
	public static String getSign(Map<String, Object> paramMap, String key) throws Exception {
		// The TreeMap orders keys alphabetically, and null or blank values are skipped. For
		// example, {tradeAmount=1.00, code=0} with key K becomes code=0&tradeAmount=1.00&key=K
		// before hashing.
		SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry<String, Object> m : smap.entrySet()) {
			Object value = m.getValue();
			if (null != value && StringUtils.isNotBlank(String.valueOf(value))) {
				stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
			}
		}
		// Drops the trailing "&". If no non-blank value was appended, the buffer is empty and
		// delete(-1, 0) throws StringIndexOutOfBoundsException.
		stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
		final String argPreSign = stringBuffer.append("&key=").append(key).toString();
		final String signStr = SecurityUtil.getMD5(argPreSign);
		return signStr;
	}
}
