/*
 * Talks to a payment gateway that exchanges JSON and signed key/value parameters, with amounts in
 * cents. generateDispatchParameters and getQueryParameters build the order and query requests.
 * Each signs its fields through DispatcherUtils.md5WithQs with the merchant "key" and the context
 * charset, then appends Sign. The gateway's JSON replies are parsed by getQrCodeData, which yields
 * the QR code URL, and by handleHttpClientView, which maps a query reply to a result message; both
 * throw when Code is anything but "200". asyncCallback verifies the signed notification, then
 * reports success, the amount and the gateway's payment number.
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
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("upgradeHuiHePayDispatcher")
public class UpgradeHuiHePayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // The reply must be a JSON object; a missing Code compares unequal to "200" and so takes
        // the failure branch.
        Map<String, Object> response = (Map<String, Object>)JsonUtil.toMapObject(responseBody);
        String code = (String)response.get("Code");
        if (!StringUtils.equals("200", code)) {    //返回200为成功，返回其他为失败
            throw new Exception("同步获取二维码失败！");
        }
        return (String)response.get("QrCodeUrl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("Sign");
        // The eight names are already in ascending order ("PassbackParams" sorts before
        // "PaymentAmount" because 's' precedes 'y'), so the sort below leaves them as listed and
        // keeps the order right if names are added. A field missing from the callback gets a null
        // value.
        List<ThirdPartyParameter> signParameters = Stream.of("Code", "MerchantId", "OutPaymentNo", "PassbackParams",
                "PaymentAmount", "PaymentFee", "PaymentNo", "PaymentState")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        signParameters.sort((h1, h2) -> h1.getName().compareTo(h2.getName()));
        if(!DispatcherUtils.verifyMd5WithQs(signParameters,
                context.getMerchantParameters().get("key"),
                context.getCharset(),
                sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // The signature has already matched, so Code alone decides success; any other value,
        // including none, yields a failed result rather than an exception.
        result.setSuccess(StringUtils.equals("200", callbackParameters.get("Code")));    //返回200为成功，返回其他为失败
        // PaymentAmount arrives in cents, matching the cent string sent at dispatch.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("PaymentAmount")));
        result.setTpOrderNo(callbackParameters.get("PaymentNo"));
        result.setErrorMessage("");
        // Acknowledgement body the gateway expects back from this notification.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception{
        //字典排序（按字母表排序）
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("MerchantId", context.getMerchantParameters().get("MerchantId"),   true)
                .add("NotifyUrl", context.getAsyncCallbackUrl(),   true)
                .add("OutPaymentNo", context.getOrderNo(),   true)
                .add("PaymentAmount", MoneyUtils.toCentStr(context.getAmount()),   true)
                .add("PaymentTypeCode", context.getPayType(),   true)
                .add("Timestamp", DateUtil.getFormatDate(context.getOrderTime()),   true);
        // Sign is computed over the six fields above, which were added in alphabetical order, and
        // is appended afterwards with the flag false.
        return builder.add("Sign", DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()), false).convertToMap();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception{
        // Same scheme as the dispatch request with only three fields, also in alphabetical order;
        // Timestamp comes from the order time, not the current time, so repeated queries for one
        // order send the same value.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("MerchantId", context.getMerchantParameters().get("MerchantId"),   true)
                .add("OutPaymentNo", context.getOrderNo(),   true)
                .add("Timestamp", DateUtil.getFormatDate(context.getOrderTime()),   true);
        return builder.add("Sign", DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()), false).convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = (Map<String, Object>)JsonUtil.toMapObject(responseBody);
        String code = (String)response.get("Code");
        if (!StringUtils.equals("200", code)) {    //返回200为成功，返回其他为失败
            throw new Exception("查询订单失败，请联系第三方！");
        }
        // Only Code is checked; nothing else in the reply is read, so any "200" reply becomes a
        // success message with code 0.
        return new ReturnMessage(0, "入款成功");
    }
}
