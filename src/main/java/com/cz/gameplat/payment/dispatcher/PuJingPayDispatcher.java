/*
 * Builds signed payment requests for a gateway, reads the pay content from its JSON reply, and
 * verifies its asynchronous callbacks. Requests and callbacks are signed the same way: concatAsQs
 * joins the parameter values in the order they were added, the merchant key is appended, and the
 * MD5 digest is uppercased. Amounts are sent as whole yuan, and the callback amount is read back
 * as a yuan string.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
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

@Component("puJingPayDispatcher")
public class PuJingPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Rejects any fractional amount before building the request, because money is sent as a
        // whole number: 100.50 throws, while 100.00 passes.
        if(context.getAmount().doubleValue() % 1 != 0) {
            throw new BusinessException("充值金额不能含有小数点");
        }
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("appId", context.getMerchantParameters().get("appId"), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()).split("\\.")[0], true)
                .add("payType", context.getPayType(), true)
                .add("orderNumber", context.getOrderNo(), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true);
        // Values are joined with no names or separators, in the order of the add calls above, so
        // reordering those calls changes the signature. Empty values are skipped.
        String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true) + context.getMerchantParameters().get("key")).toUpperCase();
        builder.add("signature", sign, false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // If success is false, the gateway's msg becomes the exception text; otherwise data is
        // returned as the pay content.
        if(!response.getBoolean("success")) {
            throw new Exception(response.getString("msg"));
        }
        return response.getString("data");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // The callback signature covers these four values, in this fixed order.
        List<ThirdPartyParameter> signParameters = Stream.of("success", "orderNumber", "money", "payDate")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        String sign = callbackParameters.get("signature");
        String signMsg = SecurityUtil.getMD5(concatAsQs(signParameters, true) + context.getMerchantParameters().get("key")).toUpperCase();
        // Exact, case-sensitive comparison with the uppercased digest.
        if(!signMsg.equals(sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // The payment counts as paid only when success is the string true; money is parsed as
        // yuan.
        result.setSuccess(StringUtils.equals("true", callbackParameters.get("success")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("orderNumber"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
    
    /**
     * Joins the values of signed parameters with nothing between them; parameter names are not
     * included. With ignoreEmpty true, null and empty values are dropped, so the values a, empty
     * and c give ac.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> {
                    sb.append(p.getValue());
                });
        return sb.toString();
    }
}
