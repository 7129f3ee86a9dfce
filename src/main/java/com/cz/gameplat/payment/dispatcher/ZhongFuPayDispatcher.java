/*
 * Builds an MD5-signed order for a gateway that returns a JSON response carrying an H5 pay URL,
 * and checks its form-style callback. Both outgoing and incoming parameters are sorted by name
 * before signing, with "&key=" plus the merchant key as the suffix. The amount goes out in cents
 * and comes back in cents under "price".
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

/**
 * 中付支付
  *  
 */
@Component("zhongFuPayDispatcher")
public class ZhongFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // rand is (random × 9 + 1) × 100000 truncated to int, which always gives a six-digit
        // number from 100000 to 999999. user_id is always sent as "11", and price is in cents.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("app_id",context.getMerchantParameters().get("app_id"),true)
                .add("client_ip", context.getUserIpAddress(), true)
                .add("order_id", context.getOrderNo(), true)
                .add("pay_type", context.getPayType(), true)
                .add("price", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("rand", String.valueOf((int)((Math.random() * 9 + 1) * 100000)),true)
                .add("user_id", "11", true);
        // ts is the order time in whole seconds, added after the builder chain but still signed.
        builder.add("ts", String.valueOf(context.getOrderTime().getTime() / 1000), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Name order matters for the sign, so the list is sorted alphabetically before hashing.
        // "sign" is added only after the digest is computed.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQs(signParameters,
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset());
        return builder.add("sign",sign, false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // All fourteen callback fields take part in the sign, even those absent from the request,
        // which become null values.
        List<ThirdPartyParameter> signParameters = Stream.of("code","ts","rand","app_id","order_id","platform_order_id","user_id","pay_type","pay_id","money","price","status","pay_order_id","pay_ts")
                .map(k->new ThirdPartyParameter(k,callbackParameters.get(k),true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The same sorted-name layout and "&key=" suffix as the dispatch side. The comparison
        // itself is left to verifyMd5WithQs.
        if(!DispatcherUtils.verifyMd5WithQs(signParameters,"&key=" + context.getMerchantParameters().get("key"), context.getCharset() ,sign)){
            throw  new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "2" counts as paid. Any other status is reported as unsuccessful, yet still
        // acknowledged with "success".
        result.setSuccess(StringUtils.equals("2",callbackParameters.get("status")));
        // price is read back from cents. The third-party order number comes from pay_order_id, not
        // order_id.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("pay_order_id"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any code other than "200" aborts with the gateway's msg. On success the pay URL is read
        // from data.h5_pay_url.
        if(!StringUtils.equals("200",response.getString("code"))){
            throw new Exception(response.getString("msg"));
        }
        return response.getJSONObject("data").getString("h5_pay_url");
    }
}
