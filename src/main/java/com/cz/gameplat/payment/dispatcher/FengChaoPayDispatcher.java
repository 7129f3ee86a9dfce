/*
 * Connects orders to a gateway whose MD5 signature is the plain concatenation of selected field
 * values followed by the merchant key, with no names or separators. In generateDispatchParameters,
 * only shop_id, order_user, money_order and notify_url are flagged as signing fields, and getSign
 * hashes their values in insertion order. getQrCodeData pulls payurl from the JSON reply.
 * asyncCallback rebuilds the digest from fxstatus, fxid, fxddh and fxfee in that fixed order and
 * compares it case-insensitively with fxsign.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("fengChaoPayDispatcher")
public class FengChaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // This listed order is the signing order, since getSign concatenates without sorting; a
        // parameter that was not posted gives a null value.
        final List<ThirdPartyParameter> signParameters = Stream.of("fxstatus", "fxid", "fxddh", "fxfee")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("fxsign");

        // 验证签名
        String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Paid only when fxstatus is exactly "1"; the amount comes from fxfee and the order number
        // from fxorder.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("fxstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("fxfee")));
        result.setTpOrderNo(callbackParameters.get("fxorder"));
        result.setAsyncResponse("success");
        return result;
    }

    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        final List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k) && !StringUtils.equals("sign_type", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the text before the first underscore of payType is sent as payMethod; for example,
        // "alipay_h5" gives "alipay".
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build().
                add("shop_id", context.getMerchantParameters().get("shop_id"), true)
                .add("order_user", context.getOrderNo(), true)
                .add("money_order", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("payMethod", payTypes[0], false)
                .add("ip", context.getUserIpAddress(), false)
                .add("client", context.isMobile() ? "mobile" : "pc", false);
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // No sort is applied, so the order of the add calls above is the signing order.
        String sign = getSign(signParameters, context.getMerchantParameters().get("key"));
        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Only parameters whose signing flag is true are used, values only, in list order, then the
     * key. Example: values 100, A1, 10.00, N with key K hash the text "100A110.00NK".
     */
    public static String getSign(List<ThirdPartyParameter> parameters, String key) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter())
                .forEach(p -> stringBuffer.append(p.getValue()));
        String signStr = SecurityUtil.getMD5(stringBuffer.append(key).toString());
        return signStr;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // status is compared with "1" ignoring case, and any other value throws with the error
        // text. A missing status, error or payurl key makes its toString call throw.
        if (!StringUtils.equalsIgnoreCase("1", resultMap.get("status").toString())) {
            throw new Exception(resultMap.get("error").toString());
        }
        return resultMap.get("payurl").toString();
    }

}
