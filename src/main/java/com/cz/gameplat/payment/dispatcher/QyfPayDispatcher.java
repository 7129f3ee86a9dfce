/*
 * Handles a gateway whose requests and replies carry a flat JSON object signed by the MD5 of its
 * own JSON text followed by the merchant key, upper-cased. generateDispatchParameters and
 * getQueryParameters build that object, add sign, and send the whole object as one data parameter.
 * getQrCodeData, asyncCallback and handleHttpClientView each remove sign from the parsed reply,
 * re-serialize the rest and compare the recomputed digest with it before using the content.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("qyfPayDispatcher")
public class QyfPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String,String> response = JsonUtil.toMapObject(responseBody);
		// stateCode "00" means the request was accepted; any other value throws with the gateway
		// msg before the signature is checked.
		if(!StringUtils.equals("00", response.get("stateCode"))) {
			throw new Exception(response.get("msg"));
		}
		// remove both returns the received sign and drops it from the map, so the JSON serialized
		// next covers only the signed fields.
		String localSign = response.remove("sign");
		String middle = SecurityUtil.getMD5(JsonUtil.toJson(response)+context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		if(!StringUtils.equals(localSign, middle))
			throw new Exception("签名错误");
		return response.get("qrcodeUrl");
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The notification carries all of its fields inside one JSON string under the data
		// parameter.
		Map<String,String> data = JsonUtil.toMapObject(callbackParameters.get("data"));
		String localSign = data.remove("sign");
		String middle = SecurityUtil.getMD5(JsonUtil.toJson(data)+context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		if(!StringUtils.equals(localSign, middle))
			throw new Exception("签名错误");
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// payResult "00" marks success; the raw payResult is also stored as the error message in
		// both cases.
		result.setSuccess(StringUtils.equals("00", data.get("payResult")));
		result.setErrorMessage(data.get("payResult"));
		// The gateway reports amounts in cents, matching toCentStr on dispatch.
		result.setAmount(MoneyUtils.fromCentStr(data.get("amount")));
		// "0" is returned to the gateway as the acknowledgement body.
		result.setAsyncResponse("0");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// random is the first four characters of a random UUID string, so the JSON, and with it
		// the sign, differs between requests.
		Map<String,String> meta = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("callBackUrl", context.getAsyncCallbackUrl(), true)
				.add("callBackViewUrl", context.getSyncCallbackUrl(), true)
				.add("charset", context.getCharset(), true)
				.add("goodsName", context.getOrderName(), true)
				.add("merNo",  context.getMerchantParameters().get("merNo"), true)
				.add("netway", context.getPayType(), true)
				.add("orderNum", context.getOrderNo(), true)
				.add("random", UUID.randomUUID().toString().substring(0,4), true)
				.add("version", context.getVersion(), true)
		.convertToMap();
		// sign is put into the same map after hashing, and the whole map, sign included, is then
		// serialized into the single data field.
		meta.put("sign", SecurityUtil.getMD5(JsonUtil.toJson(meta)+context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase());
		return ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("data", JsonUtil.toJson(meta), false)
				.convertToMap();
	}

	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		// Unlike dispatch, goodsName carries the order number and payDate carries the order day as
		// yyyy-MM-dd.
		Map<String,String> meta = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("goodsName", context.getOrderNo(), true)
				.add("merNo",  context.getMerchantParameters().get("merNo"), true)
				.add("netway", context.getPayType(), true)
				.add("orderNum", context.getOrderNo(), true)
				.add("payDate", DateUtil.formatDateToStr(context.getOrderTime(), "yyyy-MM-dd"), true)
		.convertToMap();
		meta.put("sign", SecurityUtil.getMD5(JsonUtil.toJson(meta)+context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase());
		return ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("data", JsonUtil.toJson(meta), false)
				.convertToMap();
	}

	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody)
			throws Exception {
		Map<String,String> response = JsonUtil.toMapObject(responseBody);
		// Return codes: 2 when the query itself failed, 1 when the trade state is not "00", and 0
		// only after the signature matches.
		if(!StringUtils.equals("00", response.get("stateCode")))
			return new ReturnMessage(2,response.get("msg"));
		if(!StringUtils.equals("00", response.get("payStateCode")))
			return new ReturnMessage(1,"交易状态："+response.get("payStateCode"));
		// The signature is checked only on the paid path; the earlier returns go out without it.
		String localSign = response.remove("sign");
		String middle = SecurityUtil.getMD5(JsonUtil.toJson(response)+context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		if(!StringUtils.equals(localSign, middle))
			return new ReturnMessage(2,"签名错误");
		return new ReturnMessage(0,"入款成功");
	}
}
