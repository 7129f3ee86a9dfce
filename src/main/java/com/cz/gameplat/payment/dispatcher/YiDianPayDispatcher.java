/*
 * Handles a gateway whose MD5 signature is the plain concatenation of selected field values
 * followed by the merchant key. generateDispatchParameters builds and signs the order fields, and
 * getQrCodeData takes the payment URL from the JSON reply. asyncCallback verifies notices that
 * arrive either as form parameters or as a raw multipart body, which getSign parses by hand. Both
 * directions share the local concatAsQs, and on the callback side convert2List fixes which fields
 * are signed and in what order.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component("yiDianPayDispatcher")
public class YiDianPayDispatcher extends AbstractThirdPartyDispatcher {

    @SuppressWarnings("WeakerAccess")
    public YiDianPayDispatcher() {
        super();
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // concatAsQs keeps only parameters whose isSignParameter is set, so only fields added with
        // true are signed. eddesc, edbackurl, edpay and edip are sent but not signed.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("edid", context.getMerchantParameters().get("edid"), true)
                .add("edddh", context.getOrderNo(), true)
                .add("eddesc", context.getOrderName(), false)
                .add("edfee", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("ednotifyurl", context.getAsyncCallbackUrl(), true)
                .add("edbackurl", context.getSyncCallbackUrl(), false)
                .add("edpay", context.getPayType(), false)
                .add("edip", context.getUserIpAddress(), false);
        // Example: edid "M1", edddh "D9", edfee "10.00" and ednotifyurl "U" give "M1D910.00U",
        // followed by the key, hashed with the context charset.
        String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true) +
                context.getMerchantParameters().get("key"), context.getCharset());
        builder.add("edsign", sign, false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Only status "1" counts as accepted; otherwise the gateway's error text becomes the
        // exception message.
        if (!"1".equals(response.getString("status"))) {
            throw new Exception(response.getString("error"));
        }
        return response.getString("payurl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        String backSign = "";
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // An empty parameter map together with a body containing Content-Disposition means the
        // notice came as multipart form data, so the fields are parsed out of the raw body
        // instead.
        if (callbackParameters.isEmpty() && requestBody.contains("Content-Disposition")) {
            Map<String, String> response = getSign(requestBody);
            // getSign returns an empty map for a blank body, or when none of its six fields has a
            // value, and that case aborts here.
            if (CollectionUtils.isEmpty(response)) {
                throw new Exception("第三方回调参数为空！");
            }
            backSign = response.get("edsign");
            List<ThirdPartyParameter> signParameters = convert2List(response);
            String signLocal = SecurityUtil.getMD5(concatAsQs(signParameters, true) +
                    context.getMerchantParameters().get("key"), context.getCharset());
            // A missing edsign leaves backSign null, and equalsIgnoreCase(null) returns false, so
            // that also ends in the signature error.
            if (!signLocal.equalsIgnoreCase(backSign)) {
                throw new Exception("签名错误");
            }
            result.setSuccess(StringUtils.equals("1", response.get("edstatus")));
            result.setAmount(MoneyUtils.fromYuanStr(response.get("edfee")));
            result.setTpOrderNo(response.get("edorder"));
            result.setAsyncResponse("success");
            return result;
        }

        backSign = callbackParameters.get("edsign");
        List<ThirdPartyParameter> signParameters = convert2List(callbackParameters);
        String signLocal = SecurityUtil.getMD5(concatAsQs(signParameters, true) +
                context.getMerchantParameters().get("key"), context.getCharset());
        if (!signLocal.equalsIgnoreCase(backSign)) {
            throw new Exception("签名错误");
        }

        // edstatus "1" is success and edfee is read as yuan. edorder, which lies outside the
        // signed fields, becomes the provider order number.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("edstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("edfee")));
        result.setTpOrderNo(callbackParameters.get("edorder"));
        result.setAsyncResponse("success");
        return result;
    }

    private static List<ThirdPartyParameter> convert2List(Map<String, String> callbackParameters) {
        // The signed fields and their order are fixed as edstatus, edid, edddh, edfee; edsign and
        // edorder are left out.
        List<ThirdPartyParameter> signParameters = Arrays.asList(
                new ThirdPartyParameter("edstatus", callbackParameters.get("edstatus"), true),
                new ThirdPartyParameter("edid", callbackParameters.get("edid"), true),
                new ThirdPartyParameter("edddh", callbackParameters.get("edddh"), true),
                new ThirdPartyParameter("edfee", callbackParameters.get("edfee"), true));
        return signParameters;
    }

    private Map<String, String> getSign(String requestBody) {
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        // Splitting on name= leaves each later piece starting with the quoted field name, e.g.
        // "edfee" CRLF CRLF 10.00 CRLF --boundary. Pieces with no double quote are skipped.
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
        for (String str : nameArr) {
            int length = str.lastIndexOf("\"");
            if (-1 != length) {
                // Element 0 is the quoted name, which loses its first and last characters. Element
                // 1 is the blank separator line and element 2 the trimmed value, so the example
                // yields name edfee and value 10.00.
                String[] array = str.split("\\r?\\n", -1);
                String name = array[0].substring(1, array[0].length() - 1);
                String value = array.length > 2 ? array[2].trim() : "";
                // Only these six names with non-empty values are kept, and a repeated name
                // overwrites the earlier value.
                if ("edstatus".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("edid".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("edddh".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("edfee".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("edsign".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("edorder".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
            }
        }
        return paramMap;
    }

    /**
     * Despite its name, the result has no keys or separators: with ignoreEmpty true, signed values
     * "1", "" and "7" give "17".
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(
                p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue()))
        ).forEach(p -> sb.append(p.getValue()));
        return sb.toString();
    }
}
