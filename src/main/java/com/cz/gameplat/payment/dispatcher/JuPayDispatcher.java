/*
 * Builds signed prepay requests for a payment gateway, posts them as a reqJson= form field, and
 * verifies the gateway's JSON notifications. Requests and notifications are both signed with
 * upper-case MD5 over name-ordered name=value pairs plus "&key=<merchant key>". On the callback
 * side, getSignParams takes the signed fields from the notification body itself rather than from a
 * fixed list. Amounts are in cents.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpResponse;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 聚合
 * 
 */
@Component("juPayDispatcher")
public class JuPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * The notification is read from the raw JSON body, not from callbackParameters. Copying it
	 * into a TreeMap puts the keys in ascending order, which fixes the order of the signed string.
	 */
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		Map<String, String> responseMap = JsonUtil.toMapObject(requestBody);
		String sign = responseMap.get("sign");
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(responseMap);
		String verifySign = DispatcherUtils.md5WithQs(getSignParams(respMap),"&key="+context.getMerchantParameters().get("key")
				, context.getCharset()).toUpperCase();
		// Unlike the other checks, this sign comparison ignores case.
		if(!StringUtils.equalsIgnoreCase(verifySign, sign)){
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A notification that passes the signature check is reported as paid; no status field is
		// read.
		result.setSuccess(true);
		result.setAmount(MoneyUtils.fromCentStr(responseMap.get("orderAmt")));
		result.setTpOrderNo(responseMap.get("platOrderId"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}
	
	/**
	 * Every entry except sign and platTermId is signed, in the map's iteration order, so the
	 * caller passes a sorted map.
	 */
	private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v)-> {
			if(!StringUtils.equals("sign",k) && !StringUtils.equals("platTermId",k)){
				signParameters.add(new ThirdPartyParameter(k,v,true));
			}
		});
		return signParameters;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Pay types containing "wap" send only the part before the first underscore as payMethod;
		// for example, "abc_wap" sends "abc". Other pay types are sent whole.
		String[] payTypes=context.getPayType().split("_");;
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				;
		if(context.getPayType().contains("wap")){
			builder.add("payMethod", payTypes[0], true);
		}else{
			builder.add("payMethod", context.getPayType(), true);
		}
		builder.add("funCode", "2005", true)
				.add("platMerId", context.getMerchantParameters().get("platMerId"), true)
				.add("platOrderId", context.getOrderNo(), true)
				.add("tradeTime", new Date().getTime()+"", true)
				.add("amt", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("body", "body", true)
				.add("subject","subject",true)
				.add("funName", "prepay", true)
				.add("orderTime","5", true)
				.add("notifyUrl",context.getAsyncCallbackUrl(), true);
		// Pay type "7" also sends the bank code as tradeType and channelId 1.
		if("7".equals(context.getPayType())){
			builder.add("tradeType", context.getBankCode(), true).add("channelId","1", true);
		}
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
				"&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
		return builder.add("sign", sign, false).convertToMap();
	}
	
	/**
	 * A retCode other than 0000 (compared ignoring case) aborts with retMsg as the message;
	 * otherwise codeUrl is returned as the payment target.
	 */
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context,String responseBody) throws Exception {
		Map<String, String> response = JsonUtil.toMapObject(responseBody);
		String status = response.get("retCode");
		if(!StringUtils.equalsIgnoreCase("0000", status)){
			throw new Exception(response.get("retMsg"));
		}
		return response.get("codeUrl");
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context,
			Map<String, String> parameters) throws Exception {
		try{
			// The parameters go out as one JSON value in a reqJson form field, with utf-8 given as
			// the encoding rather than the context charset.
			String paramJson = JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			HttpResponse httpRes = HttpsUtil.doHttpResHttpResponse(context.getDispatchUrl(), "POST",
					"utf-8", "reqJson="+paramJson, "60000");
			return createHttpClientView(context, httpRes.getBody());
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage()+"，如有疑问，请与客服联系");
		}
	}
}
