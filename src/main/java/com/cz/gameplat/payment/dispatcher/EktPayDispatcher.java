/*
 * Builds signed order requests for a payment gateway and checks its signed notifications.
 * generateDispatchParameters sorts the request fields by name, signs them with
 * DispatcherUtils.md5WithQs and the merchant key, and adds the sign in uppercase. getQrCodeData
 * then reads the payment code from the order reply. asyncCallback parses a JSON notification and
 * recomputes the signature over eight fixed fields before it builds any result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("ektPayDispatcher")
public class EktPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String callbackData) throws Exception {

		// 回调内容以 JSON 字符串作为第一个参数名传入
		List<String> keyList = Lists.newArrayList();
		// The notification arrives as one parameter whose name is the whole JSON text, so the
		// first key is parsed. An empty map makes get(0) throw; with several keys, which one is
		// first depends on the map's iteration order.
		keyList.addAll(callbackParameters.keySet());
		net.sf.json.JSONObject resultMap = net.sf.json.JSONObject.fromObject(keyList.get(0));
		// All eight fields must be present, because get(k).toString() throws on a missing key, so
		// the notification is rejected before the signature check.
		List<ThirdPartyParameter> signParameters = Stream
				.of("mchid", "amount", "order_no", "out_trade_no", "pay_time", "pay_status", "remark", "message")
				.map(k -> new ThirdPartyParameter(k, resultMap.get(k).toString(), true)).collect(Collectors.toList());
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		/* 验证签名 */
		String sign = resultMap.get("sign").toString();
		String localSign = DispatcherUtils.md5WithQs(signParameters,
				"&" + context.getMerchantParameters().get("key"), context.getCharset());
		// The comparison ignores case, so both an uppercase and a lowercase digest match.
		if (!StringUtils.equalsIgnoreCase(sign, localSign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only a pay_status of "2" counts as paid; any other value still returns a result, with
		// success set to false.
		result.setSuccess(StringUtils.equals("2", resultMap.get("pay_status").toString()));
		result.setTpOrderNo(resultMap.get("order_no").toString());
		result.setAsyncResponse("SUCCESS");
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("amount").toString()));

		return result;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String resultStr) throws Exception {
		com.alibaba.fastjson.JSONObject jsonStr = JSON.parseObject(resultStr);
		// Only a status of "1" means the order was created; anything else stops before qr_code is
		// read.
		if (!"1".equals(jsonStr.getString("status"))) {
			throw new Exception("调用下单接口失败");
		}
		return jsonStr.getString("qr_code");
	}
	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("mchid", context.getMerchantParameters().get("mchid"), true)
				.add("out_order_no", context.getOrderNo(), true)
				.add("total_money", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("pay_channel", context.getPayType(), true).add("return_url", context.getSyncCallbackUrl(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true).add("client_ip", context.getUserIpAddress(), true)
				.add("remark", "remark", true);
		
		List<ThirdPartyParameter> parameterList = builder.getParameters();
		parameterList.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String key = DispatcherUtils
				.md5WithQs(parameterList, "&" + context.getMerchantParameters().get("key"), context.getCharset())
				.toUpperCase();
		
		// The sign is added with the flag false after the digest is computed, so it takes no part
		// in its own signature.
		builder.add("sign", key, false);
		return builder.convertToMap();
	}
}
