/*
 * Sends orders to, and checks notifications from, a gateway whose signature is the MD5 of
 * "name=value" pairs joined by "&", followed directly by the merchant "key". getSign builds the
 * joined string in list order. generateDispatchParameters and asyncCallback both append the key to
 * that string and hash it with SecurityUtil.getMD5. The callback logs the raw parameters, rejects
 * a mismatched "sign", and reports success, amount and the gateway's trade number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("feiFanPayDispatcher")
public class FeiFanPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		LogUtil.info("非凡支付返回参数：" + JSON.toJSONString(callbackParameters));
		Map<String, String> dataMap = callbackParameters;		
		// The six names are already in alphabetical order, and getSign keeps list order, so no
		// sort step is needed.
		List<ThirdPartyParameter> signParameters = Stream.of("money", "name", "out_trade_no", "pid", "trade_no",
				"trade_status").map(k -> new ThirdPartyParameter(k, dataMap.get(k), true))
				.collect(Collectors.toList());
		
		String sign = dataMap.get("sign");
		// For example, "money=10&name=a&out_trade_no=...&trade_status=TRADE_SUCCESS" is followed
		// by the key with no separator and then hashed.
		String verifySign = SecurityUtil.getMD5(getSign(signParameters) + context.getMerchantParameters().get("key"));
		if(!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:"+ sign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		
		// Only trade_status "TRADE_SUCCESS" counts as paid.
		result.setSuccess(StringUtils.equals("TRADE_SUCCESS",dataMap.get("trade_status")));
		result.setAmount(MoneyUtils.fromYuanStr(dataMap.get("money")));
		// trade_no is stored as the gateway's own order number.
		result.setTpOrderNo(dataMap.get("trade_no"));
		result.setAsyncResponse("success");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The fields are added alphabetically and all are flagged for signing, because getSign
		// joins them in exactly this order.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("ip", context.getUserIpAddress(), true)
				.add("money", context.getAmount() + "", true)
				.add("name", context.getOrderName(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("out_trade_no", context.getOrderNo(), true)
				.add("pid", context.getMerchantParameters().get("pid"), true)
				.add("return_url", context.getSyncCallbackUrl(), true)
				.add("type",context.getPayType(), true);
		String sign = getSign(builder.getParameters()); 
		
		// The "sign" entry is appended after the digest is taken, so it is not part of the signed
		// string.
		return builder.add("sign", SecurityUtil.getMD5(sign + context.getMerchantParameters().get("key")), false)
				.convertToMap();
	}

	public static String getSign(List<ThirdPartyParameter> parameters) {
		// Each pair gets a trailing "&", which the substring below then removes.
		StringBuilder stringBuffer = new StringBuilder();
		parameters.stream().forEach(p -> stringBuffer.append(p.getName()).append("=").append(p.getValue()).append("&"));
		// Cutting the last character removes the final "&"; with an empty list the length is 0 and
		// substring(0, -1) throws StringIndexOutOfBoundsException.
		String signStr = stringBuffer.toString().substring(0, stringBuffer.length() - 1);
		// Logs the joined string before the key is appended.
		LogUtil.info("非凡加密字符串：" + signStr);
		return signStr;
	}

}
