/*
 * Signs a payment request and verifies a JSON callback for one gateway, both with an MD5 over
 * parameters sorted by name. generateDispatchParameters splits the pay type into collect way and
 * transaction type, and sends the amount in cents and the order time as yyyyMMddHHmmss. It adds a
 * bank code for online banking, then sorts, signs and appends sign. asyncCallback reads its fields
 * from the raw request body, sorts eight of them and verifies them before mapping the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 熊猫支付
 */
@Component("xiongMaoPayDispatcher")
public class XiongMaoPayDispatcher extends AbstractThirdPartyDispatcher {
	/**
	 * 网银支付，在bankCode上传银行编码
	 */
	private static final String PAY_WANGYIN = "WEB_01";

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		// The pay type must hold an underscore: "WEB_01" gives collectWay "WEB" and tranType "01";
		// without one, payTypes[1] throws ArrayIndexOutOfBoundsException.
		String[] payTypes = payType.split("_");
		//创建签名报文参数
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("merCode", context.getMerchantParameters().get("merCode"), true)
				.add("tranNo", context.getOrderNo(), true)
				.add("tranType", payTypes[1], true)
				.add("tranAmt", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("collectWay", payTypes[0], true)
				.add("tranTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
				.add("noticeUrl", context.getAsyncCallbackUrl(), true)
				.add("orderDesc", context.getOrderName(), true);

		//如果是网银支付，上传银行编码
		if(PAY_WANGYIN.equalsIgnoreCase(payType)){
			// Added before sorting, so bankCode takes its place in the name order of the signed
			// fields.
			builder.add("bankCode", context.getBankCode(), true);
		}

		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Case-sensitive name order, e.g. bankCode, collectWay, merCode, noticeUrl; md5WithQs
		// below reads builder.getParameters() again and sees this order when that call returns the
		// builder's own list.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		//对按参数名排序后的签名报文参数做md5签名
		String sign = DispatcherUtils.md5WithQs(
				builder.getParameters(),
				context.getMerchantParameters().get("key"),
				context.getCharset()
		);
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The body is parsed as JSON, and callbackParameters is not used.
		Map<String,String> map = (Map) JSON.parseObject(requestBody);
		//获取所有签名参数
		List<ThirdPartyParameter> signParameters =
				Stream.of("tranNo", "respCode", "status", "respMsg", "tranAmt", "settleDate", "collectWay","merCode")
						.map(k -> new ThirdPartyParameter(k, map.get(k), true)).collect(Collectors.toList());
		String sign = map.get("sign");
		// After sorting, the order is collectWay, merCode, respCode, respMsg, settleDate, status,
		// tranAmt, tranNo.
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		//验签
		if(!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
				context.getCharset(), sign)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		//回传结果状态
		result.setSuccess(StringUtils.equals("0", map.get("status")));
		//实际到账金额
		result.setAmount(MoneyUtils.fromCentStr(map.get("tranAmt")));
		//平台返回订单号
		result.setTpOrderNo(map.get("tranNo"));
		// Success here is status "0". tranNo, the merchant's own order number sent in the request,
		// is stored as the gateway order number.
		result.setAsyncResponse("000000");
		return result;
	}
}
