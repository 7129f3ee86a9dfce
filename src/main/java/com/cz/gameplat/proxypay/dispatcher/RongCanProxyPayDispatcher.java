/*
 * Sends a withdrawal order to the RongCan channel, signing it with the merchant's RSA private key.
 * generateDispatchParameters fills province and city names found in the bank city text through
 * aquireProviceName and aquireCityName, then signs the query-string form of the signed fields.
 * handleResponseMsg verifies the reply with the merchant's public key before mapping its "recode"
 * to a status. Asynchronous callbacks are refused.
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
import com.cz.gameplat.proxypay.rule.ProvinceCityRule;
import com.cz.gameplat.proxypay.util.ProxyDispatcherUtil;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 荣灿代付
 */
@Component("rongCanProxyPayDispatcher")
public class RongCanProxyPayDispatcher extends AbstractProxyDispatcher {

	/**
	 * Tables from ProvinceCityRule whose values are names; here the matched name itself is sent,
	 * not the code.
	 */
	private static final Map<String, String> provenceMap = ProvinceCityRule.get("province");

	private static final Map<String, String> cityMap = ProvinceCityRule.get("city");

	@Override
	protected Map<String, String> generateDispatchParameters(ProxyDispatchContext context)
			throws Exception {
		/**
		 * charset 字符编码 merchantCode 商户号 orderNo 转账订单号 amount 转账金额(分) bankCode 银行编码
		 * accountNumber 银行卡号 accountName 开户人 provinceName 省份名称 cityName 城市名称 remark 备注
		 * notifyUrl 通知地址 extraReturnParam 额外参数 signType 签名方式 RSA
		 */
		String addr = context.getBankCity();
		// Unlike the other fields, the amount is sent in cents via MoneyUtils.toCentStr, and
		// "signType" is added with the sign flag false so it stays out of the signed string.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build().add("charset", context.getCharset(), true)
				.add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
				.add("orderNo", context.getProxyOrderNo(), true)
				.add("amount", MoneyUtils.toCentStr(context.getProxyAmount()), true)
				.add("bankCode", context.getBankCode(), true)
				.add("accountNumber", context.getBankAccountNo(), true)
				.add("accountName", context.getUserRealName(), true)
				.add("provinceName", aquireProviceName(addr), true)
				.add("cityName", aquireCityName(addr), true)
				.add("remark", context.getProxyOrderNo(), true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("extraReturnParam", context.getProxyOrderNo(), true)
				.add("signType", "RSA", false);
		// The private key comes from the merchant parameter "private_key" and the text is encoded
		// in the context's charset before signing.
		String sign = ProxyDispatcherUtil.rsaPrivateEncrypt(DispatcherUtils.concatAsQs(builder.getParameters(), true),
				context.getCharset(), context.getMerchantParameters().get("private_key"));

		return builder.add("sign", sign, false).convertToMap();
	}

	/**
	 * Returns the first province name found in the address; with no match the literal
	 * "ProvinceName" is sent instead of failing.
	 */
	private String aquireProviceName(String address) {
		String provinceName = "ProvinceName";
		for(Map.Entry<String, String> pmap : provenceMap.entrySet()) {
			if(StringUtils.contains(address, pmap.getValue())) {
				provinceName = pmap.getValue();
				break;
			}
		}
		return provinceName;
	}

	/**
	 * Same lookup for cities, falling back to the literal "CityName" when nothing in the address
	 * matches.
	 */
	private String aquireCityName(String address) {
		String cityName = "CityName";
		for(Map.Entry<String, String> cmap : cityMap.entrySet()) {
			if(StringUtils.contains(address, cmap.getValue())) {
				cityName = cmap.getValue();
				break;
			}
		}
		return cityName;
	}

	@Override
	protected String handleResponseMsg(ProxyDispatchContext context, String responseBody) throws Exception {
		Map<String, String> response = JsonUtil.toMapObject(responseBody);

		// The reply is checked over these six fields in this fixed order, in the same query-string
		// form the request uses.
		List<ThirdPartyParameter> signParameters = Stream
				.of("merchantCode", "orderNo", "amount", "recode", "msg", "extraReturnParam")
				.map(k -> new ThirdPartyParameter(k, response.get(k), true)).collect(Collectors.toList());

		String sign = response.get("sign");

		// Verified with the merchant parameter "public_key"; a bad signature throws even when the
		// reply reports failure.
		if (!ProxyDispatcherUtil.verifyDigitalSign(DispatcherUtils.concatAsQs(signParameters, true), sign, context.getCharset(),
				context.getMerchantParameters().get("public_key")))
			throw new Exception("签名错误");

		// Only "FAIL" means failure; any other recode, including a missing one, is reported as
		// success once the signature checks out.
		if ("FAIL".equals(response.get("recode"))) {
			LogUtil.info("代付同步响应返回失败，失败信息为：" + response.get("msg"));
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}

		return ProxyPayStatusEnum.PAY_SUCCESS.getName();
	}

	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// Always throws, so this channel cannot settle orders by callback.
		throw new Exception("不支持异步回调通知");
	}

}
