/*
 * Signs order requests for the CaiHong gateway, posts them as JSON, and checks its signed JSON
 * notifications. Request and notification signatures both pass name-sorted fields to
 * DispatcherUtils.md5WithQs with "&key=" plus the merchant key as suffix. The digest is used as
 * returned, without upper-casing, and compared ignoring case. There are two posting paths:
 * createHttpClientView forwards the reply text to the inherited two-argument overload, while
 * createFormView returns the raw reply itself.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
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

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component(value = "caiHongPayDispactcher")
public class CaiHongPayDispactcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callBackParamMap, String requestBody) throws Exception {
		// Every field is taken from the JSON body; callBackParamMap is not read.
		Map<String, String> responseMap = JsonUtil.toMapObject(requestBody);
		String sign = responseMap.get("sign");
		// Copying into a TreeMap makes iteration ascending by key, so getSignParams yields fields
		// already sorted by name without an explicit sort.
		Map<String, String> respMap = new TreeMap<String, String>();
		respMap.putAll(responseMap);
		// Every field except sign enters the digest, including fields this class never reads.
		String verifySign = DispatcherUtils.md5WithQs(getSignParams(respMap),
				"&key=" + context.getMerchantParameters().get("key"), context.getCharset());

		if (!StringUtils.equalsIgnoreCase(verifySign, sign)) {
			throw new Exception( "签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A tradeStatus of "1" marks a paid order. Any other value returns a verified result with
		// success false.
		result.setSuccess(StringUtils.equals("1", responseMap.get("tradeStatus")));
		// The amount arrives in cents, matching toCentStr on the request side.
		result.setAmount(MoneyUtils.fromCentStr(responseMap.get("tradeAmount")));
		result.setTpOrderNo(responseMap.get("platformOrderNo"));
		// This text is set as the reply to the gateway.
		result.setAsyncResponse("SUCCESS");
		
		return result;
	}

	/**
	 * Copies every entry except the one keyed sign, in the map's iteration order, each flagged as
	 * a signing field.
	 */
	private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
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
		// desc reuses the order number, amount is sent in cents, and returnUrl is the synchronous
		// callback address.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
				.add("businessType", context.getPayType(), true)
				.add("orderNo", context.getOrderNo(), true)
				.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("desc", context.getOrderNo(), true)
				.add("noticeUrl", context.getAsyncCallbackUrl(), true)
				.add("returnUrl", context.getSyncCallbackUrl(), true);
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Sorted order: amount, businessType, desc, merchantCode, noticeUrl, orderNo, returnUrl.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		builder.add("sign",
				DispatcherUtils.md5WithQs(builder.getParameters(),
						"&key=" + context.getMerchantParameters().get("key"), context.getCharset()),
				false);
		return builder.convertToMap();
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		String status = response.get("code").toString();
		// The success code is "0000", compared ignoring case. Any other code throws with the
		// gateway's message.
		if(!StringUtils.equalsIgnoreCase("0000", status)){
			throw new Exception(response.get("message").toString());
		}
		return response.get("tradeUrl").toString();
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		byte[] resByte = null;
		try {

			HttpsUtil.getNewHttpClient();

			// The full parameter map, sign included, is posted as a JSON body.
			String paramJson = JSON.toJSONString(parameters);

			LogUtil.info("发送报文:" + paramJson);

			//发送请求
			resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
			String returnStr = "";
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				// The reply is decoded as UTF-8 regardless of context.getCharset(). A null reply
				// stays an empty string.
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:"+returnStr);
			}

			return createHttpClientView(context,returnStr);

		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			// Any failure in the try, including one thrown by the overload, becomes a
			// BusinessException with the original message.
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}
	
	@Override
	protected String createFormView(ThirdPartyDispatchContext context) throws Exception {
		byte[] resByte = null;
		
		try{
			// Unlike createHttpClientView, this path builds its own parameters and returns the
			// gateway's reply text unchanged, without passing it on to an overload.
			Map<String, String> parameters = generateDispatchParameters(context);
			String paramDate = JSON.toJSONString(parameters);

			LogUtil.info("支付请求参数串：" + paramDate);
			//发送请求
			resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramDate);
			String returnStr = "";
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}

			return returnStr;
		}catch(Exception e){
			LogUtil.error("HttpClient失败！", e);
			// Same wrapping as createHttpClientView, but the message directs the user to the third
			// party instead of customer service.
			throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
		}

	}
}
