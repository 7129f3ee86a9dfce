/*
 * Builds a signed order request for a payment gateway and posts it as a JSON payload in a single
 * form field. It then checks the signature on the gateway's QR-code reply and verifies its
 * asynchronous notices. Request signing and both checks go through DispatcherUtils md5WithJson and
 * verifyMd5WithJson with the merchant key, each over name-sorted fields and comparing uppercase
 * digests. Status_Success marks success both in the order reply and in notices.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.springframework.stereotype.Component;

/**
 * shunfu 顺付
 */
@Component("ShunFuPayDispatcher")
public class ShunFuPayDispatcher extends AbstractThirdPartyDispatcher {
    final static String Status_Success = "00";

    /**
     * The body is the text "data=" followed by raw JSON under a form-urlencoded content type; the
     * JSON itself is not URL-encoded.
     */
    @Override
    protected void setHttpPostParameters(HttpPost post, ThirdPartyDispatchContext context, Map<String, String> parameters) {
        post.setEntity(new StringEntity("data=" + JsonUtil.toJson(parameters), ContentType.create("application/x-www-form-urlencoded", context.getCharset())));
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Every field here is flagged true for signing; the amount goes out in cents.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merNo", context.getMerchantParameters().get("merNo"), true)
                .add("payNetway", context.getPayType(), true)
                .add("random", StringUtil.randomStr(4), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("goodsInfo", context.getOrderName(), true)
                .add("callBackUrl", context.getAsyncCallbackUrl(), true)
                .add("callBackViewUrl", context.getSyncCallbackUrl(), true)
                .add("clientIP", context.getUserIpAddress(), true);
        // scanType=Page is added only for the two reverse-scan pay types and, because it is added
        // before sorting, it is signed too.
        if ("WX_VERSA_SCAN".equals(context.getPayType()) || "ZFB_VERSA_SCAN".equals(context.getPayType())) {
            builder.add("scanType", "Page", true);
        }
        // The parameter list is sorted by name before the map handed to md5WithJson is built.
        Collections.sort(builder.getParameters(), Comparator.comparing(ThirdPartyParameter::getName));
        // The uppercased digest is added last, flagged false, after signing.
        return builder.add("sign", DispatcherUtils.md5WithJson(builder.convertToMap(), context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase(), false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSONObject.parseObject(responseBody);
        // Only resultCode "00" is accepted; any other reply throws with the whole response body.
        if (Status_Success.equals(json.getString("resultCode"))) {
            // Five reply fields go into a TreeMap so they are verified in key order; the received
            // sign is uppercased to match the computed digest.
            Map<String, String> responseParams = new TreeMap<>();
            Stream.of("merNo", "orderNo", "qrcodeInfo", "resultCode", "resultMsg")
                    .forEach(key -> responseParams.put(key, json.getString(key)));
            if (!DispatcherUtils.verifyMd5WithJson(responseParams, context.getMerchantParameters().get("key"),
                    context.getCharset(), json.getString("sign").toUpperCase())) {
                throw new Exception("ShunFuPayDispatcher提交订单返回信息签名错误:" + json.toJSONString());
            }
            return json.getString("qrcodeInfo");
        } else {
            throw new Exception("ShunFuPayDispatcher提交订单返回信息错误:" + responseBody);
        }
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        LogUtil.info("ShunFuPayDispatcher请求:" + requestBody);
        // Notice fields arrive as a JSON string in the form field "data", not as separate
        // parameters.
        Map<String, String> callbackMap = JsonUtil.toMapObject(callbackParameters.get("data"));
        Map<String, String> signParameters = new TreeMap<>();
        // Seven notice fields are verified, in TreeMap key order: amount, goodsName, merNo,
        // orderNo, payDate, payNetway, resultCode.
        Stream.of("merNo", "payNetway", "orderNo", "amount", "goodsName", "resultCode", "payDate")
                .forEach(key -> signParameters.put(key, callbackMap.get(key)));
        if (!DispatcherUtils.verifyMd5WithJson(signParameters, context.getMerchantParameters().get("key"), context.getCharset(),
                callbackMap.get("sign").toUpperCase())) {
            throw new Exception("ShunFuPayDispatcher回调签名错误:" + JsonUtil.toJson(signParameters));
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A verified notice with any code other than "00" yields a failed result that carries
        // resultMsg.
        result.setSuccess(Status_Success.equals(callbackMap.get("resultCode")));
        result.setAmount(MoneyUtils.fromCentStr(callbackMap.get("amount")));
        result.setTpOrderNo(callbackMap.get("orderNo"));
        if (!result.isSuccess()) {
            result.setErrorMessage(callbackMap.get("resultMsg"));
        }
        // The same acknowledgement is returned for paid and failed notices.
        result.setAsyncResponse("000000");
        return result;
    }
}
