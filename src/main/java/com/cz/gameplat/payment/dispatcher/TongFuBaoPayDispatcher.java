/*
 * Sends payment orders to this gateway and verifies its notices with one shared signing routine.
 * Both directions run a flat map through signature(), which sorts the keys, drops blank values and
 * any "sign" key, joins the rest as key=value with "&", and appends "&key=" plus the merchant key.
 * The MD5 of that text in upper case is the signature. When dispatching it is stored under
 * "pay_md5sign"; in the callback it is compared with the notice's "sign" field.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 通付宝支付通道
 */
@Component("tongFuBaoPayDispatcher")
public class TongFuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext) throws Exception {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("pay_memberid", dispatchContext.getMerchantParameters().get("pay_memberid"));
        paramMap.put("pay_orderid", dispatchContext.getOrderNo());
        // The order time is sent as text in the "yyyy-MM-dd HH:mm:ss" form.
        paramMap.put("pay_applydate", DateUtil.dateToStr(dispatchContext.getOrderTime(), "yyyy-MM-dd HH:mm:ss") );
        paramMap.put("pay_bankcode", dispatchContext.getPayType());
        //异步通知地址
        paramMap.put("pay_notifyurl", dispatchContext.getAsyncCallbackUrl());
        //页面跳转通知地址
        paramMap.put("pay_callbackurl", dispatchContext.getSyncCallbackUrl());
        paramMap.put("pay_amount", MoneyUtils.toYuanStr(dispatchContext.getAmount()));

        // Every entry put so far takes part, except blank ones. For example, an empty sync
        // callback URL is left out of the signed text.
        String signStr = signature(paramMap, dispatchContext.getMerchantParameters().get("key"));

        // The digest is upper-cased here, and the callback upper-cases it the same way, so the two
        // comparisons line up.
        String sign = SecurityUtil.getMD5(signStr).toUpperCase();
        paramMap.put("pay_md5sign", sign);

        return paramMap;
    }



    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String, String> dataMap, String requestBody) throws Exception {
        //验证签名
        String backSign = dataMap.get("sign");
        // The whole notice map is signed, so every non-blank field except "sign" must match what
        // the gateway signed.
        String signData = signature(dataMap, callbackContext.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData).toUpperCase();
        if (!StringUtils.equals(localSign, backSign)){
            //签名验证失败
            throw new Exception("签名错误,return backSign :" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a returncode of "00" marks the payment as successful.
        result.setSuccess(StringUtils.equals("00", dataMap.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(dataMap.get("amount")));
        result.setTpOrderNo(dataMap.get("orderid"));
        result.setAsyncResponse("OK");
        return result;
    }

    /*签名字符串*/
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {

        // The keys are copied into a list so they can be sorted without changing the map.
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        /** 字段名正序排列，升序排序 */
        Collections.sort(keys);

        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);

            /** 空字段不参与签名，签名字段sign不参与签名 */
            if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key)) {
                continue;
            }

            /** 拼接时连接符规则 */
            if (start == false) {
                sb.append("&");
            }

            // Worked example: {pay_orderid=A1, pay_amount=10.00} sorts to
            // "pay_amount=10.00&pay_orderid=A1".
            sb.append(key + "=" + value);
            start = false;
        }
        // The key is appended even when no field was kept, which gives just "&key=" plus the key.
        // With the example above and key K, the result is "pay_amount=10.00&pay_orderid=A1&key=K".
        sb.append("&key=" + keyValue);

        return sb.toString();

    }



}
