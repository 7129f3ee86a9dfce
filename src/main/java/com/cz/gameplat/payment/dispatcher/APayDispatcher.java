/*
 * Acts as a Spring-registered dispatcher for one payment gateway. It builds MD5-signed order and
 * query parameters, checks the signed JSON that the gateway returns, and verifies signed async
 * callbacks. Every signature is built the same way: take the non-sign entries in ascending key
 * order, add the merchant paySecret under the name "paySecret", run it through
 * DispatcherUtils.md5WithQsKeyName and uppercase the result. The returned payMessage is either
 * passed through as HTML or wrapped in a script redirect. Order-query responses become
 * ReturnMessage codes 0, 1 or 2.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("aPayDispatcher")
public class APayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("sign");
		// Copying into a TreeMap sorts the keys, so getSignParams emits them in ascending name
		// order, which the digest depends on.
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(callbackParameters);
		//生成验签数据字定义参数名字
		String verifySign = DispatcherUtils.md5WithQsKeyName(getSignParams(respMap),
											   context.getMerchantParameters().get("paySecret"),
											   "paySecret",
											   context.getCharset()).toUpperCase();
		// The match is case-sensitive against the uppercased local digest, and a missing sign
		// (null) never matches, so the callback throws.
		if (!StringUtils.equals(verifySign, sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a tradeStatus of exactly "SUCCESS" counts as paid; any other or absent status still
		// yields a result with amount and order number, just marked unsuccessful.
		result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("tradeStatus")));
		// orderPrice arrives as a yuan string; fromYuanStr turns it back into the unit that
		// toYuanStr consumed when the order was dispatched.
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderPrice")));
		result.setTpOrderNo(callbackParameters.get("outTradeNo"));
		// Text written back to the gateway to acknowledge the notification.
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(response);
		// The result code is checked before the signature, so an error response throws its errMsg
		// without its signature being examined.
		if (!StringUtils.equals("0000", response.get("resultCode"))) {
			throw new Exception(response.get("errMsg"));
		}
		String sign = response.get("sign");
		String verifySign = DispatcherUtils.md5WithQsKeyName(getSignParams(respMap),
				   context.getMerchantParameters().get("paySecret"),
				   "paySecret",
				   context.getCharset()).toUpperCase();
		if (!StringUtils.equals(verifySign, sign)) {
			throw new Exception("签名错误");
		}
		// Reached only after both checks pass; createUrlHttpClientView uses this value as the
		// redirect target.
		return response.get("payMessage");
	}

	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		System.out.println(responseBody);
		StringBuilder sb = new StringBuilder();
		// A body that already contains "<html" is returned as the page. Any other body is parsed
		// as JSON by getQrCodeData, whose exceptions propagate here.
		if(responseBody.contains("<html")) {
			sb.append(responseBody);
		} else {
			sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
			sb.append("<script>window.location.href = \""
					+ getQrCodeData(context, responseBody) + "\";</script>");
			sb.append("</body></html>");
		}
		return sb.toString();
	}

	/**
	 * Skips only the exact key "sign" and keeps null or empty values. Output order follows the
	 * map's iteration order, which is why callers pass a TreeMap.
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			if (!StringUtils.equals("sign", k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});
		return signParameters;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Only the part before the first underscore becomes productType; for example, "a_b" sends
		// "a", and a value without an underscore is sent whole.
		String[] payTypes = context.getPayType().split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
				.build()
				.add("notifyUrl",context.getAsyncCallbackUrl(),true)
				.add("orderIp",context.getUserIpAddress(),true)
				.add("orderPrice", MoneyUtils.toYuanStr(context.getAmount()),true)
				.add("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"),true)
				.add("outTradeNo",context.getOrderNo(),true)
				.add("payKey", context.getMerchantParameters().get("payKey"),true)
				.add("productName",context.getOrderName(),true)
				.add("productType", payTypes[0],true)
				.add("returnUrl",context.getSyncCallbackUrl(),true);

		// The digest argument is evaluated before add runs, so the signed list holds only the nine
		// fields above and never the sign itself.
		return builder.add("sign",
				//生成签名数据字定义参数名字
				DispatcherUtils.md5WithQsKeyName(builder.getParameters(),context.getMerchantParameters().get("paySecret"), "paySecret",
						context.getCharset()).toUpperCase(),
				false).convertToMap();
	}

	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		// The query needs only the order number and payKey, signed the same way as the order.
		builder.add("outTradeNo", context.getOrderNo(),true)
				.add("payKey", context.getMerchantParameters().get("payKey"), true);
		return builder.add("sign",
				//生成签名数据字定义参数名字
				DispatcherUtils.md5WithQsKeyName(builder.getParameters(),
						context.getMerchantParameters().get("paySecret"), "paySecret", context.getCharset()).toUpperCase(),
				false).convertToMap();
	}

	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
		// A resultCode of "0000" with orderStatus SUCCESS or FINISH gives code 0, any other status
		// gives 1, and any other resultCode gives 2 with errMsg. These fields must be present,
		// because toString is called on each one.
		if (StringUtils.equals(response.get("resultCode").toString(), "0000")) {
			if (!StringUtils.equals(response.get("orderStatus").toString(), "SUCCESS") && !StringUtils.equals(response.get("orderStatus").toString(), "FINISH")) {
				return new ReturnMessage(1, "支付失败");
			}
			return new ReturnMessage(0, "入款成功");
		}
		return new ReturnMessage(2, response.get("errMsg").toString());
	}
}
