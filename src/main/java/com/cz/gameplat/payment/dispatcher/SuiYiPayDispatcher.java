/*
 * Builds a signed payment request for one gateway and checks that gateway's asynchronous callback.
 * generateDispatchParameters puts the merchant, amount, order and callback fields into a
 * ThirdPartyParameter builder. It signs them with MD5 through getMd5Sign, using the merchant
 * apikey, and returns the result as a map. asyncCallback does not read callbackParameters; it
 * parses the raw multipart body with getSign instead. It then rebuilds the MD5 over six fields in
 * a fixed order and rejects a mismatch before mapping status, amount and gateway order number into
 * a ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component("SuiYiPayDispatcher")
public class SuiYiPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * Pay type value for online banking; it is the only case in which a bankcode field is sent.
     */
    private static final String PAY_WANGYIN = "bank";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // The boolean passed to add is the parameter's sign-parameter flag: version, customerid,
        // total_fee, sdorderno, notifyurl and returnurl are flagged true, while paytype, bankcode,
        // sign_type and sign are flagged false.
        builder.add("version", context.getVersion(), true)
                .add("customerid", context.getMerchantParameters().get("customerid"), true)
                .add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("sdorderno", context.getOrderNo(), true);
        // StringUtils.equals is null-safe, so a null pay type takes the else branch and only
        // paytype is added.
        if (StringUtils.equals(payType, PAY_WANGYIN)) {
            builder.add("paytype", context.getPayType(), false).add("bankcode", context.getBankCode(), false);
        } else {
            builder.add("paytype", context.getPayType(), false);
        }
        builder.add("notifyurl", context.getAsyncCallbackUrl(), true).add("returnurl", context.getSyncCallbackUrl(), true)
                .add("sign_type", "MD5", false);
        // The sign is computed from builder.getParameters() before the sign entry itself is added,
        // so its own value is never part of the input.
        builder.add("sign", getMd5Sign(builder.getParameters(), context.getMerchantParameters().get("apikey"), context.getCharset()), false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters
            , String requestBody) throws Exception {
        // A blank body makes getSign return an empty map, which is rejected just below.
        Map<String, String> response = getSign(requestBody);
        if (CollectionUtils.isEmpty(response)) {
            throw new Exception("第三方回调参数为空！");
        }

        StringBuilder strSign = new StringBuilder();
        // The expected sign string is the six fields as name=value joined by "&" in this exact
        // order, with the apikey appended after the last "&". For example:
        // customerid=C&status=1&sdpayno=P&sdorderno=O&total_fee=10.00&paytype=bank&KEY. A field
        // getSign did not find is appended as the text "null".
        strSign.append("customerid").append("=").append(response.get("customerid")).append("&")
                .append("status").append("=").append(response.get("status")).append("&")
                .append("sdpayno").append("=").append(response.get("sdpayno")).append("&")
                .append("sdorderno").append("=").append(response.get("sdorderno")).append("&")
                .append("total_fee").append("=").append(response.get("total_fee")).append("&")
                .append("paytype").append("=").append(response.get("paytype")).append("&")
                .append(context.getMerchantParameters().get("apikey"));
        String sign = SecurityUtil.getMD5(strSign.toString(), "UTF-8");

        // The comparison is case-sensitive, so the received sign must match the letter case
        // produced by SecurityUtil.getMD5.
        if (!StringUtils.equals(sign, response.get("sign"))) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        String status = response.get("status");
        // Only status "1" counts as paid, and any other or missing status gives success false with
        // the reply "fail". Amount and gateway order number are still filled in either way.
        if (StringUtils.equals(status, "1")) {
            result.setSuccess(true);
            result.setAsyncResponse("success");
        } else {
            result.setSuccess(false);
            result.setAsyncResponse("fail");
        }
        // total_fee arrives as a yuan string, the same form toYuanStr produced when dispatching.
        result.setAmount(MoneyUtils.fromYuanStr(response.get("total_fee")));
        // sdpayno is the gateway's own order number; sdorderno is the one this class sent.
        result.setTpOrderNo(response.get("sdpayno"));
        return result;
    }

    // Extracts the known callback fields from a raw multipart form body
    private Map<String, String> getSign(String requestBody) {
        // An empty map signals a blank body to the caller.
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        // Splitting on "name=" cuts each multipart part header at the field name, so every segment
        // that carries a field starts with the quoted name.
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");

        for (String segment : nameArr) {
            // Segments with no double quote, such as the boundary text before the first name=,
            // hold no field and are skipped.
            int length = segment.lastIndexOf("\"");
            if (length == -1) {
                continue;
            }
            // For a segment like "status"\r\n\r\n1\r\n--boundary, array[0] is "status" with its
            // quotes, and the value is the trimmed line after the first blank line, here 1. A part
            // with nothing there has an empty value.
            String[] array = segment.split("\\s+");

            // Drops the first and last characters of the first whitespace-separated token, which
            // removes the quotes around the name.
            String name = array[0].substring(1, array[0].length() - 1);
            // The limit of 2 splits only at the first blank line, which separates the part header
            // from its value.
            String[] parts = segment.split("\\r?\\n\\r?\\n", 2);
            String value = parts.length > 1 ? parts[1].split("\\r?\\n", 2)[0].trim() : "";
            // Only the seven names asyncCallback needs are kept, and empty values are dropped, so
            // such a field reads as null there. A repeated name keeps its last non-empty value.
            if ("customerid".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("status".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("sdpayno".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("sdorderno".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("total_fee".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("paytype".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("sign".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
        }
        return paramMap;
    }

    /**
     * Passes the apikey with a leading "&" as the suffix for DispatcherUtils.md5WithQs;
     * TbPayDispatcher uses the same suffix form for its key.
     */
    private String getMd5Sign(List<ThirdPartyParameter> prams, String key, String charset) throws Exception {
        return DispatcherUtils.md5WithQs(prams, "&" + key, charset);
    }
}
