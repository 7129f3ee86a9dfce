/*
 * Connects the platform to a payment provider that uses fx-prefixed form fields. It builds and
 * MD5-signs the order request, posts it, and reads a JSON reply that carries the payment URL.
 * createHttpClientView posts the map from generateDispatchParameters and passes the raw reply to
 * the inherited createUrlHttpClientView. getQrCodeData reads status and payurl from such a reply.
 * asyncCallback checks the provider's notification, taking the fields from the parsed parameters
 * or, for multipart bodies, from getSign, and it reports status, amount and order number.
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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component("newXinFuBaoPayDispatcher")
public class NewXinFuBaoPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("fxid", context.getMerchantParameters().get("fxid"));
        paramMap.put("fxddh", context.getOrderNo());
        paramMap.put("fxdesc", context.getOrderNo());
        // The amount goes out as a yuan string, and this same string is what enters the signature
        // below, so the signed fee and the sent fee always agree.
        paramMap.put("fxfee", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("fxattch", "123");
        paramMap.put("fxnotifyurl", context.getAsyncCallbackUrl());
        paramMap.put("fxbackurl", context.getSyncCallbackUrl());
        paramMap.put("fxpay", context.getPayType());
        paramMap.put("fxip", context.getUserIpAddress());
        // The sign is the MD5 of fxid, fxddh, fxfee, fxnotifyurl and the merchant key joined with
        // no separators. For example, fxid 1001, order A1, fee 10.00, URL U and key K give
        // MD5("1001A110.00UK"). fxdesc, fxattch, fxbackurl, fxpay and fxip are sent but are not
        // signed.
        StringBuilder strSign = new StringBuilder();
        strSign.append(paramMap.get("fxid")).append(paramMap.get("fxddh")).append(paramMap.get("fxfee"))
                .append(paramMap.get("fxnotifyurl")).append(context.getMerchantParameters().get("key"));
        String fxsign = SecurityUtil.getMD5(strSign.toString());
        // fxsign is put in only after hashing, so the signature never covers itself.
        paramMap.put("fxsign", fxsign);
        return paramMap;
    }

    /**
     * 异步回调
     * 签名 = MD5(fxstatus + fxid + fxddh + fxfee + 商家秘钥)
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        String localSign = "";
        String backSign = "";
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Multipart notifications arrive with an empty parameter map, so in that case the fields
        // are pulled from the raw body instead. Both branches then apply the same signature and
        // result rules.
        if (callbackParameters.isEmpty() && requestBody.contains("Content-Disposition")) {
            // multipart 表单回调，需从请求体中解析参数
            Map<String, String> response = getSign(requestBody);
            // getSign gives an empty map for a blank body or when none of the five wanted fields
            // has a value, and that case is rejected here.
            if (CollectionUtils.isEmpty(response)) {
                throw new Exception("第三方回调参数为空！");
            }
            backSign = response.get("fxsign");
            StringBuilder strSign = new StringBuilder();
            // StringBuilder appends a missing field as the text null, so any absent field changes
            // the local MD5 and ends in a signature error.
            strSign.append(response.get("fxstatus")).append(response.get("fxid")).append(response.get("fxddh"))
                    .append(response.get("fxfee")).append(context.getMerchantParameters().get("key"));
            localSign = SecurityUtil.getMD5(strSign.toString());
            // StringUtils.equals is case-sensitive, so the provider's hex case must match the
            // output of SecurityUtil.getMD5.
            if (!StringUtils.equals(backSign, localSign)) {
                throw new Exception("签名错误");
            }
            // 返回结果
            result.setSuccess(StringUtils.equals("1", response.get("fxstatus")));
            result.setAmount(MoneyUtils.fromYuanStr(response.get("fxfee")));
            result.setTpOrderNo(response.get("fxddh"));
            // "success" is the acknowledgement text returned to the provider.
            result.setAsyncResponse("success");
            return result;
        }
        // This is the form-encoded path. It uses the same signature order, MD5(fxstatus + fxid +
        // fxddh + fxfee + key), read from the parsed parameters.
        backSign = callbackParameters.get("fxsign");
        StringBuilder strSign = new StringBuilder();
        strSign.append(callbackParameters.get("fxstatus")).append(callbackParameters.get("fxid"))
                .append(callbackParameters.get("fxddh")).append(callbackParameters.get("fxfee"))
                .append(context.getMerchantParameters().get("key"));
        localSign = SecurityUtil.getMD5(strSign.toString());
        if (!StringUtils.equals(backSign, localSign)) {
            throw new Exception("签名错误");
        }
        // 返回结果
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("fxstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("fxfee")));
        result.setTpOrderNo(callbackParameters.get("fxddh"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any status other than "1" ends the dispatch with the provider's error text as the
        // exception message. Otherwise the payurl value is returned.
        if (!"1".equals(response.getString("status"))) {
            throw new Exception(response.getString("error"));
        }
        return response.getString("payurl");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        String resByte = null;
        try {
            // The parameters are posted first and logged afterwards, so they are logged only when
            // the post returns.
            resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // A null reply is only logged and is still handed on to createUrlHttpClientView.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            return createUrlHttpClientView(context, resByte);

        } catch (Exception e) {
            // Every failure, whether from the post or from createUrlHttpClientView, is logged and
            // rethrown as a BusinessException that carries the original message.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    private Map<String, String> getSign(String requestBody) {
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        // Splitting on "name=" leaves each field piece starting with its quoted name.
        // PreserveAllTokens also keeps empty pieces.
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
        for (String str : nameArr) {
            // Pieces with no quote at all, such as text before the first name=, are skipped.
            int length = str.lastIndexOf("\"");
            if (length != -1) {
                // The value sits at index 2 because a multipart part has a blank line between its
                // header and its content. The limit -1 keeps trailing empty lines.
                String[] array = str.split("\\r?\\n", -1);
                String name = array[0].substring(1, array[0].length() - 1);
                String value = array.length > 2 ? array[2] : null;
                // Only these five names with non-empty values are kept. If a name repeats, the
                // later value overwrites the earlier one.
                if ("fxstatus".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("fxid".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("fxddh".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("fxfee".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("fxsign".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
            }
        }
        return paramMap;
    }
}
