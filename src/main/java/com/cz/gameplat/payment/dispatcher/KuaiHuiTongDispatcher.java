/*
 * Builds the payment request for this gateway and verifies its asynchronous notices with
 * DispatcherUtils MD5 helpers. Both directions sort the signed parameters by name and pass "#"
 * plus the merchant key as the suffix. generateDispatchParameters signs the seven request fields
 * and then adds sign. asyncCallback verifies eleven fixed fields against the notice's sign, throws
 * on mismatch, and maps payFlag, amount and systemNo into the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("kuaiHuiTongDispatcher")
public class KuaiHuiTongDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("currentTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("merchant", context.getMerchantParameters().get("merchant"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("payType", context.getPayType(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // The fields were added in ascending name order (amount, currentTime, merchant, notifyUrl,
        // orderNo, payType, returnUrl), so this sort leaves their order unchanged.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                "#" + context.getMerchantParameters().get("key"), context.getCharset());
        // sign is added only after md5WithQs has run, so it cannot feed into its own value.
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these eleven names are verified, whatever else the notice carries. A name missing
        // from the notice becomes a parameter with a null value.
        List<ThirdPartyParameter> signParameters = Stream
                .of("accFlag", "accName", "amount", "createTime", "currentTime", "merchant", "orderNo", "payFlag",
                        "payTime", "payType", "systemNo")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        // The listed names are already alphabetical, so this sort keeps the given order.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The same "#" plus key suffix as the request side is used, so both directions depend on
        // one merchant key.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "#" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only payFlag "2" counts as paid, yet the amount and systemNo are filled for every
        // verified notice. The gateway is answered "success" either way.
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("payFlag")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("systemNo"));
        result.setAsyncResponse("success");
        return result;
    }
}
