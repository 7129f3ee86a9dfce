/*
 * Signs outgoing orders and checks incoming notifications for a gateway whose signature is an MD5
 * over concatenated values. generateDispatchParameters fills six fields and signs them.
 * asyncCallback rebuilds the digest from the notification, and only when it matches does it report
 * the outcome, amount and order number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("everyOnePayDispaytcher")
public class EveryOnePayDispaytcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mid", context.getMerchantParameters().get("mid"));//商家ID
		paramMap.put("oid", context.getOrderNo());//商家交易单号
		paramMap.put("amt", MoneyUtils.toYuanStr(context.getAmount()));//交易金额
		paramMap.put("way", context.getPayType());//交易类型
		paramMap.put("back", context.getSyncCallbackUrl());//回调地址
		paramMap.put("notify", context.getAsyncCallbackUrl());//回调地址

		// 获取sign
		StringBuilder strSign = new StringBuilder();
		// The digest input is the raw values joined with no separators in this fixed order, then
		// the md5key. For example, mid 10, oid A1, amt 1.00, way 2, back u, notify n and key K
		// give "10A11.002unK". A null value is appended as the text "null".
		strSign.append(paramMap.get("mid"));// 商家id
		strSign.append(paramMap.get("oid"));// 商家单号
		strSign.append(paramMap.get("amt"));// 支付金额
		strSign.append(paramMap.get("way"));// 支付方式
		strSign.append(paramMap.get("back"));// 同步回调
		strSign.append(paramMap.get("notify"));// 异步回调
		strSign.append(context.getMerchantParameters().get("md5key"));
		String sign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("sign", sign);
		return paramMap;
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String callbackData) throws Exception {
		String sign = callbackParameters.get("sign");
		StringBuilder strSign = new StringBuilder();
		strSign.append(callbackParameters.get("mid"));// 商家id
		strSign.append(callbackParameters.get("oid"));// 商家单号
		strSign.append(callbackParameters.get("amt"));// 支付金额
		strSign.append(callbackParameters.get("way"));// 支付方式
		// The notification digest uses the result code in place of the two URLs, so code must
		// arrive unchanged for the check to pass.
		strSign.append(callbackParameters.get("code"));
		strSign.append(context.getMerchantParameters().get("md5key"));
		String localSign = SecurityUtil.getMD5(strSign.toString());

		// The comparison is exact and case-sensitive, so the received sign must have the same
		// letter case that SecurityUtil.getMD5 produces.
		if (!StringUtils.equals(localSign, sign)) {
			throw new Exception("签名错误,return sign :" + sign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only code 100 marks the payment as successful.
		result.setSuccess(StringUtils.equals("100", callbackParameters.get("code")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amt")));
		result.setTpOrderNo(callbackParameters.get("oid"));
		result.setAsyncResponse("ok");

		return result;
	}

}
