/*
 * Builds requests for a gateway signed with DispatcherUtils MD5 helpers keyed by the merchant
 * "key". Outbound signing always uses the fixed GB2312 charset, while callback verification uses
 * the context charset. Callbacks are verified over four fields in a fixed order, and the signature
 * comparison is left to DispatcherUtils.verifyMd5WithQs.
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

@Component("yunAnPayDispatcher")
public class YunAnPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Used only when signing outbound requests; callback verification does not use it.
     */
    private static final String PAY_CHARSET = "GB2312";

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Order is fixed as partner, ordernumber, orderstatus, paymoney and is not sorted; any
        // other callback field, including sysnumber, is not covered by the signature.
        List<ThirdPartyParameter> signParameters = Stream.of("partner",
                "ordernumber", "orderstatus","paymoney")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        // A false result throws, so no result object is built for a bad signature.
        if(!DispatcherUtils.verifyMd5WithQs(signParameters,context.getMerchantParameters().get("key"),
                context.getCharset(),sign)) {
            throw new Exception("签名错误");
        }


        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        //订单状态
        result.setSuccess(
                StringUtils.equals("1", callbackParameters.get("orderstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        //支付平台订单号
        result.setTpOrderNo(callbackParameters.get("sysnumber"));

        // Reply text "ok" is stored on the result for every verified callback.
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("partner", context.getMerchantParameters().get("partner"), true)
                .add("banktype", StringUtils.isNotBlank(context.getBankCode())?
                        context.getBankCode():context.getPayType(), true)
                .add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("ordernumber", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                  ;
        // The merchant key is passed as-is, without the "&key=" style prefix, and the parameters
        // are signed in insertion order without sorting.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                context.getMerchantParameters().get("key"),PAY_CHARSET);
        // Lowercased before sending; the callback side does not apply this step itself and leaves
        // the comparison to verifyMd5WithQs.
        sign = sign.toLowerCase();
        builder.add("sign", sign, false);

        return builder.convertToMap();
    }


}
