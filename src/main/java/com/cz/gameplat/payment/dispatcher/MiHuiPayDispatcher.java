/*
 * Dispatches payments to a gateway that answers with JSON and verifies its notices.
 * generateDispatchParameters signs the flagged order fields with "&" plus the merchant "apikey" as
 * suffix. getQrCodeData then accepts the JSON reply only when msg equals one fixed success text,
 * and returns payurl. asyncCallback verifies six notice fields in a fixed order with the same
 * apikey suffix before it reads status, amount and the gateway payment number.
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

@Component("miHuiPayDispatcher")
public class MiHuiPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("version", context.getVersion(),true)
                .add("customerid", context.getMerchantParameters().get("customerid"),true)
                .add("total_fee", MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("sdorderno", context.getOrderNo(),true)
                .add("paytype", context.getPayType().split("_")[0],false)
                .add("bankcode", context.getBankCode(),false)
                .add("notifyurl", context.getAsyncCallbackUrl(),true)
                .add("returnurl", context.getSyncCallbackUrl(),true);
                String s = DispatcherUtils.concatAsQs(builder.getParameters(), true) + "&" + context.getMerchantParameters().get("apikey");
        // The suffix is "&" followed directly by the apikey, with no "key=" label, and the result
        // is not upper-cased here.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&" + context.getMerchantParameters().get("apikey"), context.getCharset());
        builder.add("sign",
                sign,false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response;
        // A body that is not JSON is rethrown with the raw body as the message, so the caller sees
        // the gateway's text instead of a parser error.
        try {
            response = JSON.parseObject(responseBody);
        }catch (Exception e){
            throw new Exception(responseBody);
        }

        // The msg text must match exactly. Any other message, including a missing one, is thrown
        // as the error.
        if (!"获取成功".equals(response.getString("msg"))) {
            throw new Exception(response.getString("msg"));
        }

        return response.getString("payurl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");

        // These six notice fields are signed in this listed order, not sorted, and must match the
        // gateway's own field order.
        List<ThirdPartyParameter> signParameters = Stream
                .of("customerid", "status", "sdpayno", "sdorderno", "total_fee", "paytype")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&" + context.getMerchantParameters().get("apikey"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "1" marks the payment successful. sdpayno, the gateway's payment number,
        // becomes the third-party order number.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("sdpayno"));
        result.setAsyncResponse("success");
        return result;
    }
}
