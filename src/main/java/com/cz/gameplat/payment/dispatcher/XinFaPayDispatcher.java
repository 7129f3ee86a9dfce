/*
 * Connects a payment provider whose order requests and callbacks are JSON objects carrying an MD5
 * signature and wrapped in RSA encryption. generateDispatchParameters collects the order fields in
 * a name-sorted map and signs their JSON form. It then RSA-encrypts the signed JSON with the
 * merchant public key and stores a ready form body under reqParam, which createHttpClientView
 * posts. getQrCodeData checks the provider's reply code and signature before returning the QR
 * link. asyncCallback decrypts the callback with the merchant private key, re-signs seven fields
 * and compares signatures. All three paths share buildSign.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 
 * 类描述：新发支付
 */
@Component("xinFaPayDispatcher")
public class XinFaPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * 请求参数键
     */
    private static final String REQUET_FILE_PARM = "reqParam";

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The callback's data parameter holds the RSA ciphertext of the whole JSON result,
        // including the provider's sign.
        String data = callbackParameters.get("data");

        // 解密回调数据（私钥解密）
        String resultData = RSAUtils.decryptByPrivateKey(data, context.getMerchantParameters().get("private_key"));

        JSONObject jsonObj = JSONObject.fromObject(resultData);

        // Only these seven fields are signed, and the TreeMap yields them in key order; any other
        // field in the decrypted JSON has no effect on the check. net.sf.json getString throws if
        // one of them is missing.
        Map<String, String> metaSignMap = new TreeMap<String, String>();
        metaSignMap.put("merchNo", jsonObj.getString("merchNo"));
        metaSignMap.put("payType", jsonObj.getString("payType"));
        metaSignMap.put("orderNo", jsonObj.getString("orderNo"));

        metaSignMap.put("amount", jsonObj.getString("amount"));
        metaSignMap.put("goodsName", jsonObj.getString("goodsName"));
        metaSignMap.put("payStateCode", jsonObj.getString("payStateCode"));
        metaSignMap.put("payDate", jsonObj.getString("payDate"));

        // The signature covers the JSON text of this map, so its field set and order must match
        // what the provider signed.
        String jsonStr = LongFaPayDispatcher.mapToJson(metaSignMap);


        String localSign = buildSign(jsonStr, context.getMerchantParameters().get("md5Key"));

        String serverSign = jsonObj.getString("sign").toString();

        LogUtil.info("回调参数 mapToJson :" + jsonStr + "  鑫发支付回调签名为："
                + serverSign + " 本地签名结果为：" + localSign);
        // The comparison ignores case, because buildSign upper-cases its digest while the
        // provider's case is not enforced.
        if (!StringUtils.equalsIgnoreCase(localSign, serverSign)) {
            throw new Exception("签名不一致,=======serverSign:" + serverSign);
        }
        // Payment counts as successful only when payStateCode is "00". The amount arrives as a
        // cent string and is converted with MoneyUtils.fromCentStr.
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // 设置支付是否成功
        result.setSuccess(StringUtils.equals("00", metaSignMap.get("payStateCode")));
        // 设置成功的金额
        result.setAmount(MoneyUtils.fromCentStr(metaSignMap.get("amount").toString()));
        // 设置返回的内容
        result.setAsyncResponse("SUCCESS");
        return result;

    }

    /**
     * The TreeMap keeps the keys in name order for the JSON that is signed and later encrypted.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String paytype = context.getPayType();
        Map<String, String> metaSignMap = new TreeMap<String, String>();
        metaSignMap.put("version", context.getVersion());
        metaSignMap.put("merchNo", context.getMerchantParameters().get("merchNo"));
        metaSignMap.put("payType", paytype);
        // A random 8-character value goes into the signed fields, so two requests for the same
        // order still produce different ciphertext.
        metaSignMap.put("randomNum", StringUtil.randomStr(8));
        metaSignMap.put("orderNo", context.getOrderNo());
        metaSignMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
        metaSignMap.put("goodsName", "商品-" + context.getOrderName());
        metaSignMap.put("notifyUrl", context.getAsyncCallbackUrl());
        metaSignMap.put("notifyViewUrl", context.getSyncCallbackUrl());
        metaSignMap.put("charsetCode", context.getCharset());

        String metaSignJsonStr = LongFaPayDispatcher.mapToJson(metaSignMap);


        // The sign is computed before it is put in the map, so it covers every field except
        // itself.
        String sign = buildSign(metaSignJsonStr, context.getMerchantParameters().get("md5Key"));
        // The sign is then added and travels inside the encrypted JSON, not as a separate form
        // field.
        metaSignMap.put("sign", sign);
        // RSA公钥加密
        String param = RSAUtils.encryptByPublicKey(LongFaPayDispatcher.mapToJson(metaSignMap), context.getMerchantParameters().get("public_key"));

        // The ciphertext is URL-encoded with the order charset so it can be sent as a form value.
        // merchNo is also sent unencrypted next to it.
        String reqParam = "data=" + URLEncoder.encode(param, context.getCharset()) + "&merchNo=" + metaSignMap.get("merchNo");

        // The returned map also holds the plain fields, but createHttpClientView sends only this
        // reqParam entry.
        metaSignMap.put(REQUET_FILE_PARM, reqParam);

        return metaSignMap;
    }


    /**
     * The same digest builds the request sign, checks the QR reply and checks the callback, so any
     * change here affects all three.
     */
    private static String buildSign(String singParms, String md5Key) throws Exception {
        // MD5(参数JSON串 + 密钥)，转大写
        String signstr = SecurityUtil.getMD5(singParms + md5Key).toUpperCase();
        return signstr;
    }

    /**
     * Any stateCode other than "00" aborts, using the provider's msg as the error text.
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject resultJsonObj = JSONObject.fromObject(responseBody);
        String stateCode = resultJsonObj.getString("stateCode");
        if (!stateCode.equals("00")) {
            throw new Exception(resultJsonObj.getString("msg"));
        }


        // The sign is removed before re-serialising, so the digest covers the rest of the reply in
        // the order that JSONObject.toString emits it.
        String sign = resultJsonObj.getString("sign");
        resultJsonObj.remove("sign");
        String verifySign = buildSign(resultJsonObj.toString(), context.getMerchantParameters().get("md5Key"));
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
        }

        return resultJsonObj.get("qrcodeUrl").toString();
    }

        /**
         * Posts the prepared reqParam body and hands the raw reply to the inherited overload that
         * takes the response string.
         */
        @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        try {
            String privateKey = context.getMerchantParameters().get("private_key");
            String paramJson = parameters.get(REQUET_FILE_PARM);
            LogUtil.info("鑫发支付发送报文:" + paramJson);
            //访问新发接口
            String strInput = HttpsUtil.request(context.getDispatchUrl(), paramJson);

            LogUtil.info("返回报文为:" + strInput);

            return createHttpClientView(context, strInput);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any failure in the request or the later handling is logged and rethrown as a
            // BusinessException carrying the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }
}
