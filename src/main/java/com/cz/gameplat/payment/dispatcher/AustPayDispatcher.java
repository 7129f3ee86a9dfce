/*
 * Handles the Aust channel. Requests carry a security_code built by chaining MD5 and SHA-256
 * digests over a few fields plus the merchant password. Notifications are checked against a
 * signature split across add_string and add_string2. Neither side builds a query string: values
 * are joined bare, without names or separators, in a fixed order.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @Description: 奥斯特
 */
@Component("austPayDispatcher")
public class AustPayDispatcher extends AbstractThirdPartyDispatcher{

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
        Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The expected signature is the two halves joined. The local one is the MD5 of the same
        // input followed by its "SHA-256" Encrypt result, so both halves must match in that order.
        String sign = callbackParameters.get("add_string") + callbackParameters.get("add_string2");
        StringBuilder sb = new StringBuilder();
        // The input is system_id, oid, successcode and order_amount, then merchantid, siteid and
        // password from the merchant settings; a missing field appends the text "null".
        Stream.of("system_id", "oid", "successcode", "order_amount")
            .forEach(k -> sb.append(callbackParameters.get(k)));
        sb.append(context.getMerchantParameters().get("merchantid"))
            .append(context.getMerchantParameters().get("siteid"))
            .append(context.getMerchantParameters().get("password"));
        String localSign = SecurityUtil.getMD5(sb.toString(),
            context.getCharset()) + SecurityUtil.Encrypt(sb.toString(), "SHA-256");
        if (!StringUtils.equals(sign, localSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only successcode "ok" is a success. The raw successcode is also stored as the error
        // message, and the reply is the XML "yes" either way.
        result.setSuccess(StringUtils.equals("ok", callbackParameters.get("successcode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("system_id"));
        result.setErrorMessage(callbackParameters.get("successcode"));
        result.setAsyncResponse("<result>yes</result>");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
        throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("order_id", context.getOrderNo(), true)
            .add("Amount", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add("merchantid", context.getMerchantParameters().get("merchantid"), true)
            .add("siteid", context.getMerchantParameters().get("siteid"), true);
        StringBuilder sb = new StringBuilder();
        // Only the four values added so far feed the security code, in this order: order id, yuan
        // amount, merchantid, siteid. Fields added afterwards are not covered.
        builder.getParameters().forEach(rq -> sb.append(rq.getValue()));
        sb.append(context.getMerchantParameters().get("password"));
        // Four rounds are applied: MD5, SHA-256, SHA-256 again, then MD5. The transmitted code is
        // therefore the output of the final MD5 step.
        String securityCode = SecurityUtil
            .Encrypt(SecurityUtil.getMD5(sb.toString(), context.getCharset()), "SHA-256");
        securityCode = SecurityUtil
            .getMD5(SecurityUtil.Encrypt(securityCode, "SHA-256"), context.getCharset());
        // Pay type "3" additionally sends bankcode, outside the security code.
        if (StringUtils.equals(context.getPayType(), "3")) {
            builder.add("bankcode", context.getBankCode(), false);
        }
        return builder.add("version", context.getVersion(), false)
            .add("security_code", securityCode, false)
            .add("type", context.getPayType(), false)
            .add("return_url", context.getSyncCallbackUrl(), false)
            .add("notify_url", context.getAsyncCallbackUrl(), false)
            .convertToMap();
    }
}
