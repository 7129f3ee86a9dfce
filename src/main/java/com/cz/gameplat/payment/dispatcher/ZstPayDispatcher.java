/*
 * Builds requests for a gateway that carries two MD5 signatures, verifies its notifications and
 * builds order queries. Every hash goes through DispatcherUtils.md5WithQs with "&keyvalue=" plus
 * the merchant keyvalue as suffix and is lowercased. sign is computed from the main builder's
 * parameters as they stand when it is added. sign2 is computed from a second builder holding
 * money, userid, orderid and bankid, in that order.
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

@Component("zstPayDispatcher")
public class ZstPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();

        builder.add("userid", context.getMerchantParameters().get("userid"), true)
                .add("orderid", context.getOrderNo(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), false)
                .add("url", context.getAsyncCallbackUrl(), false);
        // For "bank-online" the bank code goes into bankid. Every other pay type is sent as bankid
        // itself.
        String bankId = StringUtils.equals("bank-online", context.getPayType())? context.getBankCode() : context.getPayType();
        // aurl and ext are always sent empty. ext is added after sign, so it is not in sign's
        // input.
        builder.add("bankid", bankId, true)
                .add("aurl", "", false)
                .add("sign",
                        DispatcherUtils.md5WithQs(
                                builder.getParameters(),
                                "&keyvalue=" + context.getMerchantParameters().get("keyvalue"),
                                context.getCharset()).toLowerCase(), false)
                .add("ext", "", false);
        // The second builder exists only to give sign2 its own field order, with money first. Its
        // parameters are never sent themselves.
        ThirdPartyParameterBuilder sign2Builder = ThirdPartyParameterBuilder.build();
        sign2Builder.add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("userid", context.getMerchantParameters().get("userid"), true)
                .add("orderid", context.getOrderNo(), true)
                .add("bankid", bankId, true);

        // sign2 is added last, after sign has been computed, so neither signature covers the
        // other.
        builder.add("sign2", DispatcherUtils.md5WithQs(
                sign2Builder.getParameters(),
                "&keyvalue=" + context.getMerchantParameters().get("keyvalue"),
                context.getCharset()).toLowerCase(), false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only returncode, userid and orderid are checked. This call also passes an extra true
        // argument to verifyMd5WithQs.
        List<ThirdPartyParameter> signParameters = Stream.of("returncode", "userid", "orderid")
                .map(key -> new ThirdPartyParameter(key, callbackParameters.get(key), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        if (!DispatcherUtils.verifyMd5WithQs(
                signParameters,
                "&keyvalue=" + context.getMerchantParameters().get("keyvalue"),
                context.getCharset(), sign, true)) {
            throw new Exception("签名错误");

        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // returncode "1" is success. Any other code still returns a result with success false once
        // the signature passes.
        if (!StringUtils.equals("1", callbackParameters.get("returncode"))) {
            result.setSuccess(false);
        } else {
            result.setSuccess(true);
        }
        // The amount is read in yuan from money, and the order number from orderid.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("ok");
        return result;
    }

    /**
     * A query signs userid and orderid with the same keyvalue suffix and sends the hash lowercase.
     */
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        builder.add("userid", context.getMerchantParameters().get("userid"), true)
                .add("orderid", context.getOrderNo(), true);
        return builder.add("sign",
                DispatcherUtils.md5WithQs(
                        builder.getParameters(),
                        "&keyvalue=" + context.getMerchantParameters().get("keyvalue"),
                        context.getCharset()).toLowerCase(), false)
                .convertToMap();
    }
}
