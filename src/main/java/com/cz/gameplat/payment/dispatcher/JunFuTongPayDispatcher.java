/*
 * Builds signed request parameters for another channel with the ThirdPartyParameter builder, and
 * checks callbacks with the same buildSign routine. On dispatch, five fields are added and copied
 * into signMap, and only then are the sign and four more fields appended. A callback is rejected
 * at once unless p4_zfstate is "1". After that, the signature is recomputed over eleven named
 * callback fields and compared with p10_sign.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("junFuTongPayDispatcher")
@SuppressWarnings({ "unchecked", "rawtypes" })
public class JunFuTongPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("p1_yingyongnum", context.getMerchantParameters().get("p1_yingyongnum"), true)
				.add("p2_ordernumber", context.getOrderNo(), true)
				.add("p3_money", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("p6_ordertime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
				.add("p7_productcode", context.getPayType(), true);
		// signMap is filled from convertToMap before the later fields are added, so the signature
		// covers only the five fields above.
		Map<String, Object> signMap = new HashMap<>();
		signMap.putAll(builder.convertToMap());
			builder.add("p8_sign", buildSign(signMap, context.getMerchantParameters().get("key")), false)
			.add("p9_signtype","1", false)
			.add("p16_customip", context.getUserIpAddress(), false)
			.add("p23_charset", context.getCharset(), false)
			.add("p25_terminal", !context.isMobile()?"1":StringUtils.contains(context.getMacOs(), "Android")?"3":"2", false);
		
		return builder.convertToMap();
	}
	
	// Joins the non-blank values in key order with '&', appends the key and returns the upper-case MD5.
	public static String buildSign(Map<String, Object> paramMap,String key) throws Exception {
		// TreeMap orders keys by string comparison, so "p10_sign" would sort before
		// "p2_ordernumber". Only the values are joined, not the keys.
		SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry<String, Object> m : smap.entrySet()) {
			Object value=m.getValue();
			if (value!=null&&StringUtils.isNotBlank(String.valueOf(value))) {
				stringBuffer.append(m.getValue()).append("&");
			}
		}
		// This drops the trailing '&'. It needs at least one non-blank value, because an empty
		// buffer gives a negative start index here.
		stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
		// For values "A" and "B" with key K, this gives "A&B&K" before hashing.
		String argPreSign = stringBuffer.append("&").append(key).toString();
		String signStr = SecurityUtil.getMD5(argPreSign).toUpperCase();
		return signStr;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
			throws Exception {
		
		// 支付标志位, 1成功
		if (!StringUtils.equals("1", callbackParameters.get("p4_zfstate"))) {
			// The state is checked before the signature, so a notice with a failed state is
			// rejected without being verified.
			throw new Exception("支付失败");
		}
		// 服务器签名
		String serverSign = callbackParameters.get("p10_sign");
		// 计算签名
		Map<String, Object> signMap = new HashMap<>();
		// Only these eleven fields are verified. Any other callback parameter is ignored, and a
		// missing field is null, which buildSign skips.
		signMap.put("p1_yingyongnum", callbackParameters.get("p1_yingyongnum"));
		signMap.put("p2_ordernumber", callbackParameters.get("p2_ordernumber"));
		signMap.put("p3_money", callbackParameters.get("p3_money"));
		signMap.put("p4_zfstate", callbackParameters.get("p4_zfstate"));
		signMap.put("p5_orderid", callbackParameters.get("p5_orderid"));
		signMap.put("p6_productcode", callbackParameters.get("p6_productcode"));
		signMap.put("p7_bank_card_code", callbackParameters.get("p7_bank_card_code"));
		signMap.put("p8_charset", callbackParameters.get("p8_charset"));
		signMap.put("p9_signtype", callbackParameters.get("p9_signtype"));
		signMap.put("p11_pdesc", callbackParameters.get("p11_pdesc"));
		signMap.put("p13_zfmoney", callbackParameters.get("p13_zfmoney"));
		String verifySign = buildSign(signMap, context.getMerchantParameters().get("key"));
        // 比对签名
        if (!StringUtils.equalsIgnoreCase(serverSign, verifySign)) {
            // The check ignores case, because buildSign returns upper case while the channel's
            // sign may differ in case.
            throw new Exception("签名校验失败");
        }

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

		// This is always true here, because any other p4_zfstate already threw above.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("p4_zfstate")));
		// The credited amount comes from p3_money, not p13_zfmoney. Calling toString on a missing
		// p3_money or p5_orderid throws a NullPointerException.
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("p3_money").toString()));
		result.setTpOrderNo(callbackParameters.get("p5_orderid").toString());
		result.setAsyncResponse("success");

		return result;
	}
}
