/*
 * Drives a gateway that takes URL-encoded form data and answers with JSON.
 * generateDispatchParameters and asyncCallback both sort fields by name and sign them through
 * DispatcherUtils.md5WithQsKeyName, using the merchant "appkey" under the name "key" and
 * upper-casing the digest. createHttpClientView encodes the parameters with urlencode, posts them
 * via HttpsUtil and passes the reply on. getQrCodeData reads the QR code from a reply whose
 * retCode is "100".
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
import com.google.common.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("juHe4PayDispatcher")
public class JuHe4PayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        // Sorting by name fixes the field order the signature is built in, so the incoming map's
        // order does not matter.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = callbackParameters.get("sign");
        String verifySign = DispatcherUtils
                .md5WithQsKeyName(signParameters, context.getMerchantParameters().get("appkey"), "key", context.getCharset()).toUpperCase();
        // The gateway's sign may arrive in either case, because the comparison ignores case.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(true);
        // totalFee is read in yuan, and outerTradeNo carries the order number.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("totalFee")));
        result.setTpOrderNo(callbackParameters.get("outerTradeNo"));
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * Copies every callback field except sign, so any extra fields the gateway sends are signed
     * too.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The pay type is split on "|" (escaped because split takes a regex), and only the first
        // part is sent as channeltype.
        String[] payTypes = context.getPayType().split("\\|");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merId", context.getMerchantParameters().get("merId"), true)
                .add("appId", context.getMerchantParameters().get("appId"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("totalFee", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("channeltype", payTypes[0], true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Fields are sorted by name before signing: appId, channeltype, merId, notifyUrl, orderNo,
        // returnUrl, totalFee.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("appkey"), "key", context.getCharset()).toUpperCase();

        // sign is added only after the digest is taken, so it is not part of its own input.
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        if (!StringUtils
                .equalsIgnoreCase("100", resultMap.get("retCode").toString())) {
            throw new Exception(resultMap.get("retMsg").toString());
        }
        return resultMap.get("qrcode").toString();
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context,
                                          Map<String, String> parameters) throws Exception {
        byte[] resByte = null;
        try {
            HttpsUtil.getNewHttpClient();
            // paramJson holds form-encoded text, not JSON.
            String paramJson = urlencode(parameters);
            LogUtil.info("发送报文:" + paramJson);
            String returnStr = HttpsUtil.request(context.getDispatchUrl(), paramJson);
            LogUtil.info("HttpClient请求响应内容:" + returnStr);
            // The reply is handed to the parent class's String overload. Any failure, including
            // one from that call, is rethrown below as a BusinessException with its message.
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Joins entries as key=value in the map's iteration order, URL-encoding values in UTF-8 and
     * leaving keys as they are. A null value becomes "null".
     */
    public static String urlencode(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry i : data.entrySet()) {
            try {
                sb.append(i.getKey()).append("=").append(URLEncoder.encode(i.getValue() + "", "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String str = sb.toString();
        // Removes the trailing "&". An empty map gives an empty string, and substring(0, -1) then
        // throws StringIndexOutOfBoundsException.
        return str.substring(0, str.length() - 1);
    }
}
