/*
 * Builds request and order-query parameters for a gateway, verifies its callbacks, and turns its
 * query replies into ReturnMessage results. Requests and queries are signed by
 * DispatcherUtils.md5WithQs over the added parameters with "&key=" and the merchant key appended,
 * and the result is upper-cased. Callbacks are checked against a different string built by
 * getSignParam from five fixed fields.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("hypayDispatcher")
public class HuiYingPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String>
            callbackParameters, String requestBody) throws Exception {
        //获取签名
        String sign = callbackParameters.remove("sign");
        //校验返回数据的签名
        if (!StringUtils.equals(sign, getSignParam(callbackParameters, context.getMerchantParameters().get("key"), context.getCharset()))) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means status "0". The amount and platform order id are read whatever the status.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("platformorderid"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("merchantcode", context.getMerchantParameters().get("merchantcode"), true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true)
                .add("orderid", context.getOrderNo(), true);
        // For pay type "bank" the type field carries the bank code. Otherwise it carries the pay
        // type.
        if ("bank".equals(context.getPayType())) {
            builder.add("type", context.getBankCode(), true);
        } else {
            builder.add("type", context.getPayType(), true);
        }
        // The digest is computed over the five parameters already added and then upper-cased. It
        // is added last, so it does not cover itself.
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), true)
                .convertToMap();
    }

    private static String getSignParam(Map<String, String> map, String key, String charset) throws Exception {
        StringBuilder signParam = new StringBuilder();
        // Pairs are joined with no separator between them. For example, amount 10.00 and
        // merchantcode M1 begin "amount=10.00merchantcode=M1", and the string ends with "key="
        // plus the key.
        Stream.of("amount", "merchantcode", "orderid", "paytime", "status").forEach(k -> signParam.append(k).append("=").append(map.get(k)));
        signParam.append("key=").append(key);
        return SecurityUtil.getMD5(signParam.toString(), charset).toUpperCase();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // Order queries sign only merchantcode and orderid, using the same scheme as payment
        // requests.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("merchantcode", context.getMerchantParameters().get("merchantcode"), true)
                .add("orderid", context.getOrderNo(), true);
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), true)
                .convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
        // A code other than "0000" returns status 1 with the gateway's msg.
        if (!StringUtils.equals(response.get("code"), "0000")) {
            return new ReturnMessage(1, response.get("msg"));
        }
        // status 2 means the deposit succeeded
        if (!StringUtils.equals(response.get("status"), "2")) {
            // When the code is "0000" but the status is not "2", the raw status value is returned
            // as the message, still with status 1.
            return new ReturnMessage(1, response.get("status"));
        }
        return new ReturnMessage(0, "入款成功");
    }
}
