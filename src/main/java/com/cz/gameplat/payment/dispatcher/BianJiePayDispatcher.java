/*
 * Builds a signed payment request for one gateway, checks the signature on its asynchronous
 * notifications, and pulls the payment URL out of its JSON reply. Outgoing and incoming signatures
 * both come from signature(), whose string is MD5-hashed and lower-cased before use. The pay type
 * is expected as "paymentType|mode": the first part is sent as payment_type, and the second part
 * chooses which response field holds the URL.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

@Component("bianJiePayDispatcher")
public class BianJiePayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// split takes a regex, so "|" is escaped to split on the literal bar; only part 0 is used
		// here, but getQrCodeData later reads part 1.
		String[] payTypes = context.getPayType().split("\\|");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mch_id", context.getMerchantParameters().get("mch_id"));
		// The order number fills body, out_trade_no and nonce_str alike.
		paramMap.put("body", context.getOrderNo());
		paramMap.put("out_trade_no", context.getOrderNo());
		// The amount goes out through toCentStr, and the callback amount is read back with
		// fromCentStr, so both directions use the same unit.
		paramMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
		paramMap.put("spbill_create_ip", context.getUserIpAddress());
		paramMap.put("notify_url", context.getAsyncCallbackUrl());
		paramMap.put("return_url", context.getSyncCallbackUrl());
		paramMap.put("payment_type", payTypes[0]);
		// This compares payTypes[0], so bank_type is sent when the payment_type part is
		// "trade.gateway".
		if ("trade.gateway".equals(payTypes[0])) {
			paramMap.put("bank_type", context.getBankCode());
		}
		paramMap.put("nonce_str", context.getOrderNo());
		
		// Signed before "sign" is put into the map, so the hash never covers itself; signature()
		// would skip that key anyway.
		String signData = signature(paramMap,context.getMerchantParameters().get("key"));
		// md5签名
        String sign = SecurityUtil.getMD5(signData).toLowerCase();
        
        paramMap.put("sign", sign);
		
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("sign");
		// The whole callback map is signed, including fields not read below; blank values and
		// sign/sign_type are dropped inside signature(), so the provider must hash the same set.
		String signData = signature(callbackParameters,context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(signData).toLowerCase();
		// StringUtils.equals is null-safe, so a callback with no sign fails this check and throws
		// instead of returning a result.
		if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success needs payment_status equal to SUCCESS in any case; amount and transaction id are
		// filled in either way.
		result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS", callbackParameters.get("payment_status")));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("transaction_id"));
		result.setAsyncResponse("success");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
        if (!"SUCCESS".equalsIgnoreCase(response.getString("return_code"))) {
            throw new Exception(response.getString("return_msg"));
        }
        String payurl = "";
        String[] payTypes = context.getPayType().split("\\|");
        // payTypes[1] must exist, so a pay type without "|" throws ArrayIndexOutOfBoundsException;
        // a mode other than wap or scan returns the empty string.
        if(payTypes[1].equalsIgnoreCase("wap")) {
        		payurl = response.getString("prepay_url");
        }else if(payTypes[1].equalsIgnoreCase("scan")) {
        		payurl = response.getString("code_url");
        }
        return payurl;
	}

	/**
	 * Keys are sorted in natural String order, null, blank, sign and sign_type entries are
	 * skipped, and the rest are joined with "&". Example: {mch_id=7, amount=100, body="", sign=x}
	 * with key K gives "amount=100&mch_id=7&key=K".
	 */
	protected static String signature(Map<String, String> param,String keyValue) throws Exception{
		Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key) || "sign_type".equalsIgnoreCase(key)) {
                continue;
            }
            if (!start) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        // The key suffix is appended even when no pair was written, which leaves just "&key=K".
        sb.append("&key=" + keyValue);
		return sb.toString();
	}
}
