/*
 * Connects to a payment channel whose requests and callbacks are signed with HMAC-SHA256 keyed by
 * the merchant "key". generateDispatchParameters puts the order details into a JSON biz_content
 * field, adds appid, a nonce and a timestamp, and signs them in that order. asyncCallback rebuilds
 * the same string from the callback fields and reads the JSON biz_content, and getQrCodeData takes
 * the payment link from a nested JSON data field.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.HmacSha256Util;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("cBCPayDispatcher")
public class CBCPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    	// A LinkedHashMap keeps insertion order, which is the order the signing string is built
    	// in: appid, biz_content, nonce_str, timestamp.
    	Map<String, String> paramMap = new LinkedHashMap<>(); 
    	paramMap.put("appid", context.getMerchantParameters().get("appid"));  
    	Map<String, Object> subParamMap = new LinkedHashMap<>();
    	subParamMap.put("payway", context.getPayType());
    	subParamMap.put("pay_type", 1);
    	subParamMap.put("out_trade_no", context.getOrderNo());
    	// A new random UUID is sent as uid on each request.
    	subParamMap.put("uid", UUID.randomUUID());
    	// The amount is serialized as the context value itself, unlike the other fields that go
    	// through MoneyUtils.
    	subParamMap.put("amount", context.getAmount());
    	subParamMap.put("return_url", context.getSyncCallbackUrl());
    	subParamMap.put("notify_url", context.getAsyncCallbackUrl());
    	paramMap.put("biz_content",JSON.toJSONString(subParamMap));
    	paramMap.put("nonce_str", StringUtil.randomStr(32));
    	paramMap.put("timestamp",String.valueOf(System.currentTimeMillis()));
        StringBuilder baseString = new StringBuilder();
        // Each pair is followed by "&", so the string ends "timestamp=...&" before "key=" is
        // appended. For example, "appid=A&biz_content={...}&nonce_str=N&timestamp=T&key=K".
        paramMap.forEach((k, v) -> baseString.append(k).append("=").append(v).append("&"));
        String toCryptoStr =  baseString.toString() + "key="+context.getMerchantParameters().get("key");
    	// The key is used both as the HMAC secret and as the last pair of the signed text. The
    	// result is lower-cased to match the channel's format.
    	String sign = HmacSha256Util.digest(toCryptoStr,context.getMerchantParameters().get("key")).toLowerCase();
    	paramMap.put("sign", sign);
    	return paramMap;
    }
    
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
    	LogUtil.info("CBC支付回调通知：" + JSON.toJSONString(callbackParameters)); 
    	String backSign = callbackParameters.get("sign");
        StringBuilder strSign=new StringBuilder();
        // The fields are listed explicitly in the same order as the request signature. Any other
        // callback field is not covered by the check.
        strSign.append("appid=").append(callbackParameters.get("appid"))
        .append("&")
        .append("biz_content=").append(callbackParameters.get("biz_content"))
        .append("&")
        .append("nonce_str=").append(callbackParameters.get("nonce_str"))
        .append("&")
        .append("timestamp=").append(callbackParameters.get("timestamp"))
        .append("&")
        .append("key=").append(context.getMerchantParameters().get("key"));
        String localSign=HmacSha256Util.digest(strSign.toString(),context.getMerchantParameters().get("key")).toLowerCase();
        if(!StringUtils.equals(backSign, localSign)) {
        	throw new Exception("签名错误：backSign=====" + backSign);
        }else {
        	Map<String,Object> map = JSON.parseObject(callbackParameters.get("biz_content"), HashMap.class);
        	ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        	// Only trade_status "TRADE_SUCCESS" counts as paid. The amount and trade_no are read
        	// from biz_content and must be present, because toString is called on each of them.
        	result.setSuccess(StringUtils.equals("TRADE_SUCCESS", map.get("trade_status").toString()));
        	result.setAmount(MoneyUtils.fromYuanStr(map.get("amount").toString()));
        	result.setTpOrderNo(map.get("trade_no").toString());
        	result.setAsyncResponse("success");
        	return result;
        }
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    	JSONObject response = JSON.parseObject(responseBody);
        // The channel reports success as code "10000". Otherwise its message is thrown.
        if (!"10000".equals(response.getString("code"))) {
            throw new Exception(response.getString("message"));
        }
        // data arrives as a JSON string nested in the reply, so it is parsed a second time.
        JSONObject data = JSON.parseObject(response.getString("data"));
		return data.getString("user_pay");
    }
}
