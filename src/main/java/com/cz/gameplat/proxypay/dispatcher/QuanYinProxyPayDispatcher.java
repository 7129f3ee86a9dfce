/*
 * Sends a withdrawal order to the QuanYin channel and checks its synchronous reply.
 * generateDispatchParameters sorts the request fields by name, signs them with aquireSignStr and
 * adds the signature. handleResponseMsg first checks the reply's "result" field and only then
 * rebuilds a name-sorted field list through getSignParams and verifies it with the same signing
 * routine. Asynchronous callbacks are refused.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.proxypay.util.ProxyDispatcherUtil;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 泉银代付
 */
@Component("quanYinProxyPayDispatcher")
public class QuanYinProxyPayDispatcher extends AbstractProxyDispatcher {

	/**
	 *
	 * 构造参数
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ProxyDispatchContext context)
			throws Exception {
		// The settlement amount is sent in yuan via MoneyUtils.toYuanStr, although the field note
		// speaks of cents.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
				.build();
		/**
		 * payKey 商户编号 orderNo 代付订单号 bankAccountName 银行卡账户名字 bankAccountNo
		 * 银行卡号bankCode 银行编码 settAmount 结算金额(精确到分) signType 签名算法（默认MD5） sign 签名
		 */
		builder.add("payKey", context.getMerchantParameters().get("payKey"), true)
				.add("orderNo", context.getProxyOrderNo(), true)
				.add("bankAccountName", context.getUserRealName(), true)
				.add("bankAccountNo", context.getBankAccountNo(), true)
				.add("bankCode", context.getBankCode(), true)
				.add("settAmount", MoneyUtils.toYuanStr(context.getProxyAmount()), true)
				.add("signType", "MD5", true);
		// Fields are sorted by name before signing so the signed string follows alphabetical key
		// order, matching the order the reply is checked in.
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// &paySecret=123
		String key = "&paySecret=" + context.getMerchantParameters().get("paySecret");
		// The secret is appended as "&paySecret=<secret>" after the concatenated fields, and the
		// sign parameter is added with the flag false so it is not part of what it signs.
		return builder.add("sign", aquireSignStr(partyParameters, key), false).convertToMap();
	}

	/**
	 * 参数拼接后加上密钥做MD5，结果转大写
	 */
	private String aquireSignStr(List<ThirdPartyParameter> partyParameters, String key)
			throws Exception {
		// The digest is upper-cased, so any signature compared against it must also be upper-case.
		return ProxyDispatcherUtil
				.md5WhithHexadecimal(DispatcherUtils.concatAsQs(partyParameters, true) + key)
				.toUpperCase();
	}

	/**
	 * 同步返回结果
	 */
	@Override
	protected String handleResponseMsg(ProxyDispatchContext context, String responseBody)
			throws Exception {
		// Parses the reply body into a string map.
		Map<String, String> response = JsonUtil.toMapObject(responseBody);
		// Any result other than "success" is reported as a failed payout without checking the
		// signature.
		if (!"success".equals(response.get("result"))) {
			LogUtil.info("代付同步响应返回失败，失败信息为：" + response.get("msg"));
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}
		// A TreeMap orders the reply's keys alphabetically, giving the same field order the
		// request was signed in; e.g. keys "result" and "msg" are signed as msg then result.
		Map<String, String> respMap = new TreeMap<>();
		respMap.putAll(response);
		String localSign = response.get("sign");
		// &paySecret=123
		String key = "&paySecret=" + context.getMerchantParameters().get("paySecret");
		// Uses the same merchant secret suffix as the request signature.
		String verifySign = aquireSignStr(getSignParams(respMap), key);
		// Case-sensitive comparison against the upper-case digest; a mismatch is treated as a
		// failed payout rather than thrown.
		if (!StringUtils.equals(verifySign, localSign)) {
			LogUtil.info("签名结果不一致，locaSign ：" + localSign + "======verifySign:" + verifySign);
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}

		return ProxyPayStatusEnum.PAY_SUCCESS.getName();
	}

	/**
	 * Turns every reply field except "sign" into a signed parameter, keeping the map's iteration
	 * order.
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			if (!StringUtils.equals("sign", k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});
		return signParameters;
	}

	/**
	 * 异步回调不支持
	 */
	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Always throws; results are taken only from the synchronous reply.
		throw new Exception("不支持异步回调通知");
	}
}
