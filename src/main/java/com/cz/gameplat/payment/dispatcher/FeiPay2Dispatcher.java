/*
 * Sends orders to a payment gateway and checks its notifications, both signed by
 * DispatcherUtils.md5WithQs with an "&key=" suffix carrying the merchant's api_key.
 * generateDispatchParameters builds the order fields, sorts them by name and appends an uppercased
 * sign. asyncCallback parses the JSON notification body and rebuilds the digest over every
 * non-null field except sign and messages. Only after a case-insensitive match does it map code,
 * price and paysapi_id into a ThirdPartyCallBackResult. Both directions need name-sorted
 * parameters and the same suffix.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("feiPay2Dispatcher")
public class FeiPay2Dispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The notification is read from the raw JSON body, not from callbackParameters. If sign,
        // code, price or paysapi_id is absent, its toString call throws, and the callback is
        // rejected.
        Map<String, Object> resultMap = JsonUtil.toMapObject(requestBody);

        String sign = resultMap.get("sign").toString();

        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        // String.compareTo is case-sensitive, so the digest is taken over names in that exact
        // order; for example, code, paysapi_id and price are signed in that order.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // 验证签名
        String verifySign = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("api_key"), context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a code of exactly "1" counts as paid; any other value still yields a result, with
        // success false.
        result.setSuccess(StringUtils.equals("1", resultMap.get("code").toString()));
        result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("price").toString()));
        result.setTpOrderNo(resultMap.get("paysapi_id").toString());
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    private static List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
        final List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            // Values are turned into text with toString, so numbers and nested JSON values are
            // signed in their Java string form, and null values are left out rather than signed as
            // empty.
            if (!StringUtils.equals("sign", k) && !StringUtils.equals("messages", k) && v != null) {
                signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("return_type", "html", true)
                .add("api_code", context.getMerchantParameters().get("api_code"), true)
                .add("is_type", payType, true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_id", context.getOrderNo(), true)
                .add("time", String.valueOf(context.getOrderTime().getTime()), true)
                .add("mark", context.getOrderName(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting and signing happen before sign is added, so the digest never covers sign itself.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("api_key"), context.getCharset()).toUpperCase(), false);
        return builder.convertToMap();
    }
}
