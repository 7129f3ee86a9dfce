/*
 * Integrates a gateway using yuan amounts and MD5 signatures made through
 * DispatcherUtils.md5WithQs with the merchant "key". generateDispatchParameters signs five request
 * fields in GB2312 and lower-cases the result before adding sign. asyncCallback checks the
 * callback's sign over four fields in a fixed order using the context charset, then reports
 * success when orderstatus is "1".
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

@Component("wanBaoPayDispatcher")
public class WanBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    // 字符编码
    private static final String CHARSET = "GB2312";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // String.replace swaps every occurrence of "recharge" in the async callback URL for
        // "payment", so the gateway receives a path that differs from the context's.
        builder.add("partner",       context.getMerchantParameters().get("partner"),        true)
                .add("banktype",       context.getPayType(),                                         true)
                .add("paymoney",       MoneyUtils.toYuanStr(context.getAmount()),                    true)
                .add("ordernumber",    context.getOrderNo(),                                         true)
                .add("callbackurl",    context.getAsyncCallbackUrl().replace("recharge", "payment"), true);

        // Unlike the callback check, this signature uses the fixed GB2312 charset and passes true
        // as the extra argument; the digest is lower-cased before use.
        String sign =  DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), CHARSET, true).toLowerCase();;
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // The four fields stay in this listed order and are not sorted, so the list must match the
        // gateway's signing order; a missing field carries a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("partner", "ordernumber", "orderstatus", "paymoney")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only orderstatus "1" counts as paid; paymoney is read in yuan and ordernumber becomes
        // the recorded order number.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        result.setTpOrderNo(callbackParameters.get("ordernumber"));
        result.setErrorMessage("");
        // Acknowledgement text returned to the gateway.
        result.setAsyncResponse("ok");
        return result;
    }

}
