/*
 * Sends orders to the 钱孚 gateway and verifies its asynchronous notices with one scheme on both
 * sides. In that scheme the parameters are sorted by name, signed through
 * DispatcherUtils.md5WithQsKeyName with the app_key merchant value under the name "app_key", and
 * lower-cased. For pay types containing "b2c" the gateway reply is used as is. Otherwise
 * getQrCodeData reads data.data from a JSON reply with code "200", and createUrlHttpClientView
 * wraps it in a redirect page.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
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

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/***
 * 钱孚支付
 */
@Component("qianFuPayDispatcher")
public class QianFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Every notice field except sign goes into the signature, so fields the gateway adds are
        // covered without changes here.
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        // String.compareTo orders by character code, so upper-case names sort before lower-case
        // ones, for example "Z" before "a".
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");

        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("app_key"), "app_key", context.getCharset()).toLowerCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Success is set unconditionally once the signature matches; no status field or
        // third-party order number is read.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setAsyncResponse("ok");
        return result;
    }

    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    /*
        获取请求数据
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first "_" is sent as channel, so "abc_h5" gives "abc"; a pay
        // type without "_" is sent whole.
        String[] payTypes = context.getPayType().split("_");
        // nonce_str is a fresh 32-character random string per order and is included in the
        // signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("channel", payTypes[0], true)
                .add("order_sn", context.getOrderNo(), true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("nonce_str", StringUtil.randomStr(32), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("app_key"), "app_key", context.getCharset()).toLowerCase();

        // Added after signing with the sign flag false, so it never feeds its own signature.
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    /**
     * 获取二维码
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // b2c replies are returned unparsed, so the JSON code check below applies only to other
        // pay types.
        if (StringUtils.contains(context.getPayType(), "b2c")) {
            return responseBody;
        }
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // The code is compared as text, so a numeric 200 and a string "200" both pass; anything
        // else throws with msg as the message.
        if (!StringUtils.equalsIgnoreCase("200", resultMap.get("code").toString())) {
            throw new Exception(resultMap.get("msg").toString());
        }
        Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
        // The payment URL sits two levels deep, under data and then data again.
        return dataMap.get("data").toString();
    }

    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        if (StringUtils.contains(context.getPayType(), "b2c")) {
            return getQrCodeData(context, responseBody);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
        // escapeEcmaScript escapes quotes, backslashes and similar characters, so the URL cannot
        // end the JavaScript string literal early.
        sb.append("<script>window.location.href = \"" + StringEscapeUtils.escapeEcmaScript(getQrCodeData(context, responseBody)) + "\";</script>");
        sb.append("</body></html>");
        return sb.toString();
    }
}
