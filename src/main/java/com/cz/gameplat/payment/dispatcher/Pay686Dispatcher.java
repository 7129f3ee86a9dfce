/*
 * Integrates the 686 payment channel. It builds an MD5-signed form request, posts it, and reads
 * the payment URL from a JSON reply. Requests and notifications use the same signing rule:
 * parameters sorted by name, joined as a query string with "&key=" plus the merchant key, then
 * MD5. The outgoing sign is lower-cased before it is sent. The notification does not arrive as
 * normal fields; its JSON object arrives as a parameter name.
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 686支付
 * </p>
 */
@Component("pay686Dispatcher")
public class Pay686Dispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		// The whole JSON notification is taken from the first key of callbackParameters, so the
		// method relies on the body being the only entry in that map.
		List<String> keyList = Lists.newArrayList();
		keyList.addAll(callbackParameters.keySet());
		JSONObject resultMap = JSONObject.fromObject(keyList.get(0));
		// These seven fields are the only ones signed. Each must be present, because a missing one
		// makes toString throw before any verification happens.
		List<ThirdPartyParameter> signParameters = Stream.of("outOrderNo", "goodsClauses", "tradeAmount", "shopCode", "code", "nonStr", "msg")
				.map(k ->  new ThirdPartyParameter(k, resultMap.get(k).toString(), true)).collect(Collectors.toList());
		String sign = resultMap.get("sign").toString();
		// Sorting by name gives the same parameter order the sender used when signing.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A code of "0" means paid. The amount arrives in yuan, matching the yuan amount sent in
		// the request.
		result.setSuccess(StringUtils.equals("0", resultMap.get("code").toString()));
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("tradeAmount").toString()));
		result.setTpOrderNo(resultMap.get("outOrderNo").toString());
	
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * 生成支付请求参数
	*/
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		
		// payCode keeps only the part of the pay type before the first underscore, so "ALIPAY_H5"
		// sends "ALIPAY".
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
			.add("notifyUrl", context.getAsyncCallbackUrl(), true)
			.add("outOrderNo", context.getOrderNo(), true)
			.add("goodsClauses", context.getOrderName(), true)
			.add("tradeAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
			.add("code", context.getMerchantParameters().get("code"), true)
			.add("payCode", context.getPayType().split("_")[0], true);
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Parameters are sorted by name before signing, so the signed string does not depend on
		// the order they were added in.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// The MD5 is lower-cased here. sign itself is added only after signing, so it never
		// appears in its own input.
		String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toLowerCase();
		return builder.add("sign", sign, false).convertToMap();
	}

	/**
	 * 发送请求并生成视图
	*/
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        
    	try {
			// The parameters are posted as form data and the reply comes back as text.
			String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
			// paramJson is built only for the log line; it is not what was sent.
			String paramJson = "params=" + JSON.toJSONString(parameters);
			LogUtil.info("发送报文:"+paramJson);
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				// 获取响应页面内容
				LogUtil.info("HttpClient请求响应内容:" + resByte);
			}
			// The reply text, or null when there was none, goes to the inherited overload that
			// takes the response body.
			return createHttpClientView(context, resByte);
		} catch (Exception e) {
			// Any failure is rethrown as a BusinessException whose message starts with the third
			// party's reason.
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
    }
    
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		
		 Map<String,String> response = JsonUtil.toMapObject(responseBody);
		 // Any payState other than "success" is thrown as the exception message itself.
		 if(!"success".equals(response.get("payState"))) {
			 throw new Exception(response.get("payState"));
		 }
		 
		 return response.get("url");
	}

}
