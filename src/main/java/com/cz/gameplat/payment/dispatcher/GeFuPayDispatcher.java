/*
 * Builds signed requests for one gateway and verifies its asynchronous notifications. Both
 * directions pass the merchant key to DispatcherUtils as "&key=" followed by the key. The callback
 * signs opstate, orderid, ovalue and parter, and a mismatch throws before a result is built.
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

/**
 * 歌付pay
 *
 */
@Component("geFuPayDispatcher")
public class GeFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = Stream.of(
                "opstate",
                "orderid",
                "ovalue",
                "parter"
        ).map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        // 验签
        String sign = callbackParameters.get("sign").toLowerCase();
        // The received sign is lowercased first, so a notification with no sign throws a
        // NullPointerException before this check.
        if (!DispatcherUtils
                .verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign, false)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success requires opstate "1". The amount is parsed from ovalue in yuan, and no
        // third-party order number is recorded.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // The six fields are added already in ascending name order and are handed to signing
        // without a sort. The sync URL goes into callbackurl, the async URL into notifyurl, and
        // value is the amount in yuan.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("callbackurl", context.getSyncCallbackUrl(), true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true)
                .add("orderid", context.getOrderNo(), true)
                .add("parter", context.getMerchantParameters().get("parter"), true)
                .add("type", context.getPayType(), true)
                .add("value", MoneyUtils.toYuanStr(context.getAmount()), true);
        // sign is added after signing, so it is excluded from its own input.
        return builder
                .add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()), false)
                .convertToMap();
    }
}
