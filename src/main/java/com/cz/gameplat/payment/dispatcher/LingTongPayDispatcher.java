/*
 * Connects orders to a provider that signs with plain MD5 over values joined by '&' in a fixed
 * order, ending with the merchant secretKey. generateDispatchParameters builds form fields stamped
 * with the current epoch milliseconds and signs six of them. asyncCallback checks the notification
 * signature over orderNo, merchantOrderNo, money and payAmount. If it matches, the payment is
 * reported as successful.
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

/**
 * 凌通支付
 */
@Component(value = "lingTongPayDispatcher")
public class LingTongPayDispatcher extends AbstractThirdPartyDispatcher {
	
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String orderDate = getNowTimeStamp();
		Map<String,String> paramMap = new HashMap<String,String>();
		// type and paytype are sent to the provider but are not part of the signed string.
		paramMap.put("type", "form");
		paramMap.put("merchantId", context.getMerchantParameters().get("merchantId"));
		paramMap.put("money", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("timestamp", orderDate);
		paramMap.put("paytype", context.getPayType());
		paramMap.put("notifyURL", context.getAsyncCallbackUrl());
		paramMap.put("returnURL", context.getSyncCallbackUrl());
		paramMap.put("merchantOrderId", context.getOrderNo());
		StringBuilder strSign = new StringBuilder();
		// For money "10.00", merchantId "m1", notifyURL N, returnURL R, order "O1", timestamp T
		// and key K, the string is "10.00&m1&N&R&O1&T&K".
		strSign.append(paramMap.get("money")).append("&").append(paramMap.get("merchantId")).append("&")
				.append(paramMap.get("notifyURL")).append("&").append(paramMap.get("returnURL")).append("&")
				.append(paramMap.get("merchantOrderId")).append("&").append(paramMap.get("timestamp")).append("&")
				.append(context.getMerchantParameters().get("secretKey"));
		String sign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
			String backSign  = callbackParameters.get("sign");
			StringBuilder strSign = new StringBuilder();
			strSign.append(callbackParameters.get("orderNo")).append("&")
					.append(callbackParameters.get("merchantOrderNo")).append("&")
					.append(callbackParameters.get("money")).append("&")
					.append(callbackParameters.get("payAmount")).append("&")
					.append(context.getMerchantParameters().get("secretKey"));
			String localSign  = SecurityUtil.getMD5(strSign.toString());
			// The comparison is case-sensitive, so the provider must send the hash in the same
			// case SecurityUtil.getMD5 produces.
			if(!StringUtils.equals(localSign,backSign )) {
            	throw new Exception("签名错误" + "," + "return backSign :" + backSign);
   		    }
			
			ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
			// No status field is read, so a matching signature alone marks the payment successful.
			result.setSuccess(true);
			// The amount comes from money rather than payAmount, though both are signed.
			result.setAmount(MoneyUtils.fromYuanStr( callbackParameters.get("money")));
			result.setTpOrderNo(callbackParameters.get("orderNo"));
			// "OK" is the acknowledgement text returned to the provider.
			result.setAsyncResponse("OK");
			return result;
	}

	//获取系统当前时间戳
	public static String getNowTimeStamp(){  
	    // Milliseconds since the epoch, as a decimal string.
	    long time=System.currentTimeMillis();
	    String nowTimeStamp=String.valueOf(time);  
	    return nowTimeStamp;  
	}  
	
}
