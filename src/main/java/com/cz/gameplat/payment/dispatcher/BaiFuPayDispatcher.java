/*
 * Sends orders to this payment channel as one JSON document posted in a "paramData=" form field,
 * then reads the JSON replies and notifications. generateDispatchParameters serializes the fields
 * in insertion order and signs the JSON text with the merchant key. createHttpClientView posts
 * those parameters and hands the response text to the String-based overload. asyncCallback
 * recomputes the same kind of signature over the notification JSON with "sign" removed. The
 * notification counts as successful when resultCode is "00".
 */
package com.cz.gameplat.payment.dispatcher;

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
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 名称: 百付支付平台
 * </p>
 * <p>
 * 描述: 是一个综合的支付网关平台,通过百付.
 * </p>
 */

@Component("baiFuPayDispatcher")
public class BaiFuPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * 参数请求参数字符串.
	 */
	private static final String PARAM_DATA = "paramData=";
	/**
	 * 请求编码
	 */
	private static final String CHAR_SET = "UTF-8";

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The first four characters of a random UUID are used both as randomNum and as the suffix
		// of goodsName, so each order carries the same random token in two fields.
		String random = UUID.randomUUID().toString().substring(0, 4);
		// A LinkedHashMap keeps the insertion order below. The JSON text that gets signed
		// therefore lists fields in exactly this sequence, and reordering the puts changes the
		// signature.
		Map<String, String> paramJsonObject = Maps.newLinkedHashMap();
		paramJsonObject.put("callBackUrl", context.getAsyncCallbackUrl());
		paramJsonObject.put("frontBackUrl", context.getAsyncCallbackUrl());
		paramJsonObject.put("goodsName", "goods" + random);
		paramJsonObject.put("merchantNo", context.getMerchantParameters().get("merchantNo"));
		paramJsonObject.put("netwayCode", context.getPayType());
		paramJsonObject.put("orderNum", context.getOrderNo());
		paramJsonObject.put("payAmount", MoneyUtils.toCentStr(context.getAmount()));
		paramJsonObject.put("randomNum", random);
		paramJsonObject.put("requestIP", context.getUserIpAddress());
		
		String paramStr = JSONObject.toJSONString(paramJsonObject);
		
		// The signature covers the JSON string built before "sign" is put. The returned map is
		// that same map with "sign" added last.
		String sign = buildSign(paramStr , context.getMerchantParameters().get("key"));
		paramJsonObject.put("sign", sign);
		
		return paramJsonObject ;
	}
	
	private String buildSign(String paramStr, String key) throws Exception {
		// The signature is the MD5 of the JSON text followed directly by the key, with no
		// separator, encoded in UTF-8 and uppercased.
		String resultStr = SecurityUtil.getMD5(paramStr + key, CHAR_SET).toUpperCase();
		return resultStr;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		// The whole notification arrives as one JSON string in the paramData form field.
		String paramDataStr = callbackParameters.get("paramData");

		// 校验 sign
		JSONObject callbackPramObj = JSONObject.parseObject(paramDataStr);
		String callBackSign = callbackPramObj.get("sign").toString();
		callbackPramObj.remove("sign");
		// The remaining object is serialized again and signed. The check only passes if this
		// serialization reproduces the text the channel signed.
		String paramSignStr = callbackPramObj.toString();
		
		String targetSign = buildSign(paramSignStr , context.getMerchantParameters().get("key"));
		if(!StringUtils.equals(callBackSign, targetSign)){
			throw new Exception("签名错误");
		}
		
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		result.setSuccess(StringUtils.equals("00", callbackPramObj.get("resultCode").toString()));
		result.setAmount(MoneyUtils.fromCentStr(callbackPramObj.get("payAmount").toString()));
		result.setTpOrderNo(callbackPramObj.get("orderNum").toString());
		result.setErrorMessage("");
		// "000000" is the body returned to acknowledge the notification.
		result.setAsyncResponse("000000");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		net.sf.json.JSONObject resultJsonObj = net.sf.json.JSONObject.fromObject(responseBody);
		// A resultCode other than "00" throws resultMsg. On success the QR link is read from the
		// capitalised key "CodeUrl".
		if (!StringUtils.equals("00", resultJsonObj.getString("resultCode"))) {
			throw new Exception(resultJsonObj.getString("resultMsg"));
		}
		return resultJsonObj.getString("CodeUrl");
	}

	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		String resultJsonStr = "";
        try {
            // The form body is "paramData=" followed by the JSON of all parameters, including
            // sign.
            String metaSignJsonStr = PARAM_DATA+ JSONObject.toJSONString(parameters);
            LogUtil.info("佰富支付请求参数为："+metaSignJsonStr);
            resultJsonStr = HttpsUtil.request(context.getDispatchUrl(),metaSignJsonStr);
            LogUtil.info("HttpClient请求响应内容: "+resultJsonStr);
            // The response text is passed to the overload that takes a String. Any exception on
            // this path is logged and rethrown as a BusinessException carrying the original
            // message.
            return createHttpClientView(context, resultJsonStr);
        }catch (Exception e){
            LogUtil.error("HttpClient失败！",e);
            throw new BusinessException("第三方回复："+e.getMessage()+",请与第三方联系");
        }
	}
}
