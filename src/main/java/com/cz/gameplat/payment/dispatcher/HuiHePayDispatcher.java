/*
 * Handles a gateway whose requests and callbacks carry capitalised field names and are signed with
 * DispatcherUtils.md5WithQs, using the merchant "key" entry and the context charset.
 * generateDispatchParameters builds a trade.page.pay request and getQueryParameters a
 * trade.page.query request; both append Sign and SignType after signing. getQrCodeData and
 * handleHttpClientView read JSON replies where Code 0 means success. asyncCallback verifies five
 * fixed fields before it reports the payment.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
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

@Component("huiHePayDispatcher")
public class HuiHePayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        // Code is cast to Integer, so a non-integer Code throws ClassCastException. A null Code
        // falls through to the exception built from Message, whose text may itself be null.
        Integer code = (Integer) response.get("Code");
        if (code != null && code == 0) {
            return (String) response.get("QrCode");
        }
        String message = (String) response.get("Message");
        throw new Exception(message);
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("Sign");
        // The signed fields are fixed, in this order; any other callback field is ignored.
        List<ThirdPartyParameter> signParameters = Stream.of("AppId", "Code", "OutTradeNo", "TotalAmount", "TradeNo")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        if(!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Code "0" means paid; the code is also stored as the error message, and TradeNo as the
        // third-party order number.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("Code")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("TotalAmount")));
        result.setTpOrderNo(callbackParameters.get("TradeNo"));
        result.setErrorMessage(callbackParameters.get("Code")); 
        result.setAsyncResponse("SUCCESS"); // 回调成功
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // All thirteen fields are flagged as signed, including Charset, Format, Method and
        // Version. Body and Subject both carry the order name.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("AppId", context.getMerchantParameters().get("AppId"), true)
                .add("BankCode", context.getBankCode(), true)
                .add("Body", context.getOrderName(), true)
                .add("Charset", context.getCharset(), true)
                .add("Format", "JSON", true)
                .add("Method", "trade.page.pay", true)
                .add("NotifyUrl", context.getAsyncCallbackUrl(), true)
                .add("OutTradeNo", context.getOrderNo(), true)
                .add("PayType", context.getPayType(), true)
                .add("Subject", context.getOrderName(), true)
                .add("Timestamp", DateUtil.getFormatDate(context.getOrderTime()), true)
                .add("TotalAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("Version", context.getVersion(), true);

        // Sign is computed before SignType is added, so SignType is not covered; both go out
        // flagged false.
        return builder.add("Sign", DispatcherUtils.md5WithQs(
                builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset()),
                false)
                .add("SignType", "MD5", false)
                .convertToMap();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // The query signs seven fields, and Timestamp comes from the order time rather than the
        // time of the query.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("AppId", context.getMerchantParameters().get("AppId"), true)
                .add("Charset", context.getCharset(), true)
                .add("Format", "JSON", true)
                .add("Method", "trade.page.query", true)
                .add("OutTradeNo", context.getOrderNo(), true)
                .add("Timestamp", DateUtil.getFormatDate(context.getOrderTime()), true)
                .add("Version", context.getVersion(), true);

        return builder.add("Sign", DispatcherUtils.md5WithQs(
                builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset()),
                false)
                .add("SignType", "MD5", false)
                .convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        // Unboxing a missing Code or State throws NullPointerException. A Code other than 0
        // returns 2 with the gateway's Message.
        if ((int) response.get("Code") != 0) {
            return new ReturnMessage(2, response.get("Message").toString());
        }
        // Only State 3 counts as paid. Any other state returns 1 with the state as text, so State
        // 1 gives the message "1".
        if ((int) response.get("State") != 3) {
            return new ReturnMessage(1, response.get("State") + "");
        }
        return new ReturnMessage(0, "入款成功");
    }
}
