/*
 * Sends orders to the 启星 gateway and verifies its asynchronous notices, which are read from a
 * multipart form body rather than from the parsed parameters. generateDispatchParameters signs six
 * fields through buildSign, then adds sign and paytype outside the signature. asyncCallback parses
 * the raw body with parseContent, rejects any status other than "1", and checks the signature over
 * six notice fields with the same buildSign.
 */
package com.cz.gameplat.payment.dispatcher;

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

/***
 * 启星
 */
@Component("qiXingPayDispactcher")
public class QiXingPayDispactcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // Field order here is the signing order. Both callback URLs are cut just after their last
        // "/", so "/pay/notify/qx" is sent as "/pay/notify/".
        builder.add("version", context.getVersion(), true)
                .add("customerid", context.getMerchantParameters().get("customerid"), true)
                .add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("sdorderno", context.getOrderNo(), true)
                .add("notifyurl", context.getAsyncCallbackUrl().substring(0, context.getAsyncCallbackUrl().lastIndexOf("/") + 1), true)
                .add("returnurl", context.getSyncCallbackUrl().substring(0, context.getSyncCallbackUrl().lastIndexOf("/") + 1), true);
        // Computed before paytype is added, so paytype is not in the outgoing signature, while the
        // notice signature does include it.
        builder.add("sign", buildSign(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()), false);
        builder.add("paytype", context.getPayType(), false);
        return builder.convertToMap();
    }

    private static String buildSign(List<ThirdPartyParameter> partyParameters, String key, String charset) throws Exception {
        // Delegates to DispatcherUtils.md5WithQs with "&" plus the merchant key as the suffix and
        // the context charset; both directions go through here.
        return DispatcherUtils.md5WithQs(partyParameters, "&" + key, charset);
    }

    @Override
    public ThirdPartyCallBackResult
    asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        Map<String, String> resultMap = parseContent(requestBody);

        // Status is checked before the signature, so a failed trade throws here without any
        // signature check.
        if (!StringUtils.equals("1", resultMap.get("status"))) {
            throw new Exception("交易失败");
        }

        String sign = resultMap.get("sign");
        List<ThirdPartyParameter> signParamters = Stream.of("customerid", "status", "sdpayno", "sdorderno", "total_fee", "paytype")
                .map(k -> new ThirdPartyParameter(k, resultMap.get(k), true)).collect(Collectors.toList());
        // Fixed field order; a field missing from the body is null in the map. Upper-casing plus
        // the case-insensitive compare below accepts a signature sent in either case.
        String verifySign = buildSign(signParamters, context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // True here in every case, because any status other than "1" already threw above.
        result.setSuccess(StringUtils.equals("1", resultMap.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("total_fee")));
        result.setTpOrderNo(resultMap.get("sdpayno"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * 解析返回结果：拆分解释出status、customerid、sdpayno、sdorderno、total_fee、paytype、sign
     */
    private static Map<String, String> parseContent(String requestBody) {
        //如果拿到的Content是空的，则返回空的map
        if (StringUtils.isBlank(requestBody)) {
            // A blank body yields an empty map, so the status check in asyncCallback then throws.
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();

        //分割出name=""
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");

        for (String str : nameArr) {
            // Segments with no double quote, such as the text before the first name=, are skipped.
            int length = str.lastIndexOf("\"");
            if (length == -1) {
                continue;
            }
            // Each part has the quoted name on its first line, a blank line, then the value. So
            // array[0] without its quotes is the name and array[2] is the value, with the limit -1
            // split keeping the empty line. For example, "total_fee" in quotes, two line breaks
            // and 10.00 gives name total_fee and value 10.00.
            String[] array = str.split("\\r?\\n", -1);
            String name = array[0].substring(1, array[0].length() - 1);
            String value = array.length > 2 ? array[2] : null;

            // Only these seven names are kept, each only with a non-empty value; a repeated name
            // keeps the last value seen.
            if ("status".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            if ("customerid".equals(name) && StringUtils.isNotEmpty(value)) {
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
}
