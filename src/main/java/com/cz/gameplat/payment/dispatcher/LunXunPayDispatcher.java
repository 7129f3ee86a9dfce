/*
 * Builds MD5-signed order requests for a payment gateway whose extra fields depend on the pay
 * type, and checks its JSON responses and notices. generateDispatchParameters and asyncCallback
 * both sort their parameters by name and pass them to DispatcherUtils.md5WithQs with the suffix
 * &key= plus the merchant key. Both then upper-case the hash.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @ClassName: com.cz.gameplat.payment.dispatcher.LunXunPayDispatcher
 * @Description:轮询支付
 */
@Component("lunXunPayDispatcher")
public class LunXunPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * PAY_WANGYIN is matched as a substring of the pay type, the other two only as whole values.
	 */
	private final static String PAY_WANGYIN = "pay_wy";//网银
	private final static String PAY_KUAIJIE = "pay_kuaijie";//快捷
	private final static String PAY_UNION = "unionH5S";//银联

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merch", context.getMerchantParameters().get("merch"), true)
				.add("orderno", context.getOrderNo(), true)
				.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("body", context.getOrderName(), true)
				.add("notifyurl", context.getAsyncCallbackUrl(), true)
				.add("comment", context.getOrderName(), true)
				.add("signtype", "MD5", false);

		if (StringUtils.isNotBlank(payType)) {
			// The H5 test runs first, so a pay type containing H5 never reaches the other
			// branches; biztype drops the last three characters, turning unionH5S into union. Pay
			// types matching no branch send only the common fields.
			if (payType.contains("H5") || PAY_UNION.equals(payType)) { //H5、银联
				builder.add("biztype", payType.substring(0, payType.length() - 3), true)
						.add("createip", context.getUserIpAddress(), true)
						.add("pageurl", context.getSyncCallbackUrl(), true);

			} else if (payType.contains(PAY_WANGYIN)) {//网银
				builder.add("tranchannel", context.getBankCode(), true)
						.add("pageurl", context.getSyncCallbackUrl(), true);

			} else if (PAY_KUAIJIE.equals(payType)) {//快捷
				// The userid field carries the literal text userid, not the user's account.
				builder.add("userid", "userid", true)
						.add("backurl", context.getSyncCallbackUrl(), true);
			}
		}
		//排序
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Sorting by name happens before sign is added, so md5WithQs sees the fields in ascending
		// order and sign itself is not hashed.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		//生成签名
		return builder
				.add("sign", DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false)
				.convertToMap();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Fields are read from the JSON request body rather than callbackParameters; non-null
		// values are stringified and nulls stay null.
		JSONObject json = JSONObject.parseObject(requestBody);
		Map<String, String> resultMap = new HashMap<>();
		json.forEach((k, v) -> resultMap.put(k, v == null ? null : String.valueOf(v)));
		//参与验签字段
		List<ThirdPartyParameter> signParameters = Stream.of("merch_id", "trade_no",
				"order_no", "total_fee", "pay_time", "return_code")
				.map(k -> new ThirdPartyParameter(k, resultMap.get(k), true))
				.collect(Collectors.toList());
		String sign = resultMap.get("sign");
		// Sorted, the signed fields run merch_id, order_no, pay_time, return_code, total_fee,
		// trade_no.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		//生成签名
		String singMsg = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		// The hash is compared without regard to case; a mismatch throws before the result is
		// built.
		if (!singMsg.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// return_code "SUCCESS" marks success, and the gateway's trade_no, not order_no, is
		// recorded as the third-party order number.
		result.setSuccess(StringUtils.equals("SUCCESS", resultMap.get("return_code")));
		result.setAmount(MoneyUtils.fromCentStr(resultMap.get("total_fee")));
		result.setTpOrderNo(resultMap.get("trade_no"));
		result.setAsyncResponse("{\"return_code\":\"SUCCESS\"}");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		// Any return_code other than SUCCESS throws with return_msg; otherwise code_url is
		// returned.
		if (!StringUtils.equals(response.getString("return_code"), "SUCCESS")) {
			throw new Exception(response.getString("return_msg"));
		}
		return response.getString("code_url");
	}

}
