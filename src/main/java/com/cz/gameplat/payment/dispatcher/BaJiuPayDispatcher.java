/*
 * Builds the signed order request for this payment channel, reads the channel's reply, and checks
 * and parses its payment notifications. generateDispatchParameters gets its channel-specific extra
 * fields from setExtraInfo. The static getSign is shared by every request and response path. Each
 * reply parser (getQrCodeData, asyncCallback, handleHttpClientView) follows the same steps: it
 * takes out "sign", requires the status fields to equal "0", and then recomputes the signature
 * over the remaining fields with the merchant's paySecret.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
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

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 
 * <p>
 * 名称: BaJiuPayDispatcher
 * </p>
 * <p>
 * 描述: 八九第三方支付 ;
 * </p>
 */
@Component("baJiuPayDispatcher")
public class BaJiuPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * 统一订单交易共同参数
	 */
	/* 接口名称 */
	public static final String PAY_SUBMIT = "cs.pay.submit";
	/* 获取订单 */
	public static final String ORDER_QUERY = "cs.order.query";

	/**
	 * Assembles the pay-submit fields, then builds the signature over those fields together with
	 * the extra-field map. It adds "sign" to the builder, and only after that adds the extra map
	 * as one JSON string under "extra".
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		// generate parameter builder
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		// The amount is sent in cents via MoneyUtils.toCentStr. timeExpire is the order time plus
		// 1800 seconds, which is 30 minutes, formatted as yyyyMMddHHmmss. This agrees with the
		// "30" orderPeriod sent in the extra fields.
		builder.add("tradeType", PAY_SUBMIT, true).add("version", context.getVersion(), true)
		        .add("channel", context.getPayType(), true)
		        .add("mchNo", context.getMerchantParameters().get("mchNo"), true)
		        .add("mchOrderNo", context.getOrderNo(), true).add("body", context.getOrderName(), true)
		        .add("amount", MoneyUtils.toCentStr(context.getAmount()), true).add("currency", "CNY", true)
		        .add("timeExpire",
		             DateUtil.dateToStr(
		                                DateUtil.unixTimestampToDate(
		                                                             DateUtil.getUnixTimestamp(context.getOrderTime())
		                                                                 + 1800),
		                                "yyyyMMddHHmmss"),
		             false)
		        .add("timePaid", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true);

		// 当拓展字段时，sign中参与签名字段有：merchantName和orderPeriod两个固定字段，memberId和bankType为非固定字段
		Map<String, String> extraMap = new HashMap<String, String>();
		// The map returned here replaces the empty HashMap created just above.
		extraMap = setExtraInfo(context.getPayType(), context);

		// 当extra直传入json串时，此字段不参与签名
		Map<String, Object> signMap = new HashMap<String, Object>();
		// Each extra field goes into the signature as its own key. "extra" itself is not signed,
		// because it is added to the builder only after getSign runs.
		signMap.putAll(builder.convertToMap());
		signMap.putAll(extraMap);
		builder.add("sign", this.getSign(signMap, context.getMerchantParameters().get("paySecret")), true);

		// This comes after the sign is computed, so the JSON form of the extra map never becomes
		// part of the signed string.
		builder.add("extra", JSON.toJSONString(extraMap), true);

		// parameters
		return builder.convertToMap();
	}

	// 支付方式,extra字段
	private Map<String, String> setExtraInfo(String payType, ThirdPartyDispatchContext context) {

		ThirdPartyParameter.ThirdPartyParameterBuilder extraBuilder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		// The checks are substring tests made in a fixed order: "union_pay" first, then "qr", then
		// "wx_pub". A pay type containing more than one of these takes the first branch that
		// matches. A pay type matching none of them adds no extra fields.
		if (StringUtils.contains(payType, "union_pay")) {
			// 网关支付
			extraBuilder.add("notifyUrl", context.getAsyncCallbackUrl(), true)
			        .add("callbackUrl", context.getSyncCallbackUrl(), true)
			        .add("memberId", context.getMerchantParameters().get("mchNo"), true)
			        .add("bankType", context.getBankCode(), true).add("cardType", "0", true)
			        .add("merchantName", context.getOrderName(), true).add("orderPeriod", "30", true);
		} else if (StringUtils.contains(payType, "qr")) {
			// 快捷
			extraBuilder.add("payUserName", context.getUserAccount(), true)
			        .add("notifyUrl", context.getAsyncCallbackUrl(), true)
			        .add("clientIp", context.getUserIpAddress(), true);
		} else if (StringUtils.contains(payType, "wx_pub")) {
			// 微信H5扫码
			extraBuilder.add("openId", context.getUserAccount(), true).add("orderPeriod", "30", true)
					 .add("notifyUrl", context.getAsyncCallbackUrl(), true)
			        .add("callbackUrl", context.getSyncCallbackUrl(), true);
		}
		// Returns what the builder has collected, so this map carries only the fields of the
		// branch that was taken.
		return extraBuilder.convertToMap();

	}

	/**
	 * The reply must have status "0" and resultCode "0"; otherwise the channel's own message or
	 * errMsg is thrown. If either field is absent, toString throws a NullPointerException.
	 */
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = JSONObject.parseObject(responseBody);
		if (!StringUtils.equals("0", resultMap.get("status").toString())) {
			throw new Exception(resultMap.get("message").toString());
		}
		if (!StringUtils.equals("0", resultMap.get("resultCode").toString())) {
			throw new Exception(resultMap.get("errMsg").toString());
		}

		// 验签
		String sign = (String) resultMap.get("sign");
		// The sign is taken out before recomputing, so the local signature covers exactly the
		// fields the channel signed.
		resultMap.remove("sign");
		String resultSign = this.getSign(resultMap, context.getMerchantParameters().get("paySecret"));
		if (!StringUtils.equals(sign, resultSign)) {
			throw new Exception("签名错误");
		}

		// codeUrl 在微信、支付宝扫码中使用，网银方式用不到返回类型为url，网银方式返回类型为html
		if (StringUtils.contains(context.getPayType(), "union_pay")) {
			// 网银
			String codeUrl = context.getDispatchUrl() + "/token?token=" + resultMap.get("tokenId").toString();
			return codeUrl;
		} else if (StringUtils.contains(context.getPayType(), "qr")) {
			return resultMap.get("codeUrl").toString();
		} else if (StringUtils.contains(context.getPayType(), "wx_pub")) {
			return resultMap.get("codeUrl").toString();
		}

		return null;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
	        Map<String, String> callbackParameters, String requestBody) throws Exception {
		

		// The signature check runs only after status, resultCode and payResult each equal "0". A
		// notification that fails one of those tests throws its own message text, whatever its
		// signature.
		Map<String, Object> resultMap = JSONObject.parseObject(requestBody);
		String sign = (String) resultMap.get("sign");
		resultMap.remove("sign");

		if (!StringUtils.equals("0", resultMap.get("status").toString())) {
			throw new Exception(resultMap.get("message").toString());
		}
		if (!StringUtils.equals("0", resultMap.get("resultCode").toString())) {
			throw new Exception(resultMap.get("errMsg").toString());
		}

		if (!StringUtils.equals("0", resultMap.get("payResult").toString())) {
			throw new Exception(resultMap.get("payInfo").toString());
		}
		// 验签
		String resultSign = this.getSign(resultMap, context.getMerchantParameters().get("paySecret"));
		if (!StringUtils.equals(sign, resultSign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// The success flag, amount and order number are read from callbackParameters, not from the
		// parsed body. The amount is read as a cents string: "1050" becomes 10.50.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("resultCode").toString()));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("cpOrderNo"));
		// "success" is the reply body returned to the channel for this notification.
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * 签名生成
	 * 
	 * @param paramMap
	 * @param paySecret
	 * @return
	 */
	public static String getSign(Map<String, Object> paramMap, String paySecret) throws Exception {
		// The TreeMap sorts keys alphabetically, and null or blank values are skipped. Example:
		// {b=2, a=1, c=""} yields "a=1&b=2", and with paySecret K the hashed string is
		// "a=1&b=2&paySecret=K", uppercased after MD5.
		SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
		StringBuffer stringBuffer = new StringBuffer();
		for (Map.Entry<String, Object> m : smap.entrySet()) {
			Object value = m.getValue();
			if (value != null && StringUtils.isNotBlank(String.valueOf(value)))
				stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
		}
		// This removes the trailing "&" left by the loop. If no value is non-blank the buffer is
		// empty, and delete(-1, 0) throws StringIndexOutOfBoundsException.
		stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
		String argPreSign = stringBuffer.append("&paySecret=").append(paySecret).toString();

		// md5加密
		String signStr = SecurityUtil.getMD5(argPreSign).toUpperCase();
		return signStr;
	}

	/**
	 * The order query signs four fields: mchOrderNo, tradeType cs.order.query, version and mchNo.
	 * No extra map takes part.
	 */
	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
		builder.add("mchOrderNo", context.getOrderNo(), true)
		        .add("tradeType", ORDER_QUERY, true).add("version", context.getVersion(), true)
		        .add("mchNo", context.getMerchantParameters().get("mchNo"), true);

		Map<String, Object> signMap = new HashMap<String, Object>();
		signMap.putAll(builder.convertToMap());
		return builder.add("sign", this.getSign(signMap, context.getMerchantParameters().get("paySecret")), false)
		        .convertToMap();
	}

	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody)
	        throws Exception {
		
		Map<String, Object> resultMap = JSONObject.parseObject(responseBody);

		String sign = (String) resultMap.get("sign");
		resultMap.remove("sign");

		if (!StringUtils.equals("0", resultMap.get("status").toString())) {
			throw new Exception(resultMap.get("message").toString());
		}
		if (!StringUtils.equals("0", resultMap.get("resultCode").toString())) {
			throw new Exception(resultMap.get("errMsg").toString());
		}

		// 验签
		String resultSign = this.getSign(resultMap, context.getMerchantParameters().get("paySecret"));
		if (!StringUtils.equals(sign, resultSign)) {
			throw new Exception("签名错误");
		}

		// Maps payResult to a ReturnMessage code: SUCCESS gives 0, WAITING_PAYMENT gives 1, and
		// any other value gives 2.
		if (StringUtils.equals(resultMap.get("payResult").toString(), "SUCCESS")) {
			return new ReturnMessage(0, "支付成功");
		} else if (StringUtils.equals(resultMap.get("payResult").toString(), "WAITING_PAYMENT")) {
			return new ReturnMessage(1, "等待支付");
		} else {
			return new ReturnMessage(2, "支付失败");
		}

	}

}
