/*
 * Sends 闪电支付 orders as a JSON POST and verifies its JSON notices, using two different MD5 schemes
 * that both wrap the string in the merchant app_key. generateDispatchParameters signs a fixed
 * four-field string. createHttpClientView posts the parameters and passes the reply text on, and
 * getQrCodeData reads the payment url out of the nested data string. asyncCallback ignores the
 * parsed request parameters, reads the JSON body through toMap, and checks it with signature,
 * which signs every non-blank field except sign.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 闪电支付
 *
 */
@Component("shanDianPayDispatcher")
public class ShanDianPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    	Map<String, String> paramMap = new HashMap<String, String>();
    	paramMap.put("app_id", context.getMerchantParameters().get("app_id"));
    	paramMap.put("out_trade_no", context.getOrderNo());
    	paramMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
    	paramMap.put("channel", context.getPayType());
    	paramMap.put("redirect_url", context.getSyncCallbackUrl());
    	paramMap.put("notify_url", context.getAsyncCallbackUrl());
    	paramMap.put("attach",  context.getOrderNo());
    	
    	// Only amount, app_id, channel and out_trade_no are signed, in name order, with app_key at
    	// both ends. For example, key K, amount 1000, app_id A, channel C and order N give
    	// Kamount=1000&app_id=A&channel=C&out_trade_no=NK, which is then hashed and uppercased.
    	StringBuilder strSign = new StringBuilder();
    	strSign.append(context.getMerchantParameters().get("app_key")).append("amount").append("=").append(paramMap.get("amount")).append("&");
    	strSign.append("app_id").append("=").append(paramMap.get("app_id")).append("&");
    	strSign.append("channel").append("=").append(paramMap.get("channel")).append("&");
    	strSign.append("out_trade_no").append("=").append(paramMap.get("out_trade_no")).append(context.getMerchantParameters().get("app_key"));
    	String sign = SecurityUtil.getMD5(strSign.toString()).toUpperCase();
    	paramMap.put("sign", sign);
    	return paramMap;
    }
    
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
    	// The notice is read from the JSON request body, not from callbackParameters.
    	Map<String, String> myMap = toMap(requestBody);
        String backSign = myMap.get("sign");
        Map<String, String> respMap = new TreeMap<String, String>();
        respMap.putAll(myMap);
        // signature sorts the keys itself, so the TreeMap copy does not change the signed string.
        String signData = signature(respMap, context.getMerchantParameters().get("app_key"));
        String localSign = SecurityUtil.getMD5(signData).toUpperCase();
        // The comparison is case-sensitive, against the uppercase local hash. A match is always
        // reported as a successful payment, with the amount read in cents.
        if(StringUtils.equals(localSign, backSign)) {
        	ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
            result.setSuccess(true);
            result.setAmount(MoneyUtils.fromCentStr(respMap.get("amount")));
            result.setTpOrderNo(respMap.get("out_trade_no"));
            result.setAsyncResponse("success");
            return result;
        }
        throw new Exception("签名错误,return backSign :" + backSign);
    }
	
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any return_code other than success throws with return_msg.
        if (!"success".equals(response.getString("return_code"))) {
            throw new Exception(response.getString("return_msg"));
        }
        
        // data is a JSON string field, so it is parsed a second time to reach url.
        JSONObject json = JSON.parseObject(response.getString("data"));
        return json.getString("url");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        byte[] resByte = null;
        try {
        	// The gateway receives the parameters as a JSON body rather than a form.
        	String paramJson = JSON.toJSONString(parameters);
        	LogUtil.info("发送报文:" + paramJson);
        	resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
        	String returnStr = "";
        	// A null response body is passed on as an empty string.
        	if(null == resByte){
        		LogUtil.info("HttpClient请求响应内容为空");
        	} else {
        		returnStr = new String(resByte, "UTF-8");
        		LogUtil.info("HttpClient请求响应内容:" + returnStr);
        	}
        	// Hands the decoded reply to the overload that takes the response text.
        	return createHttpClientView(context, returnStr);
        } catch (Exception e) {
        	LogUtil.error("HttpClient失败！", e);
        	 // Any failure in the request or in building the view is logged and rethrown as a
        	 // BusinessException that carries the original message.
        	 throw new BusinessException("第三方回复："+ e.getMessage() +"，如有疑问，请与客服联系");
        }
    }
	
	/**
	 * Flattens a JSON object's top-level entries to strings; nested values end up as their JSON
	 * text through toString.
	 */
	public static Map<String, String> toMap(Object object) {
        Map<String, String> data = new HashMap<String, String>();
        net.sf.json.JSONObject jsonObject=net.sf.json.JSONObject.fromObject(object);
        Iterator ite=jsonObject.keys();
	        while(ite.hasNext()) {
	            String key = ite.next().toString();
	            String value =jsonObject.get(key).toString();
	            data.put(key,value);
	        }
        return data;
    }
	
	/**
	 * 生成签名<br/>
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
	        // Keys are sorted in natural String order. Null or blank values and any key equal to
	        // sign (ignoring case) are skipped, the rest are joined as k=v with &, and the key is
	        // placed at both ends. For example, {amount=100, attach="", sign=X} with key K gives
	        // Kamount=100K.
	        Set<String> set = param.keySet();
	        List<String> keys = new ArrayList<String>(set);
	        Collections.sort(keys); // 对所有传入参数按照字段名的 ASCII 码从小到大排序
	        boolean start = true;
	        StringBuffer sb = new StringBuffer();
	        for (String key : keys) {
	            String value = param.get(key);
	            if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key)) {
	                continue;
	            }
	            if (!start) {
	                sb.append("&");
	            }
	            sb.append(key + "=" + value);
	            start = false;
	        }
	        sb.insert(0, keyValue);
	        sb.append(keyValue);
	        return sb.toString();
	}
}
