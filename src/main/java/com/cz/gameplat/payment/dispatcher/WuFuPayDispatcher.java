/*
 * Handles one gateway whose signature is the upper-cased MD5 of all non-empty values, concatenated
 * in key order, followed by the merchant key. Requests and order queries are sorted by name before
 * md5value is appended. Callbacks, QR replies and query replies have md5value removed and are
 * checked against a TreeMap. handleHttpClientView turns a query reply into a ReturnMessage code
 * instead of throwing.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("wuFuPayDispatcher")
public class WuFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Removing md5value changes the caller's map so that field is left out of the recomputed
        // digest, and the TreeMap copy supplies ascending key order.
        String sign = callbackParameters.remove("md5value");
        Map<String,String> respMap = new TreeMap<String, String>(callbackParameters);
        if(!StringUtils.equals(getMd5(context.getMerchantParameters().get("key"), respMap, context.getCharset()), sign)){
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Status "0" means success. The raw status is also stored as the error message, and amt is
        // read as cents.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amt")));
        result.setTpOrderNo(callbackParameters.get("orderId"));
        result.setErrorMessage(callbackParameters.get("status"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("svcName",context.getPayType().split("-")[1], true)
                .add("merId", context.getMerchantParameters().get("merId"), true)
                .add("merchOrderId", context.getOrderNo(), true)
                .add("tranType", StringUtils.equals(context.getPayType().split("-")[0],"UNION")? context.getBankCode() :context.getPayType().split("-")[0], true)
                .add("pName", context.getOrderName(), true)
                .add("amt", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("retUrl", context.getSyncCallbackUrl(), true)
                .add("showCashier",context.getPayType().split("-")[2], true)
                .add("merData",context.getOrderNo(), true);

        // 签名规则：将参数按参数名ASCII码顺序排序后，
        // 把非空参数值依次连接成一个字符串（附加上商户md5密钥），取md5并转为大写。依次连接时不加连接符。
        // 待签名字符串不包含md5value字段。
        Collections.sort(builder.getParameters(), (param1, param2) -> param1.getName().compareTo(param2.getName()));
        // After the in-place sort above, the map is signed and md5value is appended last, so its
        // own value is never in the digest.
        return builder.add("md5value", getMd5(context.getMerchantParameters().get("key"),builder.convertToMap(), context.getCharset()), false).convertToMap();
    }

    private String getMd5(String key,Map<String, String> reqMap, String chart)throws Exception{
        StringBuilder str = new StringBuilder();
        // Concatenates the values with no separator, skipping null or empty ones, in the map's
        // iteration order. For example, {amt=100, merId=M1, status=""} with key K hashes "100M1K".
        reqMap.forEach((k, v) -> {
            if(StringUtils.isNotEmpty(v)){
                str.append(v);
            }
        });

        return SecurityUtil.getMD5(str.append(key).toString(), chart).toUpperCase();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = (Map) JsonUtil.toObject(responseBody, TreeMap.class);

        // retCode must be "000000". Only then is the reply's signature checked, over the sorted
        // remaining fields after md5value is removed.
        if (!StringUtils.equals("000000", response.get("retCode"))) {
            throw new Exception(response.get("retMsg"));
        }
        String sign = response.remove("md5value");
        if(!StringUtils.equals(getMd5(context.getMerchantParameters().get("key"), response, context.getCharset()), sign)){
            throw new Exception("签名错误");
        }

        return response.get("payUrl");
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("svcName","payOrderQry", true)
                .add("merId", context.getMerchantParameters().get("merId"), true)
                .add("merchOrderId", context.getOrderNo(), true);
        Collections.sort(builder.getParameters(), (param1, param2) -> param1.getName().compareTo(param2.getName()));
        return builder.add("md5value", getMd5(context.getMerchantParameters().get("key"),builder.convertToMap(), context.getCharset()), false).convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = (Map) JsonUtil.toObject(responseBody, TreeMap.class);

        // Checks run in order: a retCode failure returns code 2, and a non-"0" status returns code
        // 1 with orderStatusMsg. Only a paid order has its signature checked, and a mismatch also
        // returns code 2.
        if (!StringUtils.equals("000000", response.get("retCode"))) {
            return new ReturnMessage(2,response.get("retMsg"));
        }

        if (!StringUtils.equals("0", response.get("status"))) {
            return new ReturnMessage(1,response.get("orderStatusMsg"));
        }

        String sign = response.remove("md5value");
        if(!StringUtils.equals(getMd5(context.getMerchantParameters().get("key"), response, context.getCharset()), sign)){
            return new ReturnMessage(2,"签名错误");
        }

        return new ReturnMessage(0,"入款成功");
    }
}
