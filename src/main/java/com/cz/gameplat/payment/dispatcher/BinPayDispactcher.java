/*
 * Builds a signed form for another provider and verifies its notifications, both through
 * DispatcherUtils MD5 helpers with "&key=" plus the merchant key as suffix. The whole pay type is
 * sent as pay_bankcode, and the callback reports success through returncode.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("binPayDispactcher")
public class BinPayDispactcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
			throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("pay_memberid",context.getMerchantParameters().get("pay_memberid"), true)
				.add("pay_orderid",context.getOrderNo(), true)
				.add("pay_applydate",DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
				.add("pay_bankcode",context.getPayType(), true)
				.add("pay_notifyurl",context.getAsyncCallbackUrl(), true)
				.add("pay_callbackurl",context.getSyncCallbackUrl(), true)
				.add("pay_amount",MoneyUtils.toYuanStr(context.getAmount()), true);
		// Only the seven fields added so far are sorted and hashed; pay_md5sign and
		// pay_productname are added afterwards, so neither is covered by the signature.
		List<ThirdPartyParameter> signPartyParameter = builder.getParameters();
		signPartyParameter.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
		builder.add("pay_md5sign", DispatcherUtils.md5WithQs(signPartyParameter, 
							"&key="+context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false);
		return builder.add("pay_productname", context.getOrderName(), false).convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(
			ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody)
			throws Exception {
		String sign = callbackParameters.get("sign");
		// Copying into a TreeMap orders the callback keys by name, and getSignParams keeps that
		// order through forEach.
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(callbackParameters);
		if (!DispatcherUtils.verifyMd5WithQs(getSignParams(respMap), "&key="+context.getMerchantParameters().get("key"), context.getCharset(),
                sign, false)) {
           throw new Exception("签名错误");
       }
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success needs returncode exactly "00"; transaction_id is stored as the provider's order
		// number.
		result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("transaction_id"));
		result.setAsyncResponse("OK");
		return result;
	}
	
	// 返回参数格式化
    private List<ThirdPartyParameter> getSignParams(Map<String,String> responseMap) {
    	List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    	
    	responseMap.forEach((k,v) -> {
    		// Drops sign and blank values; every other callback field, including ones not read
    		// here, goes into the check.
    		if (!StringUtils.equals("sign", k) 
    						&& StringUtils.isNotBlank(v)) {
    			signParameters.add(new ThirdPartyParameter(k,v,true));
    		}
    	});
        return signParameters;
    }

}
