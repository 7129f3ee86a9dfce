/*
 * Builds the signed payment request for one gateway, reads a QR code from its JSON reply, and
 * verifies its async notification. generateDispatchParameters fills the order fields and signs
 * them through buildRequestSignStr. getQrCodeData rejects any reply whose code is not "200".
 * asyncCallback recomputes the signature with buildResponseSignStr and compares it before
 * reporting the payment. Both signatures are a 16-character slice of a double MD5 keyed with the
 * merchant parameter KEY.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("ysbPayDispactcher")
public class YsbPayDispactcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> paramMaps = Maps.newHashMap();
		paramMaps.put("ORDER_ID", context.getOrderNo());
		paramMaps.put("ORDER_AMT", MoneyUtils.toYuanStr(context.getAmount()));
		paramMaps.put("USER_ID", context.getMerchantParameters().get("USER_ID"));
		// BUS_CODE is the pay type text before the first underscore, so "A_B" sends "A"; a pay
		// type with no underscore is sent whole.
		paramMaps.put("BUS_CODE", context.getPayType().split("_")[0]);
		paramMaps.put("BG_URL", context.getAsyncCallbackUrl());
		paramMaps.put("PAGE_URL", context.getSyncCallbackUrl());
		// SIGN is put last because buildRequestSignStr reads the four fields already in the map,
		// and SIGN is never part of its own input.
		paramMaps.put("SIGN", buildRequestSignStr(paramMaps, context.getMerchantParameters().get("KEY")));
		return paramMaps;
	}

	/**
	 * Joins ORDER_ID, ORDER_AMT, USER_ID and BUS_CODE with no separators and takes the MD5 of that
	 * text. It then takes the MD5 of the first digest with the key appended.
	 */
	private static String buildRequestSignStr(Map<String, String> paramMaps, String key) throws Exception {
		StringBuffer buffer = new StringBuffer(paramMaps.get("ORDER_ID"));
		buffer.append(paramMaps.get("ORDER_AMT")).append(paramMaps.get("USER_ID")).append(paramMaps.get("BUS_CODE"));
		String sign_1 = SecurityUtil.getMD5(buffer.toString());
		String sign_2 = SecurityUtil.getMD5(sign_1 + key);
		// substring(8, 24) keeps 16 characters of the second digest, from index 8 up to index 23.
		return sign_2.substring(8, 24);

	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		if (!"200".equals(response.getString("code"))) {
			throw new Exception(response.getString("desc"));
		}
		// result is a JSON string nested inside the reply, so it is parsed a second time before
		// QRCODE is read.
		JSONObject result = JSON.parseObject(response.getString("result"));
		return result.getString("QRCODE");
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("SIGN");
		String localSign = buildResponseSignStr(callbackParameters, context.getMerchantParameters().get("KEY"));
		// The comparison ignores letter case, so an upper- or lower-case hex signature from the
		// gateway both match.
		if (!StringUtils.equalsIgnoreCase(sign, localSign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success is set to true once the signature matches; no status field of the notification
		// is read.
		result.setSuccess(true);
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ORDER_AMT")));
		result.setTpOrderNo(callbackParameters.get("PAY_ORDER_ID"));
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * Uses the same double-MD5 scheme as the request signature, but USER_ID is left out. Only
	 * ORDER_ID, ORDER_AMT and BUS_CODE from the callback are joined.
	 */
	private static String buildResponseSignStr(Map<String, String> paramMaps, String key) throws Exception {
		StringBuffer buffer = new StringBuffer(paramMaps.get("ORDER_ID"));
		buffer.append(paramMaps.get("ORDER_AMT")).append(paramMaps.get("BUS_CODE"));
		String sign_1 = SecurityUtil.getMD5(buffer.toString());
		String sign_2 = SecurityUtil.getMD5(sign_1 + key);
		return sign_2.substring(8, 24);
	}
}
