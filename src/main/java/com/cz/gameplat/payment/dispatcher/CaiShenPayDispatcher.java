/*
 * Builds the signed order for the CaiShen gateway and verifies its asynchronous notification,
 * which is read from callbackParameters rather than the request body. Both signatures pass
 * name-sorted fields to DispatcherUtils.md5WithQs. The suffix is the bare merchant key with no
 * separator in front, and the digest's case is left as returned.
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
 * 菜神支付
 */
@Component("caiShenPayDispatcher")
public class CaiShenPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // name carries the user account and money the yuan amount. sign_type is added with the
        // flag false, the same flag the sign itself receives.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("pid", context.getMerchantParameters().get("pid"), true)
                .add("type", context.getPayType(), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("name", context.getUserAccount(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("sign_type", "MD5", false);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorted order: money, name, notify_url, out_trade_no, pid, return_url, sign_type, type.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        builder.add("sign",
                DispatcherUtils.md5WithQs(partyParameters, context.getMerchantParameters().get("key"), context.getCharset()), false);
        return builder.convertToMap();
    }


    @Override
    @SuppressWarnings("unchecked")
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // Exactly these seven notification fields are signed. Any extra field the gateway sends is
        // not checked.
        List<ThirdPartyParameter> signParameters = Stream.of("pid", "trade_no", "out_trade_no", "type", "name", "money", "trade_status")
                .map(k -> new ThirdPartyParameter(k,  callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        // After sorting, the order is money, name, out_trade_no, pid, trade_no, trade_status,
        // type.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String textSign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        // A mismatch throws, so no result is produced for an unverified notice.
        if (!sign.equalsIgnoreCase(textSign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only TRADE_SUCCESS counts as paid. Other statuses return a verified result with success
        // false.
        result.setSuccess(StringUtils.equals("TRADE_SUCCESS", callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        // This text is set as the reply to the gateway.
        result.setAsyncResponse("success");

        return result;
    }

}
