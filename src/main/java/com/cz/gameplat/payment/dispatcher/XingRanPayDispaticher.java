/*
 * Signs with an HMAC. Request and callback both join their field values in a fixed order with no
 * separators and sign that text with DigestUtil.hmacSign and the merchant key.
 * generateDispatchParameters sends the amount in cents and appends hmac last. asyncCallback
 * recomputes the HMAC over five callback fields, throws on a mismatch and converts the cent amount
 * back to yuan.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DigestUtil;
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

/**
 * 兴然支付
 */
@Component("xingRanPayDispaticher")
public class XingRanPayDispaticher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        //获取签名参数
        List<ThirdPartyParameter> signParameters = Stream.of("orderno", "state", "amunt", "orderid", "date")
                        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        // If the callback has no hmac field this is null, and the equalsIgnoreCase call below
        // throws NullPointerException rather than the signature error.
        String hmac = callbackParameters.get("hmac");
        //将所有参数值按顺序直接拼成一个字符串，再算hmac
        StringBuffer sValue = new StringBuffer();
        // Only values are joined, in list order; e.g. values "A1", "1", "500" give "A11500", so
        // field boundaries are not part of the signed text.
        signParameters.forEach(t -> sValue.append(t.getValue()));

        //对签名报文参数做hmac签名
        String textHmac = DigestUtil.hmacSign(sValue.toString(),context.getMerchantParameters().get("key"));
        //验签
        if(!hmac.equalsIgnoreCase(textHmac)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        //回传结果状态
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("state")));
        //实际到账金额，third返回的是分，所以将分转换为元
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amunt")));

        // Success requires state exactly "1"; orderid is kept as the gateway's order number.
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The add order fixes the concatenation order used for hmac, so reordering these lines
        // changes the signature. Amounts are sent in cents, e.g. 12.50 yuan as 1250.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("servicetype", "Buy", true)
                .add("partnerId", context.getMerchantParameters().get("partnerId"), true)
                .add("orderno", context.getOrderNo(), true)
                //这里将元转为分
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("currency", "CNY", true)
                .add("notify", context.getAsyncCallbackUrl(), true)
                .add("type", context.getPayType(), true)
                .add("needresponse", "1", true);
        StringBuffer sValue = new StringBuffer();
        builder.getParameters().forEach(t -> sValue.append(t.getValue()));
        String hmac = DigestUtil.hmacSign(sValue.toString(),context.getMerchantParameters().get("key"));
        // Appended after the HMAC is computed, so it is not part of its own input.
        builder.add("hmac", hmac, true);
        return builder.convertToMap();
    }
}
