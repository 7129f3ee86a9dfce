/*
 * Integrates a gateway whose callback arrives as a multipart form body rather than as parsed
 * parameters. Requests are signed by buildSign with the merchant apikey prefixed by "&".
 * asyncCallback first extracts the fields with getSign, then rebuilds the signature over six of
 * them and compares it ignoring case.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 
 * @Description 易图卡支付
 * 
 */
@Component("yiTuKaPayDispatcher")
public class YiTuKaPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// bankcode is sent as an empty string when the context has no bank code, so the field is
		// always present.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("version", context.getVersion(), true)
				.add("customerid", context.getMerchantParameters().get("customerid"), true)
				.add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("sdorderno", context.getOrderNo(), true)
				.add("notifyurl", context.getAsyncCallbackUrl(), true)
				.add("returnurl", context.getSyncCallbackUrl(), true)
				.add("paytype", context.getPayType(), false)
				.add("bankcode", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : "", false)
				;
		builder.add("sign",
				buildSign(builder.getParameters(), "&" + context.getMerchantParameters().get("apikey"),
						context.getCharset()),
				false);
		return builder.convertToMap();
	}

	/**
	 * 构造签名
	 */
	private String buildSign(List<ThirdPartyParameter> partyParameters, String apiKey, String charset)
			throws Exception {
		// Dispatch and callback signatures both go through this one md5WithQs call. Callers pass
		// the key already prefixed with "&".
		return DispatcherUtils.md5WithQs(partyParameters, apiKey, charset);
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// 从requestBody中解析回调参数
		Map<String, String> response = getSign(requestBody);
		// An empty map results both from a blank body and from a body that has none of the
		// recognised fields.
		if (CollectionUtils.isEmpty(response)) {
			throw new Exception("第三方回调参数为空！");
		}
		String sign = response.get("sign");

		// These six fields are signed in this fixed order. remark is parsed but not signed.
		List<ThirdPartyParameter> signParameters = Stream
				.of("customerid", "status", "sdpayno", "sdorderno", "total_fee", "paytype")
				.map(k -> new ThirdPartyParameter(k, response.get(k), true)).collect(Collectors.toList());
		String verifySign = buildSign(signParameters, "&" + context.getMerchantParameters().get("apikey"),
				context.getCharset());

		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// status "1" marks success. sdpayno becomes the gateway order number, and total_fee is
		// read as yuan.
		result.setSuccess(StringUtils.equals("1", response.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(response.get("total_fee")));
		result.setTpOrderNo(response.get("sdpayno"));
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * 从requestbody中获取参数：sign，customerid，sdpayno，sdorderno，status，total_fee，paytype，remark
	 */
	private static Map<String, String> getSign(String requestBody) {
		// A blank body yields an empty map, which the caller rejects.
		if (StringUtils.isBlank(requestBody)) {
			return Maps.newHashMap();
		}
		Map<String, String> paramMap = Maps.newHashMap();
		String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
		for (String str : nameArr) {
			// Chunks with no quote at all, such as the text before the first "name=", are skipped.
			int length = str.lastIndexOf("\"");
			if (length != -1) {
				String[] array = str.split("\\r?\\n", -1);
				String name = StringUtils.substringBetween(array[0], "\"");
				String value = array.length > 2 ? array[2].trim() : "";
				// Only the eight listed names are kept, and only with a non-empty value. A later
				// duplicate overwrites an earlier one.
				if ("status".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				} else if ("customerid".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				} else if ("sdpayno".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				} else if ("sdorderno".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				} else if ("total_fee".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				} else if ("paytype".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				} else if ("remark".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				} else if ("sign".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
			}
		}
		return paramMap;
	}
	
}
