/*
 * Builds a signed payout request for a provider, checks the provider's synchronous JSON reply and
 * turns its transfer status into a proxy-pay status. generateDispatchParameters and
 * handleResponseMsg both use getSign, so the request and the reply are signed the same way: fields
 * sorted by name, then MD5 with the merchant key. Asynchronous callbacks are refused, so this
 * provider's outcome comes only from the synchronous reply.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("duoPayProxyPayDispatcher")
public class DuoPayProxyPayDispatcher extends AbstractProxyDispatcher {

	private static final Logger logger = LoggerFactory.getLogger(DuoPayProxyPayDispatcher.class);

	@Override
	protected Map<String, String> generateDispatchParameters(final ProxyDispatchContext context) throws Exception {
		// The trailing true marks each field as a sign parameter, which getSign filters on.
		final ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("version", context.getVersion(), true)
				.add("serviceName", "openTransferPay", true)
				.add("reqTime", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
				.add("merchantId", context.getMerchantParameters().get("merchantId"), true)
				.add("busType", "PRV", true)
				.add("merOrderNo", context.getProxyOrderNo(), true)
				.add("orderAmount", MoneyUtils.toYuanStr(context.getProxyAmount()), true)
				.add("bankCode", context.getBankCode(), true)
				.add("accountName", context.getUserRealName(), true)
				.add("accountCardNo", context.getBankAccountNo(), true)
				.add("clientReqIP", "203.0.113.10", true)
				.add("signType", "MD5", true);

		// 排序，以生成签名
		final List<ThirdPartyParameter> signParameters = builder.getParameters();
		// Sorting by name sets the order in which getSign joins the fields, for example
		// accountCardNo before bankCode; getSign does not sort by itself.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		final String sign = getSign(signParameters, context.getMerchantParameters().get("key"));

		// The signature is added after signing and flagged false, so it never signs itself.
		return builder.add("sign", sign, false).convertToMap();
	}
	
	/**
	 * md5签名
	 */
	public static String getSign(final List<ThirdPartyParameter> parameters, final String key) throws Exception {
		final StringBuilder stringBuffer = new StringBuilder();
		// Only flagged, non-blank values are joined as name=value&, then key=<key> is appended and
		// the MD5 is uppercased; for example a=1, blank b and c=3 with key k give MD5 of
		// "a=1&c=3&key=k".
		parameters.stream().filter(p -> p.isSignParameter() && StringUtils.isNotBlank(p.getValue())).forEach(p ->
			stringBuffer.append(p.getName()).append("=").append(p.getValue()).append("&")
		);
		final String argPreSign = stringBuffer.append("key=").append(key).toString();
		final String signStr = SecurityUtil.getMD5(argPreSign).toUpperCase();// 签名
		return signStr;
	}
	
	/**
	 * 处理同步返回数据
	 */
	protected String handleResponseMsg(final ProxyDispatchContext context,String responseBody) throws Exception {
		logger.info("-------------------第三方返回信息:" + responseBody);
		@SuppressWarnings("unchecked")
		final Map<String, Object> resultMap =(Map<String,Object>)JsonUtil.toMapObject(responseBody);	
		// A respCode other than SUCCESS, in any case, aborts with respDesc as the message before
		// the signature is looked at.
		final Map<String,Object> respBodyMap = (Map<String,Object>)resultMap.get("respBody");
		
		//同步请求数据错误
		if (!StringUtils.equalsIgnoreCase("SUCCESS", resultMap.get("respCode").toString())) {
			throw new Exception(resultMap.get("respDesc").toString());
		}
		
		//验签
		final List<ThirdPartyParameter> signParameters = getSignParams(respBodyMap);
		// Every respBody field except sign is signed again with the merchant key in name order,
		// and the result is compared with the returned sign, ignoring case.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		final String sign = respBodyMap.get("sign").toString();
		final String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
		}
		
		//判断第三方返回状态
		if ("SUCCESS".equalsIgnoreCase(respBodyMap.get("transferStatus").toString()) 
				|| "PENDING".equalsIgnoreCase(respBodyMap.get("transferStatus").toString())) {
			// Both SUCCESS and PENDING return PAY_SUCCESS and FAILURE returns PAY_FAIL; any other
			// transferStatus throws.
			return ProxyPayStatusEnum.PAY_SUCCESS.getName();
		}else if("FAILURE".equalsIgnoreCase(respBodyMap.get("transferStatus").toString())) {
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}else {
			throw new Exception("未知的返回状态!");
		}
	}
	
	/**
	 * Null values are skipped and the others are turned to strings, so numbers in the JSON are
	 * signed in their text form.
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String,Object> responseMap) {
		final List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k,v)->{
			if(!StringUtils.equals("sign", k) && v != null) {
				signParameters.add(new ThirdPartyParameter(k,v.toString(),true));
			}
		});
		return signParameters;
	}

	/**
	 * Always throws, so the status is decided only in handleResponseMsg.
	 */
	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		throw new Exception("不支持异步回调通知");
	}

}
