/*
 * Sends signed requests to one gateway and verifies its notifications. Every callback field except
 * sign and retMsg is signed, so the set of signed fields follows whatever the gateway sends.
 * Requests are signed with md5WithQsKeyName under the key name "key", posted through
 * createHttpClientView, and turned into either a bare payUrl or a redirect page. getQrCodeData
 * throws unless retCode is 0. Both the dispatch reply and the callback treat retCode 0 as success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("qianWanJiaPayDispatcher")
public class QianWanJiaPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The fields are copied into an Object-valued map only to fit getSignParams.
        Map<String, Object> signMap = new HashMap<>();
        signMap.putAll(callbackParameters);
        List<ThirdPartyParameter> signParameters =getSignParams(signMap);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign=callbackParameters.get("sign");
        // The computed sign is uppercased, but the comparison below ignores case anyway.
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:"+sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means retCode is 0. The amount comes from payAmt in yuan and the third-party
        // order number from transNo.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("retCode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("payAmt")));
        result.setTpOrderNo(callbackParameters.get("transNo"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore becomes tradeType. For a pay type like b2c_1
        // that is b2c, and a pay type without an underscore is used whole.
        String[] payTypes=context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("userId", context.getMerchantParameters().get("userId"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("tradeType", payTypes[0], true)
                .add("payAmt", MoneyUtils.toYuanStr(context.getAmount()), true);
        // The b2c test runs on the whole pay type string, not just the first segment.
        if (StringUtils.contains(context.getPayType(), "b2c")) {
            builder.add("bankId", context.getBankCode(), false);
        }
        builder.add("goodsName", context.getOrderName(), false)
                .add("returnUrl", context.getSyncCallbackUrl(), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The sign covers every field added so far, sorted by name, and is appended last.
        String sign=DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset());
        return builder.add("sign",sign,false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // A non-zero retCode throws with retMsg. Otherwise payUrl is returned.
        if (!StringUtils.equals("0",json.getString("retCode"))) {
            throw new Exception(json.getString("retMsg"));
        }
        return json.getString("payUrl");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {

            // The request is posted before the payload is logged. Any exception in this block is
            // wrapped into a BusinessException that carries the original message.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);

            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }

            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Any pay type containing 41 gets the bare payUrl. Every other type gets an HTML page that
        // redirects to it. Both paths throw through getQrCodeData when retCode is not 0.
        if(context.getPayType().contains("41")){
            return getQrCodeData(context,responseBody);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
        sb.append("<script>window.location.href = \"" + getQrCodeData(context, responseBody) + "\";</script>");
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Keeps every entry except sign and retMsg, in map iteration order, so callers must sort the
     * result. A null value makes toString throw.
     */
    private List<ThirdPartyParameter> getSignParams (Map<String, Object> responseMap){
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k) && !StringUtils.equals("retMsg", k)) {
                signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
            }
        });
        return signParameters;
    }
}
