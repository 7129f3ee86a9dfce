/*
 * Builds signed order maps for another payment gateway and checks its notices.
 * generateDispatchParameters and asyncCallback both hash the output of signature, which sorts the
 * keys, drops blank values and the sign field, and appends "&key=" and the merchant key. The hash
 * is uppercased on both sides.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 易智付第三方支付
 *
 */
@Component("yiZhiFuPayDispatcher")
public class YiZhiFuPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * Every value is put in before signing, so all non-blank fields, body and outTradeNo included,
	 * take part in the hash.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();

		// 按照add的参与签名
		paramMap.put("mchId", context.getMerchantParameters().get("mchId"));
		paramMap.put("body", context.getOrderNo());
		paramMap.put("outTradeNo", context.getOrderNo());
		paramMap.put("totalFee", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("spbillCreateIp", context.getUserIpAddress());
		paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
		paramMap.put("tradeType", context.getPayType());
		String signData = signature(paramMap,context.getMerchantParameters().get("key"));
		// The MD5 hex is uppercased before it is sent as the sign field.
		String sign  = SecurityUtil.getMD5(signData).toUpperCase();
		paramMap.put("sign", sign);
	    return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
			throws Exception {
		Map<String,String> respMap = new TreeMap<>();
		String backSign = callbackParameters.get("sign");
		// The received sign is copied in as well; signature skips any key equal to "sign" ignoring
		// case, so it never enters the hash.
		respMap.putAll(callbackParameters);
		String signData = signature(respMap,context.getMerchantParameters().get("key"));
		String localSign  = SecurityUtil.getMD5(signData).toUpperCase();
		// Case is ignored when comparing, so a lowercase sign from the gateway still matches; a
		// valid notice with a resultCode other than "SUCCESS" returns an unsuccessful result.
		if(StringUtils.equalsIgnoreCase(localSign, backSign)){
			ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
			result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("resultCode")));
			result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("totalFee")));
			result.setTpOrderNo(callbackParameters.get("outTradeNo"));
			result.setAsyncResponse("SUCCESS");
			return result;
		}else{
			throw new Exception("签名错误,return backSign :" + backSign);
		}
	}

	
	
	
	/**
	 * Example: {b=2, a=1, c=" "} with key K gives "a=1&b=2&key=K"; if every value is blank the
	 * result is just "&key=K".
	 */
	protected static String signature(Map<String,String> param,String keyValue) throws Exception{
		Set<String> set =  param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start=true;
		StringBuffer sb=new StringBuffer();
		for(String key: keys){
			String value = param.get(key);
			if ((value != null) && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)) {
				if(!start){
					sb.append("&");
				}
				sb.append(key + "=" + value);
				start = false;
			}
		}
		sb.append("&key=" + keyValue);
		return sb.toString();
	}

	
}
