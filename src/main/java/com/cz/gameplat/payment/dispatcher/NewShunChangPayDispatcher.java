/*
 * Builds MD5-signed requests for one gateway and reads its replies. generateDispatchParameters
 * signs the name-sorted fields with DispatcherUtils.md5WithQs using "&token=" plus the merchant
 * token, then adds sign. getQrCodeData takes data.payUrl from the JSON answer. asyncCallback
 * verifies seven fixed notification fields with the same token suffix before it reads status,
 * amount and gateway order number.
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

@Component("newShunChangPayDispatcher")
public class NewShunChangPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // payment is the pay type up to its first underscore, e.g. "ABC_1" gives "ABC"; a pay type
        // with no underscore is sent whole.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("organizationId", context.getMerchantParameters().get("organizationId"), true)
                .add("payment", context.getPayType().split("_")[0], true)
                .add("organizationOrderCode", context.getOrderNo(), true)
                .add("orderPrice", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("redirectUrl", context.getSyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Ordering by name fixes the signed sequence; the digest is used in whatever case
        // md5WithQs returns it.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        //签名
        String sign = DispatcherUtils.md5WithQs(partyParameters, "&token=" + context.getMerchantParameters().get("token"), context.getCharset());
        // sign is added after signing, so it is not part of its own input.
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // code "0" is success, and anything else throws with msg as the text; the payUrl inside
        // data is returned.
        if (!"0".equals(response.getString("code")))
            throw new Exception(response.getString("msg"));
        JSONObject json = response.getJSONObject("data");
        return json.getString("payUrl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The signed set is fixed to these seven keys, including payTime and extendParams,
        // regardless of what else is posted.
        List<ThirdPartyParameter> signParameters = Stream.of("organizationId", "organizationOrderCode", "orderPrice", "orderCode", "orderPayStatus", "payTime", "extendParams")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // A mismatch throws before any result is built.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&token=" + context.getMerchantParameters().get("token"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // orderPayStatus "1" marks success, orderPrice is read in yuan, and orderCode is the
        // gateway order number; "SUCCESS" is the reply in both cases.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderPayStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderPrice")));
        result.setTpOrderNo(callbackParameters.get("orderCode"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
}
