/*
 * Signs payment requests and verifies notifications for this channel by concatenating parameter
 * values only, in a fixed order, appending the merchant "toke" value and passing the result to
 * SHAUtils.encode, lower-cased. Requests get their QR code from a JSON response, and notifications
 * credit the order amount when the paid price is close to it.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.SHAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * XPAY
 */
@Component("xPayDispatcher")
public class XPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody)
            throws Exception {
        String signMsg = callbackParameters.get("sign");
	    // A LinkedHashMap keeps insertion order, which is the order the values are concatenated in
	    // for the signature.
	    Map<String, String> signMaps = Maps.newLinkedHashMap();
	    signMaps.put("oid", callbackParameters.get("oid"));
	    signMaps.put("uid", callbackParameters.get("uid"));
	    signMaps.put("pay_type", callbackParameters.get("pay_type"));
	    signMaps.put("pay_id", callbackParameters.get("pay_id"));
	    signMaps.put("order_id", callbackParameters.get("order_id"));
	    signMaps.put("real_price", callbackParameters.get("real_price"));
	    signMaps.put("repeat", callbackParameters.get("repeat"));
	    signMaps.put("sign_type", callbackParameters.get("sign_type"));
	    // A field missing from the notification is appended by StringBuffer as the text "null", so
	    // it still shapes the expected signature.
	    String localSign = aquireSignStr(buildSignParamStr(signMaps), context.getMerchantParameters().get("toke"));
	    if (!StringUtils.equalsIgnoreCase(localSign, signMsg)) {
		    throw new Exception("签名错误！ === serverSign :" + signMsg);
	    }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
	    // Success is unconditional once the signature matches; no status field of the notification
	    // is checked.
	    result.setSuccess(true);
        result.setTpOrderNo(callbackParameters.get("oid"));
	    result.setAsyncResponse("200");
	    // Example: an order of 100.00 and a real_price of 99.80 differ by 0.20, so 100.00 is
	    // credited; at a difference of 0.3 or more no amount is set on the result.
	    Double amount = MoneyUtils.fromYuanStr(callbackParameters.get("real_price"));
	    // 误差小于0.3则按订单金额入账
	    if (Math.abs(context.getAmount() - amount) < 0.3) {
		    result.setAmount(context.getAmount());
	    }
        return result;
    }

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		// The response must hold a boolean success; when it is false, the gateway's msg becomes
		// the exception message.
		if ((boolean)response.get("success")) {
			return response.get("qrcode").toString();
		}
		throw new Exception(response.get("msg").toString());
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> maps = Maps.newLinkedHashMap();
		maps.put("uid", context.getMerchantParameters().get("uid"));
		maps.put("pay_type", context.getPayType());
		// The empty pay_id and group_id still take part in the signature but add nothing to the
		// concatenated string.
		maps.put("pay_id", "");
		maps.put("group_id", "");
		maps.put("goods_name", "product");
		maps.put("order_id", context.getOrderNo());
		maps.put("price", MoneyUtils.toYuanStr(context.getAmount()));
		maps.put("notify_url", context.getAsyncCallbackUrl());
		maps.put("exact", "true");
		maps.put("sign_type", "sha1");
		String signStr = aquireSignStr(buildSignParamStr(maps), context.getMerchantParameters().get("toke"));
		maps.put("sign", signStr);
		return maps;
	}


	private String buildSignParamStr(Map<String, String> paramMap) {
		// Keys are ignored; only values are joined, with no separator.
		StringBuffer paramSignStr = new StringBuffer();
		paramMap.forEach((k,v)->{
			paramSignStr.append(v);
		});
		return paramSignStr.toString();
	}

	private String aquireSignStr (String signStr, String toke) throws Exception {
		return SHAUtils.encode(signStr + toke).toLowerCase();
	}
}
