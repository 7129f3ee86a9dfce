/*
 * Builds a signed order request for one payment provider, posts it, reads back a pay link and
 * checks the provider's asynchronous payment notice. generateDispatchParameters fills the request
 * fields from the dispatch context and merchant settings and adds an uppercase MD5 sign keyed with
 * the merchant key. createHttpClientView then posts those fields as a single JSON form value.
 * getQrCodeData, also reached through createUrlHttpClientView, pulls the pay URL from a successful
 * reply. asyncCallback rebuilds the sign over ten fixed notice fields with the same key suffix and
 * maps status and amount into the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiFuBeiPayDispatcher")
public class YiFuBeiPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The amount goes out as a cent string via MoneyUtils.toCentStr, subject, body and extra
		// all carry the order name, and currency is fixed to cny.
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("mchId", context.getMerchantParameters().get("mchId"), true)
				.add("appId", context.getMerchantParameters().get("appId"), true)
				.add("mchOrderNo", context.getOrderNo(), true)
				.add("productId", context.getPayType(), true)
				.add("currency", "cny", true)
				.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("subject", context.getOrderName(), true)
				.add("body", context.getOrderName(), true)
				.add("extra", context.getOrderName(), true);
		
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Orders the fields by case-sensitive name, so for example amount comes before appId and
		// mchId comes before mchOrderNo.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		 
		// The sign is the md5WithQs digest with "&key=" plus the merchant key as suffix,
		// uppercased. It is added only after signing, so it is never part of its own input.
		String sign = DispatcherUtils
				.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset())
				.toUpperCase();

		return builder
				.add("sign", sign, false)
				.convertToMap();
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Only these ten notice fields feed the check, and a field absent from the notice becomes
		// a parameter with a null value.
		List<ThirdPartyParameter> signParameters = Stream.of("payOrderId", "mchId", "appId","productId", "mchOrderNo", "amount","status", "paySuccTime","backType","channelOrderNo")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
				.collect(Collectors.toList());

		String sign = callbackParameters.get("sign");

		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String signMsg = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset())
				.toUpperCase();

		// The comparison is case-sensitive against an uppercased local digest, so a lowercase sign
		// from the provider fails here.
		if (!signMsg.equals(sign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only status "2" counts as paid, and the amount is read back as a cent string, matching
		// the request side.
		result.setSuccess(StringUtils.equals("2", callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("payOrderId"));
		// The plain text "success" is the reply sent back to the provider.
		result.setAsyncResponse("success");
		return result;
	}
	
	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		return getQrCodeData(context, responseBody);
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		// Any retCode other than SUCCESS aborts, with the provider's retMsg as the error text.
		if (!"SUCCESS".equals(response.getString("retCode"))){
			throw new Exception(response.getString("retMsg"));
		}
		JSONObject json = response.getJSONObject("payParams");
		return json.getString("payUrl");
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		String returnStr = null;
		try {
			HttpsUtil.getNewHttpClient();
			// The whole parameter map is serialized to one JSON string and sent as the single form
			// field named params.
			String paramJson = "params=" + JSON.toJSONString(parameters);
			LogUtil.info("发送报文:"+paramJson);
			returnStr = HttpsUtil.sendPost(context.getDispatchUrl(), paramJson);
			// The null or empty check only chooses the log message; the reply is passed on either
			// way.
			if (null != returnStr && !"".equals(returnStr)) {
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			} else {
				LogUtil.info("HttpClient请求响应内容为空");
			}
			return createHttpClientView(context,returnStr);
		} catch (Exception e) {
			// Any failure in this block is logged and rethrown as a BusinessException whose text
			// embeds the original message.
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

}
