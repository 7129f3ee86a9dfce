/*
 * Builds a deposit request in which every field except sign_type is flagged for signing. The
 * fields are sorted by name and signed with DispatcherUtils.md5WithQs using the merchant key and
 * charset. The callback collects every received field except sign, sign_type and
 * WebShieldDRSessionVerify and sorts them the same way. It recomputes the sign and accepts the
 * notification only on a case-insensitive match. It then reports the yuan "money" amount.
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
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiBuPayDispatcher")
public class YiBuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = this.getSignParams(callbackParameters);
        // Sorting by name gives the same field order whatever the map's iteration order, as the
        // dispatch side does.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");
        String verifySign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset());
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A matching sign is the only check; no status field is read.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * Every received field goes into the sign apart from the three excluded names, including
     * fields with empty values.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();

        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k) && !StringUtils.equals("sign_type", k)
                    && !StringUtils.equals("WebShieldDRSessionVerify", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });

        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore is sent as "type".
        String[] payTypes = context.getPayType().split("_");

        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("pid", context.getMerchantParameters().get("pid"), true)
                .add("type", payTypes[0], true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("name", context.getOrderName(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("sign_type", "MD5", false);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Parameters are ordered by name in ascending string order before hashing, as the callback
        // does.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset());
        // "sign" is added only after hashing, so it is not part of its own input.
        return builder.add("sign", sign, false).convertToMap();
    }
}
