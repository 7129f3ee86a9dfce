/*
 * Signs orders for the Casino gateway with its own getSign scheme rather than DispatcherUtils, and
 * returns the payment link from the order reply. The same signature is checked on asynchronous
 * notifications and on the reply's data block. getSign concatenates name/value pairs in list
 * order, so every caller sorts by name before calling it. Notifications come from
 * callbackParameters. The order reply is JSON whose data object is signed, with the signature
 * carried beside it at the top level.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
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

@Component(value = "casinoPayDispatcher")
public class CasinoPayDispatcher extends AbstractThirdPartyDispatcher{

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// All callback fields except sign are signed, then sorted by name to give the order
		// getSign expects.
		List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String sign = callbackParameters.get("sign");
		String verifySign = getSign(signParameters,context.getMerchantParameters().get("key"));
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}		
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success is set for every notification that passes the signature check; no status field
		// is read.
		result.setSuccess(true);
		// pay_money is a yuan string, matching toYuanStr on the request side, and system_order_sn
		// is the gateway's own order number.
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("pay_money")));
		result.setTpOrderNo(callbackParameters.get("system_order_sn"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}
	
	/**
	 * Collects every entry except the one keyed sign, each flagged for signing. Callers sort the
	 * result.
	 */
	private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			if (!StringUtils.equals("sign", k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});
		return signParameters;
	}
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		context.getPayType().split("_");
		// order_time is formatted as yyyy-MM-dd HH:mm:ss and pay_money as yuan. Every field is
		// flagged for signing.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchant_code", context.getMerchantParameters().get("merchant_code"), true)
				.add("pay_code", context.getPayType(), true)
				.add("pay_money", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("out_trade_no", context.getOrderNo(), true)
				.add("order_time", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
				.add("order_ip", context.getUserIpAddress(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("return_url", context.getSyncCallbackUrl(), true);
		
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		// Sorted order: merchant_code, notify_url, order_ip, order_time, out_trade_no, pay_code,
		// pay_money, return_url.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String sign = getSign(signParameters,context.getMerchantParameters().get("key"));
		// sign is added with the flag false, so getSign's isSignParameter filter would skip it if
		// the list were signed again.
		return builder.add("sign", sign, false).convertToMap();
	}
	
	// 签名: Base64(MD5(MD5(key + 参数串 + key) + 参数串) 大写)
	public static String getSign(List<ThirdPartyParameter> parameters,String key) throws Exception {
		StringBuilder stringBuffer = new StringBuilder();
		// Pairs are joined with no separators, and blank values are dropped. For example,
		// merchant_code=M1 and pay_money=10.00 give "merchant_codeM1pay_money10.00".
		parameters.stream().filter(p-> p.isSignParameter() && StringUtils.isNotBlank(p.getValue()))
			.forEach(p-> stringBuffer.append(p.getName()).append(p.getValue()));
		String temp = stringBuffer.toString();
		// The key wraps the pair string inside the inner digest, and the pair string is appended
		// again before the outer one. Only the final digest is upper-cased.
		String signStr = SecurityUtil.getMD5(SecurityUtil.getMD5(key+temp+key)+temp).toUpperCase();
		// The upper-cased digest text is Base64-encoded from its UTF-8 bytes.
		return Base64.encode(signStr.getBytes("UTF-8"));
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
		// The reply code must be "200"; otherwise the gateway's message is thrown.
		if(!StringUtils.equalsIgnoreCase("200", resultMap.get("code").toString())) {
			throw new Exception(resultMap.get("message").toString());
		}
		// The top-level sign is checked against the fields inside data only, not against code or
		// message.
		String sign = resultMap.get("sign").toString();
		Map<String, String> dataMap = (Map<String, String>) resultMap.get("data");
		List<ThirdPartyParameter> signParameters = getSignParams(dataMap);		
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String verifySign = getSign(signParameters,context.getMerchantParameters().get("key"));
		if(!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}
		// pay_url is returned only after data passes verification.
		return dataMap.get("pay_url").toString();
	}

}
