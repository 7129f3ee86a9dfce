/*
 * Handles a gateway that takes form-posted parameters signed with an MD5 over a name=value string
 * sorted by key, which getSignData builds. generateDispatchParameters signs six order fields, then
 * adds goodsName, an optional bankId and sign; asyncCallback verifies every received field except
 * sign the same way. createHttpClientView posts the parameters through HttpsUtil.doPostData and
 * passes the reply on to the String overload. createUrlHttpClientView wraps the payUrl read by
 * getQrCodeData in a minimal HTML page.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("jinTongPayDispatcher")
public class JinTongPayDispatcher extends AbstractThirdPartyDispatcher {
	
	/**
	 * The signed fields go in first. goodsName and bankId are added only after the hash and sign
	 * last, so none of them enter the digest.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> sginParam = Maps.newHashMap();
		sginParam.put("userId", context.getMerchantParameters().get("userId"));
		sginParam.put("orderNo", context.getOrderNo());	
		sginParam.put("tradeType", context.getPayType());	
		sginParam.put("payAmt", MoneyUtils.toYuanStr(context.getAmount()));	
		sginParam.put("returnUrl", context.getSyncCallbackUrl());	
		sginParam.put("notifyUrl", context.getAsyncCallbackUrl());	
			
		// getSignData sorts the keys, so the string reads notifyUrl, orderNo, payAmt, returnUrl,
		// tradeType, userId before "&key=" is appended.
		String signData = getSignData(sginParam);
		signData += "&key="+context.getMerchantParameters().get("key");
		// goodsName 和 bankId 不参与签名
		String sign = SecurityUtil.getMD5(signData);
		// goodsName carries the order number.
		sginParam.put("goodsName", context.getOrderNo());
		// Pay type "41" also sends the bank code as bankId; equals is called on the pay type, so a
		// null pay type throws here.
		if(context.getPayType().equals("41")) {
			sginParam.put("bankId", context.getBankCode());	
		}
		sginParam.put("sign", sign);
		return sginParam;
	}
	
	/**
	 * 响应内容
	 */
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// retCode must be "0"; otherwise retMsg becomes the exception text.
		JSONObject json = JSON.parseObject(responseBody);
		if (!StringUtils.equals("0", json.getString("retCode"))) {
			throw new Exception(json.getString("retMsg"));
		}
		return json.getString("payUrl");
		
	}

	/**
	 * Unlike the request side, the callback signs every received field except sign, so any extra
	 * field the gateway sends changes the expected hash.
	 */
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,	Map<String, String> callbackParameters, String requestBody)
			throws Exception {

		String bcakSign = callbackParameters.get("sign");
 		  // A TreeMap copy lets sign be removed without touching the caller's map.
 		  Map<String, String> respMap = new TreeMap<String, String>();
 	      respMap.putAll(callbackParameters);
          respMap.remove("sign");
          String signData = getSignData(respMap);
          signData += "&key="+context.getMerchantParameters().get("key");
          String localSign = SecurityUtil.getMD5(signData);
          // The comparison is case-sensitive, unlike the other gateways here, so the received sign
          // must match the text from SecurityUtil.getMD5 exactly.
          if (!StringUtils.equals(bcakSign, localSign)) {
				throw new Exception("签名错误,return sign :"+bcakSign);
		  }        
		
			// 返回
		   ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		   // retCode "0" marks success; payAmt is read in yuan, and orderNo is recorded as the
		   // third-party order number.
		   result.setSuccess(StringUtils.equals("0", respMap.get("retCode")));
		   result.setAmount(MoneyUtils.fromYuanStr(respMap.get("payAmt")));
		   result.setTpOrderNo(respMap.get("orderNo"));
		   result.setAsyncResponse("success");
		   return result;
	}
		
	   	/**
	     * 创建跳转支付页面
	     */
	     @Override
	     protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
	         // The page body is the payUrl text from getQrCodeData, so an error reply throws
	         // before any HTML is returned.
	         StringBuilder sb = new StringBuilder();
	         sb.append(
	                 "<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\">"
	                 + "<title>正在跳转至支付页面...</title></head><body>");
	         sb.append(getQrCodeData(context, responseBody));
	         sb.append("</body></html>");	
	         return sb.toString();
	     }
	     
		@Override
		protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
				throws Exception {
			try {
				// Posts the parameter map itself; the JSON string built next is only written to
				// the log.
				String resByte = HttpsUtil.doPostData(context.getDispatchUrl(),parameters);
				String paramJson = "params="+JSON.toJSONString(parameters);
	
				LogUtil.info("发送报文:" + paramJson);
				if (null == resByte) {
					LogUtil.info("HttpClient请求响应内容为空");
				} else {
					LogUtil.info("HttpClient请求响应内容:" + resByte);
				}

				// Passes the response text to the String overload, not back into this method.
				return createHttpClientView(context, resByte);
			} catch (Exception e) {
				LogUtil.error("HttpClient失败！", e);
				throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
			}
		}
		
		/**
		 * Joins params as key=value pairs in ascending key order with "&" between them. A null
		 * value is written as "key=", so the key still appears: {b=2, a=null} gives "a=&b=2".
		 */
		public static String getSignData(Map<String, String> params) {
			StringBuffer content = new StringBuffer();

			List<String> keys = new ArrayList<String>(params.keySet());
			Collections.sort(keys);

			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				String value = params.get(key);

				if (value != null) {
					content.append((i == 0 ? "" : "&") + key + "=" + value);

				} else {
					content.append((i == 0 ? "" : "&") + key + "=");
				}
			}
			return content.toString();
		}
}
