/*
 * Signs and sends a payment request, and verifies the gateway's callback.
 * generateDispatchParameters fills a builder with merchant, type, amount, order and callback
 * fields, signs them with DispatcherUtils.md5WithQs using the merchant key, and returns the map.
 * asyncCallback rebuilds the signature from orderid, opstate and ovalue and compares it, ignoring
 * case, before reporting the result.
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

@Component("suiYiYPayDispatcher")
public class SuiYiYPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * When the pay type equals this value, the bank code is sent in the type field instead of the
     * pay type.
     */
    private static final String PAY_WANGYIN = "pay_wy";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("parter", context.getMerchantParameters().get("parter"), true)
                .add("type", StringUtils.equals(PAY_WANGYIN, context.getPayType()) ? context.getBankCode() : context.getPayType(), true)
                .add("value", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderid", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("hrefbackurl", context.getSyncCallbackUrl(), false);
        // The key is passed with no leading "&", unlike SuiYiPayDispatcher, and the sign covers
        // only the fields added before this line.
        builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()), false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters
            , String requestBody) throws Exception {
        // The Stream.of order fixes the order of the sign string, and all three fields are flagged
        // as sign parameters.
        List<ThirdPartyParameter> signParameters = Stream.of("orderid", "opstate", "ovalue").map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        String textSign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());

        if (!sign.equalsIgnoreCase(textSign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only opstate "0" counts as paid, yet the reply "opstate=0" is sent whatever the outcome.
        // The gateway order number is taken from sysorderid, not orderid.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        result.setTpOrderNo(callbackParameters.get("sysorderid"));
        result.setAsyncResponse("opstate=0");
        return result;
    }
}
