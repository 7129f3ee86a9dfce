/*
 * Builds MD5-signed payment requests for one gateway and verifies its callbacks. Both digests are
 * taken over name-sorted parameters, with "&key=" plus the merchant key passed as the suffix.
 * Outgoing parameters are signed before the signature and the product name are added, so those two
 * are sent unsigned. Callbacks are copied into a TreeMap, so getSignParams collects every
 * non-blank field except sign in ascending key order.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("xinLiPayDispactcher")
public class XinLiPayDispactcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
    			.add("pay_orderid", context.getOrderNo(), true)
    			.add("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
    			.add("pay_bankcode", context.getPayType(), true)
    			.add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
    			.add("pay_callbackurl", context.getSyncCallbackUrl(), true)
    			.add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
    			;
		
		List<ThirdPartyParameter> signPartyParameter = builder.getParameters();
		// The sorted order is pay_amount, pay_applydate, pay_bankcode, pay_callbackurl,
		// pay_memberid, pay_notifyurl, pay_orderid.
		signPartyParameter.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String sign = DispatcherUtils.md5WithQs(signPartyParameter, 
				"&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		
		// Both are added with false after signing, so pay_productname travels in the request
		// without being part of the digest.
		builder.add("pay_md5sign", sign, false).add("pay_productname", context.getOrderName(), false);
		
		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
		// Copying into a TreeMap fixes iteration to ascending key order, which getSignParams keeps
		// when it builds the list.
		Map<String, String> respMap = new TreeMap<String, String>();
		respMap.putAll(callbackParameters);
		if (!DispatcherUtils.verifyMd5WithQs(getSignParams(respMap),
				"&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign, false)) {
			throw new Exception("签名错误");
		}
				
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only returncode "00" marks success; other codes still produce a result and the "OK"
		// acknowledgement.
		result.setSuccess("00".equals(callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("transaction_id"));
		result.setAsyncResponse("OK");
		return result;
	}
	
	/**
	 * Skips sign and any blank value, so empty callback fields never enter the digest.
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();	
		  responseMap.forEach((k,v)->{
			  	if(!StringUtils.equals("sign", k)&&StringUtils.isNotBlank(v)){
			  		signParameters.add(new ThirdPartyParameter(k,v,true));
			  	}
		   });
		return signParameters;		
	}
}
