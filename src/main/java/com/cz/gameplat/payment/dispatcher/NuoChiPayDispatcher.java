/*
 * Builds a signed order request for a provider that uses parter, type, value, orderid and
 * callbackurl fields, and verifies its notification. Both directions take the MD5 of fixed fields
 * in a fixed order, written as a query string with the merchant key attached directly after the
 * last value. A notification is accepted only when that hash equals its sign field.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("nuoChiPayDispatcher")
public class NuoChiPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("parter", context.getMerchantParameters().get("parter"));
        // For the "bank" pay type the bank code is sent as type instead of the pay type itself.
        if ("bank".equals(context.getPayType())) {
            paramMap.put("type", context.getBankCode());
        } else {
            paramMap.put("type", context.getPayType());
        }
        paramMap.put("value", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("orderid", context.getOrderNo());
        paramMap.put("callbackurl", context.getAsyncCallbackUrl());
        StringBuilder strSign = new StringBuilder();
        // For example, parter P, type T, value 10.00, orderid A1, callbackurl U and key K give
        // MD5("parter=P&type=T&value=10.00&orderid=A1&callbackurl=UK"). There is no & before the
        // key.
        strSign.append("parter").append("=").append(paramMap.get("parter")).append("&")
                .append("type").append("=").append(paramMap.get("type")).append("&")
                .append("value").append("=").append(paramMap.get("value")).append("&")
                .append("orderid").append("=").append(paramMap.get("orderid")).append("&")
                .append("callbackurl").append("=").append(paramMap.get("callbackurl"))
                .append(context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(strSign.toString());
        paramMap.put("sign", sign);
        return paramMap;
    }

    /**
     * 回调参数：orderid、opstate、ovalue、sign
     * 成功返回 opstate=0
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        StringBuilder strSign = new StringBuilder();
        // The notification string is orderid, opstate, ovalue and then the key. A missing field is
        // appended as the text null, which makes the signature fail.
        strSign.append("orderid").append("=").append(callbackParameters.get("orderid")).append("&")
                .append("opstate").append("=").append(callbackParameters.get("opstate")).append("&")
                .append("ovalue").append("=").append(callbackParameters.get("ovalue"))
                .append(context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(strSign.toString());
        // The comparison is case-sensitive.
        if (!StringUtils.equals(sign, backSign)) {
            // The received sign is put into the message so that the mismatch can be seen in the
            // error.
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        // 返回结果
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // opstate 为0 代表有效订单
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        // orderid echoes the platform order number sent in the request, so that number is stored
        // as the third-party order number.
        result.setTpOrderNo(callbackParameters.get("orderid"));
        // "opstate=0" is the acknowledgement text returned to the provider.
        result.setAsyncResponse("opstate=0");
        return result;
    }

}
