/*
 * Builds an order request for a payment gateway, signs it, and sends it RSA-encrypted; it also
 * decrypts and checks the gateway's asynchronous notices. generateDispatchParameters signs the
 * TreeMap of order fields with an upper-case MD5 of their mapToJson form plus the merchant key.
 * createHttpClientView encrypts the map with the merchant publicKey, posts it, and passes the
 * reply to the two-argument createHttpClientView. asyncCallback decrypts with the merchant
 * privateKey and re-signs the fields the same way, so both directions depend on mapToJson's key
 * order and quoting.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @ClassName: com.cz.gameplat.payment.dispatcher.LongFaPayDispatcher
 * @Description:龙发支付，校验rsa
 */
@Component("longFaPayDispatcher")
public class LongFaPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Math.random() is in [0,1), so the expression spans [1000,10000) and the cast gives a
		// four-digit number; for 0.5 it is (4.5+1)*1000 = 5500.
		String randonStr = String.valueOf((int) ((Math.random() * 9 + 1) * 1000));
		// A TreeMap keeps keys in alphabetical order, which fixes the field order mapToJson writes
		// and so the exact bytes that are signed.
		Map<String, String> paramMap = new TreeMap<>();
		paramMap.put("merchNo", context.getMerchantParameters().get("merchNo"));
		paramMap.put("netwayType", context.getPayType());
		paramMap.put("randomNo", randonStr);
		paramMap.put("orderNo", context.getOrderNo());
		paramMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
		paramMap.put("goodsName", context.getOrderNo());
		paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
		paramMap.put("notifyViewUrl", context.getSyncCallbackUrl());

		String paramJson = mapToJson(paramMap);
		// The hash covers every field above but not sign itself, which is added only afterwards;
		// the key is appended straight after the closing brace, as in {"amount":"100",...}KEY.
		String sign = SecurityUtil.getMD5(paramJson + context.getMerchantParameters().get("key")).toUpperCase();
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		String data = callbackParameters.get("data");
		//解密
		byte[] responseResult = RSAUtils.decryptByPrivateKey(java.util.Base64.getMimeDecoder().decode(data), context.getMerchantParameters().get("privateKey"));
		String resultData = new String(responseResult, "UTF-8");
		JSONObject response = JSON.parseObject(resultData);
		Map<String, String> responseMap = new TreeMap<>();
		responseMap.put("merchNo", response.getString("merchNo"));
		responseMap.put("netwayType", response.getString("netwayType"));
		responseMap.put("orderNo", response.getString("orderNo"));
		responseMap.put("amount", response.getString("amount"));
		responseMap.put("goodsName", response.getString("goodsName"));
		responseMap.put("payStateCode", response.getString("payStateCode"));
		responseMap.put("payDate", response.getString("payDate"));

		String jsonStr = mapToJson(responseMap);
		String sign = SecurityUtil.getMD5(jsonStr + context.getMerchantParameters().get("key")).toUpperCase();
		// The comparison is case-sensitive against the upper-case hash; a mismatch throws before
		// any result is built.
		if (!sign.equals(response.getString("sign"))) {
			throw new Exception("签名错误:==============responseSign:" + response.getString("sign"));
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Payment counts as successful only when payStateCode is exactly "00"; the amount is
		// converted back with MoneyUtils.fromCentStr.
		result.setSuccess(StringUtils.equals("00", responseMap.get("payStateCode")));
		result.setAmount(MoneyUtils.fromCentStr(responseMap.get("amount")));
		result.setTpOrderNo(responseMap.get("orderNo"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		// Any stateCode other than "00", including a missing one, throws with the gateway's msg as
		// the message.
		if (!"00".equals(response.getString("stateCode"))) {
			throw new Exception(response.getString("msg"));
		}
		return response.getString("qrcodeUrl");
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
		try {
			byte[] dataStr = RSAUtils.encryptByPublicKey(mapToJson(parameters).getBytes("UTF-8"), context.getMerchantParameters().get("publicKey"));

			String param = java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(dataStr);

			// Only data is URL-encoded, since the Base64 text contains '+', '/', '=' and inserted
			// newlines; merchNo and version are sent as they are.
			String reqParam = "data=" + URLEncoder.encode(param, "UTF-8") + "&merchNo=" + parameters.get("merchNo") + "&version=" + context.getVersion();
			String resByte = HttpsUtil.sendPost(context.getDispatchUrl(), reqParam);

			LogUtil.info("发送报文:" + reqParam);
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				LogUtil.info("HttpClient请求响应内容:" + resByte);
			}

			// Because this call sits inside the try, failures from it, from encryption and from
			// the POST are all logged and rethrown as BusinessException carrying the original
			// message.
			return createHttpClientView(context, resByte);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

	/**
	 * Writes each entry as "key":"value", joined by commas inside braces, in the map's iteration
	 * order; for {a=1, b=2} it returns {"a":"1","b":"2"}.
	 */
	public static String mapToJson(Map<String, String> map) {
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		StringBuffer json = new StringBuffer();
		json.append("{");
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			json.append("\"").append(key).append("\"");
			json.append(":");
			json.append("\"").append(value).append("\"");
			if (it.hasNext()) {
				json.append(",");
			}
		}
		json.append("}");
		return json.toString();
	}
}
