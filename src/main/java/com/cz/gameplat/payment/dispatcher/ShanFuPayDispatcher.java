/*
 * Builds 闪付 payment requests and checks their notices using two separate MD5 layouts over fixed
 * field lists. Requests join nine values with MARK and end with the merchant key. Notices join
 * name=value pairs with CALLBACK_MARK and put the key in the Md5Sign slot.
 * generateDispatchParameters must fill every signed field before calling handleRequestSign,
 * because the signature is read from the same map.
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

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 闪付
 *
 */
@Component("shanFuPayDispatcher")
public class ShanFuPayDispatcher extends AbstractThirdPartyDispatcher {
	
	private static final String MARK = "|";
	private static final String CALLBACK_MARK = "~|~";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    	Map<String, String> paramObj = Maps.newHashMap();
    	paramObj.put("MemberID", context.getMerchantParameters().get("MemberID"));
    	paramObj.put("TerminalID", context.getMerchantParameters().get("TerminalID"));
    	paramObj.put("InterfaceVersion", context.getVersion());
    	paramObj.put("KeyType", "1");
    	// The bank code takes precedence; the pay type is used only when no bank code is set.
    	paramObj.put("PayID", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : context.getPayType());
    	paramObj.put("TradeDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
    	paramObj.put("TransID", context.getOrderNo());
    	paramObj.put("OrderMoney", MoneyUtils.toCentStr(context.getAmount()));
    	paramObj.put("NoticeType","1");
    	// Both the page address and the return address are the asynchronous callback URL.
    	paramObj.put("PageUrl", context.getAsyncCallbackUrl());
    	paramObj.put("ReturnUrl", context.getAsyncCallbackUrl());
    	paramObj.put("Md5Sign", handleRequestSign(paramObj, context.getMerchantParameters().get("key")));
        return paramObj;
    }
    
    /**
     * Signs MemberID|PayID|TradeDate|TransID|OrderMoney|PageUrl|ReturnUrl|NoticeType|key and
     * uppercases the MD5. TerminalID, InterfaceVersion and KeyType are sent but not signed.
     */
    private String handleRequestSign(Map<String, String> paramObj, String key) throws Exception {
    	String md5ParamStr = paramObj.get("MemberID") + MARK + paramObj.get("PayID") + MARK + paramObj.get("TradeDate") + MARK+ paramObj.get("TransID") + MARK + paramObj.get("OrderMoney")
    		+ MARK + paramObj.get("PageUrl") + MARK + paramObj.get("ReturnUrl") + MARK + paramObj.get("NoticeType") + MARK + key;
    	return SecurityUtil.getMD5(md5ParamStr).toUpperCase();
    }
    
    /**
     * Rebuilds the notice string as MemberID=..~|~TerminalID=..~|~ ...
     * ~|~SuccTime=..~|~Md5Sign=key, putting the merchant key where the received signature would
     * be. The hash is not uppercased, so the caller compares it ignoring case.
     */
    private String handleRsponsetSign(Map<String, String> paramObj, String key) throws Exception {
    	StringBuilder md5ParamStr = new StringBuilder();
    	md5ParamStr.append("MemberID=").append(paramObj.get("MemberID")).append(CALLBACK_MARK)
			.append("TerminalID=").append(paramObj.get("TerminalID")).append(CALLBACK_MARK)
    		.append("TransID=").append(paramObj.get("TransID")).append(CALLBACK_MARK)
			.append("Result=").append(paramObj.get("Result")).append(CALLBACK_MARK)
    		.append("ResultDesc=").append(paramObj.get("ResultDesc")).append(CALLBACK_MARK)
			.append("FactMoney=").append(paramObj.get("FactMoney")).append(CALLBACK_MARK)
    		.append("AdditionalInfo=").append(paramObj.get("AdditionalInfo")).append(CALLBACK_MARK)
			.append("SuccTime=").append(paramObj.get("SuccTime")).append(CALLBACK_MARK)
    		.append("Md5Sign=").append(key);
    	return SecurityUtil.getMD5(md5ParamStr.toString());
    }
    
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
    	String serverSign = callbackParameters.get("Md5Sign");
    	String localSign = handleRsponsetSign(callbackParameters, context.getMerchantParameters().get("key"));
    	if (!StringUtils.equalsIgnoreCase(serverSign, localSign)) {
            throw new Exception("签名错误");
    	}
    	
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A verified notice counts as paid only when Result is 1. ResultDesc is kept as the error
        // message either way, and the amount is FactMoney in cents.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("Result")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("FactMoney")));
        // No gateway order number is taken from the notice.
        result.setTpOrderNo("");
        result.setErrorMessage(callbackParameters.get("ResultDesc"));
        result.setAsyncResponse("OK");
        return result;
    }
}
