/*
 * Builds the MD5-signed order fields for a payment gateway and validates its JSON notices. Both
 * directions sign with getSignData, which concatenates the values, without their names, in key
 * order and appends the merchant key. The hex digest is uppercased before it is sent or compared.
 */
package com.cz.gameplat.payment.dispatcher;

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

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 双赢pay支付
 *
 */
@Component("shuangYingPayDispatcher")
public class ShuangYingPayDispatcher extends AbstractThirdPartyDispatcher {


    /**
     * Fields go into a HashMap; their order is set later by getSignData's key sort.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("mch_id", context.getMerchantParameters().get("mch_id")); //商户号
        paramMap.put("price", MoneyUtils.toYuanStr(context.getAmount())); //金额
        // The pay type is passed through unchanged as istype.
        paramMap.put("istype", context.getPayType()); // 收款方式
        paramMap.put("notify_url", context.getAsyncCallbackUrl()); // 商户异步通知接口
        paramMap.put("return_url", context.getSyncCallbackUrl()); // 商户页面通知接口
        paramMap.put("orderid", context.getOrderNo()); //商户订单号
        paramMap.put("goods_name", "goods_name"); // 商品名称
        String signData = getSignData(paramMap, context.getMerchantParameters().get("key"));
        // The uppercased digest is sent as signature; getSignData skips that name, so the field
        // never feeds its own digest.
        String signature = SecurityUtil.getMD5(signData).toUpperCase();
        paramMap.put("signature", signature);
        return paramMap;
    }

    /**
     * 异步回调
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The notice is read from the raw JSON body, not from callbackParameters.
        JSONObject json =  JSONObject.fromObject(requestBody);
        // price and istype are rewritten as strings because getSignData reads every value as a
        // String; a JSON number left in place would fail there with ClassCastException.
        json.put("price",json.getString("price"));
        json.put("istype",json.getString("istype"));
        String backSign = json.getString("signature");
        String signData = getSignData(json, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        if (!StringUtils.equals(sign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // No status field is checked: any notice whose signature matches is treated as paid.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(json.getString("price")));
        result.setTpOrderNo(json.getString("orderid"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * 签名
     *
     * @param params
     * @param md5Key
     * @return
     */
    public static String getSignData(Map<String, String> params, String md5Key) {
        // Only values are used, so the result depends entirely on key order. For the request the
        // sorted keys are goods_name, istype, mch_id, notify_url, orderid, price, return_url. With
        // price 10.00 and key K, the text is "goods_name", then the istype, mch_id, notify_url and
        // orderid values, then "10.00", the return URL and "K". Blank values and any key equal to
        // "signature", ignoring case, are skipped.
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (value == null || value.trim().equals("") || StringUtils.equalsIgnoreCase(key, "signature")) {
                continue;// 跳过空值和签名字段
            }
            content.append(value);
        }
        content.append(md5Key);
        return content.toString();
    }

}
