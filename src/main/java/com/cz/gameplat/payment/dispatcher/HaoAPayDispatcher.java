/*
 * Builds the signed request fields for one payment gateway and verifies its asynchronous callbacks
 * with the same signing scheme. Both directions sort the fields by name, join them as name=value
 * pairs with "&", append "&key=" plus the merchant key, and take the upper-case MD5 of that
 * string. generateDispatchParameters signs every field except pay_productname, which it adds after
 * signing. asyncCallback recomputes the signature over all callback fields except "sign" and
 * "attach", and throws on a mismatch before it reads the amount and order number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("HaoAPayDispatcher")
public class HaoAPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> param = Maps.newHashMap();
		param.put("pay_memberid", context.getMerchantParameters().get("pay_memberid"));
		param.put("pay_orderid", context.getOrderNo());
		param.put("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
		param.put("pay_bankcode", context.getPayType());
		param.put("pay_notifyurl", context.getAsyncCallbackUrl());
		param.put("pay_callbackurl", context.getSyncCallbackUrl());
		param.put("pay_amount", MoneyUtils.toYuanStr(context.getAmount()));
		// The sign string covers only the seven fields added so far; for example, fields a=1 and
		// b=2 with key K give "a=1&b=2&key=K".
		String signData = getSignData(param) + "&key=" + context.getMerchantParameters().get("key");
		param.put("pay_md5sign", SecurityUtil.getMD5(signData).toUpperCase());
		// Added after signing, so pay_productname is sent but never becomes part of pay_md5sign.
		param.put("pay_productname", context.getOrderNo());
		return param;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(callbackParameters);
		// "attach" and "sign" are dropped so the recomputed string matches what the gateway
		// signed; any other field the gateway sends is still included.
		respMap.remove("attach");
		respMap.remove("sign");
		String sginKey = getSignData(respMap) + "&key=" + context.getMerchantParameters().get("key");
		String backSign = SecurityUtil.getMD5(sginKey).toUpperCase();
		if (!StringUtils.equals(backSign, sign)) {
			throw new Exception("签名错误,return sign :" + sign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A valid signature alone does not mean the payment succeeded; only returncode "00" does.
		result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(respMap.get("amount")));
		result.setTpOrderNo(respMap.get("orderid"));
		result.setAsyncResponse("OK");
		return result;
	}


    /**
     * Sorting here makes the caller's map order irrelevant, so a HashMap works as well as the
     * TreeMap. A null value still contributes "name=" with nothing after it.
     */
    public static  String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();  
      
        // 按照key做首字母升序排列  
        List<String> keys = new ArrayList<String>(params.keySet());  
        Collections.sort(keys);  
        for (int i = 0; i < keys.size(); i++) {  
            String key = keys.get(i);  
            String value = params.get(key);
            if(value != null){  
                // The "&" separator is skipped only for the first sorted key.
                content.append((i == 0 ? "" : "&") + key + "=" + value);  
            }else{
                content.append((i == 0 ? "" : "&") + key + "=" );  
            }
        }  
      
        return content.toString();  
    }  

}
