/*
 * Builds a pipe-delimited, MD5-signed order request for a payment gateway and posts it as form
 * data. It also reads a scan URL out of the gateway's JSON reply and checks the gateway's
 * asynchronous callback with the same pipe-and-key signing scheme. generateDispatchParameters
 * produces the map that createHttpClientView posts, and the raw reply goes on to the inherited
 * String overload of createHttpClientView. Both the request and the callback signatures end with
 * the merchant's md5key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("zhiHuiTongPayDispatcher")
public class ZhiHuiTongPayDispatcher extends AbstractThirdPartyDispatcher{

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		Map<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("merchantno", context.getMerchantParameters().get("merchantno"));
		paramMap.put("customno", context.getOrderNo());
		paramMap.put("productname", context.getOrderNo());
		// The yuan string is stored once and read back from the map for signing, so the sent value
		// and the signed value are always the same text.
		paramMap.put("money", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("stype", context.getPayType());
		// The timestamp is epoch milliseconds written as a decimal string, and it is part of the
		// signature.
		String orderDate = getNowTimeStamp();
		paramMap.put("timestamp", orderDate);
		paramMap.put("notifyurl", context.getAsyncCallbackUrl());
		// The buyer IP is a fixed literal rather than the caller's address, and it is signed like
		// the other fields.
		paramMap.put("buyerip", "203.0.113.7");
		StringBuilder strSign = new StringBuilder();
		strSign.append(paramMap.get("merchantno")).append("|");
		strSign.append(paramMap.get("customno")).append("|");
		strSign.append(paramMap.get("stype")).append("|");
		strSign.append(paramMap.get("notifyurl")).append("|");
		strSign.append(paramMap.get("money")).append("|");
		strSign.append(paramMap.get("timestamp")).append("|");
		strSign.append(paramMap.get("buyerip")).append("|");
		strSign.append(context.getMerchantParameters().get("md5key"));
		String sign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("sign", sign);
	
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("sign");
		StringBuilder strSign = new StringBuilder();
		// The callback signature covers both tjmoney and money plus status, in this order, so the
		// gateway must send all seven fields or the text "null" is hashed in place of any missing
		// one.
		strSign.append(callbackParameters.get("merchantno")).append("|");
		strSign.append(callbackParameters.get("orderno")).append("|");
		strSign.append(callbackParameters.get("customno")).append("|");
		strSign.append(callbackParameters.get("type")).append("|");
		strSign.append(callbackParameters.get("tjmoney")).append("|");
		strSign.append(callbackParameters.get("money")).append("|");
		strSign.append(callbackParameters.get("status")).append("|");
		strSign.append(context.getMerchantParameters().get("md5key"));

		String localSign = SecurityUtil.getMD5(strSign.toString());
		// StringUtils.equals is null-safe, so a callback with no sign field fails here with an
		// exception instead of a NullPointerException.
		if(!StringUtils.equals(localSign,backSign)){
			throw new Exception("签名错误,return backSign :" + backSign);
		}
				
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a status of exactly "1" counts as paid; the credited amount comes from tjmoney, not
		// money.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tjmoney")));
		result.setTpOrderNo(callbackParameters.get("customno"));
		result.setAsyncResponse("ok");
		return result;
		
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		String backStr = null;
		try {
			// The form is posted before the payload is logged, so a failed post leaves no "发送报文"
			// log line.
			backStr = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
			String paramJson = "params=" + JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);

			if (null == backStr) LogUtil.info("HttpClient请求响应内容为空");
			else LogUtil.info("HttpClient请求响应内容:" + backStr);

			// The raw reply string, possibly null, is handed to the inherited overload for page or
			// QR handling.
			return createHttpClientView(context, backStr);

		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			// Every failure, including a gateway error raised while the reply is parsed, reaches
			// the caller as a BusinessException carrying the original message.
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context,String responseBody) throws Exception {
		JSONObject json = JSON.parseObject(responseBody);
		// Comparing getString against "true" accepts either a JSON boolean or the string "true".
		if(!StringUtils.equals("true", json.getString("success"))){
			throw new Exception(json.getString("resultMsg"));
		}
		// data is converted to text and parsed again, so it works whether the gateway nests an
		// object or sends JSON text.
		JSONObject data = JSON.parseObject(json.getString("data"));
		
		return data.getString("scanurl");
	}
	public static String getNowTimeStamp() {
		long time = System.currentTimeMillis();
		String nowTimeStamp = String.valueOf(time);
		return nowTimeStamp;
	}
}
