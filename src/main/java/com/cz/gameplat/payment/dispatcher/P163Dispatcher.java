/*
 * Talks to a provider that uses parter, type, value, orderid and opstate fields, and delegates MD5
 * signing and checking to DispatcherUtils. generateDispatchParameters and getQueryParameters each
 * run md5WithQs over their builder's entries with the merchant key and append the result as sign.
 * asyncCallback and handleHttpClientView both check orderid, opstate and ovalue against the
 * returned sign with verifyMd5WithQs. Both treat opstate "0" as paid.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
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

@Component("p163Dispatcher")
public class P163Dispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The notification is verified over orderid, opstate and ovalue in this order, with the
        // merchant key.
        List<ThirdPartyParameter> signParameters = Stream.of("orderid","opstate","ovalue")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        if(!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset(), sign, false)) {
            throw new Exception("签名错误");
        }

        // 返回结果
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // opstate "0" means paid, and "opstate=0" is the acknowledgement text returned to the
        // provider.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        // The third-party order number comes from sysorderid rather than orderid, which echoes the
        // platform's own number.
        result.setTpOrderNo(callbackParameters.get("sysorderid"));
        result.setAsyncResponse("opstate=0");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("parter", context.getMerchantParameters().get("parter"), true)
                .add("type", StringUtils.isNotEmpty(context.getBankCode())? context.getBankCode():context.getPayType(), true)
                .add("value", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderid", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("payerIp", context.getUserIpAddress(), false);
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"),
            context.getCharset()), false).convertToMap();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // The order query carries just orderid and parter, signed the same way as the order
        // request.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("orderid", context.getOrderNo(), true)
                .add("parter", context.getMerchantParameters().get("parter"), true);
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"),
                context.getCharset()), false).convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // The opstate check comes first, so a non-zero state returns code 1 with the opstate text
        // and no signature check.
        if (!StringUtils.equals("0", response.get("opstate"))) {
            return new ReturnMessage(1, response.get("opstate"));
        }

        // remove takes sign out of the response map and yields its value for the comparison below.
        String sign = response.remove("sign");
        List<ThirdPartyParameter> signParameters = Stream.of( "orderid", "opstate", "ovalue")
                .map(k -> new ThirdPartyParameter(k, response.get(k), true))
                .collect(Collectors.toList());
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset(), sign, false)) {
            // Code 2 marks a bad signature. Code 0, returned below, means the deposit is
            // confirmed.
            return new ReturnMessage(2, "签名错误");
        }
        return new ReturnMessage(0, "入款成功");
    }
}
