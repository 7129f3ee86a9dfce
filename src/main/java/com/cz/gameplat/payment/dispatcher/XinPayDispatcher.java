/*
 * Integrates a provider that takes a JSON order body and signs with an upper-cased MD5 over sorted
 * key=value pairs ending in &key=. generateDispatchParameters builds the signed parameter map.
 * createHttpClientView posts it as JSON over HTTPS and passes the reply text on, and getQrCodeData
 * pulls the pay_link out of that reply. asyncCallback uses a separate fixed signature over bill_no
 * and bill_fee, so within this class the signature helper serves outgoing requests alone.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component(value = "xinPayDispatcher")
public class XinPayDispatcher extends AbstractThirdPartyDispatcher
{

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception
    {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("mchno", context.getMerchantParameters().get("mchno"));
        paramMap.put("pay_type", context.getPayType());
        // price is converted with toCentStr and bill_body carries the local order number.
        // nonce_str is four random characters, so two otherwise identical requests usually sign
        // differently.
        paramMap.put("price", MoneyUtils.toCentStr(context.getAmount()));
        paramMap.put("bill_title", context.getOrderName());
        paramMap.put("bill_body", context.getOrderNo());
        paramMap.put("nonce_str", StringUtil.randomStr(4));
        // Only pay type 3 sends the user's IP address.
        if ("3".equals(context.getPayType())) {
            paramMap.put("ip", context.getUserIpAddress());
        }
        paramMap.put("notify_url", context.getAsyncCallbackUrl());
        // 获取MD5签名
        String signStr = signature(paramMap, context.getMerchantParameters().get("key"));
        // The assembled string is hashed and upper-cased, and sign is put in last, after all other
        // fields are in place.
        String sign = SecurityUtil.getMD5(signStr).toUpperCase();
        paramMap.put("sign", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception
    {
        String backSign = callbackParameters.get("sign");
        StringBuilder strSign = new StringBuilder();
        // The callback signature covers just bill_no and bill_fee, in that fixed order, plus the
        // merchant key, e.g. bill_no=T1&bill_fee=100&key=K. Other callback fields are not part of
        // it. The comparison is case-sensitive against the upper-cased MD5.
        strSign.append("bill_no").append("=").append(callbackParameters.get("bill_no")).append("&")
            .append("bill_fee").append("=").append(callbackParameters.get("bill_fee")).append("&")
            .append("key").append("=").append(context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(strSign.toString()).toUpperCase();
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // feeResult 0 marks a paid bill, and bill_fee goes through fromCentStr, the counterpart of
        // the toCentStr used for price on dispatch.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("feeResult")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("bill_fee")));
        result.setTpOrderNo(callbackParameters.get("bill_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception
    {
        JSONObject response = JSON.parseObject(responseBody);
        // Any resultCode other than 200 fails with the code itself as the message.
        if (!"200".equals(response.getString("resultCode"))) {
            throw new Exception(response.getString("resultCode"));
        }
        // order is read as text and parsed again as JSON to reach pay_link.
        String order = response.getString("order");
        JSONObject json = JSON.parseObject(order);
        return json.getString("pay_link");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception
    {
        byte[] resByte = null;
        try
        {
            // Parameters are posted as one JSON document rather than as form fields. A null
            // response body becomes an empty string before it is handed to the String overload of
            // createHttpClientView.
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            String returnStr = "";
            if (null == resByte)
            {
                LogUtil.info("HttpClient请求响应内容为空");
            }
            else
            {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            return createHttpClientView(context, returnStr);
        }
        catch (Exception e)
        {
            // Any Exception, including one thrown by the String overload, is logged and rethrown
            // as a BusinessException that carries the original message.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }

    }

    /** 签名 */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        // Keys are sorted in natural String order. Null or blank values and any key named sign
        // (case ignored) are skipped, kept entries are joined with &, and &key= plus the key is
        // appended. For {price=100, mchno=M1, ip=""} and key K the result is
        // mchno=M1&price=100&key=K, which the caller hashes.
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        Collections.sort(keys);// 字典排序
        boolean start = true;
        // 拼装String
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value != null && !value.trim().equals("")) {
                if (!"sign".equalsIgnoreCase(key)) {
                    // start suppresses the separator before the first kept pair, so the string
                    // never begins with &.
                    if (!start) {
                        sb.append("&");
                    }
                    sb.append(key + "=" + value);
                    start = false;
                }
            }
        }
        sb.append("&key=" + keyValue);// 支付校验码
        return sb.toString();
    }
}
