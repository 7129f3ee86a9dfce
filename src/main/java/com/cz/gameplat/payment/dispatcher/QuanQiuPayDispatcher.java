/*
 * Builds signed order parameters for a gateway and checks its asynchronous notifications, as a
 * Spring component extending AbstractThirdPartyDispatcher. In both directions the fields are
 * sorted by name and hashed with DispatcherUtils.md5WithQs, with the merchant key appended
 * directly rather than as "&key=". The callback check compares the two signatures
 * case-insensitively through signMatches.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @description: 全球支付
 */
@Component("quanQiuPayDispatcher")
public class QuanQiuPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("pid", context.getMerchantParameters().get("pid"), true)            //商户号id
                .add("type", context.getPayType(), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("name", context.getUserAccount(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("sign_type", "MD5", false);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        // Sorting by name fixes the digest input order, so it must come before md5WithQs.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The key string is passed as is, with no "&key=" prefix, and the digest is sent without
        // uppercasing.
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters, context.getMerchantParameters().get("key"), context.getCharset()), false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Seven notification fields are signed, in the name order money, name, out_trade_no, pid,
        // trade_no, trade_status, type; a missing field reaches md5WithQs with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("pid", "trade_no", "out_trade_no", "type", "name", "money", "trade_status")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String textSign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        // signMatches uppercases both sides, so a gateway sign in either letter case passes.
        if (!signMatches(textSign, sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only trade_status "TRADE_SUCCESS" counts as paid.
        result.setSuccess(StringUtils.equals("TRADE_SUCCESS", callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        // The gateway's trade_no is recorded, not out_trade_no.
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("success");

        return result;
    }

    /**
     * Null on either side fails; otherwise the uppercased UTF-8 bytes are compared with
     * MessageDigest.isEqual.
     */
    private static boolean signMatches(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        return MessageDigest.isEqual(expected.toUpperCase().getBytes(StandardCharsets.UTF_8),
                actual.toUpperCase().getBytes(StandardCharsets.UTF_8));
    }
}
