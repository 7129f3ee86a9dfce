/*
 * Drives a QR-code payment channel whose requests are MD5-signed and then encrypted with the
 * merchant's RSA public key. generateDispatchParameters builds the field map, signs its JSON form,
 * encrypts the signed JSON and stores the finished form body under reqParam in the same returned
 * map; createHttpClientView reads that entry, posts it through HttpsUtil and hands the reply to
 * the String overload. getQrCodeData checks stateCode and the reply's signature before returning
 * qrcodeUrl. asyncCallback decrypts the data field with the merchant private key, re-signs
 * selected fields and rejects mismatches.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 访问地址返回的是二维码地址 动态生成二维码
 *
 */
@Component("ruiJieTong")
public class RuiJieTong extends AbstractThirdPartyDispatcher {

	/**
	 * Key under which the fully encoded request body travels inside the parameter map from
	 * generateDispatchParameters to createHttpClientView.
	 */
	private static final String REQUET_FILE_PARM = "reqParam";

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// (Math.random()*9+1)*1000 lies in [1000, 10000), so the int cast gives a four-digit
		// number, such as 5821 from a draw of 0.5357; it is reused as the random field and inside
		// goodsName.
		String randonStr = String.valueOf((int) ((Math.random() * 9 + 1) * 1000));
		String paytype = context.getPayType();

		// 1.参数加密要求参数为明文字典顺序
		Map<String, String> metaSignMap = new TreeMap<String, String>();
		metaSignMap.put("orderNum", context.getOrderNo());
		metaSignMap.put("version", context.getVersion());
		metaSignMap.put("charset", context.getCharset());
		metaSignMap.put("random", randonStr);
		metaSignMap.put("merNo", context.getMerchantParameters().get("merNo"));
		metaSignMap.put("netway", paytype);
		// The amount is sent in cents.
		metaSignMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));

		metaSignMap.put("goodsName", "商品-" + randonStr);
		metaSignMap.put("callBackUrl", context.getAsyncCallbackUrl());
		metaSignMap.put("callBackViewUrl", context.getSyncCallbackUrl());

		String metaSignJsonStr = LongFaPayDispatcher.mapToJson(metaSignMap);

		// buildSign appends md5Key to the JSON text and upper-cases the MD5 hex; the signature
		// covers every field put so far, but not sign or reqParam.
		String sign = buildSign(metaSignJsonStr, context.getMerchantParameters().get("md5Key"));

		// sign is added after signing but before encryption, so the encrypted payload carries it
		// even though the signed JSON did not.
		metaSignMap.put("sign", sign);
		// 2.密文和 键值data & merchNo &version 拼接就是发送的请求参数
		String param = RSAUtils.encryptByPublicKey(LongFaPayDispatcher.mapToJson(metaSignMap),
				context.getMerchantParameters().get("public_key"));
		// Only the RSA ciphertext is URL-encoded, with the context charset; merchNo and version
		// are appended as plain text.
		String reqParam = "data=" + URLEncoder.encode(param, context.getCharset()) + "&merchNo="
				+ metaSignMap.get("merNo") + "&version=" + metaSignMap.get("version");
		// createHttpClientView sends only this entry, so the other map entries serve signing and
		// logging.
		metaSignMap.put(REQUET_FILE_PARM, reqParam);

		return metaSignMap;
	}

	private static String buildSign(String singParms, String md5Key) throws Exception {
		return SecurityUtil.getMD5(singParms + md5Key).toUpperCase();
	}

	private static boolean signMatches(String expected, String actual) {
		return expected != null && actual != null && MessageDigest.isEqual(
				expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		String data = callbackParameters.get("data");
		// The callback's data field is RSA ciphertext; decrypting it with the merchant private_key
		// yields the JSON holding both the fields and their sign.
		String resultData = RSAUtils.decryptByPrivateKey(data,
				context.getMerchantParameters().get("private_key"));

		JSONObject jsonObj = JSONObject.fromObject(resultData);
		// 验签生成
		Map<String, String> metaSignMap = new TreeMap<String, String>();
		// Only these seven fields are signed, in TreeMap key order; extra fields in the decrypted
		// JSON do not affect the check, and a missing one makes getString throw.
		metaSignMap.put("merNo", jsonObj.getString("merNo"));// 商家号
		metaSignMap.put("netway", jsonObj.getString("netway"));
		metaSignMap.put("orderNum", jsonObj.getString("orderNum")); // 订单号
		metaSignMap.put("amount", jsonObj.getString("amount")); // 订单金额
		metaSignMap.put("goodsName", jsonObj.getString("goodsName"));
		metaSignMap.put("payResult", jsonObj.getString("payResult"));// 交易结果
		metaSignMap.put("payDate", jsonObj.getString("payDate")); // 交易时间

		String jsonStr = LongFaPayDispatcher.mapToJson(metaSignMap);
		String localSign = buildSign(jsonStr, context.getMerchantParameters().get("md5Key"));

		String serverSign = jsonObj.getString("sign").toString();
		LogUtil.info("回调参数 mapToJson :" + jsonStr + "  睿捷通回调签名为：" + serverSign + " 本地签名结果为：" + localSign);
		// Both sides are upper-cased, so a lowercase sign from the provider still matches.
		if (!signMatches(localSign.toUpperCase(Locale.ROOT), serverSign.toUpperCase(Locale.ROOT))) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// payResult 00 marks a paid order; any other value still returns a result, flagged
		// unsuccessful.
		result.setSuccess("00".equals(jsonObj.getString("payResult")));
		// The amount arrives in cents, as it was sent.
		result.setAmount(MoneyUtils.fromCentStr(jsonObj.get("amount").toString()));
		result.setTpOrderNo(jsonObj.get("orderNum").toString());
		// 0 is returned to the provider as the acknowledgement.
		result.setAsyncResponse("0");
		return result;

	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		
		JSONObject resultJsonObj = JSONObject.fromObject(responseBody);
        String stateCode = resultJsonObj.getString("stateCode");
        
		// Any stateCode other than 00 aborts before the signature is checked; a missing stateCode
		// makes getString throw.
		if (!stateCode.equals("00")) {
			throw new Exception("睿捷通同步获取二维码失败");
		}
		// 返回的签名
		String resultSign = resultJsonObj.getString("sign");
		// 验签
		resultJsonObj.remove("sign");
		// sign is removed first because it is not part of the signed content; the rest is hashed
		// from its toString text plus md5Key, so this JSON serialization must match the provider's
		// byte for byte.
		String targetString = buildSign(resultJsonObj.toString(), context.getMerchantParameters().get("md5Key"));
		if (!signMatches(targetString, resultSign)) {
			throw new Exception("签名校验失败");
		}
		return resultJsonObj.get("qrcodeUrl").toString();// 扫码支付地址
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		try {

			String privateKey = context.getMerchantParameters().get("private_key"); // 获取商户私钥

			String paramJson = parameters.get(REQUET_FILE_PARM);
			LogUtil.info("睿捷通发送报文:" + paramJson);

			// The reply goes to the String overload of createHttpClientView; any exception from
			// the request or that call is logged and rethrown as a BusinessException carrying the
			// original message.
			String strInput = HttpsUtil.request(context.getDispatchUrl(), paramJson);
			LogUtil.info("返回报文为:" + strInput);
			return createHttpClientView(context, strInput);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
		}
	}

}
