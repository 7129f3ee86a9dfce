/*
 * Signs order requests and notifications for this channel by concatenating parameter values, with
 * no names or separators, in ascending parameter-name order and hashing the result with MD5. The
 * merchant "token" is mixed into both signatures but removed from the outgoing map, so it is not
 * sent. convert2Str skips the "key" entry, which carries the signature in both directions. Amounts
 * are plain yuan strings.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 
 * 网家支付
 *
 */
@Component("wangJiaPayDispatcher")
public class WangJiaPayDispatcher extends AbstractThirdPartyDispatcher {


	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
	    
        // These two fields are removed before signing so they stay out of the digest; the removal
        // changes the caller's callbackParameters map itself.
        callbackParameters.remove("transaction_id"); 
        callbackParameters.remove("attach");
        SortedMap<String, String> callbackMap = new TreeMap<>();
        callbackMap.putAll(callbackParameters);
        // Putting the token into the TreeMap places it among the fields by name, the same position
        // it had when dispatching.
        callbackMap.put("token", context.getMerchantParameters().get("token"));
        String returnKey = callbackMap.get("key");
        // Example: with only price "10.00", token "t" and uid "u" present, the text hashed is
        // "10.00tu".
        String localKey = SecurityUtil.getMD5(convert2Str(callbackMap));
        if(!StringUtils.equals(returnKey,localKey)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set as soon as the signature matches; no status field is read.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("platform_trade_no")); // 第三方支付平台的流水号
        result.setAsyncResponse("OK");
		return result;
	}


	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
			throws Exception {
	    
	    // Only the part of the pay type before the first "_" is sent as istype.
	    String type = context.getPayType().split("_")[0];
	    
	    //请求参数，按参数名升序
        SortedMap<String, String> paramMap = new TreeMap<>();
                
        paramMap.put("goodsname", "goodsname");
        paramMap.put("istype", type);
        paramMap.put("notify_url", context.getAsyncCallbackUrl());
        paramMap.put("orderid", context.getOrderNo());
        paramMap.put("orderuid", context.getUserAccount());
        paramMap.put("price", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("return_url", context.getSyncCallbackUrl());
        paramMap.put("token", context.getMerchantParameters().get("token"));
        paramMap.put("uid", context.getMerchantParameters().get("uid"));
        // The value string is built while the token is still in the map and before "key" is added.
        String key = convert2Str(paramMap);
        paramMap.put("key", SecurityUtil.getMD5(key,context.getCharset()));
        // The token is removed only after signing, so it affects the digest but is never sent.
        paramMap.remove("token");
        
		return paramMap;
	}
	
	
	// 按参数名顺序拼接除 key 以外的所有参数值
	private static String convert2Str(SortedMap<String, String> paramMap) {
	    StringBuilder builder = new StringBuilder();
	    for (String key : paramMap.keySet()) {
            if (!StringUtils.equals("key", key)) {
                builder.append(paramMap.get(key));
            }
        }
	   return builder.toString();
	}

}
