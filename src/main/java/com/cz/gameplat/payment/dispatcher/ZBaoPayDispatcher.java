/*
 * Works with a gateway that takes form parameters in yuan and uses lowercase field names. Orders
 * and order queries are signed by md5WithQs over the parameters in builder order, without sorting,
 * plus a "&key=" suffix. Notices are verified over five named fields. Query replies are checked
 * against an MD5 over their obj map and turned into a ReturnMessage with code 0, 1 or 2.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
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

@Component("zBaoPayDispatcher")
public class ZBaoPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // These five fields, in this order, form the verified string; any other notice fields are
        // not covered by it.
        List<ThirdPartyParameter> signParameters = Stream.of("orderid", "result", "amount", "systemorderid", "completetime")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        // The received sign is lowercased before it is handed to verifyMd5WithQs.
        String sign = callbackParameters.get("sign").toLowerCase();
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign, true)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // result "1" means paid.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("result")));
        // amount arrives in yuan.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("systemorderid"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("merchantid", context.getMerchantParameters().get("merchantid"), true)
                .add("paytype", StringUtils.isNotEmpty(context.getBankCode()) ? context.getBankCode() : context.getPayType(), true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderid", context.getOrderNo(), true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true)
                .add("request_time", DateUtil.formatDateToStr(context.getOrderTime(),"yyyyMMddHHmmss"), true)
                .add("returnurl", context.getSyncCallbackUrl(), false)
                .add("israndom", "N", false)
                .add("isqrcode", "N", false)
                .add("desc", "", false);
        // The signature covers the parameters in builder order, since nothing sorts them here.
        return builder.add("sign", DispatcherUtils
                        .md5WithQs(builder.getParameters(),
                                "&key=" + context.getMerchantParameters().get("key"),
                                context.getCharset()),
                true).convertToMap();
    }


    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // Queries are signed over orderid, then merchantid, with the same key suffix.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("orderid", context.getOrderNo(), true)
                .add("merchantid", context.getMerchantParameters().get("merchantid"), true);
        return builder.add("sign", DispatcherUtils
                        .md5WithQs(builder.getParameters(),
                                "&key=" + context.getMerchantParameters().get("key"),
                                context.getCharset()),
                true).convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        // code is compared as text, so a numeric 0 and "0" both pass; any other code gives
        // ReturnMessage 2 with the gateway's msg.
        if (!StringUtils.equals(response.get("code")+"", "0")) {
            return new ReturnMessage(2, (response.get("msg")).toString());
        }
        Map response1 = (Map) response.get("obj");
        // Inside obj, a result other than "0" gives code 1 with that result as text.
        if (!StringUtils.equals(response1.get("result")+"", "0")) {
            return new ReturnMessage(1, response1.get("result")+"");
        }
        // sign and systemorderid are removed, so they stay out of the string; the rest is joined
        // as k=v& in map iteration order, for example "a=1&b=2&key=K".
        String sign = response1.remove("sign") + "";
        response1.remove("systemorderid");
        StringBuilder strSign = new StringBuilder();
        response1.forEach((k, v) -> strSign.append(k).append("=").append(v).append("&"));
        strSign.append("key=").append(context.getMerchantParameters().get("key"));
        // The MD5 must equal sign exactly, including case; a mismatch gives code 2 and a match
        // gives code 0.
        if (!StringUtils.equals(sign, SecurityUtil.getMD5(strSign.toString())))
            return new ReturnMessage(2, "签名错误");
        return new ReturnMessage(0, "入款成功");
    }
}
