/*
 * Signs requests and checks notifications for this gateway with an MD5 over signing values joined
 * by "|" and then "|" plus the merchant key. The callback rebuilds the same five signed values,
 * partly from the notification and partly from the context, so both sides must agree on partner,
 * notify_url and return_url. concatAsQs does the joining for both directions.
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 永旺支付
 */
@Component("yongWangPayDispatcher")
public class YongWangPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("oid", context.getOrderNo(), true)
                .add("partner", context.getMerchantParameters().get("partner"), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("type", context.getPayType(), false);

        // With money 10.00, oid A, partner P, notify N and return R, the hashed text is
        // "10.00|A|P|N|R|" followed by the key. The type parameter is non-signing and stays out.
        String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true) + "|" + context.getMerchantParameters().get("key"));
        builder.add("token", sign, false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("token");
        String url = context.getSyncCallbackUrl();
        // The part of the sync callback URL from the first "/api/recharge/" onward is appended to
        // the context domain. If that marker is absent, split[0] is the whole URL, the substring
        // is empty, and the result is the domain alone.
        String returnUrl = context.getDomain()+url.substring(url.split("/api/recharge/")[0].length());
        // partner and notify_url come from the context, not the notification, so the sign matches
        // only if the gateway signed those same values.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("money", callbackParameters.get("money"), true)
                .add("oid", callbackParameters.get("oid"), true)
                .add("partner", context.getMerchantParameters().get("partner"), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", returnUrl, true);

        String signMsg = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true) + "|" + context.getMerchantParameters().get("key"));
        // Case-sensitive comparison against the MD5 exactly as SecurityUtil returns it.
        if (!signMsg.equals(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("state")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("tradeid"));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

    /**
     * Values of signing parameters, and only non-empty ones when ignoreEmpty is set, are each
     * followed by "|", and the last "|" is then removed. If no parameter passes the filter,
     * lastIndexOf returns -1 and deleteCharAt throws StringIndexOutOfBoundsException.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream()
                .filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> sb.append(p.getValue()).append("|"));
        return sb.deleteCharAt(sb.lastIndexOf("|")).toString();
    }
}
