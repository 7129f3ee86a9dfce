/*
 * Sends a withdrawal order to the PuTao channel and reads its immediate reply. The base dispatcher
 * calls generateDispatchParameters to build a flat parameter map signed by getSign, then passes
 * the channel's response to handleResponseMsg. handleResponseMsg checks the reply signature with
 * the same getSign scheme before mapping the status code to success or failure. Asynchronous
 * callbacks are refused, so the synchronous reply is the only outcome this channel reports.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 葡萄代付
 */
@Component("puTaoProxyPayDispatcher")
public class PuTaoProxyPayDispatcher extends AbstractProxyDispatcher {

	private static final Logger logger = LoggerFactory.getLogger(PuTaoProxyPayDispatcher.class);

	/**
	 * 生成调用参数
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ProxyDispatchContext context)
			throws Exception {
		// The order of these add calls is the order getSign concatenates values in, so reordering
		// fields changes the signature.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchantNo", context.getMerchantParameters().get("merchantNo"), true)
				.add("orderNo", context.getProxyOrderNo(), true)
				.add("amount", MoneyUtils.toYuanStr(context.getProxyAmount()), true)
				.add("trxType", "1", true).add("acctType", "1", true)
				.add("acctName", context.getUserRealName(), true)
				.add("acctNo", context.getBankAccountNo(), true)
				.add("bankName", context.getBankName(), true)
				.add("bankSettNo", context.getProxyOrderNo(), true)
				.add("bankCode", context.getBankCode(), true).add("mobile", "13800000000", true)
				.add("certificateCode", "110101190001010000", true)
				.add("retUrl", context.getAsyncCallbackUrl(), true);
		// The signature is computed before "sign" itself is added, so it covers only the fields
		// above.
		String sign = getSign(builder.getParameters(), context.getMerchantParameters().get("key"));
		// "sign" is added with the sign flag false, so getSign would skip it if the list were
		// signed again.
		return builder.add("sign", sign, false).convertToMap();
	}

	/**
	 * 生成签名
	 */
	public static String getSign(List<ThirdPartyParameter> parameters, String key)
			throws Exception {
		// Values are joined with no separators or names; only their order keeps the signed string
		// unambiguous.
		final StringBuilder stringBuffer = new StringBuilder();
		// Parameters not marked for signing, and those with blank values, are left out, so an
		// absent reply field does not add to the string.
		parameters.stream().filter(
				p -> p.isSignParameter() && StringUtils.isNotBlank(p.getValue()))
				.forEach(p -> stringBuffer.append(p.getValue()));
		// The merchant key is appended last, e.g. values "M1", "O9", "10.00" with key "k" give MD5
		// of "M1O910.00k".
		String argPreSign = stringBuffer.append(key).toString();
		String signStr = SecurityUtil.getMD5(argPreSign);
		return signStr;
	}

	/**
	 * map转jsonString
	 */
	public static String mapToJson(Map<String, String> map) {
		// Builds a flat JSON object by hand: each key and value is copied as is between double
		// quotes. A comma goes between entries only while more remain, so an empty map yields
		// "{}".
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		StringBuffer json = new StringBuffer();
		json.append("{");
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			json.append("\"").append(key).append("\"");
			json.append(":");
			json.append("\"").append(value).append("\"");
			if (it.hasNext()) {
				json.append(",");
			}
		}
		json.append("}");
		return json.toString();
	}

	/**
	 * 回应返回值
	 */
	@Override
	protected String handleResponseMsg(ProxyDispatchContext context, String responseBody)
			throws Exception {
		logger.info("-------------------第三方返回信息:" + responseBody);

		// The reply is parsed as a string map; fields read from it that are absent come back as
		// null.
		Map<String, String> resultMap = JsonUtil.toMapObject(responseBody);
		// Rebuilds the channel's signed field list in the fixed order it signs them, so getSign
		// can recompute the signature locally.
		List<ThirdPartyParameter> signParameters = Stream
				.of("r1_MerchantNo", "r2_OrderNo", "r3_Amount", "trxType", "ra_Status", "rb_Code",
						"rc_CodeMsg").map(k -> new ThirdPartyParameter(k, resultMap.get(k), true))
				.collect(Collectors.toList());
		String sign = resultMap.get("sign");
		String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));

		// Case-insensitive match, so an upper- or lower-case hex signature from the channel both
		// pass; a mismatch aborts with an exception instead of returning a status.
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
		}

		// Only "100" (success) and "101" (failure) are recognised; any other status, including a
		// missing one, throws.
		if ("100".equals(resultMap.get("ra_Status"))) {
			return ProxyPayStatusEnum.PAY_SUCCESS.getName();
		} else if ("101".equals(resultMap.get("ra_Status"))) {
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		} else {
			throw new Exception("未知的返回状态!");
		}
	}

	/**
	 * Always throws, so this channel cannot settle orders by callback.
	 */
	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		throw new Exception("不支持异步回调通知");
	}

}
