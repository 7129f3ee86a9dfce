/*
 * Prepares signed request parameters for this gateway and verifies its signed notifications and
 * signed QR-code replies. The pay type carries the API name and an optional bank code separated by
 * "|". Each of the three signatures is computed by DispatcherUtils.md5WithQs with the merchant key
 * and the context charset, over the parameters marked for signing.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 永仁支付
 */
@Component("yongRenPayDispactcher")
public class YongRenPayDispactcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // "NAME|CODE" yields the API name "NAME" and the bank code "CODE". A value without "|"
        // gives a one-element array, which the B2C branch checks for before reading index 1.
        String[] payTypes = context.getPayType().split("\\|"); //根据分割符 "|"
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("apiName", payTypes[0], true)
                .add("apiVersion", context.getVersion(), true)
                .add("platformID", context.getMerchantParameters().get("platformID"), true)
                .add("merchNo", context.getMerchantParameters().get("merchNo"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("tradeDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("amt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("merchUrl", context.getAsyncCallbackUrl(), true)
                .add("merchParam", URLEncoder.encode(context.getOrderNo(), context.getCharset()), true)
                .add("tradeSummary", context.getOrderNo(), true);

        // The "B2C" test runs on the whole pay type, including the part after "|". The bank code
        // is added with flag false, so it is sent but not signed. Non-B2C types instead send and
        // sign a fixed overTime of 1800 and the user IP.
        if (StringUtils.contains(context.getPayType(), "B2C")){
            if (payTypes.length < 2 || StringUtils.isBlank(payTypes[1])) {
                builder.add("bankCode", context.getBankCode(), false);
            }else {
                builder.add("bankCode", payTypes[1], false);
            }
        }else {
            builder.add("overTime", "1800", true).add("customerIP", context.getUserIpAddress(), true);
        }

        // signMsg is added after the signature is computed over the parameters so far, and it is
        // marked non-signing itself. The request sign is uppercased.
        builder.add("signMsg",DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false);
        
        return builder.convertToMap();
    }




    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("signMsg");

        // The notification sign covers these ten fields in exactly this order, each looked up by
        // name from the notification.
        List<ThirdPartyParameter> signPartyParamter = Stream.of("apiName", "notifyTime", "tradeAmt", "merchNo", "merchParam", "orderNo", "tradeDate", "accNo", "accDate", "orderStatus")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String verifySign = DispatcherUtils.md5WithQs(signPartyParamter, context.getMerchantParameters().get("key"), context.getCharset());

        // Compared ignoring case because the local value here is not uppercased.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only orderStatus "1" counts as paid; any other status still returns a verified result
        // with success false.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tradeAmt")));
        result.setTpOrderNo(callbackParameters.get("accNo"));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // resultCode "00" (any case) means success; otherwise the gateway's message becomes the
        // exception text.
        if(!StringUtils.equalsIgnoreCase("00", response.get("resultCode"))){
            throw new Exception(response.get("message"));
        }

        String sign = response.get("sign");
        // The reply sign covers only resultCode and code, in that order.
        List<ThirdPartyParameter> signPartyParameter = Stream.of("resultCode", "code")
                .map(k -> new ThirdPartyParameter(k, response.get(k), true))
                .collect(Collectors.toList());
        String localSign = DispatcherUtils.md5WithQs(signPartyParameter, context.getMerchantParameters().get("key"), context.getCharset());

        if (!StringUtils.equalsIgnoreCase(sign, localSign)){
            throw new Exception("签名不一致");
        }

        // The code field holds the QR data Base64-encoded; the decoded bytes become a string in
        // the platform default charset.
        return new String(Base64.decode(response.get("code")));
    }

}
