/*
 * Builds a payment request whose MD5 sign string is assembled by hand, and checks the matching
 * callback signature. generateDispatchParameters adds the fields to a builder. It then repeats
 * them in a StringBuilder with the merchant key appended, hashes that with SecurityUtil.getMD5 and
 * adds the result as sign. asyncCallback hashes orderid, opstate and ovalue plus the key the same
 * way and rejects any mismatch before filling a ThirdPartyCallBackResult.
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

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("SyPayDispatcher")
public class SyPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * When the pay type equals this value, the bank code is sent as type instead of the pay type.
     */
    private static final String PAYWY = "bank";
    @Override
    protected java.util.Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        final String payType = context.getPayType();

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        builder.add("parter", context.getMerchantParameters().get("parter"), true);
        if(StringUtils.equals(payType,PAYWY)){
            builder.add("type", context.getBankCode(), true);
        }
        else{
            builder.add("type", context.getPayType(), true);
        }
        builder.add("value", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderid", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("hrefbackurl", context.getSyncCallbackUrl(), false);

        // Sign string: the fields as a query string with the merchant key appended directly
        StringBuilder strSign = new StringBuilder();
        // This string restates the builder's fields by hand, and hrefbackurl is not included. Any
        // change to a signed field above must be repeated here, or the gateway computes a
        // different sign.
        strSign.append("parter").append("=").append(context.getMerchantParameters().get("parter")).append("&");
        if(StringUtils.equals(payType,PAYWY)){
            strSign.append("type").append("=").append(context.getBankCode()).append("&");
        }
        else{
            strSign.append("type").append("=").append(context.getPayType()).append("&");
        }
        // No "&" comes before the key, so the string ends as callbackurl=<url><key>. The amount is
        // formatted again with toYuanStr, so it matches the value field sent.
        strSign.append("value").append("=").append(MoneyUtils.toYuanStr(context.getAmount())).append("&")
                .append("orderid").append("=").append(context.getOrderNo()).append("&")
                .append("callbackurl").append("=").append(context.getAsyncCallbackUrl())
                .append(context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(strSign.toString());

        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters
            , String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // The callback sign string is orderid=..&opstate=..&ovalue=.. with the key appended
        // directly. A missing field becomes the text "null" through string concatenation.
        String backSign = "orderid=" + callbackParameters.get("orderid") + "&opstate=" + callbackParameters.get("opstate") + "&ovalue=" + callbackParameters.get("ovalue") + context.getMerchantParameters().get("key");
        String returnSign = SecurityUtil.getMD5(backSign);
        // The comparison is case-sensitive, so the received sign must match getMD5's letter case.
        if (!StringUtils.equals(returnSign, sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only opstate "0" counts as paid, but the reply "opstate=0" is returned in every case.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        // orderid is the order number this class sent in dispatch, not a gateway-side number.
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("opstate=0");
        return result;
    }
}
