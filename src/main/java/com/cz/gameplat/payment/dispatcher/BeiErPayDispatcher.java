/*
 * Sends an order request signed by an MD5 of field values joined in a fixed order with the
 * merchant token, and checks the notification's "key" field against an MD5 of five notification
 * fields plus the token. Both hashes use the context charset; the two signatures cover different
 * fields in different orders, so each has its own helper.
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
 * 贝尔支付
 */
@Component("beiErPayDispatcher")
public class BeiErPayDispatcher extends AbstractThirdPartyDispatcher {
	
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // This gateway returns its signature in the parameter named key.
        String returnKey = callbackParameters.get("key");
        String localKey = buildResponseSign(callbackParameters, context);
        if (!StringUtils.equals(returnKey, localKey)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only result_code exactly "SUCCESS" (case-sensitive) marks the payment as successful.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("result_code")));
        // price is used as the amount; realprice is hashed but not read into the result.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("platform_trade_no"));
        result.setAsyncResponse("OK");
        return result;
    }

    /**
     * 构建响应数据的MD5
     *
     * @param paramMap    报文信息
     * @param context 商户秘钥相关信息
     */
    protected static String buildResponseSign(Map<String, String> paramMap, ThirdPartyCallbackContext context) throws Exception {
        StringBuilder builder = new StringBuilder();
        // Order is orderid, orderuid, platform_trade_no, price, realprice, then token, with no
        // separators; a missing field is appended as "null".
        builder.append(paramMap.get("orderid"));
        builder.append(paramMap.get("orderuid"));
        builder.append(paramMap.get("platform_trade_no"));
        builder.append(paramMap.get("price"));
        builder.append(paramMap.get("realprice"));
        builder.append(context.getMerchantParameters().get("token"));
        return SecurityUtil.getMD5(builder.toString(), context.getCharset());
    }


	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", context.getMerchantParameters().get("uid"));
        paramMap.put("price", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("istype", context.getPayType());
        paramMap.put("notify_url", context.getAsyncCallbackUrl());
        paramMap.put("return_url", context.getSyncCallbackUrl());
        paramMap.put("orderid", context.getOrderNo());
        // orderuid carries the user account and is part of both the request and the notification
        // hash.
        paramMap.put("orderuid", context.getUserAccount());
        // A fixed literal, but still hashed as the first value of the request signature.
        paramMap.put("goodsname", "goodsname");

        // Added after all other fields because buildRequestSign reads them back from this map; key
        // itself is not hashed.
        paramMap.put("key", buildRequestSign(paramMap, context));
        return paramMap;
	}
	
	

    private static String buildRequestSign(Map<String,String> paramMap, ThirdPartyDispatchContext context) throws Exception {
        StringBuilder builder = new StringBuilder();
        // Values follow the alphabetical order of their field names, except that the merchant
        // token sits between return_url and uid.
        builder.append(paramMap.get("goodsname"));
        builder.append(paramMap.get("istype"));
        builder.append(paramMap.get("notify_url"));
        builder.append(paramMap.get("orderid"));
        builder.append(paramMap.get("orderuid"));
        builder.append(paramMap.get("price"));
        builder.append(paramMap.get("return_url"));
        builder.append(context.getMerchantParameters().get("token"));
        builder.append(paramMap.get("uid"));
        return SecurityUtil.getMD5(builder.toString(), context.getCharset());
    }
}
