/*
 * Builds requests for a gateway whose signature is the MD5 of the concatenated values of the
 * signing parameters, with no names or separators, computed by getSign. Callbacks arrive either as
 * parsed parameters or as a multipart body that parseData reduces to seven known fields. Both
 * forms are verified over order_id, price and transaction_id followed by the merchant key as
 * "token", against the digest carried in the field named "key". On dispatch, the merchant key is
 * signed as "token" and then removed from the outgoing map, and the digest is sent as "key".
 * getQrCodeData accepts a JSON reply only with code "0000".
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yunBaoPayDispatcher")
public class YunBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // The multipart path is taken only when the framework produced no parameters and the raw
        // body looks like form-data parts; otherwise the already parsed parameters are used.
        if (callbackParameters.isEmpty() && requestBody.contains("Content-Disposition")) {
            Map<String, String> dataMap = this.parseData(requestBody);

            // The digest input is the values of these three fields in this order, with the
            // merchant key appended last as token; unlike the dispatch side, this list is not
            // sorted by name.
            List<ThirdPartyParameter> signParameters = Stream
                    .of("order_id", "price", "transaction_id")
                    .map(k -> new ThirdPartyParameter(k, dataMap.get(k), true))
                    .collect(Collectors.toList());
            signParameters
                    .add(new ThirdPartyParameter("token",
                            context.getMerchantParameters().get("key"), true));

            // The gateway sends its signature under the field name "key", not "sign".
            String sign = dataMap.get("key");

            String verifySign = getSign(signParameters);

            if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
                throw new Exception("签名不一致,sign:" + sign);
            }

            // Only a code of "0000" counts as paid, and the amount is the reported price, not
            // compared to the expected amount.
            result.setSuccess(
                    StringUtils.equals("0000", dataMap.get("code")));
            result.setAmount(MoneyUtils.fromYuanStr(dataMap.get("price")));
            //支付平台订单号
            result.setTpOrderNo(dataMap.get("pay_num"));

            result.setAsyncResponse("success");
            return result;
        } else {
            List<ThirdPartyParameter> signParameters = Stream
                    .of("order_id", "price", "transaction_id")
                    .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                    .collect(Collectors.toList());
            signParameters
                    .add(new ThirdPartyParameter("token",
                            context.getMerchantParameters().get("key"), true));

            String sign = callbackParameters.get("key");

            String verifySign = getSign(signParameters);

            if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
                throw new Exception("签名不一致,sign:" + sign);
            }

            result.setSuccess(
                    StringUtils.equals("0000", callbackParameters.get("code")));
            result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
            //支付平台订单号
            result.setTpOrderNo(callbackParameters.get("pay_num"));

            result.setAsyncResponse("success");
            return result;
        }
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {
        // Only the part before the first underscore is sent as "type"; for example "alipay_h5"
        // sends "alipay", and a pay type with no underscore is sent whole.
        String[] payTypes = context.getPayType().split("_");

        // The merchant key is added as "token" and flagged for signing, so it enters the digest;
        // it is stripped from the map before sending.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid", context.getMerchantParameters().get("uid"), true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("type", payTypes[0], true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("order_id", context.getOrderNo(), true)
                .add("token", context.getMerchantParameters().get("key"), true)
                .add("order_name", context.getOrderName(), true);
        //对参数列表进行排序，按照参数名ASC排序
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorted ascending by name, the values concatenate in the order notify_url, order_id,
        // order_name, price, return_url, token, type, uid.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = getSign(signParameters);
        // Added after signing and flagged false, under the name "key" that callbacks also use for
        // the signature.
        builder.add("key", sign, false);

        Map<String, String> map = builder.convertToMap();
        // Removes the merchant key from the outgoing parameters; it only ever contributes to the
        // digest.
        map.remove("token");
        return map;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        if (!StringUtils.equals("0000", response.get("code"))) {
            throw new Exception(response.get("msg"));
        }
        return response.get("qrcode");
    }

    /**
     * Appends the values of the signing parameters in the list's order. StringBuilder appends a
     * null value as the text "null". The MD5 is taken with the one-argument SecurityUtil.getMD5,
     * so no context charset is passed.
     */
    public static String getSign(List<ThirdPartyParameter> parameters) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getValue()));
        String signStr = SecurityUtil.getMD5(stringBuffer.toString());
        return signStr;
    }
    
    // Extracts the known callback fields from a multipart/form-data body
    private Map<String, String> parseData(String requestBody) {
        // A blank body yields an empty map, so later lookups return null.
        if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        // Each token after the split begins with a quoted field name. For example, a part
        // `name="price"` followed by a blank line and `10.00` gives lines `"price"`, an empty
        // line, and `10.00`.
        String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody,
                "name=");

        for (String str : nameArr) {
            // Tokens with no double quote at all, such as text before the first name=, are
            // skipped.
            int length = str.lastIndexOf("\"");
            if (length != -1) {
                // The -1 limit keeps empty trailing entries, so a part whose value line is empty
                // still has index 2.
                String[] array = str.split("\\r?\\n", -1);

                // Drops the first and last character of the first line, which removes the
                // surrounding quotes of the field name.
                String name = array[0].substring(1, array[0].length() - 1);
                // The value is the third line, after the blank separator line; a part with fewer
                // than three lines gives null.
                String value = array.length > 2 ? array[2] : null;

                // Only these seven names are kept, and only with non-empty values; every other
                // part is dropped, and a repeated name keeps its last value.
                if ("pay_num".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("transaction_id".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("order_id".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("price".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("order_uid".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("key".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("code".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }

            }
        }

        return paramMap;
    }
    
    

}
