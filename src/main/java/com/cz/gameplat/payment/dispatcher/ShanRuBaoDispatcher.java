/*
 * Signs ShanRuBao order requests and verifies their notices with MD5 over name-sorted fields plus
 * the merchant token. The request signs all ten fields, token included, sends the result under the
 * name key and drops token from the outgoing map. The callback signs five fixed fields with the
 * token supplied as an extra string and, once verified, always reports success.
 */
package com.cz.gameplat.payment.dispatcher;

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

import org.springframework.stereotype.Component;

@Component("shanRuBaoDispatcher")
public class ShanRuBaoDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid", context.getMerchantParameters().get("uid"), true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("istype", context.getPayType(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("orderid", context.getOrderNo(), true)
                .add("orderuid", context.getUserAccount(), true)
                .add("version", context.getVersion(), true)
                .add("goodsname", context.getOrderName(), true)
                .add("token", context.getMerchantParameters().get("token"), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorted order: goodsname, istype, notify_url, orderid, orderuid, price, return_url,
        // token, uid, version. The token sits among them, so the hash covers it.
        partyParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQs(partyParameters, "", context.getCharset());
        // The signature travels in a field named key.
        builder.add("key", sign, false);

        builder.convertToMap().remove("token");
        Map<String, String> map = builder.convertToMap();
        // The token is only an input to the hash and is not sent.
        map.remove("token");

        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these five fields are verified. Sorted, they run orderid, orderuid, paysapi_id,
        // price, realprice, and the token is passed as the extra string &token=.
        List<ThirdPartyParameter> signParameters = Stream.of("paysapi_id","orderid","price","realprice","orderuid")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("key");
        signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));

        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&token=" + context.getMerchantParameters().get("token"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // There is no status field to check, so a verified notice is always a success. It is
        // credited with price in yuan rather than realprice, and paysapi_id is recorded as the
        // gateway order number.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("paysapi_id"));
        result.setAsyncResponse("success");
        return result;
    }
}
