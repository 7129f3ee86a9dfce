/*
 * Builds the signed form for one payment gateway and checks that gateway's asynchronous
 * notifications. generateDispatchParameters adds the order fields, signs them with the merchant
 * key in GB2312 and appends the lowercase sign. asyncCallback re-signs four notification fields
 * with the same key and throws on a mismatch. Only after that check does it read the status,
 * amount and the gateway's order number.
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

@Component("tianXiaYunFuPayDispactcher")
public class TianXiaYunFuPayDispactcher extends AbstractThirdPartyDispatcher {

    /**
     * Charset used only when signing outgoing requests; notifications are verified with the
     * context's charset instead.
     */
    private static final String PAY_CHARSET = "GB2312";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                // 商户号
                .add("partner", context.getMerchantParameters().get("partner"), true)
                // 银行编码，为空时使用支付类型
                .add("banktype", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : context.getPayType(), true)
                // 订单金额
                .add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
                // 订单号
                .add("ordernumber", context.getOrderNo(), true)
                // 异步通知地址
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                // 同步返回地址
                .add("hrefbackurl", context.getSyncCallbackUrl(), false);

        // The sign covers only the parameters added so far, so it must be computed before sign
        // itself is added; lowercasing applies to whatever md5WithQs returns.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"),
                PAY_CHARSET).toLowerCase();
        return builder.add("sign", sign, false)
                .convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // Fixed field order partner, ordernumber, orderstatus, paymoney; a field absent from the
        // notification still takes its slot, with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("partner", "ordernumber", "orderstatus", "paymoney")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        // 商户签名
        String sign = callbackParameters.get("sign");
        // 商户密钥
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名不一致");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // 1成功
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        // 支付金额
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        // 第三方订单号
        result.setTpOrderNo(callbackParameters.get("sysnumber"));
        // The reply text is "ok" whether or not the payment succeeded; only a sign mismatch ends
        // the method with an exception.
        result.setAsyncResponse("ok");
        return result;
    }

}
