/*
 * Builds a signed parameter map for an order and verifies the provider's asynchronous notices.
 * Both signatures are SecurityUtil.getMD5 over key=value pairs in a fixed order, ending with '&'
 * and the raw merchant apikey, with no key= label before it. The digest is compared as returned,
 * without case changes, and amounts are in yuan.
 */
package com.cz.gameplat.payment.dispatcher;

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
 * 迪旺支付
 * diWangPayDispatcher
 */
@Component("diWangPayDispatcher")
public class DiWangPayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// Only the text before the first underscore is sent as paytype, so "alipay_wap" sends
		// "alipay"; a pay type without an underscore is sent whole.
		String[] payTypes  = context.getPayType().split("_");
		Map<String, String> paramMap = Maps.newHashMap();
		
		paramMap.put("version",context.getVersion());//版本
        paramMap.put("customerid",context.getMerchantParameters().get("customerid"));// 商户 ID
        paramMap.put("sdorderno",context.getOrderNo()); //订单号
        paramMap.put("total_fee",MoneyUtils.toYuanStr(context.getAmount())); //扣款金额，单位：元
        paramMap.put("paytype",payTypes[0]); //充值类型
        paramMap.put("notifyurl",context.getAsyncCallbackUrl());//异步通知
        paramMap.put("returnurl",context.getSyncCallbackUrl());//同步通知
        paramMap.put("userip",context.getUserIpAddress()); //用户IP
        
        // 获取签名
        StringBuilder strSign = new StringBuilder();
        // The fixed order is version, customerid, total_fee, sdorderno, notifyurl, returnurl, then
        // the apikey. paytype and userip are sent but not signed, so reordering or adding names
        // here changes the signature.
        strSign.append("version").append("=").append(paramMap.get("version")).append("&")
        		.append("customerid").append("=").append(paramMap.get("customerid")).append("&")
				.append("total_fee").append("=").append(paramMap.get("total_fee")).append("&")
				.append("sdorderno").append("=").append(paramMap.get("sdorderno")).append("&")
				.append("notifyurl").append("=").append(paramMap.get("notifyurl")).append("&")
				.append("returnurl").append("=").append(paramMap.get("returnurl")).append("&")
				.append(context.getMerchantParameters().get("apikey"));

        String sign = SecurityUtil.getMD5(strSign.toString());
        paramMap.put("sign",sign);//数字签名  
        
		return paramMap;
	}
	
	/**
	 * Checks the notice signature over six fields in a fixed order, then reads status, amount and
	 * the provider order number.
	 */
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody)
					throws Exception {

		
		String backSign =callbackParameters.get("sign");
		StringBuilder strSign = new StringBuilder();
		
		// The order is customerid, status, sdpayno, sdorderno, total_fee, paytype, then the
		// apikey; a missing field is appended as the text null by StringBuilder.
		strSign.append("customerid").append("=").append(callbackParameters.get("customerid")).append("&")
				.append("status").append("=").append(callbackParameters.get("status"))
				.append("&")
				.append("sdpayno").append("=").append(callbackParameters.get("sdpayno"))
				.append("&")
				.append("sdorderno").append("=").append(callbackParameters.get("sdorderno"))
				.append("&")
				.append("total_fee").append("=").append(callbackParameters.get("total_fee"))
				.append("&")
				.append("paytype").append("=").append(callbackParameters.get("paytype"))
				.append("&")
				.append(context.getMerchantParameters().get("apikey"));
		
		String sign = SecurityUtil.getMD5(strSign.toString());
		// The comparison is exact and case-sensitive, and a missing sign throws.
		if(!StringUtils.equals(sign,backSign)){
			throw new Exception("签名错误 ==================backSign:"+backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success only when status equals "2". total_fee is parsed as yuan, and sdpayno becomes
		// the provider order number.
		result.setSuccess(StringUtils.equals("2",callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
		result.setTpOrderNo(callbackParameters.get("sdpayno"));
		result.setAsyncResponse("success");
		
		return result;
	}

}
