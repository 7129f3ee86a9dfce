/*
 * Builds the signed request for one gateway and checks its notice, which carries two signatures.
 * generateDispatchParameters signs the builder parameters with the bare merchant key as suffix,
 * while asyncCallback recomputes both the sign and resign values from separate fixed field lists
 * with an "&key=" suffix and accepts the notice only if both match.
 */
package com.cz.gameplat.payment.dispatcher;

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

@Component("haiHuiPay2Dispatcher")
public class HaiHuiPay2Dispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("customerid", context.getMerchantParameters().get("customerid"), true)
				.add("sdcustomno", context.getOrderNo(), true)
				.add("ordermoney", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("cardno", context.getPayType(), true)
				.add("faceno", context.getBankCode(), false)
				.add("noticeurl", context.getAsyncCallbackUrl(), true)
				.add("backurl", context.getSyncCallbackUrl(), true)
				.add("mark", context.getOrderName(), false);
		// The merchant key is appended without any "&key=" label and the digest is not
		// upper-cased, unlike the callback check.
		builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(),
				context.getMerchantParameters().get("key"), context.getCharset()), false);
		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		List<ThirdPartyParameter> signParameters = Stream.of("customerid", "sysorderid", "sdcustomno","mark")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k),true)).collect(Collectors.toList());
		// The resign list starts with the received sign value itself, so resign ties the first
		// signature to ordermoney and state, which the first list does not cover.
		List<ThirdPartyParameter> reSignParameters = Stream.of("sign", "customerid", "ordermoney", "sysorderid","state")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k),true)).collect(Collectors.toList());
		String sign = callbackParameters.get("sign");
		String reSign = callbackParameters.get("resign");
		String textSign=DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		String reTextSign=DispatcherUtils.md5WithQs(reSignParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		// Both comparisons ignore case; sign and resign must be present, since a null sign or
		// resign throws NullPointerException here.
		if (!(sign.equalsIgnoreCase(textSign) && reSign.equalsIgnoreCase(reTextSign))){
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// State "1" means paid; the acknowledgement body is the XML fragment "<result>1</result>".
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("state")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ordermoney")));
		result.setTpOrderNo(callbackParameters.get("sysorderid"));
		result.setAsyncResponse("<result>1</result>");
		return result;
	}
}
