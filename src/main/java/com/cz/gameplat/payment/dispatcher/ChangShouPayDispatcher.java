/*
 * Handles a form-field payment provider whose signatures join named fields in a fixed order and
 * append the merchant key directly, with no separator. generateDispatchParameters signs every
 * field except hrefbackurl; asyncCallback checks a signature over orderid, opstate and ovalue,
 * then accepts the notification only when the paid and ordered amounts agree.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component(value = "changShouPayDispatcher")
public class ChangShouPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		Map<String, String> paramMap = Maps.newHashMap();
		paramMap.put("parter", context.getMerchantParameters().get("parter"));
		paramMap.put("type", context.getPayType());
		paramMap.put("value", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("orderid", context.getOrderNo());
		paramMap.put("callbackurl", context.getAsyncCallbackUrl());
		paramMap.put("hrefbackurl", context.getSyncCallbackUrl());
		// Order matters: parter, type, value, orderid, callbackurl, then the key, e.g.
		// "parter=P&type=T&value=V&orderid=O&callbackurl=U" followed by the key. The MD5 is used
		// as getMD5 returns it, without upper-casing.
		StringBuilder strSign = new StringBuilder();
		strSign.append("parter")
				.append("=")
				.append(paramMap.get("parter"))
				.append("&").append("type")
				.append("=")
				.append(paramMap.get("type"))
				.append("&").append("value")
				.append("=")
				.append(paramMap.get("value"))
				.append("&").append("orderid")
				.append("=")
				.append(paramMap.get("orderid"))
				.append("&").append("callbackurl")
				.append("=")
				.append(paramMap.get("callbackurl"))
				.append(context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("sign", sign);

		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		String backSign = callbackParameters.get("sign");
		StringBuilder strSign = new StringBuilder();
		strSign.append("orderid").append("=").append(callbackParameters.get("orderid")).append("&")
		.append("opstate").append("=").append(callbackParameters.get("opstate")).append("&")
		.append("ovalue").append("=").append(callbackParameters.get("ovalue"))
		.append(context.getMerchantParameters().get("key"));
		String localsign = SecurityUtil.getMD5(strSign.toString());
		if(!StringUtils.equals(backSign,localsign)) {
			throw new Exception("签名错误,return backSign :" +backSign);
		}
		
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// opstate "0" marks success; any other value still yields a result, with success false.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
		// A missing or non-numeric ovalue or orderamt makes Double.valueOf throw. Amounts within
		// 0.25 pass, e.g. ovalue 100 against orderamt 100.2; a gap of 0.3 throws instead of
		// returning a result.
		Double backMoney = Double.valueOf(callbackParameters.get("ovalue"));
		Double orderMoney = Double.valueOf(callbackParameters.get("orderamt"));
		if (Math.abs(backMoney - orderMoney) <= 0.25) {
			result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
			result.setTpOrderNo(callbackParameters.get("orderid"));
			result.setAsyncResponse("ok");
		} else {
			throw new BusinessException("风控金额超出限制范围，入款失败");
		}
		return result;
	}

}
