/*
 * Handles one payment channel: builds MD5-signed order and status-query requests, reads the pay
 * code from the order reply, interprets query replies, and verifies signed asynchronous callbacks.
 * Every signature is an MD5 over the sign-flagged parameters with "&" plus the merchant "key"
 * appended. Outgoing signatures are upper-cased, while the callback signature is lower-cased
 * before the check. Every request and check reads the merchant parameter "key", and requests also
 * read "merchno".
 */
package com.cz.gameplat.payment.dispatcher;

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

/**
 * 长城付
 */
@Component("greatWallPayDispatcher")
public class GreatWallPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The callback signature covers exactly these sixteen fields in this order. A field absent
        // from the callback is still listed, with a null value, so this list must match what the
        // channel signs.
        List<ThirdPartyParameter> signParameters = Stream.of("amount", "channelOrderno", "channelTraceno", "customerno", "merchName", "merchno", "openId", "_bid", "t", "orderno", "payType", "remark", "status", "traceno", "transDate", "transTime")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        // Lower-cased so the check does not depend on the case the channel sends. A callback with
        // no "signature" field throws here.
        String sign = callbackParameters.get("signature").toLowerCase();
        boolean verifyResult = DispatcherUtils.verifyMd5WithQs(signParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset(), sign, true);
        if (!verifyResult) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "1" counts as paid; any other value still yields a result, marked
        // unsuccessful.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        // The amount arrives as a yuan string and is converted by MoneyUtils.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("orderno"));
        // Literal acknowledgement body returned to the channel once the callback passes
        // verification.
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the text before the first underscore of the pay type is sent, e.g. a pay type
        // "abc_2" sends "abc".
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("goodsName", context.getOrderName(), true)
                .add("merchno", context.getMerchantParameters().get("merchno"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("payType", context.getPayType().split("_")[0], true)
                .add("traceno", context.getOrderNo(), true);
        // Computed before "signature" is added, so the signature never covers itself.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
        return builder.add("signature", sign, false)
                .convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // The order reply uses the string code "00" for success; otherwise the channel's message
        // becomes the exception text.
        if (!StringUtils.equals("00", response.get("respCode"))) {
            throw new Exception(response.get("message"));
        }
        return response.get("barCode");
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchno", context.getMerchantParameters().get("merchno"), true)
                .add("traceno", context.getOrderNo(), true);
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();
        return builder.add("signature", sign, false)
                .convertToMap();
    }

    /**
     * 长城付查单返回结果:
     * {"payStatus":0,"payTime":"","respCode":1,"transNo":""}
     */
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        // The query reply carries respCode as a JSON number, so success here is 1, unlike the "00"
        // string of the order reply. A missing respCode or payStatus makes the unboxing throw.
        if ((Integer) response.get("respCode") != 1) {
            // Code 2 reports a failed query, carrying the channel's message.
            return new ReturnMessage(2, response.get("message").toString());
        }
        //付款状态 2:已付款
        if ((Integer) response.get("payStatus") != 2) {
            // Code 1 means the query worked but the order is unpaid; the raw payStatus is passed
            // as the message, e.g. "0".
            return new ReturnMessage(1, response.get("payStatus") + "");
        }
        return new ReturnMessage(0, "入款成功");
    }


}
