/*
 * Builds the signed form for the HiPay gateway, posts it, takes the payment URL from the JSON
 * reply and checks the JSON asynchronous notice. Outgoing and incoming data are both signed by the
 * shared static signature method. It sorts the non-blank fields, joins them as key=value with &,
 * adds the merchant key, then the result is MD5-hashed and upper-cased. createHttpClientView posts
 * the finished map and passes the reply body to the two-argument overload.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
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

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("hiPayDispatcher")
public class HiPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(
			ThirdPartyDispatchContext context) throws Exception {
		
		Map<String, String> paramMap = new HashMap<String, String>();
        
		paramMap.put("outTradeNo", context.getOrderNo());
		
		paramMap.put("merchantId", context.getMerchantParameters().get("merchantId"));
		
		paramMap.put("amount",MoneyUtils.toYuanStr(context.getAmount()) );
		
		paramMap.put("payType", context.getPayType());
		
		// goodsName and subject are fixed text, and they are still signed, because signature skips
		// only blank values and sign/sign_type.
		paramMap.put("goodsName", "goodsName");
		
		paramMap.put("subject", "subject");
		
		paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
		
		// The order's own time is sent, not the current time, and this formatted string is what
		// gets signed.
		paramMap.put("outTradeTime", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
		
		paramMap.put("callbackUrl", context.getSyncCallbackUrl());
		
		paramMap.put("clientIp", context.getUserIpAddress());
		
		// The base string drops null or blank values, so a missing clientIp or callbackUrl is left
		// out rather than signed as text; sign is added only after hashing.
		String signData = signature( paramMap,  context.getMerchantParameters().get("key"));
        
		String sign = SecurityUtil.getMD5(signData).toUpperCase();
		
		paramMap.put("sign",sign );

		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(
			ThirdPartyCallbackContext context, Map<String, String> callbackParameters,String requestBody)
			throws Exception {
		
		JSONObject json = JSONObject.fromObject(requestBody);
		
		// Every top-level field of the JSON body goes into the map, sign included; signature drops
		// sign itself, so the other non-blank fields the provider sends must all match what it
		// signed.
		String backSign = json.getString("sign");		
		
		Map<String, String> signParams = new HashMap<String, String>();
		for (Object key : json.keySet()) {
			signParams.put(String.valueOf(key), json.getString(String.valueOf(key)));
		}
		
		String signData = signature( signParams,  context.getMerchantParameters().get("key"));
        
		String sign = SecurityUtil.getMD5(signData).toUpperCase();
		
		// The comparison ignores case, so a lower-case MD5 also passes; a mismatch throws before
		// any result is built.
		if(!StringUtils.equalsIgnoreCase(sign, backSign)){
            throw new Exception("签名错误,return backSign :" + backSign);
        }
		
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a tradeStatus of exactly "1" counts as paid; the amount and outTradeNo are filled
		// in either way.
		result.setSuccess(StringUtils.equals("1", json.getString("tradeStatus")));
		result.setAmount( MoneyUtils.fromYuanStr(json.getString("amount")));
		result.setTpOrderNo(json.getString("outTradeNo"));
		result.setAsyncResponse("SUCCESS");
		
		return result;
		
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context,
			String responseBody) throws Exception {
		
		JSONObject json = JSONObject.fromObject(responseBody);
		// success is read as a string, so a JSON boolean true matches "true"; any other value
		// throws with the provider's message.
		if(!"true".equals(json.getString("success"))){
			throw new Exception(json.getString("message"));
		}
		// data is parsed again from its string form, which works whether it is a nested object or
		// a JSON string.
		JSONObject data = JSONObject.fromObject(json.getString("data"));
		return data.getString("payUrl");
		
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        try {
            // The request is posted first and only then logged; the reply, null or not, goes to
            // the two-argument createHttpClientView overload.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);

            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);


            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }

            return createHttpClientView(context,resByte);

        } catch (Exception e) {
            // Any failure, including one from the overload, is logged and rethrown as a
            // BusinessException that carries the original message.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
	
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        // Natural String order is case-sensitive, so a key starting with an upper-case letter
        // sorts before any lower-case one.
        Collections.sort(keys);

        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for(String key : keys) {
            String value = param.get(key);
            // Null, empty or whitespace-only values are skipped, and so are sign and sign_type,
            // matched ignoring case; start keeps an & from going before the first pair.
            if(value != null && !value.trim().equals("")) {
                if("sign".equalsIgnoreCase(key)){
                   continue;
                }
                if("sign_type".equalsIgnoreCase(key)) {
                    continue;
                }

                if(!start) {
                    sb.append("&");
                }

                sb.append(key + "=" + value);
                start = false;
            }
        }
        // The merchant key is always appended, even when no field was kept. For example
        // {amount=10.00, merchantId=M1, sign=X} with key K gives amount=10.00&merchantId=M1&key=K.
        sb.append("&key=" + keyValue);

        return sb.toString();
    }

}
