/*
 * Builds the signed order form for the 其信 gateway and checks its asynchronous notices with one MD5
 * scheme. In that scheme concatAsQs joins the values, then "|" and the merchant key are appended,
 * and the text is hashed as GB2312. On the way out the hash is added as sign_info after hashing.
 * On the way in it is rebuilt from nine notice fields and compared with sign_toMer.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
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

/**
 * 其信
 */
@Component("qiXinPayDispatcher")
public class QiXinPayDispatcher extends AbstractThirdPartyDispatcher {


    /**
     * Charset passed to SecurityUtil.getMD5 on both sides, so non-ASCII values such as the product
     * name hash to the same bytes the gateway uses.
     */
    private static final String PAY_CHARSET = "GB2312";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // concatAsQs keeps this insertion order, so the field order here is part of the signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("mer_num", context.getMerchantParameters().get("mer_num"), true)
                .add("order_no", context.getOrderNo(), true)
                .add("pay_id", context.getPayType(), true)
                .add("order_time", DateUtil.formatDateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("product_name", context.getOrderName(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("extra_return_param", context.getOrderName(), true);
        // For values A, B, C and key K the hashed text is "A|B|C|K".
        String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true) + "|" +
                context.getMerchantParameters().get("key"), PAY_CHARSET);
        builder.add("sign_info", sign, false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Fixed order that includes sign_info; fields absent from the notice become null values
        // and concatAsQs drops them.
        List<ThirdPartyParameter> signParameters = Stream.of("sign_info", "mer_num", "order_no", "order_time", "order_amount", "trade_no", "trade_time", "trade_status", "extra_return_param")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign_toMer");
        String signMsg = SecurityUtil.getMD5(concatAsQs(signParameters, true) + "|" + context.getMerchantParameters().get("key"), PAY_CHARSET);
        if (!signMsg.equals(sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only trade_status "1" counts as paid; any other status with a matching signature gives
        // an unsuccessful result instead of an exception.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * Keeps signature fields and, when ignoreEmpty is set, drops null or empty values, then
     * appends each value plus "|" and removes the last "|". If nothing is kept, lastIndexOf gives
     * -1 and deleteCharAt throws StringIndexOutOfBoundsException.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue()))).forEach(p -> {
            sb.append(p.getValue()).append("|");
        });
        return sb.deleteCharAt(sb.lastIndexOf("|")).toString();
    }
}
