/*
 * Signs order requests and verifies payment notifications for a provider that uses MD5 over
 * query-string parameters followed by &key= and the merchant key. Requests carry an upper-case
 * digest. Notifications are verified over only three fields against a lower-cased incoming
 * signature.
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

@Component("zhangYuPayDispatcher")
public class ZhangYuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String body) throws Exception {
        // Only orderid, opstate and ovalue are signed, in this fixed order. Other callback fields
        // are not covered by the check, and a missing one enters the list with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("orderid", "opstate", "ovalue")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        // The incoming sign is lower-cased before it is handed to verifyMd5WithQs.
        String sign = callbackParameters.get("sign").toLowerCase();
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key="+context.getMerchantParameters().get("key"), context.getCharset(), sign, false)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // opstate 1 marks a successful payment, and ovalue is read as a yuan amount. No provider
        // order number is set on the result.
        result.setSuccess(StringUtils.equals("1",callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        result.setAsyncResponse("0");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build().add("parter", context.getMerchantParameters().get("parter"), true)
                .add("value", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderid", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), false)
                .add("hrefbackurl", context.getSyncCallbackUrl(), false);
        // The digest covers builder.getParameters() as built so far, with &key= and the merchant
        // key appended. It is upper-cased before being added as sign.
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&key="+context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false).convertToMap();
    }

}
