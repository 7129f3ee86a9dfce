/*
 * Drives the LePay channel. generateDispatchParameters signs the order with an upper-cased MD5
 * over the parameters in the order they were added. createHttpClientView posts them as JSON over
 * HTTPS and passes the decoded reply to the overload taking the response text. getQrCodeData pulls
 * payUrl out of the reply's object field, and async notices are verified with an MD5 over fixed
 * name-value pairs plus the notify key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 乐付
 *
 */
@Component("lePayDispathcher")
public class LePayDispathcher extends AbstractThirdPartyDispatcher {

	@SuppressWarnings("unchecked")
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// code must come back as an Integer, and any value other than 0 throws with errMsg as the
		// message.
		Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
		// 如果请求失败则抛出异常
		if (0 != ((Integer) response.get("code")).intValue()) {
			throw new Exception(response.get("errMsg").toString());
		}
		String params = response.get("object").toString();
		params = params.replace("{", "").replace("}", "");
		String[] args = params.split(",");
		String payUrl = "";
		for (int i = 0; i < args.length; i++) {
			if (StringUtils.contains(args[i].trim(), "payUrl")) {
				String realPayUrlStr = args[i].trim();
				payUrl = realPayUrlStr.substring(7, realPayUrlStr.length());
			}
		}
		// 从返回中获取二维码信息
		return payUrl;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

		// The notifyKey merchant parameter signs notices, separate from the key parameter that
		// signs outgoing orders.
		String localSign = SecurityUtil.getMD5(buildSignStr(callbackParameters, context.getMerchantParameters().get("notifyKey")), context.getCharset());
		String serverSign = callbackParameters.get("sign");
		if (!StringUtils.equalsIgnoreCase(localSign, serverSign)) {
			throw new Exception("签名错误 , ===   返回签名结果：" + serverSign);
		}
		// 2. 验证通知参数
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success requires code 0; money is converted with fromCentStr, matching toCentStr on the
		// request side, and the reply text is lowercase success.
		result.setSuccess("0".equals(callbackParameters.get("code")));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("money")));
		result.setTpOrderNo(callbackParameters.get("tradeId"));
		result.setErrorMessage(callbackParameters.get(""));
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * 生成用于和秘钥进行MD5签名的字符串
	 * 
	 */
	private String buildSignStr(Map<String, String> callbackParameters, String notifyKey) {
		// Names and values are joined without separators in this fixed order, then notifyKey. For
		// example, code=0 and merId=M1 give code0merIdM1money… through tradeId…, followed by the
		// key. A missing parameter is written as the text null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("code" + callbackParameters.get("code")).append("merId" + callbackParameters.get("merId")).append("money" + callbackParameters.get("money"))
				.append("orderId" + callbackParameters.get("orderId")).append("payWay" + callbackParameters.get("payWay")).append("remark" + callbackParameters.get("remark"))
				.append("time" + callbackParameters.get("time")).append("tradeId" + callbackParameters.get("tradeId")).append(notifyKey);
		return buffer.toString();
	}

	/**
	 * md5WithQs receives & plus the merchant key as its suffix and the parameters in insertion
	 * order, and the digest is upper-cased. sign and user_ip are added after signing, so neither
	 * is covered by it.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// 1. 创建builder并填充参数
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("version", context.getVersion(), false)
				.add("merId", context.getMerchantParameters().get("merId"), true)
				.add("orderId", context.getOrderNo(), true)
				.add("totalMoney", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("tradeType", context.getPayType(), true)
				.add("describe", "goods describe", false)
				.add("notify", context.getAsyncCallbackUrl(), false)
				.add("redirectUrl", context.getSyncCallbackUrl(), false)
				.add("remark", "remark", false)
				.add("fromtype", "wap", false);
		// 按参数添加的顺序进行签名
		String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&" + context.getMerchantParameters().get("key"), context.getCharset(), true).toUpperCase();
		// 4. 返回结果
		return builder.add("sign", sign, false).add("user_ip", "203.0.113.21", false).convertToMap();
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
		try {
			HttpsUtil.getNewHttpClient();
			// The request body is the parameter map as JSON rather than a form, and a null
			// response becomes an empty string before being passed on.
			String paramJson = JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
			String returnStr = "";
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}
			// This reaches the overload whose second argument is a String, not this method again.
			return createHttpClientView(context, returnStr);
		} catch (Exception e) {
			// Every failure, including one from the delegated call, is logged and rethrown as a
			// BusinessException carrying the original message.
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
		}
	}
}
