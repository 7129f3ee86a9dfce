/*
 * Builds key-sorted, MD5-signed order fields for a payment gateway, posts them itself and reads
 * back a QR image, then validates the gateway's asynchronous notices. generateDispatchParameters
 * and asyncCallback both sign through signature. That method joins sorted non-blank key=value
 * pairs and appends the merchant key, so request and notice share one signing rule.
 * createHttpClientView sends the fields with HttpsUtil and passes the raw response to the
 * inherited overload. getQrCodeData unwraps the image from the response JSON.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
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

/**
 * 数品支付
 */
@Component("shuPinPayDispatcher")
public class ShuPinPayDispatcher extends AbstractThirdPartyDispatcher {


    /**
     * Fields are collected in an unordered HashMap; order does not matter here because signature
     * sorts the keys itself.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("merchant_no", context.getMerchantParameters().get("merchant_no"));//商户编号
        paramMap.put("merchant_order_no", context.getOrderNo());//商户订单号
        paramMap.put("notify_url", context.getAsyncCallbackUrl());//异步通知地址
        paramMap.put("start_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));// 交易发起时间,格式:年月日时分秒,例:20190625202315
        paramMap.put("trade_amount", MoneyUtils.toYuanStr(context.getAmount())); //交易金额
        paramMap.put("goods_name", "game"); //商品名称
        paramMap.put("pay_type", "1"); //支付类型
        paramMap.put("goods_desc", "props"); //商品描述
        paramMap.put("sign_type", "1"); //签名方式 1:MD5
        // The signing text is hashed with the getMD5 overload that takes no charset, so the
        // context charset plays no part in this digest.
        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData);
        paramMap.put("sign", sign);
        return paramMap;
    }

    /**
     * 异步回调
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign"); //签名
        Map<String, String> respMap = new TreeMap<String, String>();
        // The copy keeps the received sign, but signature drops the key "sign" and any blank
        // value, so every other non-empty field the gateway sent is covered by the check.
        respMap.putAll(callbackParameters);
        String signData = signature(respMap,context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData);
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // The status must equal "Success" with a capital S; any other value gives a result with
        // success false.
        result.setSuccess(StringUtils.equals("Success", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        // The order number recorded for this result is merchant_order_no from the notice.
        result.setTpOrderNo(callbackParameters.get("merchant_order_no"));
        // Body returned to the gateway to acknowledge the notice.
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Status "1" means the order was accepted; otherwise the gateway's info text becomes the
        // exception message.
        if(!StringUtils.equals("1",json.getString("status"))){
            throw new Exception(json.getString("info"));
        }
        // data arrives as a nested JSON value and is parsed a second time before its image field
        // is read.
        JSONObject data = JSON.parseObject(json.getString("data"));
        return data.getString("image");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // Sends the parameters and hands the raw response text to the inherited
            // createHttpClientView(context, String) overload, which builds the view.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(),parameters);
            // Built only for logging; the request has already been sent by this point.
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any failure, including one thrown by the overload, is logged and rethrown as a
            // BusinessException carrying the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * 按键名排序后拼接待签名字符串
     *
     * @param param
     * @param keyValue
     * @return
     * @throws Exception
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        // Example: {merchant_no=M, sign=x, trade_amount=1.00, goods_desc=""} with key K gives
        // "merchant_no=M&trade_amount=1.00&key=K", because sign and the blank goods_desc are
        // skipped. Keys sort in case-sensitive String order, so uppercase names come before
        // lowercase ones.
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        Collections.sort(keys);

        // start suppresses the "&" before the first pair.
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value == null || value.trim().equals("") || StringUtils.equalsIgnoreCase(key, "sign")) {
                continue;
            }
            if (!start) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        // The "&" before key is always appended, so a map with no usable pairs yields "&key="
        // followed by the key.
        sb.append("&");
        sb.append("key=" + keyValue);
        return sb.toString();
    }
}
