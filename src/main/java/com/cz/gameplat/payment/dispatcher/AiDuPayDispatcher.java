/*
 * Acts as a Spring-registered dispatcher for a gateway that signs with the merchant secret_key.
 * Outgoing order parameters are sorted by name, then hashed with md5WithQs using an
 * "&secret_key=…" suffix. Callbacks are checked with md5WithQsKeyName over their key-sorted
 * non-sign entries. Order responses give up their data field once rsp_code is "0000".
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
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("aiDuPayDispatcher")
public class AiDuPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
		// The TreeMap gives the ascending key order that getSignParams relies on when it builds
		// the verification string.
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(callbackParameters);
		//生成验签数据字定义参数名字
		String verifySign = DispatcherUtils.md5WithQsKeyName(getSignParams(respMap),
											   context.getMerchantParameters().get("secret_key"),
											   "secret_key",
											   context.getCharset()).toUpperCase();
		if (!StringUtils.equals(verifySign, sign)) {
			// Any mismatch, including a missing sign, aborts the callback, and the received value
			// is carried in the exception message.
			throw new Exception("签名错误,return sign :"+sign);
		}
		//返回结果
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a trx_status of exactly "SUCCESS" marks the payment as successful.
		result.setSuccess(StringUtils.equals("SUCCESS", respMap.get("trx_status")));
		result.setAmount(MoneyUtils.fromYuanStr(respMap.get("ord_amount")));
		// pay_request_id is recorded as the third-party order number.
		result.setTpOrderNo(respMap.get("pay_request_id"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * Leaves out only the key "sign" and keeps empty values; entries follow the map's own
	 * iteration order.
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
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
				.build()
				.add("trx_key", context.getMerchantParameters().get("trx_key"),true)
				.add("ord_amount",MoneyUtils.toYuanStr(context.getAmount()),true)
				.add("request_id",context.getOrderNo(),true)
				.add("product_type",context.getPayType(),true)
				.add("request_time",DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"),true)
				.add("goods_name", "goods_name",true)
				.add("request_ip",context.getUserIpAddress(),true)
				.add("return_url",context.getAsyncCallbackUrl(),true)
				.add("callback_url",context.getAsyncCallbackUrl(),true);

		// bank_code and account_type are added, and therefore signed, only when a non-blank bank
		// code is present.
		if(StringUtils.isNotBlank(context.getBankCode())){
			builder.add("bank_code", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : "",true)
				   .add("account_type","PRIVATE_DEBIT_ACCOUNT",true);
		}
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Sorts the parameters by name so md5WithQs sees them in ascending key order; the order of
		// the add calls above does not matter.
		partyParameters.sort((ThirdPartyParameter t1, ThirdPartyParameter t2) -> t1.getName().compareTo(t2.getName()));

		// The sign is computed before it is appended, so it covers only the sorted fields plus the
		// secret_key suffix.
		return builder.add("sign",
				//生成签名数据字定义参数名字
				DispatcherUtils.md5WithQs(partyParameters,
						"&secret_key="+context.getMerchantParameters().get("secret_key"),
						context.getCharset()).toUpperCase(),false).convertToMap();
	}


	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
		// Any rsp_code other than "0000" throws with rsp_msg as the message; otherwise the data
		// field is returned as is.
		if (!StringUtils.equals("0000", response.get("rsp_code"))) {
			throw new Exception(response.get("rsp_msg"));
		}
		return response.get("data");
	}
}
