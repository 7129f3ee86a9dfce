/*
 * Connects to a payment channel that signs messages with MD5 over sorted key=value strings.
 * generateDispatchParameters builds the order request, and createHttpClientView posts it and
 * passes the raw reply to the inherited overload that builds the view. getQrCodeData reads the QR
 * value from a JSON reply, and asyncCallback checks and reads the channel's notification. Outgoing
 * and incoming signatures both come from the static signature method, which sorts keys itself, so
 * map order never changes a signature. The merchant parameters must supply "merId" and "key".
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
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("bsPayDispatcher")
public class BsPayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		 // A plain HashMap is enough because signature sorts the keys before joining them.
		 Map<String, String> paramMap = new HashMap(); 
		 
		 paramMap.put("version", context.getVersion());
		 paramMap.put("merId", context.getMerchantParameters().get("merId"));
		 paramMap.put("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
		 paramMap.put("transCode", "T02002");
		 paramMap.put("signType", "MD5");
		 paramMap.put("charse", context.getCharset());
		 paramMap.put("transactionId", context.getOrderNo());
		 paramMap.put("orderAmount", MoneyUtils.toYuanStr(context.getAmount()));
		 paramMap.put("payType", context.getPayType());
		 paramMap.put("mch_create_ip", context.getUserIpAddress());
		 
		 paramMap.put("bgUrl",context.getAsyncCallbackUrl());
		 paramMap.put("pageUrl",context.getSyncCallbackUrl());
		 
		 // signData is not in the map yet, and signature skips it by name anyway. Null or blank
		 // values, such as an empty sync URL, are left out of the signed string but are still
		 // sent.
		 String signData = signature(paramMap,context.getMerchantParameters().get("key"));
		 // The MD5 hex is upper-cased, and asyncCallback compares against the same upper-case
		 // form.
		 String sign = SecurityUtil.getMD5(signData).toUpperCase();
		 paramMap.put("signData", sign);
		 
		 return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		
		String backSign = callbackParameters.get("signData");
		// The copy keeps every field the channel posted, so each non-blank field except signData
		// and bank_code must be part of the channel's own signature, or verification fails.
		Map<String, String> respMap = new TreeMap();
		respMap.putAll(callbackParameters);
		String signData = signature(respMap,context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData).toUpperCase();
		
		// The comparison is case-sensitive, so the channel's signature must also be upper-case
		// hex.
		if (!StringUtils.equals(sign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign);
		} else {
			
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		
		// Only transStatus "2" counts as paid. Any other status still returns a result with
		// success false, as long as the amount check below passes.
		result.setSuccess(StringUtils.equals("2", respMap.get("transStatus")));
		// 判断支付金额
		Double backMoney = MoneyUtils.fromYuanStr(respMap.get("payAmount"));
		Double amount = MoneyUtils.fromYuanStr(respMap.get("orderAmount"));

		// This allows a gap of up to 0.2 yuan between paid and ordered amounts. For example,
		// payAmount 9.85 against orderAmount 10.00 gives 0.15 and is accepted, while 9.70 gives
		// 0.30 and throws.
		if (Math.abs(backMoney - amount) <= 0.2) {
			// The credited amount is the callback's orderAmount, not the payAmount actually
			// reported.
			result.setAmount(amount);
			result.setTpOrderNo(respMap.get("transactionId"));
			result.setAsyncResponse("SUCCESS");
		} else {
			throw new BusinessException("入款金额超过第三方风控范围，入款失败！");
		}

		return result;
		}
	}

	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		// The channel reports success as retCode "RC0002". Any other code raises an exception
		// whose message is retRemark.
		if (!"RC0002".equals(response.getString("retCode"))) {
			throw new Exception(response.getString("retRemark"));
		}
		return response.getString("qrCodeVal");
	}
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        // The request is posted before anything is logged, so the parameters are logged only if
        // the post returns without throwing.
        try {	 

            //获得第三方同步返回信息
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            //打印请求参数
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            //打印接收的消息
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            //由重载方法根据响应内容生成展示视图
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any failure of the post or of the overload is rethrown as a BusinessException that
            // carries the original message.
            throw new BusinessException("第三方回复："+ e.getMessage() +"，如有疑问，请与客服联系");
        }

    }
	
	/**
	 * 获取签名参数
	 *
	 * @param param 参与签名的参数
	 * @param keyValue 商户密钥
	 * @return 待签名字符串
	 * @throws Exception
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {

		// 1.取出报文参数
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		// 2.键排序
		Collections.sort(keys);
		// The start flag keeps a leading "&" off the first pair, so skipped keys never leave empty
		// separators.
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			//空、signData、bank_code不参与签名
			if (value == null || value.trim().equals("") || "signData".equalsIgnoreCase(key)
					|| "bank_code".equalsIgnoreCase(key)) {
				continue;
			}
			if (!start) {
				sb.append("&");
			}
			sb.append(key + "=" + value);
			start = false;
		}

		// The key is always appended last, even when no pair passed the filter. For example,
		// {merId=100, orderAmount=1.00} with key K gives "merId=100&orderAmount=1.00&key=K".
		sb.append("&key=" + keyValue);

		return sb.toString();
	} 
}
