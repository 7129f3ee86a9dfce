/*
 * Builds the signed request for a provider that takes amounts in cents, reads the QR-code link
 * from its JSON reply, and verifies its asynchronous notice. Both signing paths sort
 * ThirdPartyParameter entries by name, pass them with the merchant key and charset to
 * DispatcherUtils.md5WithQs, and upper-case the digest. The callback must pass that check before
 * its success flag, amount and provider order id become a ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("RongYiPayDispatcher")
public class RongYiPayDispatcher extends AbstractThirdPartyDispatcher{

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("mchntId", context.getMerchantParameters().get("mchntId"), true)
				.add("mchntOrderId", context.getOrderNo(), true)
				.add("orderSubject", context.getOrderName(), true)
				.add("orderDesc", context.getOrderName(), true)
				.add("bizType", context.getPayType().split("_")[0], true)
				.add("txnAmt", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("currency", "CNY", true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("returnUrl", context.getSyncCallbackUrl(), true)
				.add("sendIp", context.getUserIpAddress(), true)
				.add("txnTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
				.add("signMethod", "MD5", false);
		
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name before hashing fixes the field order that md5WithQs sees. The signature
        // is added only after the hash is taken, so it is not part of it.
        partyParameters.sort((t1,t2)-> t1.getName().compareTo(t2.getName()));
		builder.add("signature", 
				DispatcherUtils.md5WithQs(partyParameters,
				context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false);
	        return builder.convertToMap();
	}
	
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
            Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
            // The reply must carry success as the text "true". Otherwise its message becomes the
            // exception text and no QR link is returned.
            if(!"true".equals(response.get("success"))){
               throw new Exception(response.get("message"));
            }
	    return response.get("imgUrl");
	}

	    @Override
	    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
	                                                  Map<String, String> callbackParameters, String requestBody) throws Exception{
	        // The notice is verified over these nine names only. A name missing from the callback
	        // still enters the list with a null value, and extra callback fields are ignored.
	        List<ThirdPartyParameter> signParameters = Stream.of("mchntId","mchntOrderId","orderId","txnAmt","currency",
	                "success","code","message","remarks")
	                .map(k->new ThirdPartyParameter(k,callbackParameters.get(k),true))
	                .collect(Collectors.toList());
	        String sign = callbackParameters.get("signature");
	        signParameters.sort((t1,t2)-> t1.getName().compareTo(t2.getName()));
	        String textSign = DispatcherUtils.md5WithQs(signParameters,context.getMerchantParameters().get("key"),context.getCharset()).toUpperCase();
	        // Both sides are upper-cased with Locale.ROOT, so the letter case of the provider's
	        // signature does not matter.
	        if(!MessageDigest.isEqual(sign.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8),
	                textSign.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))){
	            throw new Exception("签名错误");
	        }
	        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
	        result.setSuccess(StringUtils.equals("true", callbackParameters.get("success")));
	        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("txnAmt")));
	        // The order number recorded is orderId from the notice, not the merchant's
	        // mchntOrderId.
	        result.setTpOrderNo(callbackParameters.get("orderId"));
	        result.setAsyncResponse("success");
	        return result;
	    }
	
}
