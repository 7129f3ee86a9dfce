/*
 * Connects orders to one payment gateway that exchanges JSON and signs with a key pair.
 * generateDispatchParameters builds the order fields, sorts them by name and signs them with the
 * merchant private_key. createHttpClientView or createFormView then post them as JSON to the
 * dispatch URL, and the Data field of an OK reply becomes either the code content or a redirect
 * target. asyncCallback checks the gateway's JSON notice against the merchant public_key before it
 * reports the amount and the gateway order number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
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

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("shengYaoPayDispatcher")
public class ShengYaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {

        // The callback is read from the JSON body, not from callbackParameters; a missing Sign or
        // a missing one of the eleven signed fields makes toString throw NullPointerException.
        Map<String, Object> responseMap = JsonUtil.toMapObject(requestBody);

        // Spaces are turned back into plus signs, so a Base64 signature that lost its plus signs
        // through URL-style decoding still verifies.
        String sign = StringUtils.replace(responseMap.get("Sign").toString(), " ", "+");


        // Exactly these eleven fields, all flagged as sign parameters, form the signed content;
        // fields outside this list do not affect verification.
        List<ThirdPartyParameter> signParameters = Stream.of(
                "Merchants", "BusinessOrders", "OrderTime", "Amount", "SenyoOrder",
                "PayTime", "SubmitIP", "TypeService", "PostService", "Description", "OrderStatus"
        ).map(k -> new ThirdPartyParameter(k, responseMap.get(k).toString(), true)).collect(Collectors.toList());
        // Names are ordered with case-sensitive String.compareTo, so Amount comes before
        // BusinessOrders and OrderStatus before OrderTime; verification depends on this order
        // matching the one the gateway signed in.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        if (!DispatcherUtils.verifySignWithQs(signParameters,
                context.getMerchantParameters().get("public_key"),
                sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(true);
        // The amount arrives in cents and is converted with MoneyUtils.fromCentStr.
        result.setAmount(MoneyUtils.fromCentStr(responseMap.get("Amount").toString()));
        result.setTpOrderNo(responseMap.get("SenyoOrder").toString());
        result.setErrorMessage("");
        // SUCCESS is the reply text handed back for this notice.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // The order time as a digit string; OrderTime below drops its last three digits, so
        // 1700000000123 becomes 1700000000.
        String orderTime = context.getOrderTime().getTime() + "";
        // The pay type must contain an underscore: X_Y gives TypeService X and PostService Y, and
        // a value with no underscore makes payType[1] throw ArrayIndexOutOfBoundsException.
        String[] payType = context.getPayType().split("_");

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();

        // Description and BusinessOrders both carry the platform order number, and every field
        // here, including ReturnUrl and NotifyUrl, is marked for signing.
        builder.add("Merchants", context.getMerchantParameters().get("Merchants"), true)
                .add("Description", context.getOrderNo(), true)
                .add("BusinessOrders", context.getOrderNo(), true)
                .add("Amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("SubmitIP", context.getUserIpAddress(), true)
                .add("ReturnUrl", context.getSyncCallbackUrl(), true)
                .add("NotifyUrl", context.getAsyncCallbackUrl(), true)
                .add("TypeService", payType[0], true)
                .add("PostService", payType[1], true)
                .add("OrderTime", orderTime.substring(0, orderTime.length() - 3), true);
        List<ThirdPartyParameter> parameters = builder.getParameters();
        // Parameters are sorted by name before signing; Sign is added only after the signature is
        // computed and is flagged false.
        parameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        builder.add("Sign", DispatcherUtils.signWithQs(builder.getParameters(), context.getMerchantParameters().get("private_key")), false);
        return builder.convertToMap();
    }


    /**
     * 通过HttpClient发送Post请求
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // The whole map is sent as one JSON body rather than as form fields.
            String paramData = JSON.toJSONString(parameters);
            LogUtil.info("支付请求参数串：" + paramData);
            String result = HttpsUtil.sendPost(context.getDispatchUrl(), paramData);
            LogUtil.info("HttpClient请求响应内容: " + result);

            // The reply text is handed to the inherited overload that takes the response string.
            return createHttpClientView(context, result);
        } catch (Exception e) {
            // Any failure, including a signing or network error, is logged and rethrown as a
            // BusinessException whose message wraps the cause's message.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);

        // Only an exact, case-sensitive Status of OK is accepted; Data then holds the content
        // returned to the caller.
        if (!"OK".equals(response.get("Status"))) {
            throw new Exception("请求失败，联系第三方查看原因！");
        }

        return response.get("Data");
    }

    /**
     * 通过HttpClient发送Post请求
     */
    @Override
    protected String createFormView(ThirdPartyDispatchContext context) throws Exception {
        try {
            // This path builds and signs the parameters itself, posts them, and then renders a
            // page that sends the browser to the returned Data URL.
            Map<String, String> parameters = generateDispatchParameters(context);
            String paramDate = JSON.toJSONString(parameters);
            LogUtil.info("支付请求参数串：" + paramDate);
            String result = HttpsUtil.sendPost(context.getDispatchUrl(), paramDate);
            LogUtil.info("HttpClient请求响应内容: " + result);

            Map<String, String> response = JsonUtil.toMapObject(result);
            // Here Status is compared ignoring case, so ok or Ok also pass.
            if (!StringUtils.equalsIgnoreCase("OK", response.get("Status"))) {
                throw new BusinessException("下单请求失败!");
            }

            StringBuilder sb = new StringBuilder();

            // The page declares the context charset and redirects by script, so it only moves on
            // if the browser runs JavaScript.
            sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");

            sb.append("<script>window.location.href = \"" + response.get("Data") + "\";</script>");

            sb.append("</body></html>");
            return sb.toString();

        } catch (Exception e) {
            // The BusinessException thrown above is caught here too, so the caller sees
            // 第三方回复：下单请求失败!,请与第三方联系.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

}
