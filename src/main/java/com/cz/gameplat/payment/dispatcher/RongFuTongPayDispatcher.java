/*
 * Builds the signed form fields for a payment request and checks the provider's asynchronous
 * payment notice. Both directions sign the same way: selected fields are joined as name=value
 * pairs with '&', the merchant's apikey is appended, and SecurityUtil.getMD5 hashes the text. Each
 * direction has its own fixed field list and order. The callback path rebuilds that string from
 * the received parameters and compares it with the sign that was sent. Only after that check
 * passes does it map status, amount and payment number into a ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("rongFuTongPayDispatcher")
public class RongFuTongPayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
                 
                Map<String, String> paramMap = new HashMap<String, String>();               
            	paramMap.put("version", context.getVersion());
                paramMap.put("customerid", context.getMerchantParameters().get("customerid"));                              
                paramMap.put("sdorderno", context.getOrderNo()); 
                
                // The amount goes out as a yuan string via MoneyUtils.toYuanStr, and the callback
                // reads total_fee back with fromYuanStr, so both ends use the same unit.
                paramMap.put("total_fee",MoneyUtils.toYuanStr(context.getAmount()));
                paramMap.put("paytype", context.getPayType());
                // bankcode is sent only for the "bank" pay type. Neither bankcode nor paytype is
                // part of the signature below, so changing them does not change the sign.
                if("bank".equals(context.getPayType())){
                     paramMap.put("bankcode", context.getBankCode());  
                }
                paramMap.put("notifyurl", context.getAsyncCallbackUrl());
                paramMap.put("notifytype", "url");
                paramMap.put("returnurl", context.getSyncCallbackUrl()); 
                
                StringBuilder strSign = new StringBuilder();  
                // The field order here is fixed and differs from the callback order. A null value
                // is appended as the text "null". Example:
                // "version=V&customerid=C&total_fee=12.50&sdorderno=O&notifytype=url&notifyurl=N&returnurl=R&APIKEY".
                strSign.append("version").append("=").append(paramMap.get("version")).append("&")
                        .append("customerid").append("=").append(paramMap.get("customerid")).append("&")
                        .append("total_fee").append("=").append(paramMap.get("total_fee")).append("&")
                        .append("sdorderno").append("=").append(paramMap.get("sdorderno")).append("&")
                        .append("notifytype").append("=").append(paramMap.get("notifytype")).append("&")
                        .append("notifyurl").append("=").append(paramMap.get("notifyurl")).append("&")
                        .append("returnurl").append("=").append(paramMap.get("returnurl")).append("&")
                        .append(context.getMerchantParameters().get("apikey"));
		  
		String sign = SecurityUtil.getMD5(strSign.toString());         
                // The sign is put into the map only after the string is hashed, so it never takes
                // part in its own hash.
                paramMap.put("sign", sign);
		return paramMap;
	}


	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
                String sign = callbackParameters.get("sign"); 
                // The callback string uses six fields in this fixed order plus the apikey, e.g.
                // "customerid=C&status=1&sdpayno=P&sdorderno=O&total_fee=12.50&paytype=T&APIKEY".
                // A missing field is appended as the text "null".
                StringBuilder strSign = new StringBuilder();
                strSign.append("customerid").append("=").append(callbackParameters.get("customerid")).append("&")
                        .append("status").append("=").append(callbackParameters.get("status")).append("&")
                        .append("sdpayno").append("=").append(callbackParameters.get("sdpayno")).append("&")
                        .append("sdorderno").append("=").append(callbackParameters.get("sdorderno")).append("&")
                        .append("total_fee").append("=").append(callbackParameters.get("total_fee")).append("&")
                        .append("paytype").append("=").append(callbackParameters.get("paytype")).append("&")
                        .append(context.getMerchantParameters().get("apikey"));
                
                String localSign = SecurityUtil.getMD5(strSign.toString()); 
                // The comparison is byte-for-byte and case-sensitive, so a sign whose letter case
                // differs from what getMD5 returns is rejected. A missing sign throws before any
                // result is built.
                if (sign == null || localSign == null || !MessageDigest.isEqual(localSign.getBytes(StandardCharsets.UTF_8),
                        sign.getBytes(StandardCharsets.UTF_8))) {
			throw new Exception("签名错误,return sign :" + sign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only status "1" counts as paid. Any other value, including a missing one, gives a failed
		// result that still carries the amount and payment number.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
		// The order number recorded is sdpayno, the provider's own payment number.
		result.setTpOrderNo(callbackParameters.get("sdpayno"));
		// The literal "success" is the reply text recorded for the provider's notice.
		result.setAsyncResponse("success");
                return result;
	}

}
