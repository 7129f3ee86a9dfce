/*
 * Plugs one JSON-based payment gateway into AbstractThirdPartyDispatcher, covering payment, QR
 * code, callback and order query. getSign is used by every step: it sorts non-blank fields, joins
 * them as key=value, appends "&key=" plus the merchant key and hashes the result with MD5.
 * generateDispatchParameters and getQueryParameters sign outgoing fields. getQrCodeData,
 * asyncCallback and handleHttpClientView first check the reply's status flag or signature, then
 * read the result fields. handleHttpClientView turns the query reply's trade_status into a
 * ReturnMessage code.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("huiTongJinRongPayDispatcher")
public class HuiTongJinRongPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore is sent as pay_type.
        String[] payType = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("pay_type", payType[0], true)
                .add("merchant_code", context.getMerchantParameters().get("merchant_code"), true)
                .add("order_no", context.getOrderNo(), true)
                .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_time", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("req_referer", context.getDispatchUrl(), true)
                .add("return_params", context.getOrderName(), true)
                .add("customer_ip", context.getUserIpAddress(), true);
        // The whole pay type string must equal "1", so "1_x" adds no bank_code even though its
        // pay_type is also "1".
        if(StringUtils.equals("1",context.getPayType())){
            builder.add("bank_code", context.getBankCode(), true);
        }
        HashMap<String, Object> signMap = new HashMap<String, Object>();
        signMap.putAll(builder.convertToMap());
        // The signature covers every field above, including bank_code when present, but not sign
        // itself.
        builder.add("sign", getSign(signMap, context.getMerchantParameters().get("key")), true);
        return builder.convertToMap();
    }

    @SuppressWarnings("unchecked")
	@Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // JSONObject is a Map<String,Object>, so removing sign below changes only this parsed
        // reply.
        Map<String, Object> resultMap = JSONObject.parseObject(responseBody);
        if (!StringUtils.equals("00", resultMap.get("flag").toString())) {
            throw new Exception(resultMap.get("msg").toString());
        }
        String sign = (String) resultMap.get("sign");
        resultMap.remove("sign");
        String resultSign = getSign(resultMap, context.getMerchantParameters().get("key"));
        // This check is case-sensitive, so the reply's sign must match getMD5's letter case. The
        // callback and query checks ignore case.
        if (!StringUtils.equals(sign, resultSign)) {
            throw new Exception("签名错误");
        }
        return resultMap.get("qrCodeUrl").toString();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // sign is removed from the caller's own map before copying, so callers no longer see it
        // afterwards.
        callbackParameters.remove("sign");
        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.putAll(callbackParameters);
        String resultSign = getSign(signMap, context.getMerchantParameters().get("key"));
        if (!StringUtils.equalsIgnoreCase(sign, resultSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only the exact lower-case trade_status "success" counts as paid. trade_no becomes the
        // recorded order number.
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("trade_status").toString()));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * 签名：参数名按字典序排序，非空参数以 key1=value1&key2=value2 拼接，再拼接上“&key=秘钥”，做 MD5。
     */

    public static String getSign(Map<String, Object> paramMap, String key) throws Exception {
        // No charset is passed here. getMD5 is called with the text alone, unlike the other
        // dispatchers.
        SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> m : smap.entrySet()) {
            Object value = m.getValue();
            if (value != null && StringUtils.isNotBlank(String.valueOf(value))) {
                stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
            }
        }
        // Drops the trailing "&". If every value is blank, the buffer is empty and delete(-1, 0)
        // throws StringIndexOutOfBoundsException. For example {order_no=A1, merchant_code=M1} with
        // key K signs "merchant_code=M1&order_no=A1&key=K".
        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        String argPreSign = stringBuffer.append("&key=").append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }
    
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {

        // The query request carries only the order number and merchant code, signed the same way
        // as a payment.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        builder.add("order_no", context.getOrderNo(), true)
               .add("merchant_code",context.getMerchantParameters().get("merchant_code"), true);
        HashMap<String, Object> signMap = new HashMap<String, Object>();
        signMap.putAll(builder.convertToMap());
        builder.add("sign", getSign(signMap, context.getMerchantParameters().get("key")), false);
        return builder.convertToMap();
    }

    @SuppressWarnings("unchecked")
	@Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        
        Map<String, Object> resultMap = JSONObject.parseObject(responseBody);

        // is_success must be "TRUE" in any letter case. Otherwise the call throws error_msg, which
        // reads "null" when that field is absent.
        if (!StringUtils.equalsIgnoreCase(resultMap.get("is_success").toString(),"TRUE")) {
            throw new Exception(String.valueOf(resultMap.get("error_msg")));
        }

        String sign = (String) resultMap.get("sign");
        resultMap.remove("sign");
        String resultSign = getSign(resultMap, context.getMerchantParameters().get("key"));
        if (!StringUtils.equalsIgnoreCase(sign, resultSign)) {
            throw new Exception("签名错误");
        }

        // The trade_status value maps to ReturnMessage codes: success gives 0, paying gives 1, and
        // any other value gives 2. The match ignores case.
        if (StringUtils.equalsIgnoreCase(resultMap.get("trade_status").toString(), "success")) {
            return new ReturnMessage(0, "支付成功");
        }else if( StringUtils.equalsIgnoreCase(resultMap.get("trade_status").toString(), "paying")){
            return new ReturnMessage(1, "等待支付");
        } else {
            return new ReturnMessage(2, "支付失败");
        }
    }
}
