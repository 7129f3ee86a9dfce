/*
 * Signs order requests for a payment gateway with MD5 over a fixed field sequence, and checks its
 * asynchronous notices the same way. asyncCallback also rejects a notice whose paid value differs
 * from the order amount by more than 0.25.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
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
 * @ClassName: com.cz.gameplat.payment.dispatcher.LongPayDispatcher
 */
@Component("longPayDispatcher")
public class LongPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("parter", context.getMerchantParameters().get("parter"));
		paramMap.put("type", context.getPayType());
		paramMap.put("value", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("orderid", context.getOrderNo());
		paramMap.put("callbackurl", context.getAsyncCallbackUrl());

		// Fields are joined in this fixed order, not the HashMap's order, and the key follows the
		// callbackurl value directly: parter=P&type=T&value=V&orderid=O&callbackurl=UK.
		StringBuilder strSign = new StringBuilder();
		strSign.append("parter").append("=").append(paramMap.get("parter")).append("&");
		strSign.append("type").append("=").append(paramMap.get("type")).append("&");
		strSign.append("value").append("=").append(paramMap.get("value")).append("&");
		strSign.append("orderid").append("=").append(paramMap.get("orderid")).append("&");
		strSign.append("callbackurl").append("=").append(paramMap.get("callbackurl")).append(context.getMerchantParameters().get("key"));

		// The hash is used in whatever case SecurityUtil.getMD5 returns, and the callback compares
		// in that same case.
		String sign = SecurityUtil.getMD5(strSign.toString());
		paramMap.put("sign", sign);

		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
		String backSign = callbackParameters.get("sign");//返回的签名

		StringBuilder strSign = new StringBuilder();
		// The notice signature covers orderid, opstate and ovalue in that order, with the key
		// appended directly after ovalue.
		strSign.append("orderid").append("=").append(callbackParameters.get("orderid")).append("&");
		strSign.append("opstate").append("=").append(callbackParameters.get("opstate")).append("&");
		strSign.append("ovalue").append("=").append(callbackParameters.get("ovalue")).append(context.getMerchantParameters().get("key"));

		String sign = SecurityUtil.getMD5(strSign.toString());
		if (!StringUtils.equals(sign, backSign)) {
			throw new Exception("签名错误,return backSign :" + backSign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// opstate "0" marks success; the tolerance check below runs whatever opstate is.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
		//检测误差大于0.25认为异常，拒绝入款
		Double backMoney = MoneyUtils.fromYuanStr(callbackParameters.get("ovalue"));
		Double amount = MoneyUtils.fromYuanStr(callbackParameters.get("orderamt"));
		// Both values are parsed as yuan; ovalue 99.80 against orderamt 100.00 differs by 0.20 and
		// is accepted with 99.80 credited, while 99.70 differs by 0.30 and throws
		// BusinessException.
		if (Math.abs((double) backMoney - amount) <= 0.25) {
			result.setAmount(backMoney);
			result.setTpOrderNo(callbackParameters.get("orderid"));
			result.setAsyncResponse("ok");
			return result;
		}
		throw new BusinessException("入款金额超过第三方风控范围，入款失败！");

	}

}
