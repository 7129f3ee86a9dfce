/*
 * Connects a payment provider that uses form-style parameters signed with an MD5 digest over a
 * name-sorted query string plus the merchant key. generateDispatchParameters takes the first "_"
 * segment of the pay type as payMode. It adds bank-card fields when the pay type contains "bank"
 * and a fixed channel when it contains "wap", then appends an upper-cased signData. asyncCallback
 * re-signs every received parameter except signData and maps orderStatus "01" to success.
 * getQrCodeData returns the qrcode field when retCode is "1".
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
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 
 * 类描述：信付宝支付
 */
@Component("xinFuBaoPayDispatcher")
public class XinFuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("signData");
		List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
		// Parameters are sorted by name because the digest depends on their order and the callback
		// map's order is not defined.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// The merchant key is passed as an "&key=" suffix and the charset in upper case.
		String verifySign = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset().toUpperCase());
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名失败");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// 设置支付是否成功
		result.setSuccess(StringUtils.equalsIgnoreCase("01", callbackParameters.get("orderStatus")));
		// 设置成功的金额
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("orderAmount")));
		// 设置三方返回的订单号
		result.setTpOrderNo(callbackParameters.get("payId"));
		// 设置返回的内容
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap){
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		// Whatever arrives in the callback map, apart from signData, is fed into the digest,
		// including null values.
		responseMap.forEach((k,v)->{
			if (!StringUtils.equals("signData", k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});
		return  signParameters;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Both flags are substring tests on the whole pay type. For example, "0203_wap" gives
		// payMode "0203" and sets tranChannel to "103".
		boolean isBank = StringUtils.contains(context.getPayType(), "bank");
		boolean isWap = StringUtils.contains(context.getPayType(), "wap");
		String[] payTypes = context.getPayType().split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("versionId", context.getVersion(), true)
				.add("orderAmount", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("orderDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
				.add("currency","RMB", true)
				.add("transType", "008", true)
				.add("asynNotifyUrl",context.getAsyncCallbackUrl(), true)
				.add("synNotifyUrl", context.getSyncCallbackUrl(), true)
				.add("signType", "MD5", true)
				.add("merId", context.getMerchantParameters().get("merId"), true)
				.add("prdOrdNo", context.getOrderNo(), true)
				.add("receivableType", "D00", true)
				.add("prdAmt", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("prdName", context.getOrderName(), true)
				.add("payMode",payTypes[0], true);
		if(isBank){
			// Bank payments also send the chosen bank code as tranChannel along with fixed account
			// and product fields.
			builder.add("accNoType", "A", true)
			.add("accountType", "0", true)
			.add("prdDesc", "prdDesc", true)
			.add("pnum", "1", true)
			.add("tranChannel", context.getBankCode(), true);
		}
		if(isWap){
			builder.add("tranChannel", "103", true);
		}
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// The signing list is sorted by name before the digest, because the builder keeps
		// insertion order.
		partyParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
		// signData is added after the digest is taken and is flagged as not signed, so it never
		// signs itself. The hex digest is upper-cased.
		return builder.add("signData",
				DispatcherUtils.md5WithQsKeyName(partyParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase(),false)
		.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, String> response = JsonUtil.toMapObject(responseBody);
		// Any retCode other than "1" aborts with retMsg. If the reply has no qrcode field, null is
		// returned.
		if(!StringUtils.equals("1", response.get("retCode"))){
			throw new Exception(response.get("retMsg"));
		}
		return  response.get("qrcode");
	}
}
