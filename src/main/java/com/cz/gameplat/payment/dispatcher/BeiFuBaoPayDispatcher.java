/*
 * Exchanges RSA-encrypted JSON envelopes with one gateway. Dispatch builds a head and a business
 * context, signs the context with the merchant private key, puts that signature in the head,
 * encrypts the whole envelope with the server public key and posts it over HTTPS as the JSON of a
 * single "context" parameter. Replies and notifications are decrypted with the merchant private
 * key, checked by RSAUtils.verify against the server public key, and then read from their
 * businessContext object. Amounts travel in cents both ways.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 贝付宝
 */
@Component("beiFuBaoPayDispatcher")
public class BeiFuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The notification is read from the raw request body, not from callbackParameters, and its
        // ciphertext sits under the context key.
        JSONObject jsonObject = JSONObject.fromObject(requestBody);
        String resultContext = jsonObject.getString("context");
        // 使用私钥解密商户返回的密文
        String decrypt = RSAUtils.decryptByPrivateKey(resultContext, context.getMerchantParameters().get("private_key"));
        // 使用乐信宝公钥验签
        boolean isVerify = RSAUtils.verify(decrypt, context.getMerchantParameters().get("server_public_key"));
        // Verification must pass before any field of the decrypted text is used.
        if (!isVerify) {
            throw new Exception("签名不一致");
        }
        JSONObject contextJson = JSONObject.fromObject(decrypt);
        JSONObject resultJsonContext = contextJson.getJSONObject("businessContext");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // orderStatus is compared case-insensitively, so "success" also counts as paid.
        result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS", resultJsonContext.getString("orderStatus")));
        // tradeAmount is parsed as a cent string, the same unit toCentStr uses when the order is
        // sent.
        result.setAmount(MoneyUtils.fromCentStr(resultJsonContext.getString("tradeAmount")));
        result.setTpOrderNo(resultJsonContext.getString("lxbOrderNumber"));
        result.setAsyncResponse("SUC");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        //支付类型格式：method|defrayalType|tradeCheckCycle
        String[] payTypes = context.getPayType().split("\\|");

        // The pay type must hold at least three "|"-separated parts, e.g. "A|B|C" gives method A,
        // defrayalType B and tradeCheckCycle C; with fewer, indexing payTypes throws
        // ArrayIndexOutOfBoundsException.
        JSONObject businessHead = new JSONObject();
        businessHead.put("charset", "00");
        businessHead.put("version", context.getVersion());
        businessHead.put("memberNumber", context.getMerchantParameters().get("memberNumber"));
        businessHead.put("method", payTypes[0]);
        // requestTime is the moment of sending, while orderTime below uses the order's own time.
        businessHead.put("requestTime", DateUtil.formatDateToStr(new Date(), "yyyyMMddHHmmss"));
        businessHead.put("signType", "RSA");

        JSONObject businessContext = new JSONObject();
        businessContext.put("defrayalType", payTypes[1]);
        businessContext.put("memberOrderNumber", context.getOrderNo());
        businessContext.put("tradeCheckCycle", payTypes[2]);
        businessContext.put("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
        businessContext.put("currenciesType", "CNY");
        businessContext.put("tradeAmount", MoneyUtils.toCentStr(context.getAmount()));
        businessContext.put("commodityBody", context.getOrderName());
        businessContext.put("commodityDetail", context.getOrderName());
        businessContext.put("returnUrl", context.getSyncCallbackUrl());
        businessContext.put("notifyUrl", context.getAsyncCallbackUrl());
        businessContext.put("terminalIP", context.getUserIpAddress());

        // Adds the sign field to businessHead in place, so the head logged below already carries
        // the signature.
        String encryptionString = verifyAndEncryptionToString(businessContext, businessHead,
                context.getMerchantParameters().get("private_key"),
                context.getMerchantParameters().get("server_public_key"));

        LogUtil.info("HttpClient请求内容businessHead :" + businessHead);
        LogUtil.info("HttpClient请求内容businessContext:" + businessContext);
        // Only the encrypted envelope is sent, as the one parameter named context.
        return ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("context", encryptionString, true).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // The casts assume a JSON object; a reply without success fails with NullPointerException
        // on toString, and a failed reply without message fails the same way.
        Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        Map<String, Object> messageMap = (Map<String, Object>) resultMap.get("message");

        if (!StringUtils.equalsIgnoreCase("true", resultMap.get("success").toString())) {
            throw new Exception(messageMap.get("content").toString());
        }

        // A successful reply goes through the same decrypt-then-verify steps as asyncCallback
        // before its content is trusted as the QR data.
        String resultContext = resultMap.get("context").toString();
        // 使用私钥解密报文
        String decrypt = RSAUtils.decryptByPrivateKey(resultContext, context.getMerchantParameters().get("private_key"));
        // 使用乐信宝公钥验签
        boolean isVerify = RSAUtils.verify(decrypt, context.getMerchantParameters().get("server_public_key"));
        if (!isVerify) {
            throw new Exception("签名不一致");
        }
        JSONObject contextJson = JSONObject.fromObject(decrypt);
        JSONObject resultJsonContext = contextJson.getJSONObject("businessContext");
        return resultJsonContext.getString("content");
    }

    /**
     * Sends the parameter map as a JSON body through HttpsUtil.httpsPost and passes the decoded
     * reply on.
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {

        try {
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:"+paramJson);
            byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            // A null response leaves an empty string, which is still handed to the next step.
            String returnStr = "";
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            // Delegates to the overload that takes the response text as a String.
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any failure here, including from that delegated step, is rethrown as a
            // BusinessException carrying only the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }
    /**
     * 组装加密报文字符串
     */
    public static String verifyAndEncryptionToString(JSONObject businessContext, JSONObject businessHead, String privateKey, String publicKey) throws Exception {
        // Only businessContext is signed; the head, including requestTime and method, is outside
        // the signature.
        businessHead.put("sign", verify(businessContext, privateKey));
        JSONObject context = new JSONObject();
        context.put("businessHead", businessHead);
        context.put("businessContext", businessContext);
        // The whole envelope, head and context, is encrypted with the gateway's public key.
        return RSAUtils.encryptByPublicKey(context.toString(), publicKey);
    }

    /**
     * 平台签名
     */
    public static String verify(Map context, String rsaPrivateKey) throws Exception {
        //取出参数
        SortedMap signParams = new TreeMap();
        // The TreeMap sorts keys so the signed JSON is in ascending key order whatever the
        // insertion order, e.g. commodityBody, commodityDetail, currenciesType, defrayalType.
        signParams.putAll(context);
        return RSAUtils.sign(JSONObject.fromObject(signParams).toString(), rsaPrivateKey);
    }

}
