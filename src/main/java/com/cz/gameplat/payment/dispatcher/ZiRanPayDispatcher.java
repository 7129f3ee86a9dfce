/*
 * Prepares form-field orders for one gateway and verifies its notifications. Both directions build
 * a fixed-order "key=value&" string, append the merchant apikey directly after the last '&', and
 * compare MD5 hashes. On dispatch only six fields are signed, so paytype and bankcode travel
 * unsigned. The callback rebuilds its string from six returned fields and throws on a mismatch.
 * Only after that does it report the status, the yuan amount and the gateway's payment number.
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

/**
 * 自然支付
 */
@Component("ziRanPayDispatcher")
public class ZiRanPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The map's order does not matter, because the signature string below is built in its own
        // fixed order.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("version", context.getVersion());
        paramMap.put("customerid", context.getMerchantParameters().get("customerid"));
        paramMap.put("sdorderno", context.getOrderNo());
        paramMap.put("total_fee", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("paytype", context.getPayType());
        // bankcode is added only when the pay type is exactly "bank".
        if ("bank".equals(context.getPayType())) {
            paramMap.put("bankcode", context.getBankCode());
        }
        paramMap.put("notifyurl", context.getAsyncCallbackUrl());
        paramMap.put("returnurl", context.getSyncCallbackUrl());

        // The signing order is version, customerid, total_fee, sdorderno, notifyurl, returnurl,
        // which is not the order the map was filled in. With version 1.0, customerid 10001,
        // total_fee 10.00 and order A1, the string starts
        // "version=1.0&customerid=10001&total_fee=10.00&sdorderno=A1&" and ends with "&" plus the
        // apikey. A null value is appended as the text null.
        StringBuilder strSign = new StringBuilder();
        strSign.append("version").append("=").append(paramMap.get("version")).append("&");
        strSign.append("customerid").append("=").append(paramMap.get("customerid")).append("&");
        strSign.append("total_fee").append("=").append(paramMap.get("total_fee")).append("&");
        strSign.append("sdorderno").append("=").append(paramMap.get("sdorderno")).append("&");
        strSign.append("notifyurl").append("=").append(paramMap.get("notifyurl")).append("&");
        strSign.append("returnurl").append("=").append(paramMap.get("returnurl")).append("&");
        strSign.append(context.getMerchantParameters().get("apikey"));

        String sign = SecurityUtil.getMD5(strSign.toString());
        paramMap.put("sign", sign);

        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        // The callback order differs from dispatch: customerid, status, sdpayno, sdorderno,
        // total_fee, paytype, then the apikey.
        StringBuilder strSign = new StringBuilder();
        strSign.append("customerid").append("=").append(callbackParameters.get("customerid")).append("&");
        strSign.append("status").append("=").append(callbackParameters.get("status")).append("&");
        strSign.append("sdpayno").append("=").append(callbackParameters.get("sdpayno")).append("&");
        strSign.append("sdorderno").append("=").append(callbackParameters.get("sdorderno")).append("&");
        strSign.append("total_fee").append("=").append(callbackParameters.get("total_fee")).append("&");
        strSign.append("paytype").append("=").append(callbackParameters.get("paytype")).append("&");
        strSign.append(context.getMerchantParameters().get("apikey"));

        String localSign = SecurityUtil.getMD5(strSign.toString());
        // StringUtils.equals is null-safe, so a missing sign simply mismatches and throws.
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Status "1" is success. The third-party order number is taken from sdpayno, not from
        // sdorderno.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("sdpayno"));
        // "success" is the body returned to the gateway to acknowledge the notification.
        result.setAsyncResponse("success");

        return result;
    }
}
