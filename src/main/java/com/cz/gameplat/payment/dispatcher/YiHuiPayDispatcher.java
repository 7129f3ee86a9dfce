/*
 * Reuses the request side of YiLianPayDispatcher and replaces only the asynchronous notice check.
 * The notice sign is rebuilt over seven fixed fields with "&key=" plus the merchant key and
 * compared ignoring case. returncode "00" marks a paid order.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiHuiPayDispatcher")
public class YiHuiPayDispatcher extends YiLianPayDispatcher {
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
  		// The fields are listed already in ascending name order and are used as listed, without a
  		// sort.
  		List<ThirdPartyParameter> signParameters = Stream.of("amount", "datetime", "memberid", "orderid", "request_amount", "returncode","transaction_id")
  				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)) 
  				.collect(Collectors.toList()); 
		String signLocal = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

		if (!signLocal.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult  result = new ThirdPartyCallBackResult();
		// The credited amount is request_amount in yuan rather than amount. transaction_id is the
		// provider's order number, and "OK" is the reply text.
		result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("request_amount")));
		result.setTpOrderNo(callbackParameters.get("transaction_id"));
		result.setAsyncResponse("OK");
		return result; 
	}
}
