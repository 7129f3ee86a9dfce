/*
 * Payment gateway adapter that sends an MD5-signed order form and verifies the gateway's
 * asynchronous notice. Both directions use DispatcherUtils.md5WithQs with the merchant "key" and
 * the GB2312 charset, lower-cased. It overrides only dispatch and callback handling; reply parsing
 * is left to the inherited base class.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.StringUtil;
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
 * 福通支付
 *
 */
@Component("fuTongPayDispatcher")
public class FuTongPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * Charset handed to md5WithQs for both signing and verification; changing it alters every
     * digest whose input contains non-ASCII text.
     */
    private static final String CHARSET = "GB2312";

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these four fields, in this fixed order with no sorting, make up the verified text.
        List<ThirdPartyParameter> signParameters = Stream.of("partner", "ordernumber", "orderstatus", "paymoney")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        // The computed digest is lower-cased and then compared ignoring case, so the gateway's
        // casing does not matter.
        String verifySign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), CHARSET).toLowerCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Signature validity and payment success are separate: only orderstatus "1" marks success.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        // The gateway's own order number is read from sysnumber, and the reply text returned is
        // "ok".
        result.setTpOrderNo(callbackParameters.get("sysnumber"));
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // banktype falls back to the pay type when the bank code is null, empty or whitespace, so
        // one field carries either value. attach carries an 8-character random string, so two
        // requests for the same order differ.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                // 商户号
                .add("partner", context.getMerchantParameters().get("partner"), true)
                //银行代码
                .add("banktype", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : context.getPayType(), true)
                // 支付金额，单位元
                .add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
                // 订单号
                .add("ordernumber", context.getOrderNo(), true)
                // 通知网址
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                // 支付完成后的跳转地址
                .add("hrefbackurl", context.getSyncCallbackUrl(), false)
                .add("attach", StringUtil.randomStr(8), false);
        // The list handed to md5WithQs is whatever the builder holds at this point, before sign is
        // added.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        String sign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), CHARSET).toLowerCase();
        return builder.add("sign", sign, false).convertToMap();
    }


}
