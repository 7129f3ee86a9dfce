/*
 * Integrates a gateway that takes order fields signed with an uppercase MD5 and returns its QR
 * code inside a JSON "data" object. generateDispatchParameters signs the merchant, order, date,
 * bank code, URLs and amount in name order and adds pay_md5sign. getQrCodeData extracts
 * data.qrcode after checking status. asyncCallback checks the notification's signature over six
 * fields and maps returncode "00" to success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("jiuYi2PayDispatcher")
public class JiuYi2PayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		// The names are already in ascending order, so no sort is applied before hashing, unlike
		// the dispatch path.
		List<ThirdPartyParameter> signParameters = Stream
				.of("amount", "datetime", "memberid", "orderid", "returncode", "transaction_id")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

		String sign = callbackParameters.get("sign");
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a signature mismatch throws; a signed notification with a returncode other than
		// "00" returns a result marked unsuccessful.
		result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
		// Parsed as yuan, matching the toYuanStr used on dispatch.
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("transaction_id"));
		result.setAsyncResponse("OK");

		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// Only the part before the first underscore is sent as pay_bankcode, e.g. "901_wap" yields
		// "901".
		String[] payTypes = context.getPayType().split("_");

		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build().add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
				.add("pay_orderid", context.getOrderNo(), true)
				.add("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
				.add("pay_bankcode", payTypes[0], true).add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
				.add("pay_callbackurl", context.getSyncCallbackUrl(), true)
				.add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true).add("pay_productname", context.getOrderName(), false);

		List<ThirdPartyParameter> signParameters = builder.getParameters();

		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
				context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
		builder.add("pay_md5sign", sign, false);

		return builder.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

		final Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
		// The status comparison ignores case, so "SUCCESS" and "success" both pass.
		if (!StringUtils.equalsIgnoreCase("success", resultMap.get("status").toString())) {
			throw new Exception(resultMap.get("msg").toString());
		}

		// "data" must be a JSON object; any other shape fails the cast or the lookup below.
		final Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");

		return dataMap.get("qrcode").toString();
	}
}
