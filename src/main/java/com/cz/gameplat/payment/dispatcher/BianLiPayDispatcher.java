/*
 * Builds a signed request for another provider and verifies its notifications; both signatures
 * come from DispatcherUtils.md5WithQsKeyName over a name-sorted parameter list, upper-cased. The
 * pay type has the form "channel_bankcode": part 0 is sent as pay_tongdao and part 1 as
 * pay_bankcode. The provider replies with JSON holding successno, msg and data.pay_url.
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

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("bianLiPayDispatcher")
public class BianLiPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(
			ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody)
			throws Exception {
		// Only these five fields are signed, and any other callback fields are ignored by the
		// check; a missing field goes in with a null value.
		List<ThirdPartyParameter> signParameters = Stream.of("memberid","orderid","amount","datetime","returncode").
				map(k -> new ThirdPartyParameter(k,callbackParameters.get(k),true)).collect(Collectors.toList());
		// The Stream.of order is not alphabetical, so this sort is what gives amount, datetime,
		// memberid, orderid, returncode.
		signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
		String sign = callbackParameters.get("sign");
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
        // The comparison ignores case, so a lower-case sign from the provider still matches the
        // upper-cased local hash.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success needs returncode exactly "00"; the amount is read with fromYuanStr, matching
        // toYuanStr on dispatch.
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
		result.setAsyncResponse("OK");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(
			ThirdPartyDispatchContext context) throws Exception {
		// Needs at least two "_"-separated parts, or payTypes[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] payTypes = context.getPayType().split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
																		.add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
																		.add("pay_orderid",context.getOrderNo(), true)
																		.add("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd"), true)
																		.add("pay_bankcode",payTypes[1], true)
																		.add("pay_notifyurl",context.getAsyncCallbackUrl(), true)
																		.add("pay_callbackurl", context.getSyncCallbackUrl(), true)
																		.add("pay_amount",MoneyUtils.toYuanStr(context.getAmount()), true)
																		.add("pay_tongdao",payTypes[0], false)
																		.add("pay_productname", context.getOrderName(), false);
		// The list is sorted by name so the signed string has a fixed order; sign is added only
		// after the hash is computed.
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		signParameters.sort((t1 , t2) -> t1.getName().compareTo(t2.getName()));
		
		String sign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key") , "key", context.getCharset()).toUpperCase();
		return builder.add("sign", sign, false).convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context,
			String responseBody) throws Exception {
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
		// successno must be "100001", or msg is thrown; a missing successno or msg raises
		// NullPointerException from toString instead.
		if (!StringUtils.equalsIgnoreCase("100001", resultMap.get("successno").toString())) {
			throw new Exception(resultMap.get("msg").toString());
		}
		// The URL sits inside the nested data object, which is cast to a map.
		Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
		return dataMap.get("pay_url").toString();
	}

}
