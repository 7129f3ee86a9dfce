/*
 * Builds a signed redirect request for one gateway and verifies its notice, assembling both
 * signature strings by hand instead of through the parameter builder. The dispatch string covers
 * parter, type, value, orderid and callbackurl in that order, and the callback string covers
 * orderid, opstate and ovalue; in both, the merchant key is appended directly after the last
 * value.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("HaiHuiPayDispatcher")
public class HaiHuiPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type that switches the type field from the pay type to the selected bank code.
     */
    private static final String PAY_WANGYIN = "bank";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        builder.add("parter", context.getMerchantParameters().get("parter"),true);
        if (StringUtils.equals(payType, PAY_WANGYIN)) {
            builder.add("type", context.getBankCode(),true);
        } else {
            builder.add("type", context.getPayType(),true);
        }
        builder.add("value", MoneyUtils.toYuanStr(context.getAmount()),true)
            .add("orderid", context.getOrderNo(),true)
            .add("callbackurl", context.getAsyncCallbackUrl(),true)
            .add("hrefbackurl", context.getSyncCallbackUrl(),false);

        // The hand-built string must use the same values as the builder above, including the
        // bank-code swap for "bank"; hrefbackurl is sent but not signed. Example:
        // "parter=P1&type=ICBC&value=10.00&orderid=O1&callbackurl=U" followed directly by the key,
        // with no "&" or "key=" before it.
        StringBuilder signData = new StringBuilder();
        signData.append("parter").append("=").append(context.getMerchantParameters().get("parter")).append("&");
        if (StringUtils.equals(payType, PAY_WANGYIN)) {
            signData.append("type").append("=").append(context.getBankCode()).append("&");
        } else {
            signData.append("type").append("=").append(context.getPayType()).append("&");
        }
        signData.append("value").append("=").append(MoneyUtils.toYuanStr(context.getAmount())).append("&")
                .append("orderid").append("=").append(context.getOrderNo()).append("&")
                .append("callbackurl").append("=").append(context.getAsyncCallbackUrl())
                .append(context.getMerchantParameters().get("key"));
        // No case conversion is applied to the digest, and the callback check compares with
        // case-sensitive equals.
        final String sign = SecurityUtil.getMD5(signData.toString());
        builder.add("sign",sign,false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        StringBuilder signData = new StringBuilder();
        signData.append("orderid").append("=").append(callbackParameters.get("orderid")).append("&")
                .append("opstate").append("=").append(callbackParameters.get("opstate")).append("&")
                .append("ovalue").append("=").append(callbackParameters.get("ovalue"))
                .append(context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData.toString());
        if (!StringUtils.equals(backSign, localSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // opstate "0" means paid, ovalue is the amount in yuan, and the notice's orderid is stored
        // as the gateway order number; the reply body is "opstate=0".
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("opstate=0");
        return result;
    }

}
