/*
 * Payment gateway adapter whose request, QR reply and notice all use one signing rule. Fields are
 * sorted by name, digested by DispatcherUtils.md5WithQsKeyName with the merchant "key" under the
 * name "key" in the context charset, then upper-cased. Requests are posted as a JSON body through
 * HttpsUtil, and the reply goes to an inherited createHttpClientView overload. getQrCodeData
 * checks the reply code and signature before returning bankUrl, and asyncCallback reads the JSON
 * request body. getSignParams turns either parsed map into the signed field list.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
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

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * FunPay支付
 *
 */
@Component("funPayDispatcher")
public class FunPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // 下划线前面是支付类型
        String[] payTypes = context.getPayType().split("_");
        // Only the part before the first underscore is sent as the gateway type, e.g. "xx_scan"
        // sends "xx". The full pay type string is what the channel checks below search. goodsName
        // and goodsDesc both reuse the order number.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                // 平台商户号
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                // 金额,单位为元
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                // 商户平台订单号
                .add("orderId", context.getOrderNo(), true)
                // 订单时间
                .add("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("requestIp", context.getUserIpAddress(), true)
                .add("goodsName", context.getOrderNo(), true)
                .add("goodsDesc", context.getOrderNo(), true);
        // WAP-参与签名的字符串有payType
        if (StringUtils.contains(context.getPayType(), "wap")) {
            // This and the following channel checks are independent ifs, not else-ifs, so a pay
            // type containing two markers such as "scan" and "b2c" gets both sets of fields.
            builder.add("payType", payTypes[0], true);
        }
        // 扫码-参与签名的字符串有service
        if (StringUtils.contains(context.getPayType(), "scan")) {
            // Scan orders also send the fixed transCode "001", and the gateway type goes under
            // service rather than payType.
            builder.add("transCode", "001", true)
                    .add("service", payTypes[0], true);
        }
        // 网银B2C-参与签名的字符串有cardType和payType
        if (StringUtils.contains(context.getPayType(), "b2c")) {
            // Bank orders send a fixed cardType of "0" alongside payType.
            builder.add("cardType", "0", true)
                    .add("payType", payTypes[0], true);
        }
        // 银联-参与签名的字符串有payType
        if (StringUtils.contains(context.getPayType(), "union")) {
            builder.add("payType", payTypes[0], true);
        }
        // The callback addresses are added after the channel fields. Insertion order does not
        // matter here because the list is sorted by name before signing.
        builder
                // 异步通知地址
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                // 同步跳转地址
                .add("returnUrl", context.getSyncCallbackUrl(), true);
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorting is required because the digest depends on field order. compareTo is
        // case-sensitive; e.g. "amount" comes before "goodsDesc" and "orderId".
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Upper-casing fixes the case of the outgoing value; the checks on replies and notices
        // compare ignoring case.
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // Any code other than "520000" throws with the gateway's message before the signature is
        // looked at.
        if (!StringUtils.equalsIgnoreCase("520000", resultMap.get("code").toString())) {
            throw new Exception(resultMap.get("message").toString());
        }
        String sign = resultMap.get("sign").toString();
        // The reply is checked with the same rule as the request, over every reply field except
        // sign, random and null values.
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
        }
        // bankUrl is returned only after both the code and the signature pass.
        return resultMap.get("bankUrl").toString();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Fields come from the JSON request body; callbackParameters is not read.
        Map<String, Object> resultMap = JsonUtil.toMapObject(requestBody);
        String sign = resultMap.get("sign").toString();
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "4" counts as paid, while "SUCCESS" is answered whatever the status.
        result.setSuccess(StringUtils.equals("4", resultMap.get("status").toString()));
        result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("amount").toString()));
        result.setTpOrderNo(resultMap.get("orderId").toString());
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * Collects every field except sign, random and null values as signed parameters, taking each
     * value through toString. No order is guaranteed here, which is why every caller sorts the
     * result by name before signing.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            // 不参与签名
            if (StringUtils.equals("sign", k) || StringUtils.equals("random", k) || v == null) {
                return;
            }
            ThirdPartyParameter signParameter = new ThirdPartyParameter(k, v.toString(), true);
            signParameters.add(signParameter);
        });
        return signParameters;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        // Parameters are sent as one JSON body, not as a form.
        try {
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            String returnStr = "";
            // A null response becomes an empty string instead of an error, so the next step
            // receives "" and decides what to do with it.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            // Calls the inherited String overload with the reply text; this Map overload is not
            // re-entered because the argument types differ.
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any failure, including one from the inherited step, becomes a BusinessException with
            // the original message, and the stack trace is only logged.
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }
}
