/*
 * Builds deposit requests for a gateway whose signature is the MD5 of values only, concatenated in
 * name order with the merchant token included. The signature is sent under the name "key", and the
 * token is dropped from the outgoing map. asyncCallback signs five fixed notice fields plus the
 * token the same way, and compares the result with the received "key". concatAsQs builds the
 * string hashed in both directions.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiRongPayDispatcher")
public class YiRongPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(
            ThirdPartyDispatchContext dispatchContext) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid", dispatchContext.getMerchantParameters().get("uid"), true)
                .add("price", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                .add("istype", dispatchContext.getPayType(), true)
                .add("notify_url", dispatchContext.getAsyncCallbackUrl(), true)
                .add("return_url", dispatchContext.getSyncCallbackUrl(), true)
                .add("orderid", dispatchContext.getOrderNo(), true)
                .add("orderuid", dispatchContext.getUserAccount(), true)
                .add("token",dispatchContext.getMerchantParameters().get("token") ,true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Name order here is istype, notify_url, orderid, orderuid, price, return_url, token, uid,
        // and the values are concatenated in that order.
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));

        String sign = SecurityUtil
                .getMD5(this.concatAsQs(builder.getParameters(),true), dispatchContext.getCharset());
        // The signature goes out under the name "key", not "sign", and is flagged false so it is
        // not signed itself.
        builder.add("key", sign, false);

        Map<String, String> map = builder.convertToMap();

        // Removed after signing, so the token only shapes the digest.
        map.remove("token");
        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext thirdPartyCallbackContext,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Missing fields give null values, which concatAsQs skips; the sorted order is orderid,
        // orderuid, platform_trade_no, price, realprice, token.
        List<ThirdPartyParameter> signParameters = Stream.of("orderuid", "orderid", "price","platform_trade_no","realprice")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        // The gateway returns its signature in the "key" field.
        String sign = callbackParameters.get("key");
        signParameters.add(new ThirdPartyParameter("token", thirdPartyCallbackContext.getMerchantParameters().get("token"), true));
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));

        String signMsg = SecurityUtil.getMD5(this.concatAsQs(signParameters,true),
                thirdPartyCallbackContext.getCharset());

        if (!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // No status field is read; a matching signature alone marks the payment paid.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("platform_trade_no"));
        result.setAsyncResponse("OK");

        return result;
    }

    /**
     * Concatenates the values of sign-flagged parameters in list order, skipping empty ones when
     * ignoreEmpty is true; callers sort before calling.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream()
                .filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> sb.append(p.getValue()));
        return sb.toString();
    }

}
