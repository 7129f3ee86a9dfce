/*
 * Handles this gateway's order submission, order query, response parsing and asynchronous notices,
 * with amounts in cents. Request maps are built through a ThirdPartyParameterBuilder and signed by
 * getSign, which sorts the entries by key, joins only the values, appends the merchant key and
 * lower-cases the MD5. The callback takes "sign" out of the notice map, signs the rest the same
 * way and compares the two. Response parsing treats "PTC0000" as an accepted request and "PTN0004"
 * as a completed payment.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 通付支付通道
 *
 */
@Component("tongFuPayDispatcher")
public class TongFuPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext dispatchContext, String responseBody) throws Exception {
        // A platRespCode of "PTC0000" means the request was accepted; then payUrl is returned for
        // display. Any other code throws with the gateway's platRespMessage.
        JSONObject json = JSONObject.parseObject(responseBody);
        if ("PTC0000".equals(json.getString("platRespCode"))){
            return json.getString("payUrl");
        }
        throw new Exception("提交订单返回信息错误:" + json.getString("platRespMessage"));
    }

    /**
     * 按键名排序拼接参数值后追加密钥，计算小写MD5签名
     */
    private static String getSign(Map<String, String> map, String key, String charset) throws Exception {
        // Worked example: {b=2, a=1} with key K becomes "12K" before hashing. Keys decide only the
        // order and are not part of the signed text.
        StringBuilder signParam=new StringBuilder();
        // The raw TreeMap sorts keys in natural String order, which is case-sensitive, so "Z"
        // comes before "a".
        TreeMap treeMap = new TreeMap();
        treeMap.putAll(map);
        treeMap.forEach((k,v)->{
            signParam.append(v);
        });
        signParam.append(key);
        // The result is lower-cased, so the gateway's "sign" must be lower-case too, since the
        // comparison in the callback is exact.
        return SecurityUtil.getMD5(signParam.toString(), charset).toLowerCase();
    }

    /**
     * 异步回调
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String, String> dataMap, String requestBody) throws Exception {
        // remove() takes "sign" out of the caller's map, so the signed values do not include it.
        // The map no longer holds "sign" after this call.
        String sign = dataMap.remove("sign");
        // All remaining notice fields are signed, so any extra field the gateway sends changes the
        // expected signature.
        if(!StringUtils.equals(sign, getSign(dataMap, callbackContext.getMerchantParameters().get("key"), callbackContext.getCharset()))){
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only "PTN0004" in platPayResultCode counts as paid.
        result.setSuccess(StringUtils.equals("PTN0004", dataMap.get("platPayResultCode")));
        // payMoney arrives in cents and is converted through fromCentStr.
        result.setAmount(MoneyUtils.fromCentStr(dataMap.get("payMoney")));
        result.setTpOrderNo(dataMap.get("platOrderNum"));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext) throws Exception {
        // The merchant parameters must hold "groupCode", "merchantCode", "terminalCode" and "key".
        // payMoney is sent in cents.
        ThirdPartyParameterBuilder builder =
                ThirdPartyParameterBuilder.build()
                        .add("command", dispatchContext.getPayType(), true)
                        .add("groupCode", dispatchContext.getMerchantParameters().get("groupCode"), true)
                        .add("signType", "MD5", true)
                        .add("dateTime", DateUtil.formatDateToStr(DateUtil.getMinute(dispatchContext.getOrderTime(), 3000), "yyyyMMddHHmmss"), true)
                        .add("merchantCode", dispatchContext.getMerchantParameters().get("merchantCode"), true)
                        .add("terminalCode", dispatchContext.getMerchantParameters().get("terminalCode"), true)
                        .add("orderNum", dispatchContext.getOrderNo(), true)
                        .add("payMoney", MoneyUtils.toCentStr(dispatchContext.getAmount()), true)
                        .add("productName", dispatchContext.getOrderName(), true)
                        .add("notifyUrl", dispatchContext.getAsyncCallbackUrl(), true);
        // 银行卡支付
        if(StringUtil.isNotBlank(dispatchContext.getBankCode())) {
            builder.add("currency","CNY", true)
                    .add("returnUrl",dispatchContext.getSyncCallbackUrl(), true)
                    .add("cardType","0", true)
                    .add("bankLink", dispatchContext.getBankCode(), true);
        // 非WAP方式
        }else if(dispatchContext.getViewType().intValue() != TpViewType.WAP.getValue()){
            builder.add("shopCode", dispatchContext.getMerchantParameters().get("merchantCode"), true)
            .add("shopTerminateCode", dispatchContext.getMerchantParameters().get("terminalCode"), true)
            .add("payeeName", dispatchContext.getOrderName(), true);
        }

        // convertToMap() at this point holds every field added so far, including the ones from the
        // branches. That map is what gets signed, and "sign" is added only afterwards.
        builder.add("sign",
                getSign(builder.convertToMap(), dispatchContext.getMerchantParameters().get("key"), dispatchContext.getCharset()), false);

        return builder.convertToMap();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext dispatchContext) throws Exception {
        // The query reuses the order's header fields (command, group, signType, dateTime,
        // merchant, order number) with no amount or URLs. It is signed the same way as the order.
        ThirdPartyParameterBuilder builder =
                ThirdPartyParameterBuilder.build()
                        .add("command", dispatchContext.getPayType(), true)
                        .add("groupCode", dispatchContext.getMerchantParameters().get("groupCode"), true)
                        .add("signType", "MD5", true)
                        .add("dateTime", DateUtil.formatDateToStr(DateUtil.getMinute(dispatchContext.getOrderTime(), 3000), "yyyyMMddHHmmss"), true)
                        .add("merchantCode", dispatchContext.getMerchantParameters().get("merchantCode"), true)
                        .add("orderNum", dispatchContext.getOrderNo(), true);

        builder.add("sign",
                getSign(builder.convertToMap(), dispatchContext.getMerchantParameters().get("key"), dispatchContext.getCharset()), false);

        return builder.convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext dispatchContext, String responseBody) throws Exception {
        // Code 2 is returned for a rejected request or an unfinished payment, and 0 only when both
        // the request code and the payment code succeed.
        Map<String, String> responseData =JSONObject.parseObject(responseBody, Map.class);
        if(!StringUtils.equals(responseData.get("platRespCode"), "PTC0000")) {
            return new ReturnMessage(2, responseData.get("platRespMessage"));
        }
        // The request can be accepted while the payment is still not "PTN0004"; in that case the
        // gateway's platPayResultRemark is returned.
        if(!StringUtils.equals(responseData.get("platPayResultCode"), "PTN0004")) {
            return new ReturnMessage(2, responseData.get("platPayResultRemark"));
        }
        return new ReturnMessage(0, "入款成功");
    }
}
