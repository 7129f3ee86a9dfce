/*
 * Builds a name-sorted, MD5-signed order request for the 七天付 gateway and checks its signed payment
 * notices. generateDispatchParameters signs every field together with the merchant key, then drops
 * the key from the outgoing map. getQrCodeData pulls the first entry of the gateway's data array,
 * and createUrlHttpClientView turns that entry into a page. asyncCallback takes the notice from
 * the parsed request parameters or, when those are empty, from a raw multipart body decoded by
 * getSign. It then rebuilds the same name-sorted field list with key and sign_type, and throws
 * unless the MD5 matches.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 七天付
 *
 */
@Component("sevenDayPayDispatcher")
public class SevenDayPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The merchant key is added as an ordinary field so that it is part of the signed string;
        // it is removed again before the map is returned.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchat_id", context.getMerchantParameters().get("merchant_id"), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("version", context.getVersion(), true)
                .add("input_charset", context.getCharset(), true)
                .add("sign_type", "md5", true)
                .add("channel", context.getPayType(), true)
                .add("order_no", context.getOrderNo(), true)
                .add("order_time", String.valueOf(Timestamp.valueOf(DateUtil.formatDateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss")).getTime() / 1000), true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("bank_code", context.getBankCode(), true)
                .add("subject", context.getOrderName(), true)
                .add("currency", "cny", true)
                .add("key", context.getMerchantParameters().get("key"), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Name order (amount, bank_code, channel, currency, input_charset, key, merchat_id,
        // notify_url, ...) is the order in which the fields are signed.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The empty second argument adds nothing beyond the fields, because the key is already one
        // of them.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "", context.getCharset());
        // sign is added only after hashing, so it is never part of its own input.
        builder.add("sign", sign, false);

        Map<String, String> map = builder.convertToMap();
        // The key is needed only for the hash and is not sent to the gateway.
        map.remove("key");
        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = new ArrayList<>();
        String sign = "";
        Map<String, String> resultParameters = callbackParameters;
        // An empty parameter map together with a Content-Disposition header in the body means the
        // notice arrived as multipart form data. In that case the decoded map also supplies
        // status, amount and order number further down.
        if (callbackParameters.isEmpty() && requestBody.contains("Content-Disposition")) { //回调参数以multipart表单提交时，从请求体中解析
            Map<String, String> callbackMap = getSign(requestBody);
            // The nine signed fields are fixed; any other fields in the notice play no part in
            // verification.
            signParameters = Stream.of("mch_id","order_no","currency","amt","mch_amt","status","subject","order_time","payed_time")
                    .map(k -> new ThirdPartyParameter(k, callbackMap.get(k), true))
                    .collect(Collectors.toList());
            sign = callbackMap.get("sign");
            resultParameters = callbackMap;
        } else {
            signParameters = Stream.of("mch_id","order_no","currency","amt","mch_amt","status","subject","order_time","payed_time")
                    .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                    .collect(Collectors.toList());
            sign = callbackParameters.get("sign");
        }
        // The merchant key and the constant sign_type join the nine fields, and sorting puts them
        // in place: amt, currency, key, mch_amt, mch_id, order_no, order_time, payed_time,
        // sign_type, status, subject.
        signParameters.add(new ThirdPartyParameter("key", context.getMerchantParameters().get("key"), true));
        signParameters.add(new ThirdPartyParameter("sign_type", "md5", true));
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // A mismatch throws, so no result is produced for a notice whose signature fails.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "", context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A notice with a valid signature but any status other than SUCCESS is reported as a
        // failed payment. The amount comes from mch_amt, not amt, read in yuan.
        result.setSuccess(StringUtils.equals("SUCCESS", resultParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(resultParameters.get("mch_amt")));
        result.setTpOrderNo(resultParameters.get("order_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * Pulls notice fields out of a raw multipart body by splitting it on name=. Each part is
     * expected to hold the quoted name, then a blank line, then the value, so after splitting on
     * line breaks element 0 is the name (its quotes stripped) and element 2 is the value. For
     * example, "order_no"\r\n\r\nA1\r\n--b yields order_no=A1. Chunks without a double quote, such
     * as the text before the first name=, are skipped. Only the nine signed fields and sign are
     * kept, and empty values are left out.
     */
    private Map<String , String> getSign(String requestBody) {
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String,String> paramMap = Maps.newHashMap();
        String [] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
        for (String str : nameArr) {
            int length = str.lastIndexOf("\"");
            if (length == -1) {
                continue;
            }
            String [] array = str.split("\\r?\\n", -1);
            String name = array[0].substring(1, array[0].length()-1);
            String value = array[2];
            if ("mch_id".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("order_no".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("currency".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("amt".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("mch_amt".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("status".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("subject".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("order_time".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("payed_time".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("sign".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
        }
        return paramMap;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any code other than the string 1 is a gateway error, and its msg becomes the exception
        // text.
        if (!"1".equals(response.getString("code"))) {
            throw new Exception(response.getString("msg"));
        }
        // Only the first element of data is used; it is returned as JSON text for
        // createUrlHttpClientView to parse.
        JSONObject json = response.getJSONArray("data").getJSONObject(0);
        return json.toString();
    }


    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        String returnMsg = "";
        // Reuses getQrCodeData, so a failed response throws here before any page is built.
        JSONObject json = JSON.parseObject(getQrCodeData(context,responseBody));
        // Precedence: html_code is returned as it is; otherwise img_url, then redirect_pay_url, is
        // wrapped in a page that redirects by script. If none of the three is present, the result
        // is an empty string.
        if (!"".equals(json.getString("html_code")) && null != json.getString("html_code")){
            returnMsg = json.getString("html_code");
        } else if (!"".equals(json.getString("img_url")) && null != json.getString("img_url")) {
            StringBuilder sb = new StringBuilder();
            sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
            // escapeEcmaScript stops quotes and backslashes in the URL from ending the JavaScript
            // string literal.
            sb.append("<script>window.location.href = \"" + StringEscapeUtils.escapeEcmaScript(json.getString("img_url")) + "\";</script>");
            sb.append("</body></html>");
            returnMsg = sb.toString();
        } else if (!"".equals(json.getString("redirect_pay_url")) && null != json.getString("redirect_pay_url")){
            StringBuilder sb = new StringBuilder();
            sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
            sb.append("<script>window.location.href = \"" + StringEscapeUtils.escapeEcmaScript(json.getString("redirect_pay_url")) + "\";</script>");
            sb.append("</body></html>");
            returnMsg = sb.toString();
        }
        return returnMsg;
    }
}
