/*
 * Signs and sends order requests for a payment gateway, and verifies its replies and asynchronous
 * notices with one MD5 scheme. getSign sorts the fields and drops null values along with
 * signMethod and signature. It joins the rest as k=v with '&', appends the merchant key and
 * Base64-encodes the MD5 digest. generateDispatchParameters, getQrCodeData and asyncCallback all
 * call getSign with the merchant key, so a change to it affects every direction at once.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @ClassName: com.cz.gameplat.payment.dispatcher.LongKunPayDispatcher
 * @Description:隆坤支付
 */
@Component("longKunPayDispatcher")
public class LongKunPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
		String sign = callbackParameters.get("signature");//返回的签名

		// All callback fields are signed, not a fixed list, so any extra field in the notice
		// changes the computed signature.
		Map<String, Object> resultMap = new TreeMap<>(callbackParameters);
		String verifySign = getSign(resultMap, context.getMerchantParameters().get("key"));//计算签名

		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only respCode "1001" marks the payment as successful; txnAmt is converted with
		// MoneyUtils.fromCentStr and the gateway is answered with "OK".
		result.setSuccess(org.apache.commons.lang3.StringUtils.equals("1001", callbackParameters.get("respCode")));//支付结果
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("txnAmt")));//入款金额
		result.setAsyncResponse("OK");//成功应答
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Only the part before the first underscore is sent as gateway; for a pay type "WX_H5"
		// that is "WX", and a pay type without '_' is used whole.
		String[] payTypes = context.getPayType().split("_");

		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchantId", context.getMerchantParameters().get("merchantId"), true)
				.add("merOrderId", context.getOrderNo(), true)
				.add("txnAmt", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("frontUrl", context.getSyncCallbackUrl(), true)
				.add("backUrl", context.getAsyncCallbackUrl(), true)
				.add("subject", context.getOrderNo(), true)
				.add("userId", context.getUserAccount(), true)
				.add("content", context.getOrderNo(), true)
				.add("gateway", payTypes[0], false);

		// The signature is taken over the plain order number in subject and content; only
		// afterwards are those two fields re-added in Base64, so the submitted values differ from
		// the signed ones.
		Map<String, Object> resultMap = new TreeMap<>(builder.convertToMap());
		String sign = getSign(resultMap, context.getMerchantParameters().get("key"));//计算签名

		//签名之后 subject、content 改为Base64编码后提交
		builder.add("subject", Base64.encode(context.getOrderNo().getBytes()), true)
				.add("content", Base64.encode(context.getOrderNo().getBytes()), true);
		// signMethod and signature are added after signing, and getSign skips both names anyway.
		builder.add("signMethod", "MD5", false).add("signature", sign, false);

		return builder.convertToMap();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
		// success must read "1" before the signature is checked; otherwise the gateway's msg is
		// thrown.
		if (!org.apache.commons.lang3.StringUtils.equalsIgnoreCase("1", resultMap.get("success").toString())) {
			throw new Exception(resultMap.get("msg").toString());
		}
		String sign = resultMap.get("signature").toString();//返回的签名
		// The response is verified over all its fields except signMethod and signature, with each
		// Object value written through string concatenation.
		String verifySign = getSign(resultMap, context.getMerchantParameters().get("key"));//计算签名
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
		}
		return resultMap.get("payLink").toString();
	}

	public static String getSign(Map<String, Object> paramMap, String key) {
		SortedMap<String, Object> parameters = new TreeMap<>(paramMap);
		List<String> sb = new ArrayList<>();
		Set<Map.Entry<String, Object>> es = parameters.entrySet();
		Iterator<Map.Entry<String, Object>> it = es.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String k = entry.getKey();
			Object v = entry.getValue();
			if (null != v && !"signMethod".equals(k) && !"signature".equals(k)) {
				sb.add(k + "=" + v);
			}
		}
		byte[] digest = null;
		try {
			// The key is appended with no separator: for {a=1, b=2} and key K the hashed text is
			// a=1&b=2K.
			byte[] data = (org.apache.commons.lang3.StringUtils.join(sb, "&") + key).getBytes("UTF-8");
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(data);
			digest = messageDigest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The raw MD5 digest bytes are Base64-encoded rather than written as hex.
		return new String(Base64.encode(digest));
	}

}
