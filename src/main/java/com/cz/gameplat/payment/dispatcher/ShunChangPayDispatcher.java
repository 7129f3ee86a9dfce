/*
 * Builds signed order fields for a payment gateway, extracts the QR code from its reply and
 * verifies its notices. generateDispatchParameters and asyncCallback both sort ThirdPartyParameter
 * lists by name. They pass these lists to DispatcherUtils.md5WithQsKeyName with the merchant
 * signkey under the name "signkey", and lowercase the result. Amounts travel as cent strings in
 * both directions. getSign separately picks four named fields out of a multipart form body by
 * plain text splitting.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 *
 * 顺畅支付
 */
@Component("shunChangPayDispatcher")
public class ShunChangPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only appid, orderNumber and price are signed in the notice; any other field the gateway
        // sends is not checked.
        List<ThirdPartyParameter> signParameters = Stream.of("appid", "orderNumber", "price")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        // Sorting by name gives appid, orderNumber, price, since String.compareTo compares
        // character codes.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = callbackParameters.get("sign");
        // The computed digest is lowercased and then compared ignoring case, so the case of the
        // received sign does not matter.
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("signkey"), "signkey", context.getCharset()).toLowerCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Once the signature matches, the notice is treated as paid; no status field is read and
        // no gateway order number is recorded.
        result.setSuccess(true);
        // price is read as a cent string, matching toCentStr on the request side.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("price")));
        result.setAsyncResponse("SUCCESS");
        return result;
    }


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Pay types are expected as two parts joined by "_"; only the second part is sent as type,
        // and a value without "_" throws ArrayIndexOutOfBoundsException.
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("appid", context.getMerchantParameters().get("appid"), true)
                .add("price", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("type", payTypes[1], true)
                .add("goodsname", context.getOrderName(), true)
                .add("down_trade_no", context.getOrderNo(), true)
                .add("backurl", context.getAsyncCallbackUrl(), true);

        // Sorted by name before signing: appid, backurl, down_trade_no, goodsname, price, type.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("signkey"), "signkey", context.getCharset()).toLowerCase();
        // sign is added after signing, flagged false unlike the signed fields, and then the whole
        // builder becomes the request map.
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // Code "1" means success; otherwise msg becomes the exception text.
        if (!StringUtils.equalsIgnoreCase("1", resultMap.get("code").toString())) {
            throw new Exception(resultMap.get("msg").toString());
        }
        Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
        return dataMap.get("qrcode").toString();
    }

    /**
     * Splitting the body on "name=" leaves each chunk starting with a quoted field name; chunks
     * without any quote are skipped. The first line minus its outer quotes is the name, and the
     * third line (after the blank separator line) is the value. For the chunk
     * "\"price\"\r\n\r\n100\r\n--b" this gives price=100. Only orderNumber, price, appid and sign
     * with non-empty values are kept; a blank body gives an empty map.
     */
    private static Map<String, String> getSign(String requestBody) {
        if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
        for (String str : nameArr) {
            int length = str.lastIndexOf("\"");
            if (length != -1) {
                // Limit -1 keeps trailing empty strings, and \r? accepts both CRLF and LF line
                // ends.
                String[] array = str.split("\\r?\\n", -1);
                String name = array[0].substring(1, array[0].length() - 1);
                String value = array.length > 2 ? array[2] : null;
                if ("orderNumber".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("price".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("appid".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
                if ("sign".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
            }
        }

        return paramMap;
    }
}
