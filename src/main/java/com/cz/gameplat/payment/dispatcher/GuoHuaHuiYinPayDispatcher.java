/*
 * Builds the signed redirect form for one payment gateway and checks its asynchronous notice,
 * which arrives as a raw multipart body rather than as parsed parameters.
 * generateDispatchParameters splits the pay type, adds the order fields, sorts them by name and
 * signs the concatAsQs string plus the merchant key. asyncCallback first runs getSign over the
 * request body, then re-signs six extracted fields in a fixed order and compares the result with
 * the received sign before reading status, amount and gateway order number. Both methods use the
 * merchant "key" entry from the context's merchant parameters.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("guoHuaHuiYinPayDispatcher")
public class GuoHuaHuiYinPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String bankCode = "";
		// A pay type of the form type_bank is split in two: "bank_ICBC" gives paytype "bank" and
		// bankcode "ICBC", while "alipay" gives paytype "alipay" and leaves bankcode as the empty
		// string; anything after a second underscore is ignored.
		String[] payTypes=context.getPayType().split("_");
		String payType = payTypes[0];
		if(payTypes.length>1){
			bankCode=payTypes[1];
		}
		// sdorderno carries the order time in epoch milliseconds, not the order number, which goes
		// in dingdan.
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder
				.build().add("version", context.getVersion(), true)
				.add("customerid", context.getMerchantParameters().get("customerid"), true)
				.add("dingdan", context.getOrderNo(), false)
				.add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), false)
				.add("paytype", payType, false)
				.add("bankcode", bankCode, false)
				.add("notifyurl", context.getAsyncCallbackUrl(), true)
				.add("returnurl", context.getSyncCallbackUrl(), true)
				.add("sdorderno", String.valueOf(context.getOrderTime().getTime()),true);
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Sorting by name happens before "sign" is added, so the signed string is alphabetical and
		// never contains the sign itself.
		partyParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
		// The MD5 input is the concatAsQs result with empty values dropped, followed by "&key="
		// and the merchant key; the digest is upper-cased.
		String sign = SecurityUtil.getMD5(concatAsQs(partyParameters, true) +
				"&key=" + context.getMerchantParameters().get("key")).toUpperCase();
		return builder.add("sign",sign,false).convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		Map<String,String>map = getSign(requestBody);
		// The six fields are signed in exactly this order; a field absent from the body gives a
		// null value in its ThirdPartyParameter.
		List<ThirdPartyParameter> signParameters = Stream.of("customerid","status","sdpayno","sdorderno","total_fee","paytype")
				.map(k -> new ThirdPartyParameter(k, map.get(k),true)).collect(Collectors.toList());
		String sign = map.get("sign");
		// Unlike the dispatch side, the key follows a bare "&" with no "key=" label; a mismatch
		// aborts with an exception before any result is built.
		if (!DispatcherUtils.verifyMd5WithQs(signParameters,"&"+ context.getMerchantParameters().get("key"), context.getCharset(), sign)){
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only status "1" counts as paid; total_fee is read in yuan and converted by MoneyUtils.
		result.setSuccess(StringUtils.equals("1", map.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(map.get("total_fee")));
		result.setTpOrderNo(map.get("sdpayno"));
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * 参数拼接为键值对
	 * @param parameters 参数
	 * @param ignoreEmpty 忽略空值
	 * @return 拼接结果
	 */
	public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty){
		StringBuilder sb = new StringBuilder();
		// Only parameters with isSignParameter() true are joined, as name=>value pairs separated
		// by "&" (note "=>", not "="); with ignoreEmpty, null or empty values are skipped.
		// Example: customerid "10" and version "1.0" give "customerid=>10&version=>1.0".
		parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
				.forEach(p -> sb.append( p.getName()).append("=>").append(p.getValue()).append("&"));
		// The trailing "&" is removed, so at least one parameter must survive the filter; with
		// none, lastIndexOf returns -1 and deleteCharAt throws StringIndexOutOfBoundsException.
		return sb.deleteCharAt(sb.lastIndexOf("&")).toString();
	}


	// Extracts the callback fields from a multipart form body (name="field" value ...)
	private Map<String,String> getSign(String requestBody) {
		if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
			return Maps.newHashMap();
		}
		Map<String,String> paramMap = Maps.newHashMap();
		// After splitting on "name=", each chunk starts with the quoted field name. The name is
		// the first line minus its quotes, and the value is the line after the blank one. Only the
		// seven listed fields with non-empty values are kept.
		String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
		for (String str : nameArr) {
			// Chunks without any double quote, such as text before the first "name=", are skipped.
			int length = str.lastIndexOf("\"");
			if (length != -1) {
				// The limit -1 keeps empty lines, so for a chunk starting
				// "\"status\"\r\n\r\n1\r\n" the parts are "\"status\"", "" and "1", giving name
				// status and value 1.
				String[] array = str.split("\\r?\\n", -1);
				String name = array[0].substring(1, array[0].length() - 1);
				String value = array.length > 2 ? array[2] : null;
				if ("status".equals(name) && StringUtils.isNotEmpty(value)){
					paramMap.put(name, value);
				}
				if ("customerid".equals(name) && StringUtils.isNotEmpty(value)){
					paramMap.put(name, value);
				}
				if ("sdpayno".equals(name) && StringUtils.isNotEmpty(value)){
					paramMap.put(name, value);
				}
				if ("sdorderno".equals(name) && StringUtils.isNotEmpty(value)){
					paramMap.put(name, value);
				}
				if ("total_fee".equals(name) && StringUtils.isNotEmpty(value)){
					paramMap.put(name, value);
				}
				if ("paytype".equals(name) && StringUtils.isNotEmpty(value)){
					paramMap.put(name, value);
				}
				if ("sign".equals(name) && StringUtils.isNotEmpty(value)){
					paramMap.put(name, value);
				}
			}
		}
		return paramMap;
	}
}
