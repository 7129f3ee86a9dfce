/*
 * Builds order and query requests for one payment channel and verifies signatures on its order
 * replies and payment notifications, all with buildSign. buildSign joins only the values, in the
 * insertion order of a LinkedHashMap, so each caller fixes its own field order and both sides must
 * use the same one. Replies and notifications whose success is other than "true" are rejected
 * before their signature is checked. Amounts are accepted only as whole numbers.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Component;

/**
 * @description: 三盈支付
 */
@Component("sanYingPayDispatcher")
public class SanYingPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Any notification without success "true" throws here, so the success flag set below is
		// always true when a result is returned.
		if (!(StringUtils.equals("true", callbackParameters.get("success")))) {
			throw new Exception("支付失败");
		}

		String serverSign = callbackParameters.get("signature").toString();
		// The field order is part of the signature: success, orderNumber, money, payDate.
		Map<String, Object> signMap = new LinkedHashMap<>();
		signMap.put("success",callbackParameters.get("success"));
		signMap.put("orderNumber",callbackParameters.get("orderNumber"));
		signMap.put("money",callbackParameters.get("money"));
		signMap.put("payDate",callbackParameters.get("payDate"));

		String localSign = buildSign(signMap, context.getMerchantParameters().get("key"));
		if(!StringUtils.equalsIgnoreCase(serverSign, localSign)){
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		result.setSuccess(StringUtils.equals("true",callbackParameters.get("success")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
		if (!(StringUtils.equals("true", resultMap.get("success").toString()))) {
			throw new Exception(resultMap.get("msg").toString());
		}

		//验签
		String serverSign = resultMap.get("signature").toString();
		Map<String, Object> signMap = new LinkedHashMap<>();
		signMap.put("success",resultMap.get("success"));
		// The reply's data, which is also the returned pay content, is signed between success and
		// orderNumber.
		signMap.put("data",resultMap.get("data"));
		signMap.put("orderNumber",resultMap.get("orderNumber"));
		signMap.put("money",resultMap.get("money"));

		String localSign = buildSign(signMap, context.getMerchantParameters().get("key"));
		if(!StringUtils.equalsIgnoreCase(serverSign, localSign)){
			throw new Exception("签名错误");
		}

		return resultMap.get("data").toString();
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
			.add("appId",context.getMerchantParameters().get("appId"),true)
			.add("money",aquireAmountStr(context.getAmount()),true)
			.add("payType",context.getPayType(),true)
			.add("orderNumber",context.getOrderNo(),true)
			.add("notifyUrl",context.getAsyncCallbackUrl(),true)
			.add("returnUrl",context.getSyncCallbackUrl(),true);

		// The builder order appId, money, payType, orderNumber, notifyUrl, returnUrl becomes the
		// value order of the signature, so reordering the add calls changes the sign.
		Map<String, Object> signMap = new LinkedHashMap<String, Object>();
		builder.getParameters().forEach(t->signMap.put(t.getName(), t.getValue()));

		return builder.add("signature", buildSign(signMap, context.getMerchantParameters().get("key")), false)
			.convertToMap();
	}

	/**
	 * Skips null and blank values, appends the rest without names or separators, then appends the
	 * key and returns the upper-case MD5. Example: success "true", orderNumber "A1", money "100"
	 * and an empty payDate sign the text "trueA1100" followed by the key.
	 */
	public static String buildSign(Map<String, Object> paramMap, String key)
			throws Exception {

		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry<String, Object> m : paramMap.entrySet()) {
			Object value = m.getValue();
			if (value != null && StringUtils.isNotBlank(String.valueOf(value))) {
				stringBuffer.append(m.getValue());
			}
		}
		String argPreSign = stringBuffer.append(key).toString();
		String signStr = SecurityUtil.getMD5(argPreSign).toUpperCase();

		return signStr;
	}

	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder  builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		// The query signature covers orderNumber, then appId, in that order.
		builder.add("orderNumber", context.getOrderNo(), true)
			.add("appId", context.getMerchantParameters().get("appId"), true);
		Map<String, Object> signMap = new LinkedHashMap<>();
		builder.getParameters().forEach(t->signMap.put(t.getName(), t.getValue()));
		return builder.add("signature", buildSign(signMap, context.getMerchantParameters().get("key")), false)
			.convertToMap();
	}

	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		// Maps the reply to status 0 with a fixed success message when success is "true";
		// otherwise to status 2 carrying the channel's msg.
		if(StringUtils.equals(response.get("success").toString(), "true")){
			return new ReturnMessage(0, "入款成功");
		}
		return new ReturnMessage(2, response.get("msg").toString());
	}

	private String aquireAmountStr(Double amount) throws Exception {
		if (null == amount) {
			throw new Exception("金额为空");
		}
		// The scale of at least 1 guarantees a fractional part, so 50.0 returns "50" and 50.25 is
		// rejected.
		String amountStr = BigDecimal.valueOf(amount).setScale(Math.max(1, BigDecimal.valueOf(amount).scale())).toPlainString();
		String[] amountArr = StringUtils.split(amountStr, ".");

		if (NumberUtils.toInt(amountArr[1]) > 0) {
			throw new Exception("金额错误，必须为正整数");
		}

		return amountArr[0];
	}
}
