/*
 * Handles a gateway whose every reply is a JSON envelope with a success flag and a data string.
 * generateDispatchParameters builds the order fields, adds the web-bank fields when the pay type
 * is WYP, and signs through getSign. asyncCallback, getQrCodeData and handleHttpClientView each
 * check success, parse data, remove sign and recompute it with getSign before trusting the status.
 * getQrCodeData also needs status 2 and returns bank_url. handleHttpClientView and asyncCallback
 * treat status 3 as paid. getQueryParameters builds the signed order-status query.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("daHuaYinLianPayDispactcher")
public class DaHuaYinLianPayDispactcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		// Only the first underscore-separated part is used, as pay_channel. A pay type without an
		// underscore is used whole.
		String[] payTypes = payType.split("_");
		
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		builder.add("merchant_no", context.getMerchantParameters().get("merchant_no"), true)
				.add("nonce_str", context.getOrderName(), true)
				.add("request_no", context.getOrderNo(), true)
				.add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("pay_channel", payTypes[0], true)
				.add("request_time", String.valueOf(context.getOrderTime().getTime()/1000), true)
				.add("account_type", "1", true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("body", context.getOrderName(), true)
				.add("ip_addr", context.getUserIpAddress(), true);
		// This compares the whole pay type, not payTypes[0], so a pay type like "WYP_x" does not
		// get the web-bank fields.
		if (StringUtils.equals("WYP", context.getPayType())) {
			builder.add("return_url", context.getSyncCallbackUrl(), true)
					.add("bankname", context.getBankCode(), true)
					.add("cardtype", "01", true)
					.add("clienttype", context.isMobile()?"2":"1", true);
		}
		
		// The sign covers every field added so far, including the web-bank fields. sign itself is
		// added afterwards.
		Map<String, Object> signMap = new TreeMap<String, Object>();
		signMap.putAll(builder.convertToMap());
		
		builder.add("sign", this.getSign(signMap, context.getMerchantParameters().get("key")), false)
				.convertToMap();
		
        return builder.convertToMap();
	}
    
	/**
	 * Copies the map into a TreeMap so keys come in sorted order, and skips null or blank values.
	 * It appends key=value& for each remaining entry, drops the final &, adds &key= and the
	 * secret, and returns the uppercase MD5. For example, {amount:"10.00", body:" "} with secret S
	 * hashes "amount=10.00&key=S". The method needs at least one non-blank value; with none,
	 * deleting the last character throws StringIndexOutOfBoundsException.
	 */
	public static String getSign(Map<String, Object> paramMap, String paySecret) throws Exception {
		SortedMap<String,Object> smap = new TreeMap<String, Object>(paramMap);
		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry<String,Object> m:smap.entrySet()) {
			Object value = m.getValue();
			if (value != null && StringUtils.isNotBlank(String.valueOf(value))) {
				stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
			}
		}

		stringBuffer.delete(stringBuffer.length()-1, stringBuffer.length());
		String argPreSign = stringBuffer.append("&key=").append(paySecret).toString();
		String signStr = SecurityUtil.getMD5(argPreSign).toUpperCase();
		return signStr;
	}

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
    	Map<String, Object> response = JSONObject.parseObject(requestBody);
		// When success is not "true", the gateway's message is read from inside data and thrown.
		if (!StringUtils.equals("true", response.get("success").toString())) {
			Map<String,Object> map = JSONObject.parseObject(response.get("data").toString());
			throw new Exception(map.get("message").toString());
		}
		Map<String,Object> resultMap = JSONObject.parseObject(response.get("data").toString());
		String sign = (String)resultMap.get("sign");
		// sign must be removed before recomputing, because getSign does not skip a key named sign.
		resultMap.remove("sign");
		String resultSign = getSign(resultMap, context.getMerchantParameters().get("key"));
		if (!StringUtils.equals(sign, resultSign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		result.setSuccess(StringUtils.equals("3", resultMap.get("status").toString()));
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("amount").toString()));
		result.setTpOrderNo(resultMap.get("order_no").toString());
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    	Map<String, Object> response = JSONObject.parseObject(responseBody);
		if (!StringUtils.equals("true", response.get("success").toString())) {
			Map<String,Object> map = JSONObject.parseObject(response.get("data").toString());
			throw new Exception(map.get("message").toString());
		}
		Map<String,Object> resultMap = JSONObject.parseObject(response.get("data").toString());
		// The order must be in status 2 before its sign is checked and bank_url is returned; any
		// other status aborts.
		if (!StringUtils.equals("2", resultMap.get("status").toString())) {
			throw new Exception("下单失败");
		}
		String sign = (String)resultMap.get("sign");
		resultMap.remove("sign");
		String resultSign = getSign(resultMap, context.getMerchantParameters().get("key"));
		if (!StringUtils.equals(sign, resultSign)) {
			throw new Exception("签名错误");
		}
		return resultMap.get("bank_url").toString();
	}
    
    
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
    	ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		builder.add("merchant_no", context.getMerchantParameters().get("merchant_no"), true)
							 .add("nonce_str", context.getOrderName(), true)
							 .add("request_no", context.getOrderNo(), true)
							 .add("request_time", String.valueOf(context.getOrderTime().getTime()/1000), true);
		
		// A HashMap is enough here because getSign sorts the keys itself.
		Map<String, Object> signMap = new HashMap<String, Object>();
		signMap.putAll(builder.convertToMap());
		// The query map returned includes the sign, added after the digest was computed.
		return builder.add("sign", this.getSign(signMap, context.getMerchantParameters().get("key")), false)
											.convertToMap();
    }
    
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    	Map<String, Object> response = JSONObject.parseObject(responseBody);
		if (!StringUtils.equals("true", response.get("success").toString())) {
			Map<String,Object> map = JSONObject.parseObject(response.get("data").toString());
			throw new Exception(map.get("message").toString());
		}
		Map<String,Object> resultMap = JSONObject.parseObject(response.get("data").toString());
		// Same check as in asyncCallback: remove sign from the parsed data, then recompute it and
		// compare before the status is read.
		String sign = (String)resultMap.get("sign");
		resultMap.remove("sign");
		String resultSign = getSign(resultMap, context.getMerchantParameters().get("key"));
		if (!StringUtils.equals(sign, resultSign)) {
			throw new Exception("签名错误");
		}

		if (StringUtils.equals(resultMap.get("status").toString(), "3")) {  // 2-待支付 3-支付成功
			return new ReturnMessage(0,"支付成功");
		} else {
			return new ReturnMessage(1,"支付中");
		}
    }
}
