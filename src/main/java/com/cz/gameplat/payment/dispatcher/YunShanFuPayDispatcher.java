/*
 * Works with a gateway that takes its order request as a JSON body. Signing uses md5WithQsKeyName,
 * which receives the merchant "key" under the name "KEY" and the charset of the JSON content type.
 * Every signature sorts parameters by name, and the two incoming checks also drop "sign" and blank
 * values first. A synchronous reply must have ret "1" and a valid signature, and its msg field
 * becomes the QR code data. An asynchronous notice is verified the same way before its status and
 * amount are read.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.springframework.stereotype.Component;

@Component("YunShanFuPayDispatcher")
public class YunShanFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("time", String.valueOf(context.getOrderTime().getTime()), true)
                .add("paymentType", context.getPayType(), true)
                .add("signType", "MD5", true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("termNo", "00000001", true)
                .add("poId", context.getOrderNo(), true);

        // Sorted so the signed string follows name order; sign is added afterwards, so it is not
        // part of its own input.
        Collections.sort(builder.getParameters(), Comparator.comparing(ThirdPartyParameter::getName));
        // The charset comes from ContentType.APPLICATION_JSON rather than the context, matching
        // the JSON body built below.
        builder.add("sign", DispatcherUtils.md5WithQsKeyName(builder.getParameters(), context.getMerchantParameters().get("key"), "KEY",
                ContentType.APPLICATION_JSON.getCharset().name()).toUpperCase(), false);

        return builder.convertToMap();
    }


    @Override
    protected void setHttpPostParameters(HttpPost post, ThirdPartyDispatchContext context, Map<String, String> parameters) {
        // Sends the signed parameter map as one JSON body instead of form fields.
        post.setEntity(new StringEntity(JsonUtil.toJson(parameters), ContentType.APPLICATION_JSON));
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // A blank body throws before any parsing.
        if (StringUtil.isBlank(responseBody)) {
            throw new BusinessException("YunShanFuPayDispatcher云闪付同步回调返回数据空.");
        }

        Map<String, String> response = JsonUtil.toMapObject(responseBody);

        // A null or empty map, or any ret other than "1", throws; the message includes msg when a
        // map exists.
        if (response == null || response.size() == 0 ||
                !StringUtils.equals("1", response.get("ret"))) {
            throw new Exception(("YunShanFuPayDispatcher云闪付同步回调异常:" + (response == null ? null : response.get("msg"))));
        }

        String sign = response.get("sign");

        List<ThirdPartyParameter> signParameters = Lists.newArrayList();

        // Blank values are left out, so a field sent empty does not change the signature.
        response.forEach((k, v) -> {
            if (!"sign".equals(k) && StringUtil.isNotBlank(v)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });

        Collections.sort(signParameters, Comparator.comparing(ThirdPartyParameter::getName));

        // Unlike the notice check, this comparison is case-sensitive against the upper-cased local
        // signature.
        if (!sign.equals(DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "KEY",
                ContentType.APPLICATION_JSON.getCharset().name()).toUpperCase())) {
            throw new BusinessException(String.format("YunShanFuPayDispatcher云闪付同步回调验签失败:%s", responseBody));
        }

        // On success, msg holds the QR code data.
        return response.get("msg");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String serverSign = callbackParameters.get("sign");
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        callbackParameters.forEach((k, v) -> {
            if (!"sign".equals(k) && StringUtil.isNotBlank(v)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });

        signParameters.sort(Comparator.comparing(ThirdPartyParameter::getName));

        String localSign = DispatcherUtils
                .md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "KEY",
                        ContentType.APPLICATION_JSON.getCharset().name()).toUpperCase();

        // Here the received signature is compared ignoring case.
        if (!StringUtils.equalsIgnoreCase(serverSign, localSign)) {
            throw new Exception(String.format("YunShanFuPayDispatcher云闪付异步回调验签失败:%s", requestBody));
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "S", in any case, counts as paid.
        result.setSuccess("S".equalsIgnoreCase(callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        // The platform's own order number is reported, not an id taken from the notice.
        result.setTpOrderNo(context.getOrderNo());
        result.setErrorMessage("");
        result.setAsyncResponse("SUCCESS");
        return result;
    }

}
