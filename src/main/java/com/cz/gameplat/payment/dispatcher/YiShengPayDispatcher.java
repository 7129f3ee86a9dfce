/*
 * Integrates a gateway reached through an auto-submitting browser form. generateDispatchParameters
 * assembles and signs the fields, and createFormView turns them into hidden inputs of a form that
 * posts itself to the dispatch URL. asyncCallback verifies an MD5 over ten fixed callback fields
 * with the merchant "key" before mapping the order status, the amount and the gateway serial
 * number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 
 * 易生支付
 *
 */
@Component("YiShengPayDispatcher")
public class YiShengPayDispatcher extends AbstractThirdPartyDispatcher {
	
	/** 接口版本 */
	private static final String MOBAOPAY_API_VERSION = "1.0.0.0";
	/** 接口版本 */
	private static final String MOBAOPAY_API_VERSIONAP = "1.0.0.1";

	/**
	 * apiName depends on the device: mobile requests get WAP_PAY_B2C and others get WEB_PAY_B2C.
	 * platformID and merchNo both take the merchant's merchNo. tradeDate is the order time as
	 * yyyyMMdd, and amt is in yuan.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("apiName", context.isMobile() ? "WAP_PAY_B2C" : "WEB_PAY_B2C", true)
				.add("apiVersion", context.getVersion(), true)
				.add("platformID", context.getMerchantParameters().get("merchNo"), true)
				.add("merchNo", context.getMerchantParameters().get("merchNo"), true)
				.add("orderNo", context.getOrderNo(), true)
				.add("tradeDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true)
				.add("amt", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("merchUrl", context.getAsyncCallbackUrl(), true)
				.add("merchParam", context.getMerchantParameters().get("merchParam"), true)
				.add("tradeSummary", context.getOrderName(), true);
		//选择银行
		builder.add("bankCode",context.getBankCode(), false);
		builder.add("choosePayType",context.getPayType(), false);
		//如果bankCode不为空，此笔交易直连选中的银行
		if(StringUtils.isNotBlank(context.getBankCode())) {
			builder.add("bankCode",context.getBankCode(), false);
		}else {
			// When no bank code is given, the user's IP address is added as customerIP instead.
			builder.add("customerIP", context.getUserIpAddress(), true);
		}
		// signMsg is the upper-case MD5 of every parameter added so far plus the merchant key. The
		// trailing false is the same flag the callback check passes to verifyMd5WithQs.
		builder.add("signMsg",
				DispatcherUtils
						.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"),
								context.getCharset(), false)
						.toUpperCase(), false);
		return builder.convertToMap();
	}

	@Override
	protected String createFormView(ThirdPartyDispatchContext context) throws Exception {
		// The page declares the context charset, and the form's action and method come from the
		// dispatch URL and method.
		StringBuffer sbHtml = new StringBuffer();
		sbHtml.append("<html><head><meta charset=\"" + context.getCharset()
				+ "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转...</title></head><body>");
		sbHtml.append("<form id='payFormSubmit' name='payFormSubmit'").append(" action='")
				.append(context.getDispatchUrl()).append("' method='").append(context.getDispatchMethod()).append("'>");
		// The parameters are generated again here and each one becomes a hidden input. The inline
		// script submits the form as soon as the page loads.
		for (Map.Entry<String, String> entry : this.generateDispatchParameters(context).entrySet()) {
			sbHtml.append("<input type='hidden' name='").append(entry.getKey())
					.append("' value='" + entry.getValue())
					.append("'/>");
		}
		sbHtml.append("</form>");
		sbHtml.append("<script>document.forms['payFormSubmit'].submit();</script>");
		sbHtml.append("</body></html>");
		return sbHtml.toString();
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		LogUtil.info("YiShengPayDispatcher第三方异步回调:"+requestBody);
		String signMsg = callbackParameters.get("signMsg");
		// These ten fields are checked by verifyMd5WithQs against the received signMsg, using the
		// same false flag as the dispatch signature.
		List<ThirdPartyParameter> signParameters = Stream
				.of("apiName", "notifyTime", "tradeAmt", "merchNo", "merchParam", "orderNo", "tradeDate", "accNo",
						"accDate", "orderStatus")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

		if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
				context.getCharset(), signMsg, false)) {
			throw new Exception("YiShengPayDispatcher:签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// orderStatus "1" marks success. accNo becomes the gateway order number, and tradeAmt is
		// read as yuan.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderStatus")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tradeAmt")));
		result.setTpOrderNo(callbackParameters.get("accNo"));
		result.setErrorMessage("");
		result.setAsyncResponse("SUCCESS");
		return result;
	}
}
