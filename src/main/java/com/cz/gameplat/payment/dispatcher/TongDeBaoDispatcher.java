/*
 * Builds the signed payment request for this gateway and checks the gateway's asynchronous payment
 * notice. When dispatching, the fields go into a parameter builder in a fixed order, are signed
 * through DispatcherUtils.md5WithQs with the merchant "key", and then the signature is added to
 * the builder. The callback rebuilds a five-field parameter list from the notice, verifies the
 * incoming "sign" against it, and only then maps status, amount and gateway order number into a
 * result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 通德宝支付通道
 */
@Component("tongDeBaoDispatcher")
public class TongDeBaoDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext) throws Exception {
        // The merchant parameters must hold "partner" and "key". The amount is sent as a yuan
        // string, and the fields are added in the order the signature depends on.
        ThirdPartyParameterBuilder builder =
                ThirdPartyParameterBuilder.build()
                        .add("version", dispatchContext.getVersion(), true)
                        .add("partner", dispatchContext.getMerchantParameters().get("partner"), true)
                        .add("banktype", dispatchContext.getPayType(), true)
                        .add("paymoney", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                        .add("ordernumber", dispatchContext.getOrderNo(), true)
                        .add("callbackurl", dispatchContext.getAsyncCallbackUrl(), true)
                        .add("hrefbackurl", dispatchContext.getSyncCallbackUrl(), false);

        // The signature is computed before "sign" is added, so it covers only the fields above.
        String sign =
            DispatcherUtils.md5WithQs(
                        builder.getParameters(), dispatchContext.getMerchantParameters().get("key"), dispatchContext.getCharset());
        // "sign" goes in last, after signing, so it never signs itself.
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String, String> dataMap, String requestBody) throws Exception {
        String sign = dataMap.get("sign");
        // The notice is signed over exactly these five fields in this fixed order. Any other field
        // in the notice is ignored and cannot break verification.
        List<ThirdPartyParameter> signParameters =
            Stream.of("partner", "ordernumber", "orderstatus", "paymoney", "sysnumber")
                .map(k -> new ThirdPartyParameter(k, dataMap.get(k), true))
                .collect(Collectors.toList());
        // On a mismatch an exception is thrown, so no result reaches the caller.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters
            , callbackContext.getMerchantParameters().get("key"), callbackContext.getCharset(), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only an orderstatus of exactly "1" counts as paid. Any other value, or a missing one,
        // yields a failed result that still carries the amount and order number.
        result.setSuccess(StringUtils.equals("1", dataMap.get("orderstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(dataMap.get("paymoney")));
        result.setTpOrderNo(dataMap.get("sysnumber"));
        // "ok" is the acknowledgement text the gateway expects back for the notice.
        result.setAsyncResponse("ok");
        return result;
    }
}
