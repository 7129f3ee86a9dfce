/*
 * Builds signed form parameters for one payment gateway and checks its asynchronous notices.
 * Outgoing and incoming signatures both use a double MD5. The field values are first concatenated
 * in ascending key order with no separators, hashed, and that hex digest plus the merchant mch_key
 * is hashed again. The callback also refuses to credit a payment whose realprice differs from
 * price by more than 0.5 yuan.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("jianFuPayDispatcher")
public class JianFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("mchid", context.getMerchantParameters().get("mchid"));
        paramMap.put("price", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("out_order_id", context.getOrderNo());
        paramMap.put("type", context.getPayType());

        paramMap.put("notifyurl", context.getAsyncCallbackUrl());
        paramMap.put("returnurl", context.getSyncCallbackUrl());
        paramMap.put("product_id", "");
        paramMap.put("extend", "");

        StringBuilder strSign = new StringBuilder();
        // The append order is the alphabetical order of the keys. It therefore produces the same
        // string that signature() would build from this map, and the empty extend and product_id
        // add nothing.
        strSign.append(paramMap.get("extend")).
                append(paramMap.get("mchid")).
                append(paramMap.get("notifyurl")).
                append(paramMap.get("out_order_id")).
                append(paramMap.get("price")).
                append(paramMap.get("product_id")).
                append(paramMap.get("returnurl")).
                append(paramMap.get("type"));

        String firstMD5 = SecurityUtil.getMD5(strSign.toString());
        // Second round: the first digest with mch_key appended is hashed again, so the key never
        // appears in the first hash.
        String secondMD5 = SecurityUtil.getMD5(firstMD5 + context.getMerchantParameters().get("mch_key"));
        paramMap.put("sign", secondMD5);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        String backSign = callbackParameters.get("sign");

        // Copied into a TreeMap so the keys are sorted. signature() sorts them again in any case.
        Map<String, String> respMap = new TreeMap<>();

        respMap.putAll(callbackParameters);

        String firstMD5 = SecurityUtil.getMD5(signature(respMap));
        String secondMD5 = SecurityUtil.getMD5(firstMD5 + context.getMerchantParameters().get("mch_key"));

        if (!StringUtils.equals(backSign, secondMD5)) {
            throw new Exception("签名错误： backSign=====" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set before the amount check; a failed check throws, so no result is returned.
        result.setSuccess(true);
        Double backMoney = Double.valueOf(callbackParameters.get("realprice"));
        Double orderMoney = Double.valueOf(callbackParameters.get("price"));
        // 实付金额与订单金额相差不超过0.5元才入款
        if (Math.abs(backMoney - orderMoney) <= 0.5) {
            result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
            result.setTpOrderNo(callbackParameters.get("out_order_id"));
            result.setAsyncResponse("success");
        } else {
            throw new BusinessException("风控金额超出限制范围，入款失败");
        }
        return result;
    }


    /**
     * Concatenates the values in ascending key order, skipping any value that is null or blank and
     * any key equal to sign in any letter case. For example, {b=2, a=1, sign=x} gives "12".
     */
    protected static String signature(Map<String, String> param) throws Exception
    {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);
        // 按键排序拼接值，忽略空值和sign
        StringBuffer sb = new StringBuffer();
        for (String key : keys)
        {
            String value = param.get(key);
            if (value != null && !value.trim().equals("")
                    && !"sign".equalsIgnoreCase(key))
            {
                sb.append(value);
            }
        }
        return sb.toString();
    }


}
