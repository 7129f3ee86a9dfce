/*
 * Builds a signed payment request for one provider, extracts the pay URL from its JSON reply and
 * verifies its asynchronous notice. The request fields are sorted by name and signed with
 * md5WithQs, using "&token=" plus the merchant setting stored under tocken as the suffix. The sign
 * is appended only after that. getQrCodeData accepts only code "0" and reads data.payUrl.
 * asyncCallback checks seven fixed notice fields with verifyMd5WithQs and the same token suffix
 * before reporting the payment.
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
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

@Component("yiFuTongDispatcher")
public class YiFuTongDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Price is sent in yuan. type keeps only the pay type text before the first underscore, so
        // "wx_scan" gives "wx". ts is the order time in epoch milliseconds.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("mchNo", context.getMerchantParameters().get("mchNo"), true)
                .add("type", context.getPayType().split("_")[0], true)
                .add("orderCode", context.getOrderNo(), true)
                .add("ts", String.valueOf(context.getOrderTime().getTime()), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("succPage", context.getSyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // The case-sensitive name order is mchNo, notifyUrl, orderCode, price, succPage, ts, type.
        // The resulting digest is used without any case change.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQs(partyParameters, "&token=" + context.getMerchantParameters().get("tocken"), context.getCharset());
        return builder.add("sign", sign, false)
                .convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);

        // Any code other than "0" aborts, with the provider's msg as the error text.
        if (!"0".equals(response.getString("code"))) {
            throw new Exception(response.getString("msg"));
        }

        return response.getJSONObject("data").getString("payUrl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The fields are checked in this listed order and are not re-sorted here.
        List<ThirdPartyParameter> signParameters = Stream.of("mchNo", "orderCode", "price", "realPrice", "tradeNo", "remarks", "ts")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&token=" + context.getMerchantParameters().get("tocken"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set unconditionally once the sign matches, with no status field consulted.
        // The amount is the requested price, not realPrice.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("tradeNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
}
