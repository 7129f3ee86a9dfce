/*
 * Places orders with a gateway that exchanges JSON and signs with RSA over name-sorted
 * query-string text. Request parameters are sorted, joined by DispatcherUtils.concatAsQs and
 * signed with the merchant "private_key". createHttpClientView then posts them as a JSON body
 * through HttpsUtil. Both the order response and the asynchronous notification go through
 * getSignParams, the same sort and concatAsQs, and RSAUtils.verify with "public_key" before any of
 * their fields are used. Amounts are sent and received as cent strings.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 贝付支付分发
 */
@Component("ddpPayDispatcher")
public class DdpPayDispatcher extends AbstractThirdPartyDispatcher {

	@SuppressWarnings("unchecked")
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// The notification is parsed as JSON from the raw request body, not taken from
		// callbackParameters.
		Map<String, Object> resultMap = JsonUtil.toMapObject(requestBody);
    	
        // Every body field except signature is signed, so fields the gateway adds are covered
        // without code changes.
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = resultMap.get("signature").toString();
        if (!RSAUtils.verify(DispatcherUtils.concatAsQs(signParameters), context.getMerchantParameters().get("public_key"), sign))
            throw new Exception("签名不一致");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A paySt of "2" is the only status treated as paid.
        result.setSuccess(StringUtils.equals("2", resultMap.get("paySt").toString()));
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("amount").toString())); // 分转分
        result.setTpOrderNo(resultMap.get("bankTransId").toString());
        result.setAsyncResponse("SUCCESS");
        return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// pay_type 为 "channel_payType"
        String[] payTypes = context.getPayType().split("_");
		
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
        		                            .add("orgId", context.getMerchantParameters().get("orgId"), true) //商户id
        		                            .add("orgOrderNo", context.getOrderNo(), true)//订单号
        		                            .add("account", context.getMerchantParameters().get("account"), true)
        		                            .add("source", payTypes[0], true)
        		                            .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)//订单金额
        		                            .add("currency", "RMB", true)
        		                            .add("notifyUrl", context.getAsyncCallbackUrl(), true)//异步通知地址
        		                            .add("callbackUrl", context.getSyncCallbackUrl(), true)//页面跳转地址
        		                            .add("subject", context.getOrderNo(), true)
        		                            .add("clientIp", context.getUserIpAddress(), true)
        		                            .add("orderDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true);
        
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Parameters are sorted by name before concatAsQs, matching the order used for
        // verification.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = RSAUtils.sign(DispatcherUtils.concatAsQs(signParameters), context.getMerchantParameters().get("private_key")); 
        
        // The signature is added after signing, so it is not part of its own input.
        builder.add("signature", sign, false);
        return builder.convertToMap();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

		Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
    	
        // A respCode other than "0000" throws with respMsg as the message.
        if (!StringUtils.equalsIgnoreCase("0000", resultMap.get("respCode").toString())) // 失败
            throw new Exception(resultMap.get("respMsg").toString());

		String sign = resultMap.get("signature").toString();
		
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The response is verified through the same getSignParams, sort and concatAsQs steps as
        // the notification.
        boolean verified = RSAUtils.verify(DispatcherUtils.concatAsQs(signParameters), context.getMerchantParameters().get("public_key"), sign);
		
        if(!verified)
        	throw new Exception("签名不一致,"+"sign:"+sign);
        
        // For pay types containing "wap", the Base64-decoded payInfo is returned. Otherwise the
        // decoded qrcode is returned. new String(byte[]) uses the platform default charset.
        if( StringUtils.contains(context.getPayType(), "wap")) {
			return new String(Base64.decode(resultMap.get("payInfo").toString()));
        }
        
        return new String(Base64.decode(resultMap.get("qrcode").toString()));
        
    }
	
    /**
     * Every entry except "signature" is kept. A JSON null value is left out, as concatAsQs
     * leaves out an empty one.
     */
    private static List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        // Map iteration order does not matter here, because every caller sorts the returned list
        // by name.
        responseMap.forEach((k, v) ->{
            if (!StringUtils.equals("signature", k) && v != null)
            signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
        });
        return signParameters;
    }
    
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
    		throws Exception {
    	try {
    		// 获取HttpClient
            HttpsUtil.getNewHttpClient();
            // The parameters are posted as one JSON object body rather than as form fields.
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // 执行请求
            byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            // 打印响应内容
            String returnStr = "";
            // A null response is logged and turned into an empty string, which is still passed on.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
            	returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
    		// The response text is handed to the createHttpClientView overload that takes a
    		// String.
    		return createHttpClientView(context, returnStr);
    	}catch(Exception e) {
    		// Any failure, including one from that overload, is logged and rethrown as a
    		// BusinessException carrying the original message.
    		LogUtil.error("HttpClient失败！", e);
    		throw new BusinessException("第三方回复："+e.getMessage()+",请与第三方联系");
    	}
    }
	
}
