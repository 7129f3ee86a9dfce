/*
 * Creates payment orders with a gateway whose signatures are MD5 over plain concatenated values,
 * and checks both its order response and its notifications, as a Spring component extending
 * AbstractThirdPartyDispatcher. generateDispatchParameters joins the signed field values with
 * concatAsQs, appends sign_key and hashes the result. createHttpClientView posts the map as JSON
 * and passes the decoded reply to the base class's overload, and getQrCodeData checks the reply's
 * sign before choosing a link. asyncCallback reads the notification from the raw JSON body rather
 * than the parsed parameters and checks its sign the same way, with signMatches ignoring letter
 * case.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("quanFuTongDispatcher")
public class QuanFuTongDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("shop_id", context.getMerchantParameters().get("shop_id"), true) //商户号id
                .add("user_id", context.getUserAccount(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("type", context.getPayType().split("_")[0], true)
                .add("notify_url", context.getAsyncCallbackUrl(), false)
                .add("return_url", context.getSyncCallbackUrl(), false);

        // Values are concatenated in the order they were added, without names or separators, then
        // sign_key is appended and the whole is hashed; the digest is not uppercased.
        String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true) + context.getMerchantParameters().get("sign_key"));

        builder.add("sign", sign, false);

        return builder.convertToMap();

    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        Map<String, String> response = JsonUtil.toMapObject(responseBody);

        String sign = response.get("sign");
        // Checks the reply with its own field order: shop_id, user_id, order_no, sign_key, type,
        // money. The callback puts money before type, so the two strings are not interchangeable.
        String signLocal = SecurityUtil.getMD5(context.getMerchantParameters().get("shop_id") + response.get("user_id")
                + response.get("order_no") + context.getMerchantParameters().get("sign_key") + response.get("type") + response.get("money"));
        if (!signMatches(signLocal, sign))
            throw new Exception("签名错误");

        // Pay types containing "scarn" get qrcode_url; every other type gets pay_url.
        if (context.getPayType().contains("scarn")) {
            return response.get("qrcode_url");
        } else {
            return response.get("pay_url");
        }
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // Fields come from the JSON request body; callbackParameters is not read in this method.
        JSONObject json = JSON.parseObject(requestBody);

        String sign = json.getString("sign");

        String signLocal = SecurityUtil.getMD5(context.getMerchantParameters().get("shop_id") + json.getString("user_id")
                + json.getString("order_no") + context.getMerchantParameters().get("sign_key")  + json.getString("money") + json.getString("type"));

        if (!signMatches(signLocal, sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Here status "0" means paid.
        result.setSuccess(StringUtils.equals("0", json.getString("status")));

        // Read with fromYuanStr, matching the toYuanStr used for money when dispatching.
        result.setAmount(MoneyUtils.fromYuanStr(json.getString("money")));
        result.setTpOrderNo(json.getString("order_no"));
        result.setAsyncResponse("success");

        return result;
    }

    /**
     * Null on either side fails; otherwise both strings are uppercased and their UTF-8 bytes
     * compared with MessageDigest.isEqual, so "ab12" matches "AB12".
     */
    private static boolean signMatches(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        return MessageDigest.isEqual(expected.toUpperCase().getBytes(StandardCharsets.UTF_8),
                actual.toUpperCase().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps parameters whose isSignParameter is true and, when ignoreEmpty is set, whose value is
     * non-empty, then appends only their values in list order. For signed values "1", "" and "x"
     * it returns "1x" either way, since an empty value adds nothing, but with ignoreEmpty false a
     * null value is appended as "null".
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();

        parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue()))).forEach(p -> {
            sb.append(p.getValue());
        });

        return sb.toString();
    }

    /**
     * 通过HTTPCLIENT请求第三方并返回视图
     *
     * @param parameters 调用参数
     * @throws Exception
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {

        byte[] resByte = null;

        try {
            HttpsUtil.getNewHttpClient();

            String paramJson = JSON.toJSONString(parameters);

            LogUtil.info("发送报文:" + paramJson);

            // Posts the parameter map as a JSON body.
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);

            String returnStr = "";
            // A null reply is passed on as the empty string.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }

            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Failures are rethrown as a BusinessException with the original message embedded.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
}
