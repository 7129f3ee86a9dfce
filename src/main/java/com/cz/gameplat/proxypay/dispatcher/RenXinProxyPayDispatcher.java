/*
 * Sends a withdrawal order to the RenXin channel as a one-entry batch. buildBatchList resolves the
 * bank city text to province and city codes and serialises the order as a JSON array.
 * generateDispatchParameters signs the request with the raw batch text and then replaces it with
 * an encoded form for sending. handleResponseMsg verifies a signature over four reply fields when
 * the status is "1" and reports failure otherwise. Asynchronous callbacks are refused.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.URLUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.proxypay.rule.ProvinceCityRule;
import com.cz.gameplat.proxypay.util.CoderUtils;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 任信代付
 */
@Component("renXinProxyPayDispatcher")
public class RenXinProxyPayDispatcher extends AbstractProxyDispatcher {

	/**
	 * Code-to-name table from ProvinceCityRule: buildBatchList matches the name (value) inside the
	 * address and sends the code (key).
	 */
	private static final Map<String, String> provenceMap = ProvinceCityRule.get("province");

	private static final Map<String, String> cityMap = ProvinceCityRule.get("city");

	/**
	 * Character set used both for the MD5 signature and for URL-encoding the batch list.
	 */
	private static final String PAY_CHARSET = "GB2312";

	@Override
	protected Map<String, String> generateDispatchParameters(ProxyDispatchContext context)
			throws Exception {

		// The batch is built first so its raw JSON text can be signed along with the other fields.
		String batchlist = buildBatchList(context);

		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
				.build();
		// batchnumber and noncestr are fresh random integers on each call, so two dispatches of
		// the same order carry different values and signatures.
		builder.add("version", context.getVersion(), true)
				.add("method", "Rx.online.Paying", true)
				.add("partner", context.getMerchantParameters().get("partner"), true)
				.add("batchnumber", RandomUtils.nextInt() + "", true)
				.add("noncestr", RandomUtils.nextInt() + "", true).add("batchlist", batchlist, true)
				.add("subtime",
						DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"),
						true);
		// Signed with the merchant key under the parameter name "key" in GB2312, and the digest is
		// lower-cased before it is sent.
		builder.add("sign", DispatcherUtils.md5WithQsKeyName(builder.getParameters(),
				context.getMerchantParameters().get("key"), "key", PAY_CHARSET)
				.toLowerCase(), false);

		// The map is taken after signing, so the signature covers the plain JSON batch list, not
		// the encoded one put in next.
		Map<String, String> paramMap = builder.convertToMap();
		// batchlist先做base64编码，再做URL编码
		String newBtchlist = URLUtils.encode(Base64.encode(batchlist.getBytes()), PAY_CHARSET);
		// Replaces the signed plain batch list with its Base64-then-URL-encoded form; the Base64
		// input bytes come from the platform default charset, not GB2312.
		paramMap.put("batchlist", newBtchlist);
		return paramMap;
	}

	/**
	 * 构建batchlist
	 */
	private String buildBatchList(ProxyDispatchContext context) throws Exception {
		// The bank city text serves as the full address that province and city names are searched
		// in.
		String address = context.getBankCity();
		String provenceCode = "";
		String cityCode = "";
		// The first entry whose name occurs in the address wins, so when several names match, the
		// map's iteration order decides which code is used.
		for(Map.Entry<String, String> pmap : provenceMap.entrySet()) {
			if(StringUtils.contains(address, pmap.getValue())) {
				provenceCode = pmap.getKey();
				break;
			}
		}

		for(Map.Entry<String, String> cmap : cityMap.entrySet()) {
			if(StringUtils.contains(address, cmap.getValue())) {
				cityCode = cmap.getKey();
				break;
			}
		}

		// If either the province or the city cannot be found, the order is rejected instead of
		// being sent with an empty code.
		if(StringUtils.isBlank(provenceCode) || StringUtils.isBlank(cityCode)) {
			throw new BusinessException("不存在的出款银行地址！");
		}
		// A linked map keeps the fields in insertion order in the serialised JSON.
		Map<String, String> object = Maps.newLinkedHashMap();
		object.put("ordernum", context.getProxyOrderNo());
		object.put("bankcode", context.getBankCode());
		object.put("bankaccount", context.getBankAccountNo());
		// The account holder's name and the address are sent in Unicode-escaped form via
		// CoderUtils.toUnicodeEncode.
		object.put("bankusername", CoderUtils.toUnicodeEncode(context.getUserRealName()));
		object.put("bankprovince", provenceCode);
		object.put("bankcity", cityCode);
		object.put("bankaddress", CoderUtils.toUnicodeEncode(address));
		object.put("useridcard", "1101011900010100000");
		object.put("usermobile", "13900000000");
		object.put("bankaccounttype", "2");
		object.put("paymoney", MoneyUtils.toYuanStr(context.getProxyAmount()));
		object.put("remarks", "remark");
		// The single order object is wrapped in square brackets to form a one-element JSON array.
		String batchlistStr = "["
				+ JSON.toJSONString(object, SerializeConfig.getGlobalInstance(),
						new SerializerFeature[] { SerializerFeature.QuoteFieldNames })
				+ "]";
		return batchlistStr;
	}

	@Override
	protected String handleResponseMsg(ProxyDispatchContext context, String responseBody)
			throws Exception {
		Map<String, String> response = JsonUtil.toMapObject(responseBody);
		// Status "1" (compared case-insensitively) is the only value that leads to signature
		// checking; every other status is a failure.
		if("1".equalsIgnoreCase(response.get("status"))) {
			// Fields absent from the reply become parameters with null values.
			List<ThirdPartyParameter> signParameters = Stream
					.of("version", "partner", "status", "batchnumber")
					.map(k -> new ThirdPartyParameter(k, response.get(k), true))
					.collect(Collectors.toList());
			String locaSign = DispatcherUtils.md5WithQsKeyName(signParameters,
					context.getMerchantParameters().get("key"), "key", PAY_CHARSET);
			String serverSign = response.get("sign");
			// Compared ignoring case because the request signature is lower-cased while the
			// reply's may not be; a mismatch yields failure, not an exception.
			if (!StringUtils.equalsIgnoreCase(locaSign, serverSign)) {
				LogUtil.error("签名结果不一致，locaSign ：" + locaSign + "======serverSign:" + serverSign);
				return ProxyPayStatusEnum.PAY_FAIL.getName();
			}
			return ProxyPayStatusEnum.PAY_SUCCESS.getName();
		}else {
			LogUtil.info("代付同步响应返回失败，失败信息为：" + response.get("message"));
			return ProxyPayStatusEnum.PAY_FAIL.getName();
		}

	}

	@Override
	public ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Always throws; the synchronous reply is the only source of status.
		throw new Exception("不支持异步回调通知");
	}

}
