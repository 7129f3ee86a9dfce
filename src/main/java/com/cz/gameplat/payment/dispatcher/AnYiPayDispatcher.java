/*
 * Sends AnYi orders as one JSON document with a head and a body. The document is URL-encoded, then
 * RSA-encrypted with the merchant's public key and also MD5-hashed with the merchant key. Those
 * two values go out together with partner_id, service_name and version. The asynchronous notice
 * comes back as JSON. Its head and body are re-serialized and MD5-checked against the top-level
 * md5msg field before the payment status is read.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.cz.gameplat.payment.dispatcher.util.Base64;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("anYiPayDispatcher")
public class AnYiPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * This name is sent twice: as service_name in the outer request and as serviceName inside the
     * encrypted JSON head.
     */
    private static final String serviceName = "fund_gpay_payment";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        //获取所有请求参数,封装成JSON格式
        String params = getParamsJson(context);
        // The same URL-encoded text feeds both the RSA ciphertext and the MD5, so the two values
        // describe the same bytes.
        String paramsStr = URLEncoder.encode(params, "utf-8");

        // The encrypted bytes are Base64-encoded so they can travel as the plain string parameter
        // rsamsg.
        String rsamsg = Base64.encode(RSAUtils.encryptByPublicKey
                (paramsStr.getBytes("utf-8"), context.getMerchantParameters().get("publicKey")));
        // md5msg is the MD5 of the encoded JSON with the merchant key appended directly, with no
        // separator.
        String md5msg = SecurityUtil.getMD5(paramsStr + context.getMerchantParameters().get("key"), "utf-8");

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("partner_id", (String) context.getMerchantParameters().get("partner_id"));
        requestParams.put("service_name", serviceName);
        requestParams.put("rsamsg", rsamsg);
        requestParams.put("md5msg", md5msg);
        requestParams.put("version", context.getVersion());

        return requestParams;
    }


    private static String getParamsJson(ThirdPartyDispatchContext context) {

        // An ordered JSONObject keeps insertion order, so the serialized text, and therefore its
        // hash, is the same for the same inputs.
        JSONObject head = new JSONObject(true);
        head.put("charset", "utf-8");
        head.put("sendTime", DateUtil.formatDateToStr
                (context.getOrderTime(), "yyyyMMddHHmm"));
        head.put("senderId", (String) context.getMerchantParameters().get("partner_id"));
        head.put("serviceName", serviceName);
        head.put("traceNo", context.getOrderNo());
        head.put("version", context.getVersion());

        JSONObject body = new JSONObject(true);

        body.put("notifyUrl", context.getAsyncCallbackUrl());
        body.put("orderDesc", context.getOrderName());
        body.put("orderNo", context.getOrderNo());
        body.put("pageReturnUrl", context.getSyncCallbackUrl());
        body.put("payMode", context.getPayType());
        body.put("payerAccType", "DEBIT");
        body.put("payerInstId", context.getBankCode());
        body.put("productName", context.getOrderName());
        // The body carries the amount in cents, for example 12.34 yuan becomes "1234", while
        // sendTime has minute precision and transTime second precision.
        body.put("transAmount", MoneyUtils.toCentStr(context.getAmount()));
        body.put("transCurrency", "CNY");
        body.put("transTime", DateUtil.formatDateToStr
                (context.getOrderTime(), "yyyyMMddHHmmss"));
        body.put("transType", "1");

        // The LinkedHashMap places head before body in the serialized JSON.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("head", head);
        params.put("body", body);

        return JSON.toJSONString(params);
    }



    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {

        JSONObject requestJson = new JSONObject();

        // the JSON payload arrives as a parameter key
        Iterator<Map.Entry<String, String>> iter = callbackParameters.entrySet().iterator();
        // Each entry's key is parsed in turn and only the last parsed object is kept; if the map
        // is empty, requestJson stays empty and head and body are null.
        while (iter.hasNext()) {
            requestJson = JSON.parseObject(iter.next().getKey());
        }

        JSONObject requestJsonHead = requestJson.getJSONObject("head");
        JSONObject requestJsonBody = requestJson.getJSONObject("body");
        Map<String, Object> paramsSign = new LinkedHashMap<>();
        // Rewriting both amounts through getString turns them into JSON strings, so a numeric 100
        // re-serializes as "100" before the text is hashed again.
        requestJsonBody.put("payAmount", requestJsonBody.getString("payAmount"));
        requestJsonBody.put("transAmount", requestJsonBody.getString("transAmount"));
        paramsSign.put("head", requestJsonHead);
        paramsSign.put("body", requestJsonBody);
        // The signature is recomputed over the re-serialized head and body, not over the raw text
        // received, so it depends on how fastjson writes these objects.
        String paramsStr = URLEncoder.encode(JSON.toJSONString(paramsSign), "utf-8");
        String signLocal = SecurityUtil.getMD5(paramsStr + context.getMerchantParameters().get("key"), "utf-8");

        // md5msg is read from the top level of the notice, beside head and body rather than inside
        // them.
        String sign = requestJson.getString("md5msg");
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only transStatus "04" counts as paid; the amount is converted back from cents, and
        // "true" is the reply text for the notice.
        result.setSuccess(StringUtils.equals("04", requestJsonBody.getString("transStatus")));
        result.setAmount(MoneyUtils.fromCentStr(requestJsonBody.getString("transAmount")));
        result.setTpOrderNo(requestJsonBody.getString("transNo"));
        result.setAsyncResponse("true");

        return result;
    }
}
