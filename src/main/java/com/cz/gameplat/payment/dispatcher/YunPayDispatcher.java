/*
 * Works with a gateway that exchanges JSON and counts amounts in cents. Orders are signed over
 * eight named fields with a "&Key=" suffix. A notice carries a JSON body whose data object is
 * verified over four fixed fields, in a fixed order rather than sorted. The synchronous reply is
 * accepted only when status is 10000, and its data field is returned unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

import org.springframework.stereotype.Component;

@Component("yunPayDispatcher")
public class YunPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The notice is read from the raw request body, not from callbackParameters, and its data
        // field is parsed again as JSON from its string form.
        JSONObject backObject = JSONObject.parseObject(requestBody);
        JSONObject dataObject = JSONObject.parseObject(backObject.get("data").toString());
        // This list order is the signing order; the + "" turns a missing field into the text
        // "null".
        List<ThirdPartyParameter> signParameters = Stream.of("PayMoney", "SettleMoney", "OrderNo", "AgentOrder")
                .map(k->new ThirdPartyParameter(k, dataObject.get(k) + "",true)).collect(Collectors.toList());
        String backSign = dataObject.get("Sign").toString();
        String localSign = DispatcherUtils.md5WithQs(signParameters, "&Key=" + context.getMerchantParameters().get("Key"), context.getCharset());
        if (!backSign.equalsIgnoreCase(localSign)) {
            throw new Exception("签名错误,=======backSign:" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // status must equal the integer 10000, and the cast needs it to arrive as a JSON number.
        result.setSuccess((10000 == (Integer) backObject.get("status")));
        // PayMoney is in cents, so "1050" becomes 10.50 yuan.
        result.setAmount(MoneyUtils.fromCentStr((dataObject.get("PayMoney") + "")));
        // AgentOrder is reported as the gateway's order number.
        result.setTpOrderNo(dataObject.get("AgentOrder").toString());
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("AgentID", context.getMerchantParameters().get("AgentID"), true)
                .add("OrderNo", context.getOrderNo(), true)
                .add("ClientIp", context.getUserIpAddress(), true)
                .add("GoodsName", context.getOrderNo(), true)
                .add("PayMoney", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("PayModel", context.getPayType(), true)
                .add("NotifyUrl", context.getAsyncCallbackUrl(), true)
                .add("ReturnUrl", context.getSyncCallbackUrl(), true);
        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        // Sorting by name fixes the signing order; Sign is appended only after it is computed.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils
                .md5WithQs(builder.getParameters(),
                        "&Key=" + context.getMerchantParameters().get("Key"),
                        context.getCharset());
        return builder.add("Sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        // Any status other than 10000 throws with the gateway's msg text.
        if (10000 != (Integer) response.get("status")) {
            throw new Exception((response.get("msg")).toString());
        }
        return response.get("data").toString();
    }


}
