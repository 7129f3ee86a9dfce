/*
 * Integrates a payment gateway through plain maps. Fields are sorted by key, joined as key=value
 * pairs with "&", suffixed with "&key=" and the merchant key, then hashed with MD5 and
 * upper-cased. generateDispatchParameters and asyncCallback both build their signature string
 * through getSignData. Any change to its ordering or skipping rules therefore changes both the
 * outgoing request and the notification check.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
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
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 9宝支付
 */
@Component("JiuBaoPayDispatcher")
public class JiuBaoPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> param = Maps.newHashMap();
        param.put("pay_memberid", context.getMerchantParameters().get("pay_memberid"));
        // 订单号
        param.put("pay_orderid", context.getOrderNo());
        // 提交时间
        param.put("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
        // 扫码类型
        param.put("pay_bankcode", context.getPayType());
        // 服务端通知
        param.put("pay_notifyurl", context.getAsyncCallbackUrl());
        // 页面跳转通知
        param.put("pay_callbackurl", context.getSyncCallbackUrl());
        // 订单金额元为单位
        param.put("pay_amount", MoneyUtils.toYuanStr(context.getAmount()));

        // Example: with fields a=1 and b=2 and merchant key K, the text hashed is "a=1&b=2&key=K";
        // the upper-cased hash goes into pay_md5sign.
        String signData = getSignData(param) + "&key=" + context.getMerchantParameters().get("key");
        String md5Sign = SecurityUtil.getMD5(signData).toUpperCase();

        param.put("pay_md5sign", md5Sign);
        // pay_productname is added after signing, so it is not part of the signed string.
        param.put("pay_productname", context.getOrderNo());
        return param;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {
        // Checks a notification by removing sign and attach from a sorted copy, signing the rest
        // the same way as the request, and requiring an exact match with the received sign.
        String bcakSign = callbackParameters.get("sign");
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        respMap.remove("sign");
        respMap.remove("attach");
        String signData = getSignData(respMap) + "&key=" + context.getMerchantParameters().get("key");
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        // The comparison is case-sensitive against the upper-cased local hash, and a missing
        // received sign never matches.
        if (!StringUtils.equals(bcakSign, sign)) {
            throw new Exception("签名错误,return sign :" + bcakSign);
        }
        ThirdPartyCallBackResult thirdPartyCallBackResult = new ThirdPartyCallBackResult();
        // A returncode of "00" marks the payment as successful.
        thirdPartyCallBackResult.setSuccess(StringUtils.equals(
                "00",
                respMap.get("returncode"))
        );

        thirdPartyCallBackResult.setAmount(MoneyUtils.fromYuanStr(respMap.get("amount")));
        thirdPartyCallBackResult.setTpOrderNo(respMap.get("orderid"));
        // Acknowledgement text returned to the gateway.
        thirdPartyCallBackResult.setAsyncResponse("OK");
        return thirdPartyCallBackResult;
    }


    /**
     * Sorts the keys alphabetically and joins the entries as key=value with "&" between them;
     * signSHA2 and memo are skipped.
     */
    public static String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        Set<String> keys = params.keySet();
        List<String> keyList = new ArrayList<>(keys);
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            // 去除java对象中默认带有的签名密文或签名字段属性
            if ("signSHA2".equals(key) || "memo".equals(key)) {
                continue;
            }
            String value = params.get(key);
            // A null value still contributes its key, written as "key=" with nothing after it.
            if (value != null) {
                // 拼接时，不包括最后一个&字符
                content.append((i == 0 ? "" : "&") + key + "=" + value);
            } else {
                content.append((i == 0 ? "" : "&") + key + "=");
            }
        }
        return content.toString();
    }
}
