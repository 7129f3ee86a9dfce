/*
 * Builds an MD5-signed order form for a payment gateway whose merchant id is "parter" and checks
 * the gateway's asynchronous callback. Both signatures join fixed key=value pairs with "&" and
 * then append the merchant key directly, with no separator.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("zhiNengTongPayDispatcher")
public class ZhiNengTongPayDispatcher extends AbstractThirdPartyDispatcher{

	/**
	 * A pay type equal to this value makes "type" carry the chosen bank code instead of the pay
	 * type.
	 */
	private static final String PAY_WANGYIN = "bank";
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		Map<String, String> paramMap = Maps.newHashMap();
		
		paramMap.put("parter", context.getMerchantParameters().get("parter"));
		if(StringUtils.equals(payType, PAY_WANGYIN)){
			paramMap.put("type", context.getBankCode());
		}else{
			paramMap.put("type", context.getPayType());
		}
		paramMap.put("value", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("orderid", context.getOrderNo());
		paramMap.put("callbackurl", context.getAsyncCallbackUrl());
		paramMap.put("hrefbackurl", context.getSyncCallbackUrl());
		StringBuilder strSign = new StringBuilder();
		strSign.append("parter").append("=")
		.append(paramMap.get("parter"))
		.append("&");
		strSign.append("type").append("=")
		.append(paramMap.get("type"))
		.append("&");
		strSign.append("value").append("=")
		.append(paramMap.get("value"))
		.append("&");
		strSign.append("orderid").append("=")
		.append(paramMap.get("orderid"))
		.append("&");
		strSign.append("callbackurl").append("=")
		.append(paramMap.get("callbackurl"));
		strSign.append(context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("sign", sign);
		
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		String backSign = callbackParameters.get("sign");
		
		StringBuilder strSign = new StringBuilder();
		// The callback signature covers only orderid, opstate and ovalue, in that order, followed
		// directly by the key.
		strSign.append("orderid").append("=")
		.append(callbackParameters.get("orderid"))
		.append("&");
		strSign.append("opstate").append("=")
		.append(callbackParameters.get("opstate"))
		.append("&");
		strSign.append("ovalue").append("=")
		.append(callbackParameters.get("ovalue"));
		strSign.append(context.getMerchantParameters().get("key"));
		String localsign = SecurityUtil.getMD5(strSign.toString());
		// A missing or different sign throws before any result is built, so an unverified callback
		// never marks an order as paid.
		if(!StringUtils.equals(backSign, localsign)){
			throw new Exception("签名错误,return backSign :" + backSign);
	
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		
		// An opstate of "0" means success; the amount is parsed from ovalue as yuan, and the
		// gateway's msg becomes the error message.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
		result.setTpOrderNo(callbackParameters.get("orderid"));
		result.setErrorMessage(callbackParameters.get("msg"));
		
		// The reply body "opstate=0" tells the gateway the notice was received.
		result.setAsyncResponse("opstate=0");
		return result;
	}


	
}
