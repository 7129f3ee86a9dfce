/*
 * Sends payout requests to one party as signed name=value parameters and reads its plain-text
 * synchronous reply; asynchronous callbacks are rejected. generateDispatchParameters collects the
 * payout fields in a fixed order and converts the amount with aquireAmountStr. It then adds a
 * lowercase signature from getSign as a parameter marked not to be signed. handleResponseMsg turns
 * the reply's prefix into a status name.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Component;

/**
 *	多宝代付
 */
@Component("duoBaoProxyPayDispatcher")
public class DuoBaoProxyPayDispatcher extends AbstractProxyDispatcher {
	@Override
	protected Map<String, String> generateDispatchParameters(ProxyDispatchContext context) throws Exception{
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
			.add("parter", context.getMerchantParameters().get("parter"), true)
			.add("orderid", context.getProxyOrderNo(), true)
			.add("value", aquireAmountStr(context.getProxyAmount()), true)
			.add("payeebank", context.getBankCode(), true)
			.add("account", context.getBankAccountNo(), true)
			.add("cardname", context.getUserRealName(), true)
			;
		// sign is added with false, and getSign only takes parameters flagged as sign parameters,
		// so sign is not part of its own digest.
		builder.add("sign", getSign(builder.getParameters(), context.getMerchantParameters().get("key")).toLowerCase(), false);
		return builder.convertToMap();
	}
	
	public static String getSign(List<ThirdPartyParameter> parameters, String paySecret) throws Exception {
        // 1.拼接请求信息
        StringBuilder stringBuffer = new StringBuilder();
        // Parameters are joined in list order, not sorted, as name=value&. The trailing & is then
        // removed and the secret appended directly, so parter=P, orderid=O with key K gives
        // "parter=P&orderid=OK".
        parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getName()).append("=").append(p.getValue()).append("&"));
        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        String argPreSign = stringBuffer.append(paySecret).toString();
        // 2.MD5 生成签名
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }
	
	private String aquireAmountStr(Double amount) throws Exception{
		if(null == amount){
			throw new Exception("金额为空");
		}
		// The scale is forced to at least 1, so the plain string always has a fraction to split
		// on. For example, 100.0 gives "100.0" and returns "100", while 100.5 gives "100.5", whose
		// fraction parses to 5 and is rejected.
		String amountStr = BigDecimal.valueOf(amount).setScale(Math.max(1, BigDecimal.valueOf(amount).scale())).toPlainString();
		String[] amountArr = StringUtils.split(amountStr, ".");
		if(NumberUtils.toInt(amountArr[1]) > 0){
			throw new Exception("金额错误，必须为正整数");
		}
		return amountArr[0];
	}

	@Override
	protected String handleResponseMsg(ProxyDispatchContext context, String responseBody) throws Exception {
		// A reply starting with "error" is logged by the text after its first & and mapped to
		// PAY_FAIL. A reply starting with "success" maps to PAY_SUCCESS, and anything else throws.
		if(responseBody.startsWith("error")){
			LogUtil.error(responseBody.split("&")[1]);
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}else if(responseBody.startsWith("success")){
			return ProxyPayStatusEnum.PAY_SUCCESS.getName();
		}else{
			throw new Exception("未知的同步响应");
		}
	}

	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// Always throws, so callbacks for this party are refused.
		throw new Exception("不支持异步回调通知");
	}
}
