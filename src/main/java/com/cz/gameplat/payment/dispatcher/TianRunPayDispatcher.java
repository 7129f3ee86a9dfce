/*
 * Builds MD5-signed requests for another gateway and checks its notifications. The merchant
 * "token" parameter is the secret, appended under the name token. The request signature is sent in
 * a field named key. On callback, the key field carries the signature over five named fields,
 * taken in the listed order.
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

@Component("tianRunPayDispatcher")
public class TianRunPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {
        // The list is passed in the order shown, without sorting.
        List<ThirdPartyParameter> signParameters = Stream.of("payid","orderid","orderuid","paymoney","realpay")
                .map(k->new ThirdPartyParameter(k,callbackParameters.get(k),true))
                .collect(Collectors.toList());
        // The notification's signature arrives in the key field, not in sign.
        String sign = callbackParameters.get("key");
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,context.getMerchantParameters().get("token"),
                "token",
                context.getCharset()).toUpperCase();

        if(!StringUtils.equalsIgnoreCase(sign,verifySign)){
            throw new Exception("签名不一致,"+"sign:"+sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Every notification that passes the signature check is reported as paid, with paymoney
        // read as yuan; no gateway order number is set.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        // "ok" is the acknowledgement returned to the gateway.
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the text before the first underscore is sent as paytype.
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid",context.getMerchantParameters().get("uid"),true)
                .add("orderid",context.getOrderNo(),true)
                .add("ordername",context.getOrderNo(),true)
                .add("paymoney",MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("orderuid",context.getUserAccount(),true)
                .add("paytype",payTypes[0],true)
                .add("notifyurl",context.getAsyncCallbackUrl(),true)
                .add("returnurl",context.getSyncCallbackUrl(),true)
                .add("orderinfo",context.getOrderName(),true);

        List<ThirdPartyParameter>signParameters = builder.getParameters();

        // This digest is not uppercased, while the callback compares against an uppercased one
        // ignoring case.
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters,context.getMerchantParameters().get("token"),
                "token",
                context.getCharset());

        // The signature goes out in the field named key.
        return builder
                .add("key",sign,false)
                .convertToMap();
    }
}
