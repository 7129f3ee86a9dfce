/*
 * Signs orders and payment notices for a gateway that checks HMAC digests made by
 * DigestUtil.hmacSign with the merchant key. generateDispatchParameters joins the order field
 * values, without names or separators, in the order they are added, then appends the digest as
 * hmac. asyncCallback rebuilds the same kind of string from a fixed list of callback fields and
 * compares it with the hmac the gateway sent. Amounts are yuan strings in both directions.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DigestUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiDaoPayDispaticher")
public class YiDaoPayDispaticher extends AbstractThirdPartyDispatcher {

	
	@SuppressWarnings("WeakerAccess")
    public YiDaoPayDispaticher() {
        super();
    }


	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
        // The eleven fields are joined in exactly this listed order, not sorted, so reordering
        // them changes the digest.
        List<ThirdPartyParameter> signParameters = Stream.of(
        		"p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt",
                "r4_Cur", "r5_Pid", "r6_Order", "r7_Uid", "r8_MP",
                "r9_BType"
        ).map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        
        String hmac = callbackParameters.get("hmac");
        
        StringBuffer sValue = new StringBuffer();
        for (int i = 0; i < signParameters.size(); i++) {
        	sValue.append(signParameters.get(i).getValue());
		}
        
        String value = sValue.toString();
        
        String textHmac = DigestUtil.hmacSign(value.toString(), context.getMerchantParameters().get("key"));		
		
		// The comparison ignores case. A callback without an hmac field leaves hmac null, and this
		// call then throws NullPointerException rather than the signature error.
		if(!hmac.equalsIgnoreCase(textHmac)) {
			throw new Exception("签名错误");
		}
		
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // r1_Code "1" marks success, and r2_TrxId becomes the provider order number.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("r1_Code")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amt")));
        result.setTpOrderNo(callbackParameters.get("r2_TrxId"));
        result.setAsyncResponse("success");
        return result;
	}

	
	private static final String PAY_WANGYIN = "pay_wy";
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		
		String payType = context.getPayType();
		
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("p0_Cmd", "Buy", true)
				.add("p1_MerId", context.getMerchantParameters().get("p1_MerId"),true)
				.add("p2_Order", context.getOrderNo(), true)
				.add("p3_Amt", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("p4_Cur", "CNY", true)
				.add("p8_Url", context.getAsyncCallbackUrl(), true);
		// For pay_wy the bank code chosen for the order is sent as pd_FrpId; for any other pay
		// type the type string itself is sent.
		if (StringUtils.equals(PAY_WANGYIN, payType)) {
			// 支付银行代码
			builder.add("pd_FrpId", context.getBankCode(), true);
		}else {
			// 支付银行代码
			builder.add("pd_FrpId", payType, true);
		}
				
		builder.add("pr_NeedResponse", "1", true);
		
        // The digest input is the values in insertion order: "Buy" + merchant id + order number +
        // amount + "CNY" + notify URL + pd_FrpId + "1". hmac is added afterwards, so it is not
        // part of its own input.
        StringBuffer sValue = new StringBuffer();
        for (int i = 0; i < builder.getParameters().size(); i++) {
        	sValue.append(builder.getParameters().get(i).getValue());
		}
        
        String value = sValue.toString();
        
		String hmac = DigestUtil.hmacSign(value.toString(), context.getMerchantParameters().get("key"));
		
		builder.add("hmac", hmac, true);
		
		return builder.convertToMap();
	}

}
