/*
 * Builds an MD5-signed payment request for one gateway and verifies its notifications. Requests
 * are signed through signature, which sorts the fields. Notifications are signed from a fixed
 * concatenation of three fields, the partner number and the key. That partner number comes from
 * local merchant configuration, not from the notification.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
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

@Component("tongDaPayDispatcher")
public class TongDaPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("partner", context.getMerchantParameters().get("partner"));    //商户号
		paramMap.put("user_seller", context.getMerchantParameters().get("user_seller"));
		paramMap.put("out_order_no", context.getOrderNo());   //订单号
		paramMap.put("subject", context.getOrderNo());        //商品服务代码--以订单号来生成
		paramMap.put("total_fee", MoneyUtils.toYuanStr(context.getAmount()));        //订单金额（单位：元）
		paramMap.put("notify_url", context.getAsyncCallbackUrl());    //异步通知的回调网址
		paramMap.put("return_url", context.getSyncCallbackUrl());    //同步返回的网址
		paramMap.put("pay_type", context.getPayType());        //支付类型，不参与签名
		// signature skips pay_type and sign; with only partner P and total_fee 1.00 and key K it
		// would yield "partner=P&total_fee=1.00K".
		String signData = signature(paramMap, context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signData);
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("sign"); //签名数据
		//回调签名生成规则(订单号+订单金额（元）+订单状态+商户号+商户key值)
		StringBuilder strSign = new StringBuilder();
		strSign.append(callbackParameters.get("out_order_no"))
				.append(callbackParameters.get("total_fee"))
				.append(callbackParameters.get("trade_status"))
				.append(context.getMerchantParameters().get("partner"))
				.append(context.getMerchantParameters().get("key"));
		// A field missing from the notification enters the string as "null" through
		// StringBuilder.append.
		String localSign = SecurityUtil.getMD5(strSign.toString());
		//验证签名是否通过
		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}

		// Only the exact text TRADE_SUCCESS counts as success; the reply is still "success" for
		// any verified notification.
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// TRADE_SUCCESS充值成功
		result.setSuccess(StringUtils.equals("TRADE_SUCCESS", callbackParameters.get("trade_status")));
		// 支付金额
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));

		// out_order_no, the merchant's order number, is recorded as the third-party order number.
		result.setTpOrderNo(callbackParameters.get("out_order_no"));
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * Sorts keys, drops null, blank, sign and pay_type entries, joins the rest as key=value with
	 * &, then appends the key directly with no separator.
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key) || "pay_type".equalsIgnoreCase(key)) {
				continue;
			}
			if (!start) {
				sb.append("&");
			}
			sb.append(key + "=" + value);
			start = false;
		}
		sb.append(keyValue);
		return sb.toString();
	}
}
