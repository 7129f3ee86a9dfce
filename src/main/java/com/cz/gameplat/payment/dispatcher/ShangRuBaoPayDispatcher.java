/*
 * Signs outgoing orders and checks callbacks with an MD5 over name-sorted fields plus the merchant
 * token, the signature travelling in a field named key. generateDispatchParameters converts its
 * fields to the request map before adding the token to the builder, so the token is signed but not
 * added to the returned map. asyncCallback copies the callback into a TreeMap, adds the configured
 * token, drops the received key and recomputes the digest with an empty second argument. Prices
 * are in yuan.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @title 商如鲍
 */
@Component("shangRuBaoPayDispatcher")
public class ShangRuBaoPayDispatcher extends AbstractThirdPartyDispatcher{

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The gateway's signature arrives under the name key.
		String serverkey = callbackParameters.get("key");
		// 将收到参数附加商户 token 值做安全校验
		Map<String, String> respMap = new TreeMap<String, String>();// TreeMap排序参数
		// The TreeMap keeps names in ascending order, matching the sort used on the request side.
		// Putting token after putAll overrides any callback field of that name.
		respMap.putAll(callbackParameters);
		respMap.put("token", context.getMerchantParameters().get("token"));

		String localKey = DispatcherUtils.md5WithQs(getSignParams(respMap), "",context.getCharset()).toLowerCase();
		// The check ignores case, and a callback with no key fails it.
		if (!StringUtils.equalsIgnoreCase(serverkey, localKey)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success is set whenever the signature matches. No status field is read.
		result.setSuccess(true);
		result.setTpOrderNo(callbackParameters.get("paysapi_id"));
		result.setAsyncResponse("success");
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
		return result;
	}
	
	/**
	 * Keeps the map's iteration order, which is sorted when given the TreeMap, and leaves out only
	 * the exact name key.
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k,v) -> {
			if(!StringUtils.equals("key", k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});
		return signParameters;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("uid", context.getMerchantParameters().get("uid"), true)
				.add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("istype", context.getPayType(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("return_url", context.getSyncCallbackUrl(), true)
				.add("orderid",  context.getOrderNo(), true)
				.add("orderuid", context.getUserAccount(), true)
				.add("goodsname",context.getOrderName(), true)
				.add("version", context.getVersion(), true)
				.add("isgo_alipay", context.getVersion(), false);
		// The map is converted before token is added to the builder. This code adds only the
		// computed key to the map afterwards.
		Map<String, String> paramMap = builder.convertToMap();
		builder.add("token", context.getMerchantParameters().get("token"), true);
		List<ThirdPartyParameter> parameterList = builder.getParameters();
		// Sorts the builder's parameter list in place by name so md5WithQs sees ascending names,
		// token included.
		parameterList.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
		String key = DispatcherUtils.md5WithQs(parameterList, "", context.getCharset()).toLowerCase();
		paramMap.put("key", key);
		return paramMap;
	}
}
