/*
 * Builds a signed payment request for one gateway and verifies its callback, both with an MD5 over
 * the merchant key in GB2312. generateDispatchParameters signs five fields and lower-cases the
 * result. It then appends return URL, payer IP and fixed attach and agent values after sign.
 * asyncCallback verifies five callback fields and reports success when opstate is "0".
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 讯宝支付
 */
@Component("xunBaoPayDispatcher")
public class XunBaoPayDispatcher extends AbstractThirdPartyDispatcher {

	/** 报文编码 */
	private static final String CHATSET = "GB2312";

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// This list order is the signed order; the callback field systime is signed under the name
		// time.
		List<ThirdPartyParameter> signParameters = Arrays.asList(
				new ThirdPartyParameter("orderid", callbackParameters.get("orderid"), true),
				new ThirdPartyParameter("opstate", callbackParameters.get("opstate"), true),
				new ThirdPartyParameter("ovalue", callbackParameters.get("ovalue"), true),
				new ThirdPartyParameter("time", callbackParameters.get("systime"), true),
				new ThirdPartyParameter("sysorderid", callbackParameters.get("sysorderid"), true));
		// A missing sign throws NullPointerException here, before any verification; otherwise it
		// is lower-cased before the comparison.
		String sign = callbackParameters.get("sign").toLowerCase();
		// 验签
		if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
				CHATSET, sign)) {
			// 如果验签不通过，报异常
			throw new Exception("签名错误");
		}
		//返回信息
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		//回传结果状态
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
		//实际到账金额
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
		//平台返回订单号
		result.setTpOrderNo(callbackParameters.get("sysorderid"));

		// ovalue is read as yuan, and sysorderid is kept as the gateway order number.
		result.setAsyncResponse("success");
		return result;
	}

	/**
	 * type is the bank code when one is non-blank, else the pay type. builder.getParameters() is
	 * evaluated while building the sign argument, before hrefbackurl, payerIp, attach and agent
	 * are added, so those four lie outside the signature.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// 创建签名报文参数
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("parter", context.getMerchantParameters().get("parter"), true)
				.add("type",
						StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : context.getPayType(),
						true)
				.add("value", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("orderid", context.getOrderNo(), true)
				.add("callbackurl", context.getAsyncCallbackUrl(), true);
		// 对签名报文参数按GB2312编码做md5签名，签名转为小写
		return builder
				.add("sign",
						DispatcherUtils.md5WithQs(builder.getParameters(),
								context.getMerchantParameters().get("key"), CHATSET).toLowerCase(), false)
				.add("hrefbackurl",context.getSyncCallbackUrl(), false)
				.add("payerIp", context.getUserIpAddress(), false)
				.add("attach", "attach", false)
				.add("agent", "", false).convertToMap();
	}



}
