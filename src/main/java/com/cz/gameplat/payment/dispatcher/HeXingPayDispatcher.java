/*
 * Creates signed payment requests for a gateway and verifies notifications whose real content is a
 * Base64-encoded JSON object in a "data" field. Dispatch signs by concatenating the non-blank
 * values of sign parameters in insertion order, appending the merchant key and taking the
 * lower-case MD5. The callback decodes "data", signs four fields from it through
 * DispatcherUtils.md5WithQsKeyName and compares ignoring case. Only after that does it read the
 * status, amount and trade number. When no form parameters arrive, parseData first pulls "data"
 * out of the raw multipart body.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("heXingPayDispatcher")
public class HeXingPayDispatcher extends AbstractThirdPartyDispatcher {

    @SuppressWarnings({"unchecked"})
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // An empty map means the body was not parsed into form fields, so the multipart body is
        // read directly instead.
        if (MapUtils.isEmpty(callbackParameters)) {
            callbackParameters = parseData(requestBody);
        }

        // The decoded bytes are read as UTF-8 regardless of the context charset, and the JSON
        // inside carries both the business fields and the sign.
        Map<String, String> resultMap = (Map<String, String>) JsonUtil.toMapObject(new String(Base64.decode(callbackParameters.get("data")), "UTF-8"));
        // Only these four fields are signed, in this order, with the key appended under the name
        // "key".
        List<ThirdPartyParameter> signParameters = Stream.of("appid", "out_trade_no", "trade_no", "money")
                .map(k -> new ThirdPartyParameter(k, resultMap.get(k), true))
                .collect(Collectors.toList());

        String sign = resultMap.get("sign");
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key",
                context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // The status field is named "statu"; any value other than "success", in any case, yields
        // success false.
        result.setSuccess(StringUtils.equalsIgnoreCase("success", resultMap.get("statu")));
        result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("money")));
        result.setTpOrderNo(resultMap.get("trade_no"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first "_" is sent as paytype; for example, "qq_bank" gives
        // paytype "qq".
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("appid", context.getMerchantParameters().get("appid"), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("title", context.getOrderName(), false)
                .add("paytype", payTypes[0], true)
                .add("notify_url", context.getAsyncCallbackUrl(), false)
                .add("return_url", context.getSyncCallbackUrl(), false);
        // The full pay type, not just its first part, is searched for "bank"; bankcode is flagged
        // false, so it is sent but not signed.
        if (StringUtils.contains(context.getPayType(), "bank")) {
            builder.add("bankcode", context.getBankCode(), false);
        }

        List<ThirdPartyParameter> signParameters = builder.getParameters();

        // The request sign is lower-case hex, while the callback check compares ignoring case.
        String sign = getSign(signParameters, context.getMerchantParameters().get("key")).toLowerCase();
        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Values are joined with no names or separators: for example, appid "A", out_trade_no "O1",
     * money "10.00" and paytype "qq" give "AO110.00qq" followed by the key. Blank values,
     * including whitespace-only ones, are dropped.
     */
    public static String getSign(List<ThirdPartyParameter> parameters, String key) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && StringUtils.isNotBlank(p.getValue())).forEach(p -> {
            stringBuffer.append(p.getValue());
        });

        String signStr = stringBuffer.append(key).toString();
        return SecurityUtil.getMD5(signStr);
    }

    // Extracts the "data" field from a multipart form body
    private static Map<String, String> parseData(String requestBody) {
        if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        // Each chunk after "name=" starts with the quoted field name. For example,
        // "\"data\"\r\n\r\nabc\r\n--b" splits into lines, giving name "data" and value "abc".
        String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody,
                "name=");
        for (String str : nameArr) {
            // The position is used only to test that the chunk contains a quote; a chunk with no
            // quote, such as a preamble, is skipped.
            int length = str.lastIndexOf("\"");
            if (length != -1) {
                String[] array = str.split("\\r?\\n", -1);
                // The first and last characters of the first line are the quotes around the field
                // name.
                String name = array[0].substring(1, array[0].length() - 1);
                // The second line is the blank separator, so the value is the third line; a value
                // spanning several lines keeps only its first line.
                String value = array.length > 2 ? array[2] : null;
                if ("data".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    // Only a non-empty "data" field is kept, and if it appears more than once the
                    // last one wins.
                    paramMap.put(name, value);
                }
            }
        }
        return paramMap;
    }

}
