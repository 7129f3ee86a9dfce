/*
 * Signs order parameters through signature(), which sorts the keys, skips blank values and any
 * sign key, and appends '&key=' plus the merchant key before an uppercased MD5. The same helper
 * verifies asynchronous notices. createHttpClientView posts the map with HttpsUtil.doPostData.
 * getQrCodeData accepts only code 1 and takes payurl from the nested data JSON. Amounts are in
 * yuan.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("diffusePayDispatcher")
public class DiffusePayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// The first underscore-separated segment of the pay type is sent as pay_bankcode.
		String[] payTypes  = context.getPayType().split("_");
		Map<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("pay_memberid",context.getMerchantParameters().get("pay_memberid"));//商户号
        paramMap.put("pay_orderid", context.getOrderNo());//订单号
        paramMap.put("pay_amount",MoneyUtils.toYuanStr(context.getAmount())); //扣款金额，单位：元
        paramMap.put("pay_applydate",DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));//时间
        paramMap.put("pay_bankcode", payTypes[0]);
        paramMap.put("pay_notifyurl",context.getAsyncCallbackUrl());//异步通知
        paramMap.put("pay_callbackurl",context.getSyncCallbackUrl());//同步通知

        // The map is signed before pay_md5sign is added, so the sign never covers itself.
        String signStr = signature(paramMap,context.getMerchantParameters().get("key"));

        String pay_md5sign= SecurityUtil.getMD5(signStr).toUpperCase();

        paramMap.put("pay_md5sign", pay_md5sign);//数字签名  
        
		return paramMap;
	}
	
	
	/**
	 * The signature covers every non-blank notice parameter except sign, so any extra field the
	 * provider sends is part of the check.
	 */
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody)
					throws Exception {

		String backSign = callbackParameters.get("sign");
		
		String signData=signature(callbackParameters,context.getMerchantParameters().get("key"));

		
		String localSign=SecurityUtil.getMD5(signData).toUpperCase();
		
		// The local digest is uppercased and compared case-sensitively, so a lowercase sign from
		// the provider fails.
		if(!StringUtils.equals(localSign,backSign)){
			throw new Exception("签名错误,return backSign :"+backSign);
		}
		
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success only when returncode equals "00". amount is parsed as yuan, and orderid becomes
		// the provider order number.
		result.setSuccess(StringUtils.equals("00",callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("orderid"));
		result.setAsyncResponse("OK");
		
		return result;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		
		// Any code other than "1" throws a generic error and ignores the provider's message.
		if(!"1".equals(response.getString("code"))) {
			throw new Exception("支付异常,请联系第三方处理");
		}
		
		// data is read as a string and parsed a second time before payurl is taken from it.
		JSONObject data = JSON.parseObject(response.getString("data"));
		
		return data.getString("payurl");
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context,
			Map<String, String> parameters) throws Exception {
		try {
			// The request is sent before the parameters are logged, so the sent-message log line
			// comes after the post. Failures are rewrapped as a BusinessException.
			String resByte = HttpsUtil.doPostData(context.getDispatchUrl(),parameters);
			String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
            	LogUtil.info("HttpClient请求响应内容为空");
            } else {
            	LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
			return createHttpClientView(context, resByte);
		} catch (Exception e) {
			 LogUtil.error("HttpClient失败！",e);
	         throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}
	 /**
	  * Joins non-blank values in ascending key order, then appends '&key=' and the merchant key:
	  * {b=2, a=1, c=" ", sign=X} with key K gives "a=1&b=2&key=K", and an empty map gives
	  * "&key=K".
	  */
	 protected static String signature(Map<String, String> param,String keyValue) throws Exception {

	        /*
	        * 签名步骤一：按字典序排序参数
	        */
	        Set<String> set = param.keySet();
	        List<String> keys = new ArrayList<String>(set);
	        Collections.sort(keys);

	        boolean start = true;
	        StringBuffer sb = new StringBuffer();
	        for (String key : keys) {
	            String value = param.get(key);
	            // Skips null or whitespace-only values and the key sign in any letter case, so
	            // start stays true until the first kept pair.
	            if (value == null || value.trim().equals("")|| "sign".equalsIgnoreCase(key)) {
	                continue;
	            }

	            if (!start) {
	                sb.append("&");
	            }
	            sb.append(key + "=" + value);
	            start = false;
	        }
	        sb.append("&key="+keyValue);//商户KEY
	        return sb.toString();
	   }
}
