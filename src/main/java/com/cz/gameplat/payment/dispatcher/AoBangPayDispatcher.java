/*
 * Builds a signed pay request for the AoBang channel, posts it itself and reads the JSON reply,
 * and checks the asynchronous notification. Both signing sides sort the parameters by name and
 * pass them, with the merchant secret_key, to md5WithQsKeyName, then uppercase the digest. The
 * notification side first removes "sign" and "remark". The configured pay type may carry a suffix
 * after "_", and only its first segment is sent.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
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
 * @Description 傲邦
 */
@Component("aoBangPayDispatcher")
public class AoBangPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
        Map<String, String> callbackParameters, String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        // Sorting by name makes the checked string independent of the order in which the
        // notification map was filled.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");
        // 获取签名
        String verifySign = DispatcherUtils
            .md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("secret_key"), "secret_key",
                context.getCharset()).toUpperCase();
        // Case is ignored because the local digest is uppercased while the received sign may not
        // be.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only trx_status "2" marks success. ord_amount is read as yuan, and pay_request_id is
        // kept as the provider's order number.
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("trx_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ord_amount")));
        result.setTpOrderNo(callbackParameters.get("pay_request_id"));
        // SUCCESS is returned whatever the trade status; only a signature mismatch throws.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
        throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any rsp_code other than "0000" stops the payment. Otherwise the data field is returned
        // unchanged as the QR-code content, with no signature check on this reply.
        if (!"0000".equals(response.getString("rsp_code"))) {
            throw new Exception("支付异常，请联系第三方处理");
        }
        return response.getString("data");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context,
        Map<String, String> parameters) throws Exception {
        try {
            // The form parameters are posted through HttpsUtil; the JSON string built next is used
            // only for the log and is not what is sent.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            // The response body, which may be null, goes to the overload that takes the body
            // string and produces the view.
            return this.createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every failure, including one from that overload, is rewrapped as a BusinessException
            // whose message embeds the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            // remark is excluded along with sign, so its content never affects verification.
            if (!StringUtils.equals("sign", k) && !StringUtils.equals("remark", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
        throws Exception {
        // The pay type is split on "_", so "50103_x" sends product_type "50103"; a value without
        // "_" is used whole.
        String[] payType = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("trx_key", context.getMerchantParameters().get("trx_key"), true)
            .add("ord_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add("request_id", context.getOrderNo(), true)
            .add("request_ip", context.getUserIpAddress(), true)
            .add("product_type", payType[0], true)
            .add("request_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
            .add("goods_name", context.getOrderName(), true)
            .add("return_url", context.getSyncCallbackUrl(), true)
            .add("callback_url", context.getAsyncCallbackUrl(), true);
        // 网银
        if ("50103".equals(payType[0])) {
            // 特殊参数
            builder.add("bank_code", context.getBankCode(), true);
        }
        // bank_code was added before this point, so for the bank pay type it is part of the
        // signed, name-sorted list.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // 获取签名
        String sign = DispatcherUtils
            .md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("secret_key"), "secret_key",
                context.getCharset()).toUpperCase();
        // The sign is appended only after the digest is computed, so it never signs itself.
        return builder.add("sign", sign, false).convertToMap();
    }
}
