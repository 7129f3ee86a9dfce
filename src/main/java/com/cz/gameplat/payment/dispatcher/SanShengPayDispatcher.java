/*
 * Builds signed order requests for one payment channel, extracts the pay URL from its reply and
 * verifies payment notifications. Signatures come from DispatcherUtils with the merchant
 * "tokenKey". Outgoing ones cover the fixed request fields, and incoming ones cover every
 * non-empty notification field except sign; both are sorted by name. Amounts must be whole numbers
 * and are sent without a decimal part.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Component;

/**
 * @description: 三盛支付
 */
@Component("sanShengPayDispatcher")
public class SanShengPayDispatcher extends AbstractThirdPartyDispatcher {


	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
			throws Exception {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		callbackParameters.forEach((key, value) -> {
			// The field set is not fixed: any non-empty parameter the channel sends takes part in
			// verification, and empty ones are left out.
			if (!"sign".equals(key) && StringUtils.isNotEmpty(value)) {
				signParameters.add(new ThirdPartyParameter(key, callbackParameters.get(key), true));
			}
		});
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		if (!DispatcherUtils.verifyMd5WithQs(signParameters,
                context.getMerchantParameters().get("tokenKey"),
                context.getCharset(),callbackParameters.get("sign").toUpperCase())) {
			throw new Exception("回调签名错误:"+ JsonUtil.toJson(signParameters));
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Status "0" marks a paid order. from_order_id, the order number sent in the request, is
		// stored as the third-party order number.
		result.setSuccess(StringUtils.equals("0",callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
		result.setTpOrderNo(callbackParameters.get("from_order_id"));
		result.setErrorMessage(callbackParameters.get(""));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid", context.getMerchantParameters().get("uid"), true)
                .add("from_order_id",context.getOrderNo(),true)
                .add("from_user_id",context.getUserAccount(),true)
                .add("money",aquireAmountStr(context.getAmount()),true)
                .add("notify_url",context.getAsyncCallbackUrl(),true)
                .add("return_url",context.getSyncCallbackUrl(),true)
                .add("pay_type",context.getPayType(),true);

		List<ThirdPartyParameter> params = builder.getParameters();
		params.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// The tokenKey is passed as is, without an "&key=" prefix, and the signature's case is
		// left as DispatcherUtils returns it.
		return builder.add("sign", DispatcherUtils.md5WithQs(
                params, context.getMerchantParameters().get("tokenKey"),
                context.getCharset()), false).convertToMap();
	}

	private String aquireAmountStr(Double amount) throws Exception {
		if (null == amount) {
			throw new Exception("金额为空");
		}
		// The scale is forced to at least 1 so the plain string always has a decimal point: 100.0
		// gives "100.0" and returns "100", while 100.5 gives "100.5" and is rejected. A double
		// printed as 1.0E7 has a negative scale and becomes "10000000.0".
		String amountStr = BigDecimal.valueOf(amount).setScale(Math.max(1, BigDecimal.valueOf(amount).scale())).toPlainString();
		String[] amountArr = StringUtils.split(amountStr, ".");

		if (NumberUtils.toInt(amountArr[1]) > 0) {
			throw new Exception("金额错误，必须为正整数");
		}

		return amountArr[0];
	}
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject responseObj = JSONObject.parseObject(responseBody);
		// The data field holds JSON again, parsed from its string form to reach pay_url.
		JSONObject urlJsonObj = JSONObject.parseObject(responseObj.get("data").toString());
		return  urlJsonObj.get("pay_url").toString();
    }
}
