/*
 * Builds a signed payment request for one gateway and verifies its asynchronous notices.
 * generateDispatchParameters adds the order fields and signs the whole builder with the merchant
 * "key" appended directly, then adds "sign". asyncCallback recomputes the signature over four
 * fixed notice fields in a fixed order. It compares that signature to the received one without
 * regard to case, and only then reads status, amount and the gateway order number.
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

@Component("mengBaoPayDispatcher")
public class MengBaoPayDispatcher extends AbstractThirdPartyDispatcher{

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The notice fields are signed in exactly this listed order, not sorted. A missing field
        // still gets an entry, with whatever value the map returns for it.
        List<ThirdPartyParameter> signParameters = Stream.of("partner", "ordernumber", "orderstatus", "paymoney")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String returnSign = callbackParameters.get("sign");
        // The key is passed with no "&key=" prefix, unlike the dispatch side of some other
        // gateways. The suffix is exactly the raw merchant key.
        String localSign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset());
        // equalsIgnoreCase lets the gateway send the digest in upper or lower case. A null
        // received sign never matches a computed one.
        if (!StringUtils.equalsIgnoreCase(returnSign, localSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only orderstatus "1" counts as paid. Other values still return a result, with success
        // false.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        result.setTpOrderNo(callbackParameters.get("sysnumber"));
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();

        builder
                .add("services", "payments", false)
                .add("partner", context.getMerchantParameters().get("partner"), true)
                .add("banktype", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : context.getPayType(),true)
                .add("paymoney", MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("ordernumber", context.getOrderNo(),true)
                .add("callbackurl", context.getAsyncCallbackUrl(),true)
                .add("hrefbackurl", context.getSyncCallbackUrl(),false)
                .add("attach", "attach",false)
                .add("isshow", "1",false);

        // The signature covers the builder's fields as they stand here, including those flagged
        // false if md5WithQs ignores the flag. "sign" is added afterwards, so it is never part of
        // its own input.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset());
        return builder
                .add("sign", sign,false)
                .convertToMap();
    }

}
