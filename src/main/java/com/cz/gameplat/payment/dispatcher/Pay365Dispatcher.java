/*
 * Signs orders for a gateway that concatenates bare values, posts them as JSON, and reads the code
 * URL from the JSON reply. It also verifies callbacks, which may arrive either as the body or as a
 * form key. Every signature is concatAsQs output plus the merchant key with no separator.
 * Mechanism is in the signed list but is removed before sending, and callback verification uses
 * the configured Mechanism. Status '100' means success in both the reply and the callback.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("pay365Dispatcher")
public class Pay365Dispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        //首先创建第三方参数
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("Fs", context.getPayType(), true)
                .add("MerchantNo", context.getMerchantParameters().get("MerchantNo"), false)
                .add("Mechanism", context.getMerchantParameters().get("Mechanism"), true)
                .add("OrderNo", context.getOrderNo(), true)
                .add("Amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("BankName", context.getBankCode(), false)
                .add("ReturnUrl", context.getSyncCallbackUrl(), false)
                .add("NotifyUrl", context.getAsyncCallbackUrl(), true)
                .add("Ip", context.getUserIpAddress(), false);
        //添加MD5签名
        builder.add("Sign", SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true) + context.getMerchantParameters().get("key")), false);
        Map<String, String> map = builder.convertToMap();
        // Mechanism is needed only for the signature and is kept out of the posted JSON.
        map.remove("Mechanism");
        return map;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Any Status other than '100' aborts, with CodeMsg as the message.
        if (!"100".equals(json.getString("Status"))) {
            throw new Exception(json.getString("CodeMsg"));
        }
        return json.getString("CodeUrl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback ( ThirdPartyCallbackContext context, Map < String,String > callbackParameters, String requestBody ) throws Exception {
        JSONObject requestJson = new JSONObject();
        // A callback may arrive form-encoded with the whole JSON as a parameter name. Each key is
        // parsed and the last one wins; with no parameters, the raw body is parsed instead.
        if(!callbackParameters.isEmpty()) {
            Iterator<Map.Entry<String, String>> iter = callbackParameters.entrySet().iterator();
            while (iter.hasNext()) {
                requestJson = JSON.parseObject(iter.next().getKey());
            }
        } else {
            requestJson = JSON.parseObject(requestBody);
        }
        List<ThirdPartyParameter> signParameters = new ArrayList<>();
        // Mechanism comes from merchant configuration, not from the callback. The four values must
        // stay in this order because concatAsQs joins them positionally.
        signParameters.add(new ThirdPartyParameter("Mechanism", context.getMerchantParameters().get("Mechanism"), true));
        signParameters.add(new ThirdPartyParameter("OrderNo", requestJson.getString("OrderNo"), true));
        signParameters.add(new ThirdPartyParameter("Amount", requestJson.getString("Amount"), true));
        signParameters.add(new ThirdPartyParameter("Status", requestJson.getString("Status"), true));
        String sign = requestJson.getString("Sign");
        String signLocal = SecurityUtil.getMD5(concatAsQs(signParameters, true) + context.getMerchantParameters().get("key"));
        // The comparison is case-sensitive, so the received sign must match getMD5's letter case
        // exactly. A null sign also fails here.
        if (!signLocal.equals(sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("100", requestJson.getString("Status")));
        result.setAmount(MoneyUtils.fromYuanStr(requestJson.getString("Amount")));
        result.setTpOrderNo(requestJson.getString("OrderNo"));
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * Keeps parameters whose isSignParameter is true and, when ignoreEmpty is set, whose value is
     * non-empty, then appends their values alone. An empty list yields an empty string.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> sb.append(p.getValue()));
        return sb.toString();
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        String returnStr = null;
        try {
            HttpsUtil.getNewHttpClient();
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // The parameters are posted as a JSON string. A null reply is only logged and is still
            // passed on.
            returnStr = HttpsUtil.request(context.getDispatchUrl(), paramJson);
            if (null == returnStr) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any failure is logged and rethrown as a BusinessException carrying the original
            // message.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
}
