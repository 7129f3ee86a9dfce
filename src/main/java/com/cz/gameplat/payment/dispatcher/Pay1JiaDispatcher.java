/*
 * Builds the signed request for one payment gateway and checks its asynchronous callbacks.
 * Dispatch signs the order fields together with the merchant app_secret, then strips the secret
 * before sending. The callback path rebuilds a signature from five callback fields plus the secret
 * and maps the callback into a ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component("pay1JiaDispatcher")
public class Pay1JiaDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        //首先创建第三方参数
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("order_no", context.getOrderNo(), true)
                .add("device", context.getPayType(), true)
                .add("app_secret", context.getMerchantParameters().get("app_secret"), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), false);
        //添加MD5签名
        builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "", context.getCharset()), false);
        Map<String, String> map = builder.convertToMap();
        // app_secret is needed only for the signature; removing it here keeps the secret out of
        // the map that is sent.
        map.remove("app_secret");
        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Callback signing uses this fixed field set in this order; any other callback fields,
        // including sign, are left out.
        List<ThirdPartyParameter> signParameters = Stream.of("status", "amount",
                "order_no", "order_status", "pay_time")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        // Unlike dispatch, the secret is appended as an '&app_secret=' suffix instead of being
        // carried as a field.
        String textSign = DispatcherUtils.md5WithQs(signParameters, "&app_secret=" + context.getMerchantParameters().get("app_secret"), context.getCharset());
        // A callback without a sign field throws here before any result is built.
        if (!sign.equalsIgnoreCase(textSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // The payment counts as successful only when order_status is exactly 'success'; the
        // separate status field is signed but not checked.
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("order_status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("order_no"));
        result.setAsyncResponse("success");
        return result;
    }
}
