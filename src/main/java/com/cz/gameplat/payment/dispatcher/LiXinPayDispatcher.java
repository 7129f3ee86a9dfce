/*
 * Sends JSON-answering order requests to a gateway and verifies both its order replies and its
 * JSON notifications. Both use one scheme: all fields except `sign`, sorted by name, signed
 * through `md5WithQsKeyName` with the merchant `appkey` under the key name "appkey". The pay type
 * may carry extra pieces after "|", and substrings "bank" and "wap" select a bank code field and
 * how the payment code is extracted. Amounts travel in cents.
 */
package com.cz.gameplat.payment.dispatcher;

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

@Component("liXinPayDispatcher")
public class LiXinPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // The form parameters are replaced by the parsed JSON body, so verification and result
        // fields come only from the body.
        callbackParameters = JsonUtil.toMapObject(requestBody);
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        // Sorting is needed because `getSignParams` follows map iteration order; `compareTo` sorts
        // by character code, so uppercase names precede lowercase ones.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");
        String verifySign = DispatcherUtils.md5WithQsKeyName(
                signParameters,
                context.getMerchantParameters().get("appkey"),
                "appkey",
                context.getCharset()).toUpperCase();

        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // `status` "0" means paid; the amount is read as cents and `platformOrderId` is kept as
        // the gateway order number.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("platformOrderId"));
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the text before the first "|" is sent as `paymentType`, e.g. "P|wap" sends "P",
        // while the whole string is still searched for "bank" and "wap".
        String[] payTypes = context.getPayType().split("\\|");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter
                .ThirdPartyParameterBuilder
                .build()
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("subject", context.getOrderName(), true)
                .add("body", context.getOrderName(), true)
                .add("paymentType", payTypes[0], true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("frontUrl", context.getSyncCallbackUrl(), true)
                .add("spbillCreateIp", context.getUserIpAddress(), true)
                .add("tradeNo", context.getOrderNo(), true)
                .add("merchantNo", context.getMerchantParameters().get("merchantNo"), true)
                .add("operationCode", "order.createOrder", true)
                .add("version", context.getVersion(), true)
                .add("date", context.getOrderTime().getTime() + "", true);

        if (StringUtils.contains(context.getPayType(), "bank")) {
            builder.add("bankCode", context.getBankCode(), true);
        }
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Fields are sorted by name before signing, matching how replies are verified; the sign
        // itself is appended afterwards.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(
                signParameters,
                context.getMerchantParameters().get("appkey"),
                "appkey",
                context.getCharset());
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> resultMap = JsonUtil.toMapObject(responseBody);
        // A reply must pass two checks: `code` "100" and then `status` "2". Each failure raises a
        // message from a different field (`msg`, then `message`).
        if (!StringUtils.equalsIgnoreCase("100", resultMap.get("code"))) {
            throw new Exception(resultMap.get("msg"));
        }
        if (!StringUtils.equalsIgnoreCase("2", resultMap.get("status"))) {
            throw new Exception(resultMap.get("message"));
        }

        String sign = resultMap.get("sign");
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String verifySign = DispatcherUtils.md5WithQsKeyName(
                signParameters,
                context.getMerchantParameters().get("appkey"),
                "appkey",
                context.getCharset()).toUpperCase();

        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
        }
        if (StringUtils.contains(context.getPayType(), "wap")) {
            // For wap types the part after the first "text=" is returned, e.g. "…?text=abc" gives
            // "abc"; a `payCode` without "text=" makes index 1 throw
            // `ArrayIndexOutOfBoundsException`.
            return resultMap.get("payCode").split("text=")[1];
        }
        return resultMap.get("payCode");
    }

    /**
     * Copies every entry except `sign` as a parameter flagged true, in the map's own iteration
     * order.
     */
    private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }
}
