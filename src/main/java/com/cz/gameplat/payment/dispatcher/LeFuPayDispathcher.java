/*
 * Handles the LeFu payment channel: it builds a signed order request, reads the payment URL from
 * the gateway's JSON reply, and verifies JSON async notices. Requests are signed through
 * DispatcherUtils.md5WithQsKeyName over name-sorted parameters. Notices are checked with the local
 * getSign, which sorts keys, skips blank values and ends the text with &key= and the merchant key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 乐付
 *
 */
@Component("leFuPay2Dispathcher")
public class LeFuPayDispathcher extends AbstractThirdPartyDispatcher {

	@SuppressWarnings("unchecked")
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

		// The notice arrives as a JSON body, not as form parameters, so callbackParameters is not
		// read here.
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(requestBody);
		String serverSign = resultMap.get("sign").toString();
		// 1.参与签名不能包＂sign＂这个字段,移除
		resultMap.remove("sign");
		// sign was removed from resultMap just before this call because getSign hashes every
		// non-blank entry it is given.
		String localSign = getSign(resultMap, context.getMerchantParameters().get("key"));
		if (!StringUtils.equalsIgnoreCase(localSign, serverSign)) {
			throw new Exception("签名错误 , ===   返回签名结果：" + serverSign);
		}

		// 2. 验证通知参数
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success needs tradeStatus to equal the String 1; a numeric 1 from the JSON parser would
		// not match. The amount is read with fromYuanStr.
		result.setSuccess("1".equals(resultMap.get("tradeStatus")));
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("amount").toString()));
		result.setTpOrderNo(resultMap.get("tradeNo").toString());
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * Entries are copied into a TreeMap so keys follow natural String order. Null or blank values
	 * are dropped, the rest are joined as key=value&, the last & is cut, and &key= plus the key is
	 * added before MD5. Example: {tradeNo=T9, amount=10.00, memo=""} gives
	 * amount=10.00&tradeNo=T9&key=K. If every value is blank the buffer is empty and the delete
	 * call throws StringIndexOutOfBoundsException.
	 */
	public static String getSign(Map<String, Object> paramMap, String key) throws Exception {
		SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry<String, Object> m : smap.entrySet()) {
			Object value = m.getValue();
			if (value != null && StringUtils.isNotBlank(String.valueOf(value))) {
				stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
			}
		}
		// 2.删除最后一个＂&＂符号，加上key
		stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
		String argPreSign = stringBuffer.append("&key=").append(key).toString();
		// 3.签名
		String signStr = SecurityUtil.getMD5(argPreSign);
		return signStr;
	}

	/**
	 * All ten fields are added with true, and the list from getParameters is sorted by name before
	 * md5WithQsKeyName signs it. sign is appended afterwards, so it is never part of its own hash.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// 创建builder并填充参数
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("outTradeNo", context.getOrderNo(), true).add("merchantId", context.getMerchantParameters().get("merchantId"), true)
				.add("amount", MoneyUtils.toYuanStr(context.getAmount()), true).add("payType", context.getPayType(), true)
				.add("goodsName", context.getOrderNo(), true).add("subject", "subject", true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("outTradeTime", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
				.add("callbackUrl", context.getSyncCallbackUrl(), true).add("clientIp", context.getUserIpAddress(), true);

		// 获取需要进行签名的参数
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		// 需要先排序
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// 完成签名
		String sign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key",
				context.getCharset(), true);

		// 返回结果
		return builder.add("sign", sign, false).convertToMap();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// success is compared as text ignoring case, so Boolean true and the string TRUE both
		// pass; otherwise message becomes the exception text. The payment URL sits at data.payUrl.
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
		// 如果请求失败则抛出异常
		if (!StringUtils.equalsIgnoreCase("true", resultMap.get("success").toString())) {
			throw new Exception(resultMap.get("message").toString());
		}
		// 从返回中获取支付地址
		Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
		return dataMap.get("payUrl").toString();
	}

}
