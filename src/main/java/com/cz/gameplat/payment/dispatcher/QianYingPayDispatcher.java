/*
 * Signs a request for one gateway with md5WithQs over the sorted fields and the merchant key,
 * sending the result as hash. The callback is checked with verifyMd5WithQs over a fixed list of
 * field names, against the received hash. getQrCodeData pulls the payment URL out of the dispatch
 * reply once errcode is 0. The result treats status OD as success.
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
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("qianYingPayDispatcher")
public class QianYingPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these ten names are signed, spelled exactly as listed. A field not among them does
        // not affect the check, and a missing one is passed as a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("transaction_id","order_date","nonce_str","total_fee","appid","trade_order_id","open_order_id","transation_id","time","status").map(k ->
                new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("hash");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means status is OD. The amount comes from total_fee and the order number from
        // trade_order_id.
        result.setSuccess(StringUtils.equals("OD", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("trade_order_id"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Any errcode other than 0 throws with errmsg. Otherwise url is returned.
        if(!"0".equals(json.getString("errcode"))){
            throw new Exception(json.getString("errmsg"));
        }
        return json.getString("url");
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // plugins and appid both carry the configured appid. The version comes from the context.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("version", context.getVersion(), true)
                .add("lang", "zh-cn", true)
                .add("plugins", context.getMerchantParameters().get("appid"), true)
                .add("appid", context.getMerchantParameters().get("appid"), true)
                .add("trade_order_id", context.getOrderNo(), true)
                .add("payment", context.getPayType(), true)
                .add("total_fee",  MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("title", context.getOrderName(), true)
                .add("time", String.valueOf(context.getOrderTime().getTime()), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("nonce_str", UUID.randomUUID().toString(), true)
                .add("modal", "", true)
                ;

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The hash is not uppercased. It is added after signing, so it is not part of its own
        // input.
        String sign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        return builder.add("hash", sign, false).convertToMap();

    }

}
