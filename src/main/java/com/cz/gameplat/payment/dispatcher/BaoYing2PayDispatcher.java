/*
 * Builds the signed request parameters for this gateway, checks its asynchronous payment
 * notification, and reads the payment URL from its JSON reply, as one dispatcher under
 * AbstractThirdPartyDispatcher. Both signatures are MD5 over a fixed chain of field values
 * followed by the merchant "key" parameter, with no separators, but the request and the
 * notification chain different fields in a different order.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 宝盈支付
 */
@Component("baoYing2PayDispatcher")
public class BaoYing2PayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// Holds every field sent to the gateway; fxsign is put in last because the signature below
		// reads the other values back from this map.
		Map<String, String> paramMap = new HashMap<>();
		
		paramMap.put("fxid", context.getMerchantParameters().get("fxid"));
		
		paramMap.put("fxddh", context.getOrderNo());
		
		//商品信息描述
		paramMap.put("fxdesc", context.getOrderNo());
		
		//支付金额 单位元
		paramMap.put("fxfee", MoneyUtils.toYuanStr(context.getAmount()));

		//通知地址
		paramMap.put("fxnotifyurl", context.getAsyncCallbackUrl());

		//返回地址 用户支付完毕后跳转地址
		paramMap.put("fxbackurl", context.getSyncCallbackUrl());

		paramMap.put("fxpay", context.getPayType());

		//用户IP地址
		paramMap.put("fxip", context.getUserIpAddress());

		//签名处理  ,固定按照该顺序排序 
		StringBuilder strSign = new StringBuilder();
		// Only fxid, fxddh, fxfee and fxnotifyurl plus the key enter the hash, so fxdesc,
		// fxbackurl, fxpay and fxip are sent unsigned; a missing value is appended as the text
		// "null" by StringBuilder.append(Object).
		strSign.append(paramMap.get("fxid"))
				.append(paramMap.get("fxddh"))
				.append(paramMap.get("fxfee"))
				.append(paramMap.get("fxnotifyurl"))
				.append(context.getMerchantParameters().get("key"));
		String fxsign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("fxsign", fxsign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("fxsign");
		//签名处理
		StringBuilder strSign = new StringBuilder();
		// The notification hash starts with fxstatus, so a changed status makes the comparison
		// below fail.
		strSign.append(callbackParameters.get("fxstatus"))
				.append(callbackParameters.get("fxid"))
				.append(callbackParameters.get("fxddh"))
				.append(callbackParameters.get("fxfee"))
				.append(context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(strSign.toString());
		// StringUtils.equals is null-safe, so a notification without fxsign compares unequal and
		// is rejected.
		if (!StringUtils.equals(backSign, localSign)) {
			throw new Exception("签名错误    ========backSign:" + backSign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only status "1" counts as paid; any other verified status still yields a result, and the
		// gateway is still answered with "success".
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("fxstatus")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("fxfee")));
		// fxddh is the same field name that carried the order number at dispatch.
		result.setTpOrderNo(callbackParameters.get("fxddh"));
		result.setAsyncResponse("success");
		return result;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
        // Anything but the string "1" in status turns the gateway's error text into the exception
        // message.
        if (!"1".equals(response.getString("status"))) {
            throw new Exception(response.getString("error"));
        }
        return response.getString("payurl");
	}

}
