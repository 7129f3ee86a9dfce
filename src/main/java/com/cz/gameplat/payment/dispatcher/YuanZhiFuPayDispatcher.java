/*
 * Builds the request for a gateway whose signature is the MD5 of the bare values of the non-empty
 * signing parameters, joined in list order with no names or separators, followed by the merchant
 * app_key and app_secret. When dispatching, the order of the builder's add calls defines the
 * digest input, and the digest is lowercased. When verifying a callback, a fixed list of seven
 * fields in a set order is used, and the lowercased MD5 is compared case-sensitively.
 * getQrCodeData accepts a JSON reply only when "error" is "0" and returns its "qrcode".
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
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

@Component("yuanZhiFuPayDispatcher")
public class YuanZhiFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The order here is the digest order. A field absent from the callback yields a null
        // value, which the isNotEmpty filter skips. For example, flow_sn "A1", no attach and
        // business_order "B2" start the input as "A1B2".
        List<ThirdPartyParameter> signParameters = Stream.of("flow_sn", "attach", "business_order",
                "business_code", "flow_balance", "flow_state", "return_url")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        StringBuilder sb = new StringBuilder();
        signParameters.stream().filter(p -> p.isSignParameter() && StringUtils.isNotEmpty(p.getValue()))
                .forEach(p -> sb.append(p.getValue()));
        sb.append(context.getMerchantParameters().get("app_key"))
                .append(context.getMerchantParameters().get("app_secret"));

        // Lowercased because the comparison below is case-sensitive; an uppercase digest from the
        // gateway would be rejected.
        String verifySign = SecurityUtil.getMD5(sb.toString(), context.getCharset()).toLowerCase();
        String sign = callbackParameters.get("sign");
        //验证签名
        if (!StringUtils.equals(verifySign, sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        //订单状态
        result.setSuccess(
                StringUtils.equals("1", callbackParameters.get("flow_state")));
        // The amount is taken straight from the reported flow_balance, with no comparison to the
        // expected amount.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("flow_balance")));
        //支付平台订单号
        result.setTpOrderNo(callbackParameters.get("flow_sn"));

        // Reply text "0000" is stored on the result for every verified callback.
        result.setAsyncResponse("0000");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Values are signed without names, so reordering these add calls changes the signature.
        // device is "2" for mobile and "1" otherwise, and create_time uses the compact
        // yyyyMMddHHmmss form.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("business_code", context.getMerchantParameters().get("business_code"), true)
                .add("business_order", context.getOrderNo(), true)
                .add("flow_balance", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("flow_description", context.getOrderName(), true)
                .add("create_time", DateUtil.dateToStr(context.getOrderTime(),
                        "yyyyMMddHHmmss"), true)
                .add("pay_channel", context.getPayType(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("device",context.isMobile()?"2":"1",true);

        String sign = buildSign(builder.getParameters(), context);
        // buildSign returns the digest as SecurityUtil produces it; lowercasing here matches the
        // form checked on callbacks.
        sign = sign.toLowerCase();
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    /**
     * A parameter whose value is null or empty, such as an empty order name, is left out entirely
     * rather than contributing an empty string.
     */
    private String buildSign(List<ThirdPartyParameter> partyParameters, ThirdPartyDispatchContext context) throws Exception {
        StringBuilder sb = new StringBuilder();
        partyParameters.stream().filter(p -> p.isSignParameter() && StringUtils.isNotEmpty(p.getValue()))
                .forEach(p -> sb.append(p.getValue()));
        sb.append(context.getMerchantParameters().get("app_key"))
                .append(context.getMerchantParameters().get("app_secret"));
        return SecurityUtil.getMD5(sb.toString(), context.getCharset());
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // "error" is compared as the string "0"; any other value, including a missing one, throws
        // with the gateway's "msg" as the message.
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        if (!StringUtils.equals("0", response.get("error"))) {
            throw new Exception(response.get("msg"));
        }
        return response.get("qrcode");
    }
}
