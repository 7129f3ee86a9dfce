/*
 * Signs order requests, verifies notifications and reads JSON order replies for a provider that
 * signs with MD5 and a merchant secret. Requests and notifications are signed the same way: every
 * field except sign, sorted by name, is passed to md5WithQsKeyName with the secret under the name
 * secret, and the result is lower-cased. getQrCodeData then returns the page_url of a successful
 * reply.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("zhiFuPayDispatcher")
public class ZhiFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String body) throws Exception {
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        // The callback map's iteration order is not fixed, so sorting by name is what makes the
        // recomputed signature deterministic.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("secret"), "secret", context.getCharset()).toLowerCase();
        // The lower-casing above makes no difference to this check, which ignores case anyway.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set unconditionally: no status field is read, so any notification whose
        // signature matches is treated as paid.
        result.setSuccess(true);
        // money is read as cents, and sn is taken as the provider order number.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("sn"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }


    /**
     * Drops only the entry keyed exactly sign (case-sensitive) and keeps the map's iteration
     * order, so the caller must sort the result.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore is sent as platform. A pay type A_B gives A,
        // and one with no underscore is sent whole.
        String[] payTypes = context.getPayType().split("_");

        // The merchant key travels as an ordinary signed field, while secret is used only inside
        // the signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("key",
                        context.getMerchantParameters().get("key"), true)
                .add("method", "easypay.trade.pay", true)
                .add("trade_no", context.getOrderNo(), true)
                .add("title", context.getOrderNo(), true)
                .add("money", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("platform", payTypes[0], true)
                .add("mobile", context.isMobile() ? "Y" : "N", true)
                .add("timestamp",  DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("notify", context.getAsyncCallbackUrl(), true)
                .add("redirect", context.getSyncCallbackUrl(), true);
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorting uses String.compareTo, so key comes before method and money before notify. sign
        // is added only after the digest is taken.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("secret"), "secret", context.getCharset()).toLowerCase();
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // status is compared ignoring case. On failure, the provider's message becomes the
        // exception text.
        if (!StringUtils.equalsIgnoreCase("SUCCESS", resultMap.get("status").toString())) {
            throw new Exception(resultMap.get("message").toString());
        }
        return resultMap.get("page_url").toString();
    }

}
