/*
 * Builds payment requests for the Huifutong gateway as a plain map and checks its form-parameter
 * notifications. The signature is hand-built in both directions: fixed name=value pairs joined
 * with "&", ending with key=merchant key, then passed to SecurityUtil.getMD5 with no charset and
 * no uppercasing. The request and the notification sign different field lists, so each list must
 * match the gateway's order exactly.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 汇付通
 *
 */
@Component("hfbPayDispatcher")
public class HfbPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * 网银PayType 20
	 */
	private static final String PAY_WY = "20";

	
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// 第三方要求IP以下划线分隔，如 10.11.12.13 上送为 10_11_12_13
		String userIp = context.getUserIpAddress().replace(".", "_");

		// goods_name and remark both carry the order number, and neither they nor bank_card_type
		// are part of the signature below.
		Map<String, String> paramMap = new HashMap<String, String>();
		// 接口版本
		paramMap.put("version", context.getVersion());

		// 支付类型
		paramMap.put("pay_type", context.getPayType());
		// 商戶ID
		paramMap.put("agent_id", context.getMerchantParameters().get("agent_id"));
		// 商戶订单号
		paramMap.put("agent_bill_id", context.getOrderNo());
		// 商戶订单金额 单位元
		paramMap.put("pay_amt", MoneyUtils.toYuanStr(context.getAmount()));
		// 平台通知地址
		paramMap.put("notify_url", context.getAsyncCallbackUrl());
		// 商戶返回地址
		paramMap.put("return_url", context.getSyncCallbackUrl());
		// 用户IP
		paramMap.put("user_ip", userIp);
		// 商戶订单时间
		paramMap.put("agent_bill_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
		// 商戶商品名称
		paramMap.put("goods_name", context.getOrderNo());
		// 备注
		paramMap.put("remark", context.getOrderNo());
		if (StringUtils.equals(PAY_WY, context.getPayType())) {
			// Added only for the "20" pay type and not signed.
			paramMap.put("bank_card_type", "-1");
		}
		// 最后再组装key 签名 做法不同
		StringBuilder strSign = new StringBuilder();
		// The field order here, not the map's order, decides the signature; a field missing from
		// the map is appended as the text "null".
		strSign.append("version").append("=").append(paramMap.get("version")).append("&")
				.append("agent_id").append("=").append(paramMap.get("agent_id")).append("&")
				.append("agent_bill_id").append("=").append(paramMap.get("agent_bill_id")).append("&")
				.append("agent_bill_time").append("=").append(paramMap.get("agent_bill_time")).append("&")
				.append("pay_type").append("=").append(paramMap.get("pay_type")).append("&")
				.append("pay_amt").append("=").append(paramMap.get("pay_amt")).append("&")
				.append("notify_url").append("=").append(paramMap.get("notify_url")).append("&")
				.append("return_url").append("=").append(paramMap.get("return_url")).append("&")
				.append("user_ip").append("=").append(paramMap.get("user_ip")).append("&")
				.append("key").append("=").append(context.getMerchantParameters().get("key"));
		// The hex case of this digest is whatever SecurityUtil.getMD5 produces; the callback check
		// depends on the gateway using the same case.
		String sign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("sign", sign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// 校验签名 按照 支付结果 代理商号 汇付通流水单号 代理商订单号 支付类型 支付金额 备注 私钥
		String backSign = callbackParameters.get("sign");
		StringBuilder strSign = new StringBuilder();
		// The notification signature covers a different list from the request, including
		// jnet_bill_no and remark; an absent parameter is appended as "null".
		strSign.append("result").append("=").append(callbackParameters.get("result")).append("&")
				.append("agent_id").append("=").append(callbackParameters.get("agent_id")).append("&")
				.append("jnet_bill_no").append("=").append(callbackParameters.get("jnet_bill_no")).append("&")
				.append("agent_bill_id").append("=").append(callbackParameters.get("agent_bill_id")).append("&")
				.append("pay_type").append("=").append(callbackParameters.get("pay_type")).append("&")
				.append("pay_amt").append("=").append(callbackParameters.get("pay_amt")).append("&")
				.append("remark").append("=").append(callbackParameters.get("remark")).append("&")
				// 添加md5密钥
				.append("key").append("=").append(context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(strSign.toString());
		// 验签
		if(!org.apache.commons.lang.StringUtils.equals(backSign, localSign)){
			throw new Exception("签名错误：backSign====="+backSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only result "1" counts as paid; other values still return a result, marked unsuccessful.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("result")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("pay_amt")));
		// The order number stored here is agent_bill_id, the platform's own order number that the
		// request sent; jnet_bill_no is only signed.
		result.setTpOrderNo(callbackParameters.get("agent_bill_id"));
		// Text written back to the gateway to acknowledge the notification.
		result.setAsyncResponse("ok");
		return result;
	}
}
