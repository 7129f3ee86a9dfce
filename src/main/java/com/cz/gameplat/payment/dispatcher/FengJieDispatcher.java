/*
 * Integrates with a gateway that signs name-sorted fields through DispatcherUtils with an "&key="
 * suffix carrying the merchant key, and that answers order requests in JSON.
 * generateDispatchParameters builds and signs the order fields. getQrCodeData returns the data
 * field when resp_code is "0000". asyncCallback verifies ten named notification fields with
 * verifyMd5WithQs, then maps ord_status, order_amount and payment_trx_no into the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

@Component("fengJieDispatcher")
public class FengJieDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchant_no", context.getMerchantParameters().get("merchant_no"), true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("currency", "156", true)
                .add("order_no", context.getOrderNo(), true)
                .add("pay_ip", context.getUserIpAddress(), true)
                .add("pay_code", context.getPayType(), true)
                .add("request_time", DateUtil.formatDateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("product_name", context.getOrderName(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // The fields are sorted by name before the digest, and sign is added afterwards, so the
        // digest never covers itself.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        final String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                "&key=" + context.getMerchantParameters().get("key"), context.getCharset());
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any resp_code other than "0000", including a missing one, throws with resp_msg as the
        // message.
        if (!"0000".equals(response.getString("resp_code"))) {
            throw new Exception(response.getString("resp_msg"));
        }
        // getString gives the data value as text, or null if the reply has no data field.
        return response.getString("data");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");

        // Only these ten fields are signed, sorted by name; any other posted parameter plays no
        // part in the check.
        List<ThirdPartyParameter> signParameters = Stream.of("merchant_no", "pay_code", "order_no", "product_name"
                , "order_amount", "pay_amount", "currency", "ord_status", "complete_time", "payment_trx_no")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means ord_status is exactly SUCCESS, and the amount comes from order_amount
        // rather than pay_amount.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("ord_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("payment_trx_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
}
