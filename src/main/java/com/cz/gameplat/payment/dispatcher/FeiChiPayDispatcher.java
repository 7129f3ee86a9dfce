/*
 * Creates signed order requests and checks signed payment notifications for a gateway that signs
 * name=value pairs sorted by name with a trailing key. asyncCallback collects every notification
 * field except sign through getSignParams, sorts them and digests them with getSign.
 * generateDispatchParameters signs its own fields with DispatcherUtils.md5WithQsKeyName and
 * lowercases the result. getQrCodeData returns the payment URL once error_code is "0".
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("feiChiPayDispatcher")
public class FeiChiPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String callbackData) throws Exception {

		List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
		// getSignParams follows the map's iteration order, so the list is sorted here because
		// getSign keeps whatever order it is given.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		/* 验证签名 */
		String sign = callbackParameters.get("sign");
		String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));
		// The comparison ignores case, so an uppercase digest from the gateway also passes.
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}

		/* 处理回调 */
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
		result.setTpOrderNo(callbackParameters.get("order_no"));
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * Joins each flagged parameter as name=value& in the list's current order, then appends
	 * key=secret; empty values are not skipped. For example, money=10.00 and status=1 with secret
	 * S give "money=10.00&status=1&key=S" before hashing.
	 */
	public static String getSign(List<ThirdPartyParameter> parameters, String paySecret) throws Exception {
		StringBuilder stringBuffer = new StringBuilder();
		parameters.stream().filter(p -> p.isSignParameter())
				.forEach(p -> stringBuffer.append(p.getName()).append("=").append(p.getValue()).append("&"));
		String argPreSign = stringBuffer.append("key=").append(paySecret).toString();
		String signStr = SecurityUtil.getMD5(argPreSign);

		return signStr;
	}

	private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			// Only the exact name sign is left out; every other received field, including
			// unexpected ones, is signed.
			if (!StringUtils.equals("sign", k))
				signParameters.add(new ThirdPartyParameter(k, v, true));
		});
		return signParameters;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Only the text before the first underscore is sent as pay_type; for example, "wypay_x"
		// sends "wypay".
		String[] payTypes = context.getPayType().split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("version", context.getVersion(), true)
				.add("customer_id", context.getMerchantParameters().get("customer_id"), true)
				.add("customer_order_no", context.getOrderNo(), true)
				.add("money", MoneyUtils.toYuanStr(context.getAmount()), true).add("pay_type", payTypes[0], true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("return_url", context.getSyncCallbackUrl(), true);
		// The check looks at the whole pay type string, so bank_code is added and signed whenever
		// "wypay" appears anywhere in it.
		if (StringUtils.contains(context.getPayType(), "wypay")) {
			builder.add("bank_code", context.getBankCode(), true);
		}
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		String sign = DispatcherUtils
				.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key",
						context.getCharset())
				.toLowerCase();

		return builder.add("sign", sign, false).convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String resultStr) throws Exception {
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(resultStr);
		// error_code must be present, because a missing field makes toString throw before msg is
		// read.
		if (!StringUtils.equalsIgnoreCase("0", resultMap.get("error_code").toString())) {
			throw new Exception(resultMap.get("msg").toString());
		}
		return resultMap.get("url").toString();
	}
}
