/*
 * Builds MD5-signed payment requests for one gateway and verifies its callbacks, always hashing in
 * GB2312 rather than the context charset. The request digest is taken over the parameters in the
 * order they are added, with the merchant key passed to DispatcherUtils. The callback digest
 * covers four fixed fields in a fixed order.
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

@Component("xinHuiPayDispactcher")
public class XinHuiPayDispactcher extends AbstractThirdPartyDispatcher {
	/**
	 * When the pay type equals this value, the bank code, not the pay type, goes into banktype.
	 */
	private static final String PAY_WANGYIN = "pay_wy";
	private static final String PAY_CHARSET = "GB2312";

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		// The order listed here is the order the digest is checked in, which is not alphabetical.
		List<ThirdPartyParameter> signParameters = Stream
                .of("partner", "ordernumber", "orderstatus", "paymoney")
				.map(k ->new ThirdPartyParameter(k, callbackParameters.get(k), true))
				.collect(Collectors.toList());

		String sign = callbackParameters.get("sign");
		if (!DispatcherUtils.verifyMd5WithQs(
                signParameters,
                context.getMerchantParameters().get("key"),
                PAY_CHARSET, sign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only orderstatus "1" marks a paid order; any other value still returns a result and the
		// "ok" acknowledgement, with success false.
		result.setSuccess("1".equals(callbackParameters.get("orderstatus")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
		result.setTpOrderNo(callbackParameters.get("sysnumber"));
		result.setAsyncResponse("ok");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
			throws Exception {
		String payType = context.getPayType();
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("version", context.getVersion(), true)
				.add("method", "Xh.online.pay", true)
				.add("partner", context.getMerchantParameters().get("partner"), true);
		
		if (StringUtils.equals(PAY_WANGYIN, payType)) {
			builder.add("banktype", context.getBankCode(), true);
		} else {
			builder.add("banktype", payType, true);
		}
		builder.add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("ordernumber", context.getOrderNo(), true)
				.add("callbackurl", context.getAsyncCallbackUrl(), true);

        // Computed before sign is added, so the digest covers the seven fields in add order:
        // version, method, partner, banktype, paymoney, ordernumber, callbackurl.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                context.getMerchantParameters().get("key"), PAY_CHARSET).toLowerCase();
        // Sign is added only after hashing, so it never feeds its own digest even though it
        // carries the true flag.
        builder.add("sign", sign, true);
		return builder.convertToMap();
	}
}
