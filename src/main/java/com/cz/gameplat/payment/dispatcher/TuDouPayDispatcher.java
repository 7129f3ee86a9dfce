/*
 * Submits orders to this gateway as JSON over HTTPS and verifies its JSON notices.
 * generateDispatchParameters builds either a bank-payment request or a service-type request, sorts
 * the fields by name and signs them with "&key=" plus the merchant key, upper-casing the result.
 * Both view methods call it indirectly or directly and post the map as a JSON body. The reply is
 * handed on for parsing or returned as HTML. The callback parses the request body itself rather
 * than the form map, signs six fixed fields sorted by name, and compares the result with the
 * body's "sign".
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
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("tuDouPayDispatcher")
public class TuDouPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * A pay type equal to this value switches the request to bank payment instead of a service
     * type.
     */
    private static final String PAY_WANGYIN = "pay_wy";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext)
        throws Exception {
        String payType = dispatchContext.getPayType();
        ThirdPartyParameterBuilder builder =
            ThirdPartyParameterBuilder.build().add("amount", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true);

        // A bank payment sends bankCode and returnUrl and omits serviceType. Every other pay type
        // is sent as serviceType.
        if (StringUtils.equals(PAY_WANGYIN, payType)) {
            builder.add("bankCode", dispatchContext.getBankCode(), true).add("returnUrl", dispatchContext.getSyncCallbackUrl(), true);
        } else {
            builder.add("serviceType", payType, true);
        }
        builder.add("clientIp", dispatchContext.getUserIpAddress(), true)
            .add("interfaceVersion", dispatchContext.getVersion(), true)
            .add("merchantCode", dispatchContext.getMerchantParameters().get("merchantCode"), true)
            .add("notifyUrl", dispatchContext.getAsyncCallbackUrl(), true)
            .add("orderId", dispatchContext.getOrderNo(), true)
            .add("productName", dispatchContext.getOrderName(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Names are sorted with String.compareTo, which is case-sensitive, so "bankCode" comes
        // before "clientIp" and "notifyUrl" before "orderId". The signature depends on this order.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The suffix passed in already starts with "&key=", so the key is joined as one more
        // field.
        String sign = DispatcherUtils.md5WithQs(partyParameters,
            "&key=" + dispatchContext.getMerchantParameters().get("key"), dispatchContext.getCharset());
        builder.add("sign", sign.toUpperCase(), false);
        return builder.convertToMap();
    }



    /**
     * 解析支付响应，H5返回跳转地址，其余返回二维码内容
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext dispatchContext, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);

        // Any status other than "SUCCESS" throws, using the gateway's message when it is present
        // and not empty, and a fixed notice text otherwise.
        if (!"SUCCESS".equals(response.get("status"))) {
            if(null != response.get("message") && !"".equals(response.get("message"))) {
                throw new Exception(response.get("message"));
            }
            throw new Exception("请您查看支付备注声明");
        }
        // Pay types containing "h5" return a redirect URL; all others return the QR code content.
        if(dispatchContext.getPayType().contains("h5")) {
            return response.get("payUrl");
        }
        return response.get("qrCode");
    }

    /**
     * 回调
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String, String> dataMap,
        String requestBody) throws Exception {
        // The fields are taken from the JSON body, not from dataMap.
        Map<String, String> response = JsonUtil.toMapObject(requestBody);
        // Sorting puts these six fields in the order amount, interfaceVersion, merchantCode,
        // orderId, status, sysOrderId before signing.
        List<ThirdPartyParameter> signParameters = Stream
            .of("amount", "interfaceVersion", "orderId", "merchantCode", "status", "sysOrderId")
            .map(k -> new ThirdPartyParameter(k, response.get(k), true)).collect(Collectors.toList());
        String sign = response.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String textSign =
            DispatcherUtils.md5WithQs(signParameters, "&key=" + callbackContext.getMerchantParameters().get("key"),
                callbackContext.getCharset()).toUpperCase();
        // The comparison ignores case, so a lower-case signature from the gateway still matches
        // the upper-cased local one.
        if (!sign.equalsIgnoreCase(textSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a status of "SUCCESS" marks the payment as paid, and the amount is read in yuan.
        result.setSuccess(StringUtils.equals("SUCCESS", response.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(response.get("amount")));
        result.setTpOrderNo(response.get("sysOrderId"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext dispatchContext, Map<String, String> parameters)
        throws Exception {
        byte[] resByte = null;
        try {
            HttpsUtil.getNewHttpClient();
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // The parameter map is posted as a JSON body to the dispatch URL.
            resByte = HttpsUtil.httpsPost(dispatchContext.getDispatchUrl(), paramJson);

            String returnStr = "";
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                // A null response becomes an empty string, which is still passed on to the String
                // overload for parsing.
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            // This calls the overload that takes the response text, not this method again.
            return createHttpClientView(dispatchContext, returnStr);

        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every failure, including errors thrown while parsing the response, is logged and
            // rethrown as a BusinessException. The message includes the cause's text.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    @Override
    protected String createFormView(ThirdPartyDispatchContext dispatchContext) throws Exception {

        String result = "";
        try {
            //准备签名以及提交数据
            Map<String, String> parameters = generateDispatchParameters(dispatchContext);

            String paramDate = JSON.toJSONString(parameters);
            LogUtil.info("支付请求参数串：" + paramDate);
            // The gateway's reply is returned unchanged as the page content, with no status check.
            result = HttpsUtil.sendPostHtml(dispatchContext.getDispatchUrl(), paramDate);
            LogUtil.info("HttpClient请求响应内容: " + result);
            return result;
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any error while building, signing or posting is wrapped the same way, with a message
            // that points the user to the gateway.
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");

        }
    }

}
