/*
 * Builds ShenBaoJingLing deposit parameters and reads its JSON replies and notifications.
 * generateDispatchParameters returns unsigned fields with the amount in yuan. getQrCodeData
 * returns the data string from a reply whose statusCode is "200". asyncCallback checks the
 * notification signature through DispatcherUtils.verifyMd5WithQs with the merchant key and
 * charset, then maps trade_status, money and sysnumber into a ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

@Component("shenBaoJingLingDispatcher")
public class ShenBaoJingLingDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // All six fields carry the sign flag, yet no sign entry is added here, so the returned map
        // holds only these fields.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add("ip", context.getUserIpAddress(), true)
            .add("group_id", context.getMerchantParameters().get("group_id"), true)
            .add("notify_url", context.getAsyncCallbackUrl(), true)
            .add("user_order_sn", context.getOrderNo(), true)
            .add("subject", context.getOrderName(), true);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The signed fields are money, order_sn and trade_status, in this fixed order, taken from
        // the notification regardless of its own ordering.
        List<ThirdPartyParameter> signParameters = Stream.of("money", "order_sn", "trade_status")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        // A missing or mismatched sign rejects the whole notification before any field is trusted.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
            context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only exactly "TRADE_SUCCESS" marks the payment as made. A verified notice with any other
        // status yields success false.
        result.setSuccess(StringUtils.equals("TRADE_SUCCESS", callbackParameters.get("trade_status")));

        // money is read back in yuan, the same unit the request used.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));

        // The third-party order number comes from sysnumber, a field that the signature does not
        // cover.
        result.setTpOrderNo(callbackParameters.get("sysnumber"));

        // "ok" is the acknowledgement body returned for the notification.
        result.setAsyncResponse("ok");

        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);

        // Any statusCode other than the text "200" aborts, with the reply's msg as the error.
        if (!"200".equals(json.getString("statusCode"))) {
            throw new Exception(json.getString("msg"));
        }

        return json.getString("data");
    }
}
