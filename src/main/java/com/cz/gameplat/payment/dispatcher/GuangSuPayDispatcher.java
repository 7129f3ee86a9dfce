/*
 * Handles a payment channel that exchanges RSA-protected JSON. Order fields are encrypted with the
 * channel's public key and signed with the merchant private key, and replies and callbacks are
 * decrypted with that private key. generateDispatchParameters packs everything into one "params"
 * JSON string, and createHttpClientView posts that string as the request body. getQrCodeData
 * decrypts the reply to find the QR link, and asyncCallback verifies and then decrypts the
 * notification. Merchant parameters "merchNo", "publicKey" and "mcPrivateKey" must be set.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 广速充
 *
 */
@Component("guangSuPayDispatcher")
public class GuangSuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        JSONObject contextJson = new JSONObject();
        contextJson.put("merchNo", context.getMerchantParameters().get("merchNo"));
        contextJson.put("orderNo", context.getOrderNo());
        contextJson.put("amount", MoneyUtils.toYuanStr(context.getAmount()));
        contextJson.put("currency", "CNY");
        // Only the text before the first underscore of the pay type is sent, e.g. "x_y" sends "x".
        contextJson.put("outChannel", context.getPayType().split("_")[0]);
        contextJson.put("bankCode", context.getBankCode());
        contextJson.put("title", context.getOrderName());
        contextJson.put("product", context.getOrderName());
        contextJson.put("memo", context.getOrderName());
        contextJson.put("returnUrl", context.getSyncCallbackUrl());
        contextJson.put("notifyUrl", context.getAsyncCallbackUrl());
        // Order time is sent as fourteen digits, from year down to second.
        contextJson.put("reqTime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
        contextJson.put("userId", context.getUserAccount());
        contextJson.toJSONString();
        JSONObject paramJson = new JSONObject();
        // The serialized order JSON is encrypted with the channel's public key.
        byte[] contextMsg = RSAUtils.encryptByPublicKey(JSON.toJSONBytes(contextJson), context.getMerchantParameters().get("publicKey"));
        paramJson.put("encryptType", "RSA");
        paramJson.put("context", contextMsg);
        // The signature is computed over the encrypted bytes, not the plain JSON; the callback is
        // checked the same way.
        paramJson.put("sign", RSAUtils.sign(contextMsg, context.getMerchantParameters().get("mcPrivateKey")));
        Map<String, String> params = new HashMap<>();
        // All fields travel inside this single "params" entry, and createHttpClientView sends only
        // this value.
        params.put("params", paramJson.toJSONString());
        return params;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Only code "0" is success; on failure the encrypted context is never decrypted.
        if (!"0".equals(json.getString("code"))) {
            throw new Exception(json.getString("msg"));
        }

        // The reply context is decrypted with the merchant private key, and the bytes are decoded
        // with the platform default charset because none is given.
        String contextJson = new String(RSAUtils.decryptByPrivateKey(json.getString("context"), context.getMerchantParameters().get("mcPrivateKey")));

        return JSON.parseObject(contextJson).getString("qrcode_url");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        JSONObject requestJson = JSON.parseObject(requestBody);
        String sign = requestJson.getString("sign");
        // The signature is checked over the still-encrypted context, using the channel's public
        // key, before anything is decrypted.
        boolean verifyResult = RSAUtils.verify(requestJson.getBytes("context"), context.getMerchantParameters().get("publicKey"), sign);
        if (!verifyResult) {
            throw new Exception("签名错误");
        }
        JSONObject jsonObject = JSON.parseObject(RSAUtils.decryptByPrivateKey(requestJson.getString("context"), context.getMerchantParameters().get("mcPrivateKey")));
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only orderState "1" counts as paid; the third-party order number comes from businessNo.
        result.setSuccess(StringUtils.equals("1", jsonObject.getString("orderState")));
        result.setAmount(MoneyUtils.fromYuanStr(jsonObject.getString("amount")));
        result.setTpOrderNo(jsonObject.getString("businessNo"));
        // Literal acknowledgement body for a verified callback.
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        byte[] resByte = null;
        try {
            HttpsUtil.getNewHttpClient();
            LogUtil.info("发送报文:" + parameters);
            // The JSON string is posted as the raw body, not as form fields.
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), parameters.get("params"));
            String returnStr = "";
            // A null reply becomes an empty string for the String overload.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            // Failures are logged and rethrown as BusinessException carrying the original message.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
}
