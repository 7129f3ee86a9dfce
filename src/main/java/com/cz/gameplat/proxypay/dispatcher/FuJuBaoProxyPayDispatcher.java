/*
 * Builds an RSA-signed payout request, sends it through an SSL HTTP client and reads the JSON
 * reply, which counts as failed only when respType is "E". The card number is encrypted with the
 * provider's public key before signing. The signature is the name-sorted query string encrypted
 * with the merchant private key. Province and city are found by matching the bank city text
 * against shared lookup tables. Asynchronous callbacks are refused.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.proxypay.rule.ProvinceCityRule;
import com.cz.gameplat.proxypay.util.ProxyDispatcherUtil;
import com.cz.gameplat.proxypay.util.SSLUtils;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;

@Component("fuJuBaoProxyPayDispatcher")
public class FuJuBaoProxyPayDispatcher extends AbstractProxyDispatcher {

	/**
	 * Both tables are loaded once when the class is initialised and are shared by every request.
	 */
	private static final Map<String, String> provenceMap = ProvinceCityRule.get("province");

	private static final Map<String, String> cityMap = ProvinceCityRule.get("city");

	@Override
	protected Map<String, String> generateDispatchParameters(final ProxyDispatchContext context) throws Exception {
		// The card number is encrypted before it enters the builder, so the signature covers the
		// ciphertext, not the plain number.
		final String bankCardNo = ProxyDispatcherUtil.rsaPublicEncrypt(context.getBankAccountNo(),
				context.getCharset(), context.getMerchantParameters().get("public_key"));
		// The bank city text serves as the branch name and as the source for the province and city
		// lookups.
		final String addr = context.getBankCity();
		final ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
		builder.add("merchantId", context.getMerchantParameters().get("merchantId"), true)
				.add("channelId", "0", true)
				.add("notifyUrl", context.getAsyncCallbackUrl(), true)
				.add("outOrderId", context.getProxyOrderNo(), true)
	    		.add("subject", context.getProxyOrderNo(), true)
	    		.add("remark", "remark", true)
	    		.add("payAmount", MoneyUtils.toYuanStr(context.getProxyAmount()), true)
	    		.add("cardType", "2", true)
	    		.add("cardHolder", context.getUserRealName(), true)
	    		.add("bankCardNo", bankCardNo, true)
	    		.add("bankCode", context.getBankCode(), true)
	    		.add("bankBranchName", addr, true)
	    		.add("bankProvince", aquireProviceName(addr), true)
	    		.add("bankCity", aquireCityName(addr), true);

		final List<ThirdPartyParameter> partyParameters = builder.getParameters();
		// Fields are sorted by name so the query string passed to the RSA step is in a fixed
		// order.
		partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		// 请求字符串（按assii排序）
		final String sign = ProxyDispatcherUtil.rsaPrivateEncrypt(DispatcherUtils.concatAsQs(partyParameters, true),
						context.getCharset(), context.getMerchantParameters().get("private_key"));

		// The signature is added after signing and flagged false, so it is not part of its own
		// input.
		return builder.add("sign", sign, false).convertToMap();
	}

	/**
	 * Returns the first table value contained in the address, so map iteration order picks the
	 * winner when several match. A null address or no match yields the literal "ProvinceName".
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
	 * Works like aquireProviceName on the city table; no match or a null address yields
	 * "CityName".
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

	@Override
	protected String handleResponseMsg(final ProxyDispatchContext context, String responseBody) throws Exception {
		// No signature check is made here: respType "E" logs respMsg and returns PAY_FAIL, and any
		// other or missing respType returns PAY_SUCCESS.
		Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
		if ("E".equals(response.get("respType"))) {
			LogUtil.info("代付同步响应返回失败，失败信息为：" + response.get("respMsg"));
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}
		return ProxyPayStatusEnum.PAY_SUCCESS.getName();
	}

	/**
	 * Copies every entry except sign as a signing parameter, null values included.
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		final List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			if (!StringUtils.equals("sign", k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});
		return signParameters;
	}

	/**
	 * Always throws; the result comes only from the synchronous reply.
	 */
	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
		throw new Exception("不支持异步回调通知");
	}

	/**
	 * 使用SSLUtils构建的客户端发送代付请求
	 */
	@Override
	protected String createHttpClientView(ProxyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		// try-with-resources closes both the SSL client and the response. Form parameters are set
		// only when the map is non-empty, and the body is read in the context charset before it
		// goes to handleResponseMsg.
		try (final CloseableHttpClient client = SSLUtils.SslHttpClientBuild()) {

			final String action = context.getDispatchUrl();
			HttpPost post = new HttpPost(action);
			if (parameters != null && !parameters.isEmpty()) {
				setHttpPostParameters(post, context, parameters);
			}
			try (CloseableHttpResponse response = client.execute(post)) {

				String responseBody = EntityUtils.toString(response.getEntity(), context.getCharset());// 得到请求之后的响应内容
				LogUtil.info("HttpClient代付请求响应内容: " + responseBody);
				return handleResponseMsg(context, responseBody);
			}
		} catch (Exception e) {
			// Any failure, including one thrown by handleResponseMsg, is logged and rethrown as a
			// BusinessException carrying the original message.
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
		}
	}

}
