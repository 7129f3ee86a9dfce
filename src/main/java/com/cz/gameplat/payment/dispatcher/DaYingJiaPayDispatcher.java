/*
 * Builds a signed payment request for one gateway and verifies and translates that gateway's
 * asynchronous payment notification. Both directions sign the same way. Parameters are sorted by
 * name and passed with the merchant's "key" to DispatcherUtils.md5WithQs, and the digest is either
 * attached as "sign" or compared with the one received. Amounts move as yuan strings and are
 * converted to and from the context's amount by MoneyUtils.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 大盈佳支付分发
 */
@Component("daYingJiaPayDispatcher")
public class DaYingJiaPayDispatcher extends AbstractThirdPartyDispatcher{

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The merchant id and the signing key both come from the context's merchant parameter map,
		// and the amount is turned into a yuan string by MoneyUtils.toYuanStr.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
		.add("pid", context.getMerchantParameters().get("pid"), true) //商户编号
		.add("type", context.getPayType(), true) //微信 alipay --支付宝  wxpay --微信  qqpay --qq
		.add("out_trade_no", context.getOrderNo(), true)//订单号
		.add("notify_url", context.getAsyncCallbackUrl(), true)//异步通知地址
		.add("return_url", context.getSyncCallbackUrl(), true)//页面跳转地址
		.add("name", context.getUserAccount(), true)//商品名称
		.add("money", MoneyUtils.toYuanStr(context.getAmount()), true)//订单金额
		.add("sign_type","MD5",false);
    	
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name gives the ascending key order the digest is computed over, and callbacks
        // are checked in the same order.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    	
        // The sign is added only after the digest is computed, so it is never part of its own
        // input.
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters, context.getMerchantParameters().get("key"), context.getCharset()),false);
		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// Only these seven fields are signed. A field absent from the callback becomes a parameter
		// with a null value.
		List<ThirdPartyParameter> signParameters = Stream.of("pid", "trade_no", "out_trade_no", "type", "name", "money", "trade_status")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        
        String textSign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"),
				context.getCharset());
        
        // The comparison ignores letter case, and a mismatch throws before any result is built.
        if (!sign.equalsIgnoreCase(textSign))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only the status TRADE_SUCCESS counts as paid. Any other verified status yields a result
        // with success false.
        result.setSuccess(StringUtils.equals("TRADE_SUCCESS", callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money"))); //元转分
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        // "success" is the body returned to the gateway to acknowledge the notification.
        result.setAsyncResponse("success");
        return result;
	}

	
}
