/*
 * Builds an MD5-signed payout request, maps the TransStatus in the synchronous JSON reply to a
 * proxy-pay status, and checks asynchronous callbacks by signing every callback field except sign.
 * Both the request and the callback sort parameters by name and pass the merchant key, under the
 * name "key", to the shared DispatcherUtils MD5 helper.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("huiTaoProxyPayDispatcher")
public class HuiTaoProxyPayDispatcher extends AbstractProxyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(final ProxyDispatchContext context) throws Exception {
		// ReqTime is the current time when the parameters are built, not the order time.
		final ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("Version", context.getVersion(), true)
				.add("ServerName", "hcTransferPay", true)
				.add("MerNo", context.getMerchantParameters().get("MerNo"), true)
				.add("ReqTime", DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"), true)
				.add("SignType", "MD5", true)
	    		.add("TransId", context.getProxyOrderNo(), true)
	    		.add("Amount", MoneyUtils.toYuanStr(context.getProxyAmount()), true)
	    		.add("BankCode", context.getBankCode(), true)
	    		.add("BusType", "PRV", true)
	    		.add("AccountName", context.getUserRealName(), true)
	    		.add("CardNo", context.getBankAccountNo(), true)
	    		.add("NotifyURL", context.getAsyncCallbackUrl(), true);
		
		final List<ThirdPartyParameter> signParameters = builder.getParameters();
		// Sorting by name sets the order of the query string that the MD5 helper signs.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		
		final String sign = DispatcherUtils.md5WithQsKeyName(
    			signParameters,
    			context.getMerchantParameters().get("key"),
				"key",
				context.getCharset()
    			).toUpperCase();

		// SignInfo is added after signing and flagged false, so it is not part of its own digest.
		return builder.add("SignInfo", sign, false).convertToMap();
	}
	
	/**
	 * 处理同步返回数据
	 */
	protected String handleResponseMsg(final ProxyDispatchContext context,String responseBody) throws Exception {
		LogUtil.info("请求响应内容:" + responseBody);
		@SuppressWarnings("unchecked")
		final Map<String, Object> resultMap =(Map<String,Object>)JsonUtil.toMapObject(responseBody);	
		// ok and transing both give PAY_SUCCESS and fail gives PAY_FAIL; a missing or other
		// TransStatus throws.
		final Map<String,String> dataMap = (Map<String,String>)resultMap.get("RespContent");
		if (StringUtils.equalsIgnoreCase(dataMap.get("TransStatus"), "ok")) {
			return ProxyPayStatusEnum.PAY_SUCCESS.getName();
		}else if(StringUtils.equalsIgnoreCase(dataMap.get("TransStatus"), "fail")){
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}else if(StringUtils.equalsIgnoreCase(dataMap.get("TransStatus"), "transing")){
			return ProxyPayStatusEnum.PAY_SUCCESS.getName();
		}else {
			throw new Exception("未知的同步响应状态");
		}
	}
	
	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		
		// 签名验证
		final String serverSign = callbackParameters.get("sign");
		// Every callback field except sign is signed, in name order, the same way as the request.
		final List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// The request signature is uppercased but this one is not, so the comparison below ignores
		// case.
		final String localSign = DispatcherUtils.md5WithQsKeyName(
				signParameters,
				context.getMerchantParameters().get("key"),
				"key",
				context.getCharset()
			);
		if (!org.apache.commons.lang.StringUtils.equalsIgnoreCase(serverSign, localSign)) {
			throw new Exception("签名结果不一致，======serverSign:" + serverSign);
		}
		
		//回调成功
		ProxyPayBackResult result = new ProxyPayBackResult();
		
		// Success requires tradeStatus "success" in any case, status is always 1, and the amount
		// comes from the orderAmount yuan string.
		result.setSuccess(StringUtils.equalsIgnoreCase("success", callbackParameters.get("tradeStatus").toString()));
		result.setStatus(1);
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderAmount").toString()));
		result.setMessge("第三方商户出款成功。");
		result.setResponseMsg("SUCCESS");
		
		return result;
	}
	
	/**
	 * Copies each entry except sign, null values included, as a signing parameter.
	 */
	private static List<ThirdPartyParameter> getSignParams(Map<String,String> responseMap) {
		final List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k,v)->{
			if(!StringUtils.equals("sign", k)) {
				signParameters.add(new ThirdPartyParameter(k,v,true));
			}
		});
		return signParameters;
	}
	
}
