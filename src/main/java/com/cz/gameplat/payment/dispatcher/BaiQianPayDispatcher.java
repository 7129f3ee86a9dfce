/*
 * Handles one payment channel whose requests and notifications are signed with
 * DispatcherUtils.md5WithQs. The signing key is not the configured MD5_key itself but its
 * uppercased MD5, appended after "&". generateDispatchParameters signs the accumulated fields and
 * adds X6_MD5info. asyncCallback rebuilds the signature from four fixed notification fields. In
 * both the notification and the QR reply, the status value "88" marks success.
 */
package com.cz.gameplat.payment.dispatcher;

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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 名称: 百千支付平台
 * </p>
 * <p>
 * 描述: 是一个综合的支付网关平台,通过百千.
 * </p>
 */
@Component("baiQianPayDispatcher")
public class BaiQianPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * 微信H5支付
	 */
	private static final String WXH5_PAY = "WXH5";

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The notification body arrives as the name of the first form parameter, so that key is
		// parsed as JSON. Any other parameters are ignored.
		Map<String, Object> actualParameters = JsonUtil
				.toMapObject(callbackParameters.keySet().iterator().next());
		final String md5info = actualParameters.get("MD5info").toString();

		// Only Amount, BillNo, MerNo and Succeed are signed, in this fixed order. A missing field
		// throws a NullPointerException before the comparison.
		final List<ThirdPartyParameter> signParameters = Stream.of("Amount", "BillNo", "MerNo", "Succeed")
				.map(k -> new ThirdPartyParameter(k, actualParameters.get(k).toString(), true))
				.collect(Collectors.toList());
		final String md5Key = SecurityUtil.getMD5(context.getMerchantParameters().get("MD5_key")).toUpperCase();
		final String localSign = DispatcherUtils.md5WithQs(signParameters, "&" + md5Key, "UTF-8").toUpperCase();
		// The comparison ignores case, while both local signatures are uppercased.
		if (!StringUtils.equalsIgnoreCase(md5info, localSign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		result.setSuccess(StringUtils.equals("88", actualParameters.get("Succeed").toString()));
		// Amount is read as yuan, and Succeed equal to "88" marks the payment as paid. No
		// third-party order number is set on this result.
		result.setAmount(MoneyUtils.fromYuanStr(actualParameters.get("Amount").toString()));
		result.setErrorMessage(actualParameters.get("Result").toString());
		result.setAsyncResponse("SUCCESS");

		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		final String payType = context.getPayType();
		final ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("X1_Amount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("X2_BillNo", context.getOrderNo(), true)
				.add("X3_MerNo", context.getMerchantParameters().get("X3_MerNo"), true)
				.add("X4_ReturnURL", context.getAsyncCallbackUrl(), true)
				.add("X7_PaymentType", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : payType,
						false);
		// The client IP is sent only for WXH5 orders, and it is added before signing so it falls
		// within the parameters passed to md5WithQs.
		if (WXH5_PAY.equals(payType)) {
			builder.add("X9_ClientIp", context.getUserIpAddress(), false);
		}

		final String md5Key = SecurityUtil.getMD5(context.getMerchantParameters().get("MD5_key")).toUpperCase();
		final String md5Sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&" + md5Key, context.getCharset())
				.toUpperCase();

		// X6_MD5info is added after the signature is computed, so it is not part of the signed
		// parameters.
		return builder.add("X6_MD5info", md5Sign, false).convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		net.sf.json.JSONObject resultJsonObj = net.sf.json.JSONObject.fromObject(responseBody);
		String status = resultJsonObj.getString("status");
		// Any status other than "88" is treated as a failure to obtain the QR code, and imgUrl is
		// returned otherwise.
		if (!"88".equals(status)) {
			throw new Exception("同步返回，获取二维码失败！");
		}
		String url = resultJsonObj.getString("imgUrl");
		return url;
	}

}
