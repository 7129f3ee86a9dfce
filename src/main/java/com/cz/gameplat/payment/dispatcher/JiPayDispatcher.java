/*
 * Builds the request for a gateway that answers with JSON carrying a pay URL, and verifies its
 * asynchronous notices. Both directions sort the parameters by name and hand them to
 * DispatcherUtils with the merchant key and the context charset. The outgoing request is signed
 * through md5WithQs, and the notice through verifyMd5WithQs.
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("jiPayDispatcher")
public class JiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {
        // sign_type is added with the flag false, the same flag later given to sign itself.
        // sitename repeats the order name.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder
                .build()
                .add("pid", context.getMerchantParameters().get("pid"), true)
                .add("type", context.getPayType(), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("name", context.getOrderName(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("sitename", context.getOrderName(), true)
                .add("sign_type", "MD5", false);
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Parameters are sorted by name before signing, so the order of the add calls above does
        // not affect the digest.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        builder.add("sign", DispatcherUtils.md5WithQs(
                partyParameters,
                context.getMerchantParameters().get("key"),
                context.getCharset()),
                false);
        return builder.convertToMap();
    }


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {


        JSONObject response = JSON.parseObject(responseBody);

        // Only the exact msg "获取成功" is accepted. Any other message becomes the exception text, and
        // on success the payurl field is returned.
        if (!"获取成功".equals(response.getString("msg"))) {
            throw new Exception(response.getString("msg"));
        }
        return response.getString("payurl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The signature covers these nine fields, sorted by name below, so the order written here
        // does not matter. A field missing from the notice gives a null value.
        List<ThirdPartyParameter> signParameters = Stream
                .of("code", "status", "type", "money", "trade_no", "out_trade_no", "endtime", "version","pid")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifyMd5WithQs(
                signParameters,
                context.getMerchantParameters().get("key"),
                context.getCharset(),
                sign))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only status "1" counts as paid. money is read in yuan, the gateway's trade_no becomes
        // the third-party order number, and "success" is the acknowledgement.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("success");
        return result;
    }

}
