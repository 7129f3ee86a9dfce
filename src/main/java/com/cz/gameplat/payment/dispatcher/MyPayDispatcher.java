/*
 * Signs checkout parameters and verifies notifications for a provider that hashes name-sorted
 * fields through DispatcherUtils.md5WithQs with an &key= suffix. generateDispatchParameters
 * collects fields with ThirdPartyParameterBuilder, sorts and signs them, and then adds sign.
 * asyncCallback rebuilds the signature from a fixed list of six fields rather than from every
 * received field.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component(value = "myPayDispatcher")
public class MyPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();

        // version
        builder.add("version", context.getVersion(), false)
                // merId
                .add("merId", context.getMerchantParameters().get("merId"), true)
                //orgId
                .add("orgId", context.getMerchantParameters().get("orgId"), false)
                //payType
                .add("payType", context.getPayType(), true)
                // merchantNo
                .add("merchantNo", context.getOrderNo(), true)
                // terminalClient
                .add("terminalClient", context.isMobile() ? "WAP" : "PC", true)
                // tradeDate
                .add("tradeDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                // amount
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                // clientIp
                .add("clientIp", context.getUserIpAddress(), true)
                // notifyUrl
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)

                .add("signType", "MD5", false);

        // 排序
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name fixes the order the hash sees; sign is appended only after md5WithQs
        // runs, so it is not among the signed fields.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The merchant key goes in as the &key=K suffix, the context charset is passed along, and
        // the resulting hash is upper-cased before use.
        String sign = DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase();

        return builder.add("sign", sign, false).convertToMap();
    }
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // 生成签名
        String serverSign = callbackParameters.get("sign");
        // Only these six fields are signed; sorted they run amount, merId, merchantNo, orderNo,
        // realAmount, tradeDate, and any other field the provider sends plays no part in
        // verification.
        List<ThirdPartyParameter> signParameters = Stream.of("merId", "orderNo", "merchantNo", "tradeDate", "amount", "realAmount")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String localSign = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase();

        // 验证签名
        if (!StringUtils.equalsIgnoreCase(serverSign, localSign)) {
            // Reached when the case-insensitive comparison fails, so upper- or lower-case hex from
            // the provider is accepted; the received sign is echoed in the message.
            throw new Exception("签名错误    serverSign:" + serverSign);
        }

        // 构造返回对象
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is unconditional once the signature matches; no status field is read.
        result.setSuccess(true);
        // realAmount, not amount, is reported as the paid sum, and merchantNo carries back the
        // order number that the request sent in that same field.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("realAmount")));
        result.setTpOrderNo(callbackParameters.get("merchantNo"));
        // MyPay is the literal reply text returned to the provider.
        result.setAsyncResponse("MyPay");

        return result;
    }
}
