/*
 * Adapts a payment provider with two signature formats. Order requests are signed with an MD5 over
 * the sorted parameter values joined with plus signs, followed by another plus sign and the
 * merchant key. Callbacks are signed with an MD5 over the sorted values with no separators and the
 * key appended. concatAsQs and concatAsQsAsyncCallback build these two strings; both skip
 * parameters not flagged for signing and, when ignoreEmpty is true, null or empty values.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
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

@Component("wanTongPay2Dispatcher")
public class WanTongPay2Dispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("MerId", context.getMerchantParameters().get("MerId"), true)
				.add("OrderId", context.getOrderNo(), true)
				.add("Amt", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("NotifyUrl", context.getAsyncCallbackUrl(), true)
				.add("Returnurl", context.getSyncCallbackUrl(), true)
				.add("Paytype", context.getPayType(), true)
				.add("BankCode", context.getBankCode(), true);
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Sorted by character code the names run Amt, BankCode, MerId, NotifyUrl, OrderId,
		// Paytype, Returnurl; so with Amt 10.00, MerId M1 and no bank code the string starts
		// 10.00+M1+ and ends +key, because an empty value is dropped entirely rather than leaving
		// an empty slot.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String sign = SecurityUtil.getMD5(concatAsQs(partyParameters,true) 
				+ "+" + context.getMerchantParameters().get("key"), context.getCharset());
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The callback signs exactly these nine fields; uppercase letters sort before lowercase,
		// so Sjt_factMoney comes last, after Sjt_BType, Sjt_Error, Sjt_MerchantID, Sjt_OderId,
		// Sjt_Return, Sjt_SuccTime, Sjt_TransID and Sjt_Username.
		List<ThirdPartyParameter> signParameters = Stream.of("Sjt_MerchantID", "Sjt_Username", "Sjt_TransID", "Sjt_Return", 
				"Sjt_Error", "Sjt_factMoney", "Sjt_SuccTime", "Sjt_BType", "Sjt_OderId").map(k -> {
					return new ThirdPartyParameter(k, callbackParameters.get(k),true);
				}).collect(Collectors.toList());
		String sign = callbackParameters.get("Sjt_Sign");
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// Values are joined with no separator and the key follows directly; fields missing from
		// the callback are skipped as empty.
		String signMsg = SecurityUtil.getMD5(concatAsQsAsyncCallback(signParameters,true)
				+ context.getMerchantParameters().get("key"), context.getCharset());
		if(!signMsg.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Sjt_Return 1 marks success; the credited amount is Sjt_factMoney in yuan, and ok is the
		// async response.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("Sjt_Return")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("Sjt_factMoney")));
		result.setTpOrderNo(callbackParameters.get("Sjt_TransID"));
		result.setAsyncResponse("ok");
		return result;
	}
	
	public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue()))).forEach(p -> {
            sb.append(p.getValue()).append("+");
        });
        // Removes the trailing plus; if no parameter qualifies, lastIndexOf returns -1 and
        // deleteCharAt throws StringIndexOutOfBoundsException.
        return sb.deleteCharAt(sb.lastIndexOf("+")).toString();
    }
	
	public static String concatAsQsAsyncCallback(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue()))).forEach(p -> {
            sb.append(p.getValue());
        });
        return sb.toString();
    }


}
