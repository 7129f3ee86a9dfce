/*
 * Builds a payout request signed with MD5 in GB2312, reads a line-based key=value synchronous
 * reply by r1_Code, and checks asynchronous callbacks by signing five fixed fields again. getSign
 * joins values in list order with no names or separators, so the order of the fields in the
 * request and in the callback list is part of the signature.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.proxypay.rule.ProvinceCityRule;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("guangHuiProxyPayDispatcher")
public class GuangHuiProxyPayDispatcher extends AbstractProxyDispatcher {

	private static final Logger logger = LoggerFactory.getLogger(GuangHuiProxyPayDispatcher.class);
	
	private static final Map<String, String> provenceMap = ProvinceCityRule.get("province");

	private static final Map<String, String> cityMap = ProvinceCityRule.get("city");
	
	/**
	 * The same charset is used to URL-encode the bank address and to hash the signature string.
	 */
	private static final String PAY_CHARSET= "GB2312";

	@Override
	protected Map<String, String> generateDispatchParameters(final ProxyDispatchContext context) throws Exception {
		final ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
		// Insertion order matters because getSign does not sort. Fields added with false (both
		// bank addresses, province and city) are left out, so the signed string is p0 through p4,
		// p7, p8 and p_Url values followed by the key.
		builder.add("p0_Cmd", "SettOrderPay", true)
				.add("p1_MerId", context.getMerchantParameters().get("p1_MerId"), true)
				.add("p2_Order", context.getProxyOrderNo(), true)
				.add("p3_Amt", MoneyUtils.toYuanStr(context.getProxyAmount()), true)
				.add("p4_Name", context.getUserRealName(), true)
				.add("p5_BankAddress", URLEncoder.encode(context.getBankCity(), PAY_CHARSET), false)
				.add("p6_BankAddress2", URLEncoder.encode(context.getBankCity(), PAY_CHARSET), false)
				.add("p7_BankCard", context.getBankAccountNo(), true)
				.add("p8_BankType", context.getBankCode(), true)
				.add("p_Url", context.getAsyncCallbackUrl(), true)
				.add("p_Province", aquireProviceName(context.getBankCity()), false)
				.add("p_City", aquireCityName(context.getBankCity()), false);
		
		//签名
		final List<ThirdPartyParameter> signParameters = builder.getParameters();
		// Unlike the other dispatchers, nothing is sorted here before signing.
		final String sign = getSign(signParameters, context.getMerchantParameters().get("key"));

		// hmac is appended only after the signature has been computed, so it does not feed into
		// it.
		builder.add("hmac", sign, true);

		return builder.convertToMap();
	}
	
	/**
	 * md5签名
	 */
	public static String getSign(final List<ThirdPartyParameter> parameters, final String key) throws Exception {
		// Values are appended with no separators, and a null value becomes the text "null" by
		// StringBuilder rules. The key is appended last and the string is hashed in GB2312, not
		// uppercased; values "A" and "B" with key "K" hash "ABK".
		final StringBuilder stringBuffer = new StringBuilder();
		parameters.stream().filter(p -> p.isSignParameter()).forEach(p ->
			stringBuffer.append(p.getValue())
		);
		final String signStr = SecurityUtil.getMD5(stringBuffer.append(key).toString(),PAY_CHARSET);
		return signStr;
	}
	
	/**
	 * Returns the first province value found inside the address, or "ProvinceName" when none match
	 * or the address is null.
	 */
	private String aquireProviceName(String address) {
		String provinceName = "ProvinceName";
		for (Map.Entry<String, String> pmap : provenceMap.entrySet()) {
			if (StringUtils.contains(address, pmap.getValue())) {
				provinceName = pmap.getValue();
				break;
			}
		}
		return provinceName;
	}

	/**
	 * Returns the first city value found inside the address, or "CityName" when none match or the
	 * address is null.
	 */
	private String aquireCityName(String address) {
		String cityName = "CityName";
		for (Map.Entry<String, String> cmap : cityMap.entrySet()) {
			if (StringUtils.contains(address, cmap.getValue())) {
				cityName = cmap.getValue();
				break;
			}
		}
		return cityName;
	}
	
	/**
	 * 处理同步返回数据
	 */
	protected String handleResponseMsg(final ProxyDispatchContext context,String responseBody) throws Exception {
		// Each line is split at its first "=" only, so values may contain "=", and lines without
		// "=" are dropped; "r1_Code=1" maps r1_Code to "1".
		final String[] responses =responseBody.split("\n");
		Map<String, String> resultMap=new HashMap<String,String>();
		for (String response : responses) {
			String[] temp = response.split("=", 2);
			if (temp.length == 2) {
				resultMap.put(temp[0], temp[1]);
			}
		}
		//判断第三方返回状态
		if (StringUtils.equalsIgnoreCase("1", resultMap.get("r1_Code").toString())) {
			// No signature check is made on the synchronous reply: r1_Code "1" gives PAY_SUCCESS
			// and any other value gives PAY_FAIL.
			return ProxyPayStatusEnum.PAY_SUCCESS.getName();
		}else {
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}
	}	

	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		// 签名验证
		final String serverSign = callbackParameters.get("hmac");
		// These five callback fields are signed in this fixed order, and a missing one is signed
		// as "null".
		final List<ThirdPartyParameter> signParameters = Stream.of("p1_MerId", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Order")
				.map(k -> new ThirdPartyParameter(k,callbackParameters.get(k), true)).collect(Collectors.toList());
		final String localSign = getSign(signParameters, context.getMerchantParameters().get("key"));
		// Compared ignoring case because getSign returns the MD5 without changing its case.
		if (!org.apache.commons.lang.StringUtils.equalsIgnoreCase(serverSign, localSign)) {
			throw new Exception("签名结果不一致，======serverSign:" + serverSign);
		}
		//回调成功
		ProxyPayBackResult result = new ProxyPayBackResult();
		
		// Success follows r1_Code, status is always 1, the amount is parsed from the r3_Amt yuan
		// string, and SUCCESS is the reply text.
		result.setSuccess(StringUtils.equalsIgnoreCase("1", callbackParameters.get("r1_Code").toString()));
		result.setStatus(1);
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amt").toString()));
		result.setMessge("第三方商户出款成功。");
		result.setResponseMsg("SUCCESS");
		
		return result;
	}
}
