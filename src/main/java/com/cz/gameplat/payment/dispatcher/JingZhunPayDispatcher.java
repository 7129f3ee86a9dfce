/*
 * Integrates a B2C payment gateway: it builds the MD5-signed form for a payment request and
 * verifies the gateway's asynchronous notification. The request's apiName depends on the view
 * type. The signature is taken over the collected fields with the merchant "key", upper-cased, and
 * stored in signMsg. A notification is checked by rebuilding a fixed list of ten fields in order
 * and verifying them against the received signMsg before its status and amount are read.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.constant.TpViewType;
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

@Component("jzPayDispatcher")
public class JingZhunPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * apiName used for every view type other than WAP.
     */
    private static final String WEB_API_NAME = "WEB_PAY_B2C";
    private static final String WAP_API_NAME = "WAP_PAY_B2C";
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("signMsg");
        // Fields covered by the notification signature, in this order; the verifier receives them
        // with the merchant key and the received signMsg unchanged.
        String keys = "apiName,notifyTime,tradeAmt,merchNo,merchParam,orderNo,tradeDate,accNo,accDate,orderStatus";
        List<ThirdPartyParameter> signParameters = Stream.of(keys.split(",")).map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        boolean result = DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign);
        if (!result) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult thirdPartyCallBackResult = new ThirdPartyCallBackResult();
        // Success only when orderStatus is exactly "1"; accNo is taken as the gateway's order
        // number.
        thirdPartyCallBackResult.setSuccess(StringUtils.equals(
                "1",
                callbackParameters.get("orderStatus"))
        );
        thirdPartyCallBackResult.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tradeAmt")));
        thirdPartyCallBackResult.setTpOrderNo(callbackParameters.get("accNo"));
        thirdPartyCallBackResult.setErrorMessage(""); // 交易失败异常信息
        // Acknowledgement text returned to the gateway.
        thirdPartyCallBackResult.setAsyncResponse("SUCCESS");
        return thirdPartyCallBackResult;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // Compares the numeric view type with the WAP constant; a null view type fails with a
        // NullPointerException when unboxed.
        if (TpViewType.WAP.getValue() == context.getViewType().intValue()) {
            builder.add("apiName", WAP_API_NAME, true);
        } else {
            builder.add("apiName", WEB_API_NAME, true);
        }
        builder.add("apiVersion", context.getVersion(), true)
                .add("platformID", context.getMerchantParameters().get("platformID"), true)
                .add("merchNo", context.getMerchantParameters().get("merchNo"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("tradeDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("amt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("merchUrl", context.getAsyncCallbackUrl(), true)
                .add("merchParam", "merchParam", true)
                .add("tradeSummary", context.getOrderName(), true)
                .add("choosePayType", context.getPayType(), false);
        // bankCode is sent only when it is not blank.
        if (StringUtils.isNotBlank(context.getBankCode())) {
            builder.add("bankCode", context.getBankCode(), false);
        }
        // The digest over the earlier entries is upper-cased before it is appended as signMsg.
        return builder.add("signMsg", DispatcherUtils.md5WithQs(builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset())
                .toUpperCase(),
                false
        ).convertToMap();
    }

}
