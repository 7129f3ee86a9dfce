/*
 * Plugs one payment gateway's form-post protocol into AbstractThirdPartyDispatcher.
 * generateDispatchParameters splits the pay type "paytype|get_code|get_json", builds the order
 * fields and appends a lower-case MD5 sign computed with the merchant key. createHttpClientView
 * posts those fields as a key=value query string via HttpsUtil and hands the reply to the base
 * class's String overload. getQrCodeData expects JSON with code 200 and returns payinfo.
 * asyncCallback rebuilds the signature from six callback fields before reporting status and
 * amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("huiJu2PayDispatcher")
public class HuiJu2PayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
    	
        // The six fields are used in this fixed order and are not sorted. A field missing from the
        // callback enters the list with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of(new String[]{"customerid", "status", "sdpayno", "sdorderno", "total_fee", "paytype"})
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        // The key is appended after a bare "&" with no "key=" name, unlike some other gateways.
        // Lower-casing does not change the outcome, because the comparison below ignores case
        // anyway.
        String verifySign = DispatcherUtils.md5WithQs(signParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset()).toLowerCase();

        // A mismatch throws and reports the received sign.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Status "1" means paid. The order number recorded is sdpayno, the gateway's own number,
        // and the amount comes from total_fee in yuan.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("sdpayno"));
        // "success" is the acknowledgement text returned to the gateway.
        result.setAsyncResponse("success");

        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // 支付类型格式：paytype|get_code|get_json
        String[] payTypes = context.getPayType().split("\\|");

        // For example, "X|1" gives paytype X and get_code 1 with no get_json. split drops trailing
        // empty parts, so "X||1" yields an empty get_code that is skipped below.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("version", context.getVersion(), true)
                .add("customerid", context.getMerchantParameters().get("customerid"), true)
                .add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("sdorderno", context.getOrderNo(), true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true)
                .add("returnurl", context.getSyncCallbackUrl(), true)
                .add("paytype", payTypes[0], false)
                .add("client", context.getUserIpAddress(), false)
                .add("remark", context.getOrderNo(), false)
                .add("commodityName", context.getOrderNo(), false);

        // devicetype：Android 为 1，其他为 2
        if (StringUtils.contains(context.getPayType(), "wxsm")) {
            // The "wxsm" check runs against the whole pay type string, including the get_code and
            // get_json parts. A null getMacOs here would throw.
            builder.add("devicetype", context.getMacOs().contains("Android") ? "1" : "2", false);
        }

        // Length checks guard against pay types without "|" parts, where payTypes has only one
        // element.
        if (payTypes.length > 1 && StringUtils.isNotEmpty(payTypes[1])) {
            builder.add("get_code", payTypes[1], false);
        }

        if (payTypes.length > 2 && StringUtils.isNotEmpty(payTypes[2])) {
            builder.add("get_json", payTypes[2], false);
        }

        List<ThirdPartyParameter> signParameters = builder.getParameters();

        String sign = DispatcherUtils.md5WithQs(signParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset()).toLowerCase();

        // sign is appended after signing, so it is excluded from its own input.
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    	
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);

        // The code is compared as text, ignoring case. A reply without code or msg fails with a
        // NullPointerException on toString.
        if (!StringUtils.equalsIgnoreCase("200", resultMap.get("code").toString())) {
            throw new Exception(resultMap.get("msg").toString());
        }

        return resultMap.get("payinfo").toString();
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        // Any failure, including network errors and a bad reply, is logged. It is then rethrown as
        // BusinessException with the original message inside.
        try {
            String paramData = transMapToString(parameters);
            LogUtil.info("支付请求参数串：" + paramData);
            String result = HttpsUtil.sendPost(context.getDispatchUrl(), paramData);
            LogUtil.info("HttpClient请求响应内容: " + result);
            // result is a String, so this resolves to the inherited String overload rather than
            // recursing into this Map method.
            return createHttpClientView(context, result);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

    /**
     * Joins entries as key=value separated by "&", in the map's iteration order, with no URL
     * encoding. A null value becomes empty, so {a=1, b=null} gives "a=1&b=".
     */
    public static String transMapToString(Map map) {
        Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            sb.append(entry.getKey().toString()).append("=").append(null == entry.getValue() ? "" :
                    entry.getValue().toString()).append(iterator.hasNext() ? "&" : "");
        }
        return sb.toString();
    }
}
