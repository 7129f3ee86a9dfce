/*
 * Integrates a provider whose signature is an upper-cased MD5 over the non-empty field values
 * joined by |, followed by the merchant key and hashed in the context charset.
 * generateDispatchParameters and getQueryParameters build signed order and query maps, and
 * asyncCallback verifies notifications. Signing in these three goes through getSignParam, whose
 * output depends on map iteration order. getQrCodeData returns the payment URL from a dispatch
 * reply, and handleHttpClientView maps a reply's status to a ReturnMessage.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component(value = "xinYuPayDispatcher")
public class XinYuPayDispatcher extends AbstractThirdPartyDispatcher
{

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception
    {

        // remove both reads Sign and takes it out of the caller's map. The LinkedHashMap fixes the
        // eight signed fields in the order listed, because getSignParam hashes values only and
        // their order decides the result.
        String sign = callbackParameters.remove("Sign");
        Map map = new LinkedHashMap<String, String>();
        Stream.of("V", "UserNo", "ordNo", "amount", "status", "reqTime", "reqNo", "remark")
                .forEach(k -> map.put(k, callbackParameters.get(k)));

        // 签名判断
        if (!StringUtils.equals(sign, getSignParam(map, context.getMerchantParameters().get("key"),
                context.getCharset()))) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // status 1001 marks a paid order, the same code handleHttpClientView treats as success.
        // amount goes through fromCentStr, and reqNo is kept as the provider's order number.
        result.setSuccess(StringUtils.equals("1001", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("reqNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception
    {
        // amount goes out through toCentStr and ordTime as yyyyMMddHHmmss. The map given to
        // getSignParam comes from convertToMap before sign is added, so its iteration order
        // decides the signed string.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build().add("V", context.getVersion(), true)
                .add("UserNo", context.getMerchantParameters().get("UserNo"), true)
                .add("ordNo", context.getOrderNo(), true)
                .add("ordTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("pid", context.getPayType(), true).add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("frontUrl", context.getSyncCallbackUrl(), true).add("remark", context.getOrderName(), true)
                .add("ip", context.getUserIpAddress(), true);

        return builder
                .add(
                        "sign",
                        getSignParam(builder.convertToMap(),
                                context.getMerchantParameters().get("key"), context.getCharset()), true)
                .convertToMap();
    }

    /**
     * Appends each non-empty value followed by | and ignores keys. It then appends the key and
     * hashes in the given charset, so values 1, U1, O1 with key K give 1|U1|O1|K. Null or empty
     * values add nothing, not even a separator, so a missing field and an empty one sign alike.
     */
    private static String getSignParam(Map<String, String> map, String key, String charset) throws Exception
    {
        StringBuilder signParam = new StringBuilder();
        map.forEach((k, v) -> {
            if (StringUtils.isNotEmpty(v)) {
                signParam.append(v).append("|");
            }
        });
        return SecurityUtil.getMD5(signParam.toString() + key, charset).toUpperCase();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception
    {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // resCode 10000 means the order was accepted, and otherwise resMsg becomes the exception
        // message. The URL is read from the Payurl field, capital P included.
        if (!StringUtils.equals("10000", response.get("resCode"))) {
            throw new Exception(response.get("resMsg"));
        }
        return response.get("Payurl");
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception
    {
        // A query signs only version, merchant number, order number and order time, using the same
        // value-joined layout.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build().add("V", context.getVersion(), true)
                .add("UserNo", context.getMerchantParameters().get("UserNo"), true)
                .add("ordNo", context.getOrderNo(), true)
                .add("ordTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true);
        return builder
                .add(
                        "sign",
                        getSignParam(builder.convertToMap(),
                                context.getMerchantParameters().get("key"), context.getCharset()), true)
                .convertToMap();

    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody)
            throws Exception
    {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // Any status other than 1001 yields code 1 with the raw status as its message, and 1001
        // yields code 0.
        if (!StringUtils.equals(response.get("status"), "1001"))
        {
            return new ReturnMessage(1, response.get("status"));
        }
        return new ReturnMessage(0, "入款成功");
    }


}
