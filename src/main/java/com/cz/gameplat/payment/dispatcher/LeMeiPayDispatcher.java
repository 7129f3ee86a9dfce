/*
 * Integrates the LeMei card payment service. Requests and async notices are both signed by joining
 * parameter values with | and appending a merchant key before MD5. Outgoing orders use the
 * front_key merchant parameter, and notices use back_key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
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
 * 乐美卡支付
 *
 */
@Component("leMeiPayDispatcher")
public class LeMeiPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		// 1. 验签
		List<ThirdPartyParameter> signParameters = Stream.of("P_UserId", "P_OrderId", "P_FaceValue", "P_Notic", "P_Return", "P_ErrCode", "P_SuccTime")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
		// The notice hash covers the seven fields listed above in that fixed order, so the order
		// must match the gateway exactly; an absent field is appended as the text null.
		String sign = callbackParameters.get("P_PostKey");
		String verifySign = sign(signParameters, context.getMerchantParameters().get("back_key"), context.getCharset());
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致");
		}
		// 2. 获取支付结果
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// P_Return equal to 1 means paid, and P_FaceValue is read in yuan; no third-party order
		// number is set on the result.
		result.setSuccess(StringUtils.equalsIgnoreCase("1", callbackParameters.get("P_Return")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("P_FaceValue"))); // 订单金额,单位:元
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * Only the first six fields are added with true. P_CardId and P_CardPass are empty yet still
	 * take part, so the signed text is P_UserId|P_OrderId|||P_FaceValue|P_ChannelId| followed by
	 * front_key. P_PostKey is added after signing.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// 1. 创建builder并填充参数
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build().add("P_UserId", context.getMerchantParameters().get("P_UserId"), true)
				.add("P_OrderId", context.getOrderNo(), true).add("P_CardId", "", true).add("P_CardPass", "", true)
				.add("P_FaceValue", MoneyUtils.toYuanStr(context.getAmount()), true).add("P_ChannelId", context.getPayType(), true) // 支付通道指定
				.add("P_Price", MoneyUtils.toYuanStr(context.getAmount()), false) // 商品单价
				.add("P_Quantity", "1", false) // 支付商品数量
				.add("P_Result_URL", context.getAsyncCallbackUrl(), false) // 异步通知地址
				.add("P_Notify_URL", context.getSyncCallbackUrl(), false); // 同步通知地址

		// 2. 获取需要进行签名的参数
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		// 3. 完成签名
		String sign = sign(signParameters, context.getMerchantParameters().get("front_key"), context.getCharset());
		// 4. 返回结果
		return builder.add("P_PostKey", sign, false).convertToMap();
	}

	/**
	 * Only parameters reporting isSignParameter are used, in list order, each followed by |, so
	 * the key comes straight after the last separator. For example, values A and B with key K hash
	 * A|B|K in the given charset.
	 */
	public String sign(List<ThirdPartyParameter> signParameters, String key, String charset) throws Exception {
		// 签名参数的值依次拼接,并使用 | 分隔
		StringBuilder sb = new StringBuilder();
		signParameters.stream().filter(p -> p.isSignParameter()).forEach(p -> sb.append(p.getValue()).append("|"));

		// 需要拼接商户密钥进行MD5加密
		sb.append(key);

		return SecurityUtil.getMD5(sb.toString(), charset);
	}

}
