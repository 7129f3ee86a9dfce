/*
 * Signs checkout requests and verifies notifications for a provider that uses a lowercase MD5 over
 * sorted key=value pairs, with the key appended directly. generateDispatchParameters and
 * asyncCallback both go through getSignData; the callback first drops attach and sign, then
 * compares the lowercase hashes exactly.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component(value = "nBPayDispatcher")
public class NbPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> signMap = Maps.newHashMap();
        signMap.put("callbackurl", context.getAsyncCallbackUrl());
        signMap.put("orderid", context.getOrderNo());
        signMap.put("merchant", context.getMerchantParameters().get("merchant"));
        signMap.put("value", MoneyUtils.toYuanStr(context.getAmount()));
        // Any pay type containing bank sends the bank code as type instead of the pay type itself.
        if (context.getPayType().contains("bank")) {
            signMap.put("type", context.getBankCode());
        } else {
            signMap.put("type", context.getPayType());
        }
        // E.g. callbackurl=U&merchant=M&orderid=O&type=T&value=10.00 followed directly by the key,
        // with no separator.
        String signData = getSignData(signMap) + context.getMerchantParameters().get("key");
        signMap.put("sign", SecurityUtil.getMD5(signData).toLowerCase());
        return signMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        //验签字段 ASCII排序
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        // attach and sign are left out of the check; every other received field is signed.
        respMap.remove("attach");
        respMap.remove("sign");
        String signData = getSignData(respMap) + context.getMerchantParameters().get("key");
        //签名
        String localSign = SecurityUtil.getMD5(signData).toLowerCase();
        // The comparison is exact, so the provider's sign must be lowercase hex.
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // opstate 0 means paid; the amount is read from ovalue, and ok is replied for any verified
        // notification.
        result.setSuccess(org.apache.commons.lang3.StringUtils.equals("0", callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("ok");
        return result;
    }

    public static String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // Empty strings are dropped, but a null value still adds key= with nothing after it; &
            // is written only once content is non-empty, so no leading separator appears.
            if (null != value) {
                //值为空串时不参与签名
                if(!"".equals(value)) {
                    content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
                }
            }else{
                content.append((content.length() == 0 ? "" : "&") + key + "=");
            }
        }
        return content.toString();
    }
}
