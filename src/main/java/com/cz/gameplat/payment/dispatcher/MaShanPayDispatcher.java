/*
 * Exchanges order data with one gateway as a JSON string encrypted with an RSA key from the
 * merchant parameters. The string is signed by an uppercased SecurityUtil.getMD5 of the JSON
 * followed by signKey. For a request, mapToJson builds the JSON, which is then signed, encrypted
 * with public_key and wrapped with merNo and version. A notification is decrypted with
 * private_key, and the digest is recomputed over the decrypted text before state, amount and order
 * number are read. A QR-code reply is accepted only when its status is 200.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("maShanPayDispatcher")
public class MaShanPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext)
            throws Exception {

        // The amount is sent as a cent string, matching fromCentStr in asyncCallback. channelCode
        // is the pay type before its first underscore, and the merchant number fills
        // organizationCode as well as the outer merNo.
        ThirdPartyParameterBuilder signParameters = ThirdPartyParameterBuilder.build()
                .add("amount", MoneyUtils.toCentStr(dispatchContext.getAmount()), true)
                .add("channelCode", dispatchContext.getPayType().split("_")[0], true)
                .add("goodsName", dispatchContext.getOrderName(), true)
                .add("orderNum", dispatchContext.getOrderNo(), true)
                .add("organizationCode", dispatchContext.getMerchantParameters().get("merNo"), true)
                .add("payResultCallBackUrl", dispatchContext.getAsyncCallbackUrl(), true)
                .add("payViewUrl", dispatchContext.getSyncCallbackUrl(), true)
                .add("remark", dispatchContext.getOrderNo(), true);


        // The same JSON text is both signed and encrypted, so the signature and the encrypted
        // payload always describe one identical string, whatever key order convertToMap yields.
        String encryptJson= mapToJson(signParameters.convertToMap());

        // The digest input is the JSON followed directly by signKey with no separator, and the hex
        // result is uppercased.
        String sign = SecurityUtil.getMD5(encryptJson+dispatchContext.getMerchantParameters().get("signKey"),
                dispatchContext.getCharset()).toUpperCase();
        // The outer form has four fields; HashMap gives no guaranteed order, and none of these
        // fields is signed here.
        Map<String,String>  map = new HashMap<>();
        map.put("sign",sign);
        map.put("merNo",dispatchContext.getMerchantParameters().get("merNo"));

        map.put("data",RSAUtils.encryptByPublicKey(encryptJson,dispatchContext.getMerchantParameters().get("public_key")));

        map.put("version",dispatchContext.getVersion());

        return map;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext dispatchContext, String resultStr) throws Exception {
        JSONObject json = JSON.parseObject(resultStr);
        if (!"200".equals(json.getString("status"))) {
            throw new Exception(json.getString("message"));
        }
        return json.getString("data");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String,String> parameters, String body)
            throws Exception {

        // Decryption comes first because both the signed text and the payment data are carried
        // inside the encrypted data field.
        String decryptData=RSAUtils.decryptByPrivateKey(parameters.get("data"),callbackContext.getMerchantParameters().get("private_key"));

        // Parsing happens before the signature check, so a payload that is not JSON throws here
        // rather than reporting a signature error.
        JSONObject json = JSON.parseObject(decryptData);

        //校验
        String sign = parameters.get("sign");
        String signMsg = SecurityUtil.getMD5(decryptData+callbackContext.getMerchantParameters().get("signKey"),
                callbackContext.getCharset()).toUpperCase();
        // This comparison is case-sensitive against the uppercased local digest; a missing sign is
        // null and fails.
        if (!signMsg.equals(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a payStateCode of exactly 10 marks the payment successful; orderAmount is read as
        // cents, and the acknowledgement is the text 0.
        result.setSuccess(StringUtils.equals("10", json.getString("payStateCode")));
        result.setAmount(MoneyUtils.fromCentStr(json.getString("orderAmount")));
        result.setTpOrderNo(json.getString("orderNum"));
        result.setAsyncResponse("0");
        return result;
    }

    /**
     * Produces a flat JSON object by quoting each key and value and joining the pairs with commas
     * in the map's iteration order; for a map a=1, b=x the output is {"a":"1","b":"x"}, and an
     * empty map gives {}. A null value becomes the quoted text null.
     */
    public static String mapToJson(Map<String,String> map){
        Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
        StringBuffer json = new StringBuffer();
        json.append("{");
        while (iterator.hasNext()){
            Map.Entry<String,String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            json.append("\"").append(key).append("\"");
            json.append(":");
            json.append("\"").append(value).append("\"");
            // A comma is written only when another entry follows, so no trailing comma appears.
            if(iterator.hasNext()){
                json.append(",");
            }
        }
        json.append("}");
        return json.toString();
    }

}
