/*
 * Builds signed deposit requests for the 聚森 gateway and verifies its notifications. Requests are
 * signed with upper-case MD5 over name-ordered parameters, passing the merchant key under the key
 * name "key". Notifications are checked over seven fixed fields with an "&key=" suffix. Amounts
 * are in yuan, and a request is refused unless the yuan amount has a non-zero fractional part.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 聚森
 * 
 */
@Component("JuSenPayDispatcher")
public class JuSenPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * A pay type equal to this value means online banking; in that case bank_id carries the chosen
	 * bank code instead of the pay type.
	 */
	private final static String PAY_WANGYIN = "bank_id";
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();

		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("apply_date", DateUtil.getFormatDate(context.getOrderTime()), true);

		if(StringUtils.equals(PAY_WANGYIN, payType)){
			builder.add("bank_id", context.getBankCode(), true);
		}else{
			builder.add("bank_id", payType, true);
		}
		builder.add("mch_id", context.getMerchantParameters().get("mch_id"), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("out_trade_no", context.getOrderNo(), true)
				.add("return_url", "123", true);

		// Rejects amounts whose yuan string has no dot or a zero fraction. "100" and "100.00" both
		// fail, while "100.05" passes because its fraction parses to 5.
		String money = MoneyUtils.toYuanStr(context.getAmount());
		if(!money.contains(".")){
			throw new BusinessException("输入金额不符合规则");
		}
		int index = money.indexOf(".") ;
		Integer decimalMoney = Integer.valueOf(money.substring(index+1));
		if(decimalMoney.intValue() <= 0){
			throw new BusinessException("输入金额不符合规则");
		}
		
		builder.add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true);
		
		builder.add("body", context.getOrderName(), false)
				.add("attach", "pay", false);
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// The sorted list is signed by passing the merchant key with key name "key", and the
		// digest is upper-cased before being added as sign.
		String sign = DispatcherUtils.md5WithQsKeyName(partyParameters, context.getMerchantParameters().get("key"),
				"key", null, false).toUpperCase();
		return builder.add("sign", sign, false).convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Only these seven notification fields are signed, sorted by name, with "&key=<merchant
		// key>" appended; verifyMd5WithQs compares the result with sign.
		List<ThirdPartyParameter> signParameters = Stream.of("mch_id", "returncode", "order_no", "total_fee",
				"out_trade_no","datetime",
				"attach")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
				.collect(Collectors.toList());
		String sign = callbackParameters.get("sign");
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		
		boolean verifyNotify = DispatcherUtils.verifyMd5WithQs(signParameters,
				"&key=" + context.getMerchantParameters().get("key"), null, sign);
		if (!verifyNotify) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// returncode "0" means paid. total_fee is read in yuan, out_trade_no is stored as the
		// third-party order number, and the reply is ok.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
		result.setTpOrderNo(callbackParameters.get("out_trade_no"));
		result.setAsyncResponse("ok");
		return result;
	}
}
