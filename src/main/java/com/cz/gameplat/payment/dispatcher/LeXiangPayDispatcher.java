/*
 * Connects to the LeXiang payment service using a plain map of order fields instead of the
 * parameter builder. Both the order request and the async notice carry a field named key. It holds
 * an MD5 over chosen values mixed with fixed markers lx1 to lx7 and the merchant token. The
 * request and the notice use different field lists, built by the two private helpers.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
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
 * 乐享支付
 *
 */
@Component("leXiangPayDispatcher")
public class LeXiangPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		// 1. 验签
		String key = callbackParameters.get("key");
		// The incoming key field is the signature itself and is compared, ignoring case, with the
		// one computed from the token.
		String verifyKey = aquireResponseKey(callbackParameters, context.getMerchantParameters().get("token"));
		if (!StringUtils.equalsIgnoreCase(key, verifyKey)) {
			throw new Exception("签名错误");
		}
		// 2. 返回结果
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Any notice that passes the signature check counts as paid; the amount comes from price,
		// not realprice, read in yuan.
		result.setSuccess(true);
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
		result.setTpOrderNo(callbackParameters.get("platform_trade_no"));
		result.setErrorMessage("");
		result.setAsyncResponse("OK");
		return result;
	}

	private static String aquireResponseKey(Map<String, String> paramMap, String token) throws Exception {
		// Hashes lx1, orderid, lx2, orderuid, lx3, platform_trade_no, lx4, price, lx5, realprice
		// and then token. For example, order O1, user U, trade T, price 10.00, realprice 9.99 and
		// token K give lx1O1lx2Ulx3Tlx410.00lx59.99K; a missing field appears as null.
		StringBuilder builder = new StringBuilder("lx1");
		builder.append(paramMap.get("orderid") + "lx2").append(paramMap.get("orderuid") + "lx3").append(paramMap.get("platform_trade_no") + "lx4")
				.append(paramMap.get("price") + "lx5").append(paramMap.get("realprice")).append(token);
		return SecurityUtil.getMD5(builder.toString());
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		// 1. 封装属性
		paramMap.put("uid", context.getMerchantParameters().get("uid"));
		paramMap.put("price", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("istype", context.getPayType());
		paramMap.put("notify_url", context.getAsyncCallbackUrl());
		paramMap.put("return_url", context.getSyncCallbackUrl());
		paramMap.put("orderid", context.getOrderNo());
		// orderuid carries the user account and goodsname repeats the order number; both are part
		// of the signed text.
		paramMap.put("orderuid", context.getUserAccount());
		paramMap.put("goodsname", context.getOrderNo());

		// 2. 签名
		paramMap.put("key", aquireRequestKey(paramMap, context.getMerchantParameters().get("token")));

		// The map is returned with key included, and since it is a HashMap its entries have no set
		// order.
		return paramMap;
	}

	// 下单签名
	private static String aquireRequestKey(Map<String, String> paramMap, String token) throws Exception {
		// The request text is lx1, goodsname, lx2, istype, lx3, notify_url, lx4, orderid, lx5,
		// orderuid, lx6, price, lx7, return_url, then token and finally uid, joined with no
		// separators before MD5. The helper must run after every other field is put and before key
		// itself is added.
		StringBuilder builder = new StringBuilder("lx1");
		builder.append(paramMap.get("goodsname") + "lx2").append(paramMap.get("istype") + "lx3").append(paramMap.get("notify_url") + "lx4").append(paramMap.get("orderid") + "lx5")
				.append(paramMap.get("orderuid") + "lx6").append(paramMap.get("price") + "lx7").append(paramMap.get("return_url")).append(token).append(paramMap.get("uid"));
		return SecurityUtil.getMD5(builder.toString());
	}

}
