/*
 * Sends a signed payment order to the provider by HTTPS POST, reads the payment link from its JSON
 * reply, and verifies the asynchronous notice, which arrives as URL-encoded JSON in the request
 * body. Outgoing and incoming signatures share signature(). It sorts the keys, drops blank values
 * and the sign field, and appends the merchant key before SecurityUtil.getMD5 hashes the text.
 * createHttpClientView posts the parameters and passes the raw reply on to the String overload of
 * the same method.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("rongYinPayDispatcher")
public class RongYinPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		data.put("notifyUrl", context.getAsyncCallbackUrl());
		data.put("outOrderNo", context.getOrderNo());
		data.put("goodsClauses", "goods");
		data.put("tradeAmount", MoneyUtils.toYuanStr(context.getAmount()));
		data.put("code", context.getMerchantParameters().get("code"));
		data.put("payCode", context.getPayType());
		// signature() runs before sign is put into the map. For these six keys it yields e.g.
		// "code=C&goodsClauses=goods&notifyUrl=N&outOrderNo=O&payCode=P&tradeAmount=12.50&key=K",
		// and any blank value is left out.
		String signData = signature(data, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData);
		data.put("sign", sign);
		return data;
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The body is decoded and cut at its last "=", so text such as "{...}=" leaves only the
		// JSON part. A body with no "=" makes substring throw.
		String requestData = URLDecoder.decode(requestBody, "UTF-8");
		String data = requestData.substring(0, requestData.lastIndexOf("="));
		JSONObject json = JSONObject.fromObject(data);
		String backSign = json.getString("sign");
		Map<String, String> signParams = new HashMap<String, String>();
		// Every JSON entry is copied as text so signature() can rebuild the provider's string. The
		// sign entry itself is skipped there by name.
		for (Object k : json.keySet()) {
			Object v = json.get(k);
			signParams.put(String.valueOf(k), v == null ? null : v.toString());
		}
		String signData = signature(signParams, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData);
		// The comparison is byte-for-byte and case-sensitive, and a null on either side is
		// rejected instead of compared.
		if (sign == null || backSign == null || !MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8),
				backSign.getBytes(StandardCharsets.UTF_8))) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		boolean mark = false;
		// The notice counts as paid only when code is "0" and msg is exactly "SUCCESS".
		if ("0".equals(json.getString("code")) && "SUCCESS".equals(json.getString("msg"))) {
			mark = true;
		}
		result.setSuccess(mark);
		result.setAmount(MoneyUtils.fromYuanStr(json.getString("tradeAmount")));
		// The order number recorded is outOrderNo. That is the merchant order number sent in the
		// request, not a number assigned by the provider.
		result.setTpOrderNo(json.getString("outOrderNo"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		com.alibaba.fastjson.JSONObject response = JSON.parseObject(responseBody);
		// Only a payState of "success" yields the url. Any other state throws with the reply's
		// message.
		if (!"success".equals(response.getString("payState"))) {
			throw new Exception(response.getString("message"));
		}
		return response.getString("url");
	}

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context,
            Map<String, String> parameters) throws Exception {
        String resByte = "";
        try {
            // The POST and every step after it sit in one try block. A failure anywhere, including
            // in the overload called at the end, reaches the catch and is rethrown as a
            // BusinessException that carries the original message.
            resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);           
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);

            // A null reply is only logged and is still passed on to the String overload.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
    
	/**
	 * Keys are sorted in natural String order. Values that are null or only whitespace are
	 * skipped, and so is a key equal to "sign" in any letter case. "&key=" plus the key value is
	 * always appended, so a map with nothing left gives just "&key=K".
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)) {
				if (!start) {
					sb.append("&");
				}
				sb.append(key + "=" + value);
				start = false;
			}
		}
		sb.append("&key=" + keyValue);
		return sb.toString();
	}

}
