/*
 * Builds a signed payment request and checks signed payment callbacks for one gateway. Each
 * signature is a lowercase MD5 digest of the JSON form of the key-sorted parameters, with the
 * merchant app_key among them. Outgoing requests hash the parameters including app_key and then
 * drop app_key before sending. Callbacks reverse this by dropping sign, adding app_key and
 * recomputing. A main method replays the callback check on a fixed sample.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("xinHuiBoPayDispatcher")
public class XinHuiBoPayDispatcher extends AbstractThirdPartyDispatcher {
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// A TreeMap iterates keys in ascending order, so the JSON text that is hashed is built in
		// the same key order on both sides of the exchange.
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("app_id", context.getMerchantParameters().get("app_id"));
		paramMap.put("app_key", context.getMerchantParameters().get("app_key"));
		paramMap.put("pay_type", context.getPayType());
		paramMap.put("amount", MoneyUtils.toYuanStr(context.getAmount()));// 订单金额单位为元
		paramMap.put("notify_url", context.getAsyncCallbackUrl());// 异步回调地址
		paramMap.put("attach", context.getUserAccount());// 附加字段，原样返回
		paramMap.put("return_url", context.getSyncCallbackUrl());// 支付完成后页面跳转返回地址
		paramMap.put("out_trade_no", context.getOrderNo());// 商户订单号
		
		JSONObject json = JSONObject.fromObject( paramMap );
		
		// The digest covers app_key, which is removed right after, so the request carries only its
		// effect on the hash and not the key itself.
		String sign = SecurityUtil.getMD5(json.toString()).toLowerCase();
		paramMap.put("sign", sign);
		paramMap.remove("app_key");
		return paramMap;
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		String backSign = callbackParameters.get("sign");
		// This changes the caller's map: sign is taken out and app_key put in, so the recomputed
		// digest covers the gateway's fields plus the key, just as on the outgoing side.
		callbackParameters.remove("sign");
		callbackParameters.put("app_key", context.getMerchantParameters().get("app_key"));
		
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.putAll(callbackParameters);
		
		JSONObject json = JSONObject.fromObject( paramMap );
		String localSign = SecurityUtil.getMD5(json.toString()).toLowerCase();
		
		// StringUtils.equals is case-sensitive and null-safe, so a callback with no sign fails
		// here because localSign is never null.
		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Once the signature matches, the payment is reported as successful; no status field is
		// read.
		result.setSuccess(true);
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("transaction_id"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * Runs the callback verification steps on a fixed sample map and throws with both digests when
	 * they differ.
	 */
	public static void main(String[] args) throws Exception {
		Map<String, String> gemini = new HashMap<>();
		gemini.put("transaction_id", "20181119163757539851");
		gemini.put("amount", "1.00");
		gemini.put("out_trade_no", "20181119163756460164");
		gemini.put("sign", "ddea67563a01d40304180afe7ed7e9af");
		gemini.put("pay_type", "alipay");
		gemini.put("attach", "demo_user");
		gemini.put("app_id", "YOUR_APP_ID");
		gemini.put("order_id", "20181119043759950525022154");
		String backSign = gemini.get("sign");
		gemini.remove("sign");
		gemini.put("app_key", "YOUR_APP_KEY");// 秘钥
		
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.putAll(gemini);
		JSONObject json = JSONObject.fromObject( paramMap );
		
		String localSign = SecurityUtil.getMD5(json.toString()).toLowerCase();
		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign + "=========== localSign :" + localSign);
		}

	}
}
