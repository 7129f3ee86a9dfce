/*
 * Works with a gateway that signs with an HMAC over plain concatenated values in a fixed field
 * order, instead of sorted name=value pairs. The request builder adds fields in the order the
 * gateway expects. It adds the bank code only for the OnlinePay type and signs the joined values
 * with the merchant "key" through DigestUtil.hmacSign. The same concatenate-and-HMAC check guards
 * both the asynchronous notification and the JSON order response, whose r3_PayInfo is returned as
 * the QR-code data.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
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

@Component("daiFuBaoPayDispaticher")
public class DaiFuBaoPayDispaticher extends AbstractThirdPartyDispatcher {
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// A notification whose r1_Code is not "1" is rejected with an exception before its
		// signature is looked at.
		if (!StringUtils.equals("1", callbackParameters.get("r1_Code").toString())) {
			throw new Exception("支付失败");
		}
		// The order of this list is the order in which values are concatenated for the HMAC, so it
		// must not be sorted or reordered.
		List<ThirdPartyParameter> signParameters = Stream
				.of("p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order", "r8_MP",
						"r9_BType", "ro_BankOrderId", "rp_PayDate")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

		String hmac = callbackParameters.get("hmac");
		StringBuffer sValue = new StringBuffer();
		for (int i = 0; i < signParameters.size(); i++) {
			// A missing field adds two double-quote characters to the signed text rather than
			// nothing. For example, the values A, null and B join to A""B.
			if (signParameters.get(i).getValue() == null) {
				sValue.append("\"\"");
			} else {
				sValue.append(signParameters.get(i).getValue());
			}
		}
		String value = sValue.toString();
		String textHmac = DigestUtil.hmacSign(value, context.getMerchantParameters().get("key"));

		// The HMAC comparison ignores letter case, and a mismatch throws.
		if (!hmac.equalsIgnoreCase(textHmac))
			throw new Exception("签名错误");

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Any code other than "1" was already rejected above, so a result that reaches here is
		// always marked successful.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("r1_Code"))); // 状态码
		// r3_Amt arrives as a yuan string and is converted with MoneyUtils.fromYuanStr.
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amt"))); // 元转分
		result.setTpOrderNo(callbackParameters.get("r2_TrxId"));
		result.setAsyncResponse("success");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Insertion order here is the signing order, because the HMAC below joins values in
		// builder order without sorting.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("p0_Cmd", "Buy", true)
				.add("p1_MerId", context.getMerchantParameters().get("p1_MerId"), true)
				.add("p2_Order", context.getOrderNo(), true)
				.add("p3_Cur", "CNY", true)
				.add("p4_Amt", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("p5_Pid", context.getOrderName(), true)
				.add("p8_Url", context.getAsyncCallbackUrl(), true)
				.add("pa_FrpId", context.getPayType(), true);
		// pg_BankCode is added only for OnlinePay. That type signs ten fields before hmac, and any
		// other type signs nine.
		if(StringUtils.equals("OnlinePay", context.getPayType())) {
			builder.add("pg_BankCode", context.getBankCode(), true);
		}
		builder.add("ph_Ip", context.getUserIpAddress(), true);
		StringBuffer sValue = new StringBuffer();
		for (int i = 0; i < builder.getParameters().size(); i++) {
			// Values are joined with no names or separators between them.
			sValue.append(builder.getParameters().get(i).getValue());
		}
		String value = sValue.toString();
		String hmac = DigestUtil.hmacSign(value, context.getMerchantParameters().get("key"));
		// hmac is added after it is computed, so it is not part of its own input.
		builder.add("hmac", hmac, true);
		return builder.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

		Map<String, Object> resultMap = JSONObject.parseObject(responseBody);
		// A response whose r1_Code is not "1" fails, with r7_Desc as the message.
		if (!StringUtils.equals("1", resultMap.get("r1_Code").toString())) {
			throw new Exception("请求失败! " + resultMap.get("r7_Desc").toString());
		}
		List<ThirdPartyParameter> signParameters = Stream
				.of("r0_Cmd", "p1_MerId", "r1_Code", "r2_TrxId", "r3_PayInfo", "r4_Amt", "r5_OpenId", "r6_AuthCode",
						"r7_Desc", "r8_Order")
				.map(k -> new ThirdPartyParameter(k, resultMap.get(k).toString(), true)).collect(Collectors.toList());
		String hmac = resultMap.get("hmac").toString();
		StringBuffer sValue = new StringBuffer();
		for (int i = 0; i < signParameters.size(); i++) {
			if (signParameters.get(i).getValue() == null) {
				sValue.append("\"\"");
			} else {
				sValue.append(signParameters.get(i).getValue());
			}
		}
		String value = sValue.toString();
		String textHmac = DigestUtil.hmacSign(value, context.getMerchantParameters().get("key"));

		if (!hmac.equalsIgnoreCase(textHmac))
			throw new Exception("签名错误");

		// r3_PayInfo is handed back only after the response HMAC has matched.
		return resultMap.get("r3_PayInfo").toString();
	}
	
	
}
