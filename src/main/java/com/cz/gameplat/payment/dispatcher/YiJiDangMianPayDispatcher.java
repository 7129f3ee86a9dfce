/*
 * Builds a signed bank payment request for one provider, reads the pay URL from its JSON reply and
 * checks its asynchronous notice. Both signs are an MD5 from SecurityUtil over parameters sorted
 * by name, with the merchant key inserted as an ordinary parameter named key. The key therefore
 * sits in sorted position instead of at the end. The request signs a fixed field set, while the
 * notice signs every field it carries except sign, gathered by getSignParams.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiJiDangMianPayDispatcher")
public class YiJiDangMianPayDispatcher extends AbstractThirdPartyDispatcher {

	private static final String CHARSET = "GB2312";
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// 分隔银行平台和银行卡
		String[] payTypes = context.getPayType().split("_");

		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();

		// 配置签名参数值
		builder.add("partner", context.getMerchantParameters().get("partner"), true)
				.add("banktype", payTypes[0], true)
				.add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("ordernumber", context.getOrderNo(), true)
				.add("subject", context.getOrderNo(), true)
				.add("callbackurl", context.getAsyncCallbackUrl(), true)
				.add("hrefbackurl", context.getSyncCallbackUrl(), true)
				.add("chname", "", true);

		// Guava copies the list here, so the key added next goes into the sign input but never
		// into the request fields.
		List<ThirdPartyParameter> signParameters = Lists.newArrayList(builder.getParameters());
		signParameters.add(new ThirdPartyParameter("key", context.getMerchantParameters().get("key"), true));

		// The sorted order here is banktype, callbackurl, chname, hrefbackurl, key, ordernumber,
		// partner, paymoney, subject.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		// concatAsQs is called with false here, but the notice side uses its one-argument form.
		String sign = SecurityUtil.getMD5(DispatcherUtils.concatAsQs(signParameters, false));

		return builder
				.add("sign", sign, false)
				.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Any extra field the provider adds to the notice is signed too, since nothing besides
		// sign is filtered out.
		List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
		signParameters.add(new ThirdPartyParameter("key", context.getMerchantParameters().get("key"),true));

		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		
		String sign = callbackParameters.get("sign");
		String verifySign = SecurityUtil.getMD5(DispatcherUtils.concatAsQs(signParameters));
		
		
		 if(!StringUtils.equalsIgnoreCase(sign, verifySign)) {
		        throw new Exception("签名不一致,sign:"+sign);
		    } 
		 
		 ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		 // orderstatus "1" marks paid and paymoney is read in yuan. sysnumber is the provider's
		 // order number, and "ok" is the reply text.
		 result.setSuccess(StringUtils.equalsIgnoreCase("1", callbackParameters.get("orderstatus")));
		 result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
		 result.setTpOrderNo(callbackParameters.get("sysnumber"));
		 result.setAsyncResponse("ok");
		return result;
	}

	/**
	 * Returns a new mutable list of every entry except sign, so the caller can append key and sort
	 * it.
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			if (!StringUtils.equals("sign", k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});

		return signParameters;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);

		// Only status "10000" is success; any other status makes msg the error text.
		if (!StringUtils.equalsIgnoreCase("10000", resultMap.get("status").toString())) {
			throw new Exception(resultMap.get("msg").toString());
		}

		return resultMap.get("url").toString();
	}
}
