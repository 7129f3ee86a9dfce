/*
 * Builds a signed order request for one third-party payment channel, posts it as JSON, reads the
 * QR data from the reply and verifies the asynchronous callback. Outgoing and incoming parameters
 * are signed the same way. They are sorted by name, joined into a query string with empty values
 * skipped, MD5-hashed, and then RSA-SHA1 signed or verified with the merchant's private_key or
 * public_key. The overridden HTTP view sends the parameter map as a JSON body and hands the
 * response text to the inherited String overload.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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

/**
 * 尊尚支付 httpjson 验签 商户 用私钥加密 平台用公钥解密验签
 */
@Component("zunPayDispatcher")
public class ZunPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("mert_no", context.getMerchantParameters().get("mert_no"), true)
                .add("platform_no", "A", true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("pay_type", context.getPayType(), true)
                .add("goods_name", context.getOrderName(), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("order_ip", context.getUserIpAddress(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true);
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // The signature depends on the order of the fields, so they are sorted by
        // String.compareTo, which orders by character code, e.g. amount, goods_name, mert_no.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The MD5 hex of the query string is what gets RSA-signed, not the query string itself;
        // the true flag drops null or empty values.
        String sign =
                RSAUtils.signBySHA1(SecurityUtil.getMD5(DispatcherUtils.concatAsQs(partyParameters, true)),
                        context.getMerchantParameters().get("private_key"));
        // sign is added only after the digest is computed, so it is never part of the signed
        // content.
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any state other than exactly "ok", including a missing one, fails with the channel's msg
        // as the message.
        if (!"ok".equals(response.getString("state"))) {
            throw new Exception(response.getString("msg"));
        }
        return response.getString("res_data");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {

        // Only these eight callback fields are signed; an absent key gives a null value, which
        // concatAsQs skips because ignoreEmpty is true.
        List<ThirdPartyParameter> signParameters =
                Stream.of("order_no", "platform_no", "amount", "out_trade_no", "state", "mert_no", "attach", "time")
                        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                        .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // A mismatch throws before any result is built, so an unverified callback never reports
        // success or an amount.
        if (!RSAUtils.verifyBySHA1(SecurityUtil.getMD5(DispatcherUtils.concatAsQs(signParameters, true)).getBytes(),
                context.getMerchantParameters().get("public_key"), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // success depends on state alone; the signature was already checked above.
        result.setSuccess(StringUtils.equals("ok", callbackParameters.get("state")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("order_no"));
        // "ok" is the acknowledgement body returned to the channel.
        result.setAsyncResponse("ok");
        return result;
    }

    /**
     * 重写HttpClient请求，以JSON报文提交
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        byte[] resByte = null;
        try {
            HttpsUtil.getNewHttpClient();
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            String returnStr = "";
            // A null response body becomes an empty string, which is still passed on for parsing.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            // returnStr is a String, so this resolves to the two-argument String overload rather
            // than recursing into this method.
            return this.createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
}
