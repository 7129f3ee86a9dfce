/*
 * Serves a provider that takes a JSON body and signs by joining bare values with sign_key.
 * generateDispatchParameters builds and signs the order, createHttpClientView posts it as JSON,
 * getQrCodeData verifies the reply's signature before choosing a link, and asyncCallback verifies
 * the notification the same way and maps status, money and order_no. The two verified signatures
 * differ in order: the reply puts type before money, the callback money before type.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @ClassName: ChenXingPayDispatcher
 * @Description: 辰星第三方支付
 * 请求参数为json格式
 */
@Component("chenXingPayDispatcher")
public class ChenXingPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("shop_id", context.getMerchantParameters().get("shop_id"), true)
				.add("user_id", context.getUserAccount(), true)
				.add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("type", context.getPayType().split("_")[0], true)
				.add("notify_url", context.getAsyncCallbackUrl(), false)
				.add("return_url", context.getSyncCallbackUrl(), false);

		// The input is the values kept by concatAsQs in insertion order, then sign_key; e.g. shop
		// S, user U, money 5.00, type T and key K give "SU5.00TK" when only those four pass its
		// filter.
		String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true) + context.getMerchantParameters().get("sign_key"));
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, String> response = JsonUtil.toMapObject(responseBody);

		String sign = response.get("sign");
		//返回的签名：商户号 + 用户ID + 三方订单号 + 商户秘钥 + 支付类型 + 金额
		String signLocal = SecurityUtil.getMD5(context.getMerchantParameters().get("shop_id")
				+ response.get("user_id")
				+ response.get("order_no")
				+ context.getMerchantParameters().get("sign_key")
				+ response.get("type")
				+ response.get("money"));

		// Checked before any link is returned, so a reply with a bad signature never reaches the
		// user.
		if (!signLocal.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}

		//扫码返回二维码地址
		if (context.getPayType().contains("scarn")){
			return response.get("qrcode_url");
		}
		return response.get("pay_url");
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		JSONObject json = JSON.parseObject(requestBody);

		String sign = json.getString("sign");
		String signLocal = SecurityUtil.getMD5(context.getMerchantParameters().get("shop_id")
				+ json.getString("user_id")
				+ json.getString("order_no")
				+ context.getMerchantParameters().get("sign_key")
				+ json.getString("money")
				+ json.getString("type"));

		if (!signLocal.equalsIgnoreCase(sign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// status "0" marks success; money goes through fromYuanStr and order_no becomes the
		// third-party order number.
		result.setSuccess(StringUtils.equals("0", json.getString("status")));
		result.setAmount(MoneyUtils.fromYuanStr(json.getString("money")));
		result.setTpOrderNo(json.getString("order_no"));
		result.setAsyncResponse("success");
		return result;
	}


    /**
     *  拼接签名字符串（仅拼接参数值）
     * @param parameters 参与签名的参数实体类
     * @param ignoreEmpty 是否忽略空的属性
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        // Keeps parameters whose isSignParameter is true and, when ignoreEmpty is set, whose value
        // is non-empty, then appends the values alone in list order. Example: sign values a, ""
        // and c give "ac" either way, but a null value is dropped with ignoreEmpty and appended as
        // the text null without it; a single space is kept in both cases.
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> sb.append(p.getValue()));
        return sb.toString();
    }


	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String , String> parameters) throws Exception {
		byte[] resByte = null;
		try {
			HttpsUtil.getNewHttpClient();
			String paramJson = JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);
			resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
			String returnStr = "";
			// A null response becomes an empty string that still goes on to the overload taking
			// the response text.
			if(null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				returnStr = new String(resByte,"UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}
			return createHttpClientView(context,returnStr);
		} catch (Exception e){
			LogUtil.error("HttpClient失败！",e);
			// All errors, the overload's included, surface as a BusinessException carrying the
			// original message.
			throw new BusinessException("第三方回复："+e.getMessage() + "，如有疑问，请与客服联系");
		}
	}

}
