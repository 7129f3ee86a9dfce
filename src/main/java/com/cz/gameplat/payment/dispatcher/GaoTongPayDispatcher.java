/*
 * Produces signed order parameters for one gateway and verifies its asynchronous notifications
 * with the DispatcherUtils MD5 helpers and the merchant key. The request signs five fields in
 * insertion order. The callback check covers partner, ordernumber, orderstatus and paymoney, and a
 * failed check throws before any result is built.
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
 * 高通
 *
 */
@Component("gaoTongPayDispatcher")
public class GaoTongPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // 验签
        String sign = callbackParameters.get("sign").toLowerCase();
        // The received sign was lowercased just above, so a notification without sign fails with a
        // NullPointerException before verification starts.
        List<ThirdPartyParameter> signParameters = Stream.of(
                "partner",
                "ordernumber",
                "orderstatus",
                "paymoney"
        ).map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        if (!DispatcherUtils
                .verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success only when orderstatus is "1". The raw status is also kept as the error message,
        // and sysnumber is stored as tpOrderNo.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        result.setTpOrderNo(callbackParameters.get("sysnumber"));
        result.setErrorMessage(callbackParameters.get("orderstatus"));
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("partner", context.getMerchantParameters().get("partner"), true)
                .add("banktype", StringUtils.isNotEmpty(context.getPayType()) ? context.getPayType() : context.getBankCode(), true)
                .add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("ordernumber", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true);
        // No sort happens here, so the signature covers the five fields in the order they were
        // added; sign itself is appended afterwards.
        return builder
                .add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()), false)
                .convertToMap();
    }
}
