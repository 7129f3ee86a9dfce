/*
 * Handles an asynchronous payment notification by checking an MD5 signature over three of its
 * fields and mapping the notification onto a callback result. Every other dispatch step is
 * inherited from P163Dispatcher, and the signing key is the "key" entry of the callback context's
 * merchant parameters.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("XbPayDispatcher")
public class XbPayDispatcher extends P163Dispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
        Map<String, String> callbackParameters,
        String requestBody) throws Exception {

        // Only orderid, opstate and ovalue are signed, in this fixed order, and a field absent
        // from the notification is passed on with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("orderid", "opstate", "ovalue")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        // A signature mismatch throws before any result is built, so an unverified notification
        // never yields a callback result.
        if (!DispatcherUtils
            .verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset(), sign, false)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // opstate "0" marks a paid order. Any other value, including a missing one, gives success
        // false while still returning the amount and order number.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
        // ovalue is read as a yuan-denominated string.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("ok");
        return result;
    }
}
