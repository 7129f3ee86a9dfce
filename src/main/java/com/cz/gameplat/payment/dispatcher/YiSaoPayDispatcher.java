/*
 * Handles one payment gateway that is called by posting JSON over HTTPS and that calls back with a
 * signed JSON payload. generateDispatchParameters builds the signed request map, and
 * createHttpClientView posts it and passes the reply text on to another overload. asyncCallback
 * checks the callback signature with the same merchant "key" before it reports the amount, the
 * gateway order number and the outcome.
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
import com.google.common.collect.Lists;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 *
 * @Description 易扫付
 *
 */
@Component("yiSaoPayDispatcher")
public class YiSaoPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * The callback arrives as one parameter whose name is the whole payload "sign|json". Only the
	 * first key of the map is read.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		List<String> keyList = Lists.newArrayList();
		keyList.addAll(callbackParameters.keySet());
		String resultjson = keyList.get(0);
		// Splits on a literal bar: resStr[0] is the signature and resStr[1] the JSON. Any text
		// after a second bar is not used.
		String[] resStr = resultjson.split("\\|");

		String sign = resStr[0];
		String json = resStr[1];

		// The expected signature is the upper-case MD5 of the merchant key followed by the MD5 of
		// the Base64 of the UTF-8 JSON. It is compared with the received one ignoring case.
		String base64Str = new String(Base64.getEncoder().encode(json.getBytes("UTF-8")));
		String prevMd5 = SecurityUtil.getMD5(base64Str);
		String verifySign = SecurityUtil.getMD5(
				context.getMerchantParameters().get("key") + prevMd5, "UTF-8").toUpperCase();
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(json);
		Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");

		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success only when the top-level code is "000000". The amount (in yuan) and the order
		// number come from the nested data object.
		result.setSuccess(StringUtils.equals("000000", resultMap.get("code").toString()));
		result.setAmount(MoneyUtils.fromYuanStr(dataMap.get("orderAmount").toString()));
		result.setTpOrderNo(dataMap.get("orderId").toString());
		result.setAsyncResponse("success");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		// payMethod keeps the text before the first underscore of the pay type, so "wx_scan" gives
		// "wx".
		builder.add("orderAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("orderId", context.getOrderNo(), true)
				.add("partner", context.getMerchantParameters().get("partner"), true)
				.add("payMethod", context.getPayType().split("_")[0], true)
				.add("payType", "syt", true)
				.add("signType", "MD5", true)
				.add("version", context.getVersion(), true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), false);
		// The sign is the upper-case MD5 over the parameters added so far plus the merchant key,
		// so it has to be added after all of them.
		builder.add("sign",
				DispatcherUtils.md5WithQs(builder.getParameters(),
						context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(),
				false);
		return builder.convertToMap();
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context,Map<String, String> parameters) throws Exception {
		try {
			HttpsUtil.getNewHttpClient();
			// 利用fastjson将parameters转为json
			String paramJson=JSON.toJSONString(parameters);

			LogUtil.info("发送报文:"+paramJson);

			// Parameters go out as a JSON body. A null reply becomes an empty string. Any failure
			// is logged and rethrown as a BusinessException carrying the original message.
			byte[] resByte= HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);

			String returnStr = "";
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}
			// Hands the raw reply text to the overload that takes a String.
			return createHttpClientView(context, returnStr);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
		}
	}


}
