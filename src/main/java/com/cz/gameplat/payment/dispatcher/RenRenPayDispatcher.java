/*
 * Creates order requests for a gateway that signs sorted key=value pairs followed by the seller
 * secret, URL-encoded as UTF-8 and hashed with MD5 in upper case. generateDispatchParameters fills
 * a plain map and signs it through signature. asyncCallback parses the JSON request body with
 * toMap, rebuilds the same string from the received fields and compares the digests. signature is
 * the shared step, so both directions skip the same keys and blank values.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("renRenPayDispatcher")
public class RenRenPayDispatcher extends AbstractThirdPartyDispatcher {


	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// A HashMap is enough here because signature sorts the keys itself.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("seller_id", context.getMerchantParameters().get("seller_id"));
		paramMap.put("productName", context.getOrderNo());
		paramMap.put("orderNo", context.getOrderNo());
		paramMap.put("orderPrice", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("orderIp", context.getUserIpAddress());
		paramMap.put("orderDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"));
		paramMap.put("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
		paramMap.put("orderPeriod", "5");
		paramMap.put("remark", "10000");
		paramMap.put("extra_info", "20000");
		paramMap.put("payTerminal", context.isMobile() ? "MOBILE" : "PC");
		paramMap.put("transferDay", "D0");
		paramMap.put("returnUrl", context.getSyncCallbackUrl());
		paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
		// Only bank pay types add paytype, bankCard and bankCode: for "3_bank" paytype is "3" and
		// bankCode comes from the context, a "4" prefix sends bankCode empty, and other prefixes
		// send no bankCode at all.
		if (context.getPayType().contains("bank")) {
			String[] payType = context.getPayType().split("_");
			paramMap.put("paytype", payType[0]);
			// bankCard is empty, so signature leaves it out of the signed string even though it is
			// sent.
			paramMap.put("bankCard", "");
			if (payType[0].equals("3"))
				paramMap.put("bankCode", context.getBankCode());
			if (payType[0].equals("4")) {
				paramMap.put("bankCode", "");
			}
		}
		String signData = signature(paramMap, context.getMerchantParameters().get("seller_secret"));
		// The full string, secret included, is URL-encoded as UTF-8 before hashing.
		String sign = SecurityUtil.getMD5(URLEncoder.encode(signData,"UTF-8")).toUpperCase();
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,String requestBody)
			throws Exception {

		// Fields are read from the JSON body rather than from callbackParameters.
		JSONObject requestData = JSONObject.parseObject(requestBody);
		Map<String, String> myMap = toMap(requestData);
		String backSign = myMap.get("sign");
		Map<String,String> respMap = new TreeMap<String,String>();
		respMap.putAll(myMap);
		// signature ignores sign and sign_type in the received map, so they need not be removed
		// first.
		String signData = signature(respMap, context.getMerchantParameters().get("seller_secret"));
		String localSign = SecurityUtil.getMD5(URLEncoder.encode(signData,"UTF-8")).toUpperCase();
		if (!StringUtils.equals(localSign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}else {
			ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
			// status "0" marks success; orderPrice is read as yuan and seller_order_no becomes the
			// gateway order number.
			result.setSuccess(StringUtils.equals("0", respMap.get("status")));
			result.setAmount(MoneyUtils.fromYuanStr(respMap.get("orderPrice")));
			result.setTpOrderNo(respMap.get("seller_order_no"));
			result.setAsyncResponse("success");
			return result;
		}
	}


	/**
	 * Flattens the top-level keys of a JSON object into strings through each value's toString, so
	 * a nested object stays as its JSON text.
	 */
	public static Map<String, String> toMap(Object object) {
		Map<String, String> data = new HashMap<String, String>();
		net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(object);
		Iterator ite = jsonObject.keys();
		while (ite.hasNext()) {
			String key = ite.next().toString();
			String value = jsonObject.get(key).toString();
			data.put(key, value);
		}
		return data;
	}

	/**
	 * 签名字符串
	 *
	 * @param param    参与签名的参数
	 * @param keyValue 密钥
	 * @return 签名结果
	 * @throws Exception
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
		// Example: {b=2, a=1, c=" ", sign=X} with secret K gives "a=1&b=2&seller_secret=K"; when
		// no field qualifies, the result starts with "&seller_secret=".
		Set<String> set = param.keySet();
		List<String> keys = new ArrayList<String>(set);
		Collections.sort(keys);
		boolean start = true;
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String value = param.get(key);
			if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)
					&& !"sign_type".equalsIgnoreCase(key)) {
				if (!start) {
					sb.append("&");
				}
				sb.append(key + "=" + value);
				start = false;
			}
		}
		sb.append("&seller_secret=" + keyValue);
		return sb.toString();
	}
}
