/*
 * Handles a payment channel whose requests and callbacks are signed by MD5 over a sorted key=value
 * string with the merchant "appKey" appended directly. generateDispatchParameters fills the order
 * map and createHttpClientView posts it, handing the raw reply text to the String overload.
 * getQrCodeData extracts the pay link, and asyncCallback recomputes the signature over the
 * received fields. Both signing paths go through the shared signature helper, so dispatch and
 * callback follow the same rules.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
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
 * 谷拉 支付
 */
@Component("GuLaPayDispatcher")
public class GuLaPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type that switches the request to the payChannel form instead of the model/returnType
     * form.
     */
    private static final String PAY = "08";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        Map<String, String> param = Maps.newHashMap();
        param.put("appid", context.getMerchantParameters().get("appid"));
        param.put("custNo", context.getMerchantParameters().get("custNo"));
        // Pay type "08" is sent as payChannel; any other pay type omits payChannel and sends model
        // "00" with returnType "1".
        if(StringUtils.equals(payType, PAY)){
            param.put("payChannel", context.getPayType());
        }else{
            param.put("model", "00");
            param.put("returnType", "1");
        }
        param.put("money", MoneyUtils.toYuanStr(context.getAmount()));
        // The order number goes out both as attach and as mchOrderNo; the callback reads it back
        // from mch_order_no.
        param.put("attach", context.getOrderNo());
        param.put("callBackUrl", context.getAsyncCallbackUrl());
        param.put("mchOrderNo", context.getOrderNo());
        // A plain HashMap is enough here because signature sorts the keys itself.
        String signData  = signature(param, context.getMerchantParameters().get("appKey"));
        param.put("sign", SecurityUtil.getMD5(signData));
        return param;
    }

    /**
     * 谷拉回调参数:
     * {"custNo":"","money":"","mch_order_no":"","mch_no":"","sign":"",
     * "message":"","attach":"","order_no":"","pay_status":"success"}
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        Map<String, String> respMap = new TreeMap<>();
        // Every received field, including unknown ones, takes part in the check; signature skips
        // "sign" itself and blank values.
        respMap.putAll(callbackParameters);
        String signData  = signature(respMap, context.getMerchantParameters().get("appKey"));
        String localSign = SecurityUtil.getMD5(signData);
        // The comparison is case-sensitive, so the channel's digest must be in the same case
        // SecurityUtil.getMD5 produces.
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("pay_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("mch_order_no"));
        // The acknowledgement includes the double quotes, so the body is the word success wrapped
        // in quotes.
        result.setAsyncResponse("\"success\"");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        /**
         * 谷拉返回数据格式:
         *   {
         *  	"code":"1",
         *  	"msg":"成功",
         *  	"appid":"",
         *  	"custNo":"",
         *  	"mchOrderNo":"",
         *  	"orderNo":"",
         *  	"extend":"",
         *  	"pay_url":"",
         *  	"sign":""
         * 	}
         */
        JSONObject json = JSON.parseObject(responseBody);
        // code is parsed as an integer, so a missing or non-numeric code throws before the message
        // is read.
        if(Integer.parseInt(json.getString("code")) != 1){
            throw new Exception(json.getString("msg"));
        }
        return json.getString("pay_url");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // The reply is taken as text and may be null; it is logged and then handed to the
            // String overload.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);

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
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Joins key=value pairs in ascending key order with "&", skipping null, blank and "sign"
     * entries, then appends keyValue with no separator; e.g. {b=2, a=1, c=" ", sign=x} with key K
     * gives "a=1&b=2K".
     */
    protected static String signature(Map<String, String> param, String keyValue)
            throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);
        boolean start = true;
        String value = "";
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            value = param.get(key);
            if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)) {
                // The start flag keeps "&" off the first kept pair, even when earlier keys were
                // skipped.
                if (!start) {
                    sb.append("&");
                }
                sb.append(key + "=" + value);
                start = false;
            }
        }
        sb.append(keyValue);
        return sb.toString();
    }
}
