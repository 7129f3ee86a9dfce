/*
 * Integrates a gateway that signs with MD5 over all non-blank fields sorted by name, joined as
 * name=value with &, then followed by "&key=" and the merchant key. generateDispatchParameters and
 * getQueryParameters sign the fields they built. getQrCodeData, asyncCallback and
 * handleHttpClientView strip the sign entry from the received data, re-sign the rest with getSign
 * and reject any mismatch. getQrCodeData and handleHttpClientView check the reply's own success
 * flag before its signature.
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

@Component("suFuPayDispatcher")
public class SuFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String,String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        builder.add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("pay_type", context.getPayType(), true)
                .add("merchant_code", context.getMerchantParameters().get("merchant_code"), true)
                .add("order_no", context.getOrderNo(), true)
                .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_time", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("req_referer", context.getDispatchUrl(), true)
                .add("return_params", context.getOrderName(), true)
                .add("customer_ip", context.getUserIpAddress(), true);

        // Only pay type "1" sends a bank code.
        if(StringUtils.equals("1",context.getPayType()))
        {
            builder.add("bank_code", context.getBankCode(), true);
        }

        // The map is copied before sign is added, so the signature covers every field above but
        // not itself.
        Map<String, Object> signMap = new HashMap<>();
        signMap.putAll(builder.convertToMap());

        builder.add("sign", getSign(signMap, context.getMerchantParameters().get("key")), true);

        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context,String responseBody) throws Exception {
        Map<String, Object> resultMap = JSONObject.parseObject(responseBody);
        // flag "00" means the gateway accepted the order; otherwise msg becomes the exception
        // text.
        if(!StringUtils.equals("00", resultMap.get("flag").toString())){
            throw new Exception(resultMap.get("msg").toString());
        }
        String sign = (String)resultMap.get("sign");
        // Because sign is removed from the parsed map, every other returned field enters the
        // signature, not a fixed list.
        resultMap.remove("sign");
        String resultSign = getSign(resultMap, context.getMerchantParameters().get("key"));
        // This comparison is case-sensitive, unlike the one in asyncCallback.
        if(!StringUtils.equals(sign, resultSign))
            throw new Exception("签名错误");

        return resultMap.get("qrCodeUrl").toString();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // This removes sign from the parameter map that was passed in, so later readers of that
        // same map no longer see it.
        callbackParameters.remove("sign");
        Map<String, Object> signMap = new HashMap<>();
        signMap.putAll(callbackParameters);
        String resultSign = getSign(signMap, context.getMerchantParameters().get("key"));
        if(!StringUtils.equalsIgnoreCase(sign, resultSign))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // trade_status "success" marks payment, the gateway's trade_no is kept, and the async
        // response is left empty.
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("trade_status").toString()));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("");
        return result;
    }

    //签名规则: 先将参数中的空值过滤掉，把其余的参数按照名称升序排序，使用 Key＝VALUE 格式
    public  static String getSign(Map<String, Object> paramMap, String key) throws Exception {
        SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
        StringBuffer stringBuffer = new StringBuffer();

        for (Map.Entry<String, Object> m : smap.entrySet()) {
            Object value = m.getValue();
            if (value != null && StringUtils.isNotBlank(String.valueOf(value))) {
                stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
            }
        }
        stringBuffer.delete(stringBuffer.length()-1, stringBuffer.length());
        String argPreSign = stringBuffer.append("&key=").append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // An order query signs just the order number and merchant code; sign itself is flagged
        // unsigned.
        builder.add("order_no", context.getOrderNo(), true)
                .add("merchant_code", context.getMerchantParameters().get("merchant_code"), true);

        Map<String, Object> signMap = new HashMap<>();
        signMap.putAll(builder.convertToMap());

        return builder.add("sign", getSign(signMap ,context.getMerchantParameters().get("key")), false).convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JSONObject.parseObject(responseBody);
        // is_success must be exactly "TRUE". Otherwise error_msg is thrown as the message, or
        // "null" if it is absent.
        if(!StringUtils.equals(resultMap.get("is_success").toString(), "TRUE")){
            throw new Exception(String.valueOf(resultMap.get("error_msg")));
        }

        String sign = (String)resultMap.get("sign");
        resultMap.remove("sign");
        String resultSign = getSign(resultMap, context.getMerchantParameters().get("key"));
        if(!StringUtils.equals(sign, resultSign))
            throw new Exception("签名错误");

        // Once the signature passes, trade_status maps to code 0 for success, 1 for paying and 2
        // for any other value.
        if(StringUtils.equals(resultMap.get("trade_status").toString(), "success"))
            return new ReturnMessage(0, "支付成功");
        else if(StringUtils.equals(resultMap.get("trade_status").toString(), "paying"))
            return new ReturnMessage(1, "等待支付");
        else
            return new ReturnMessage(2, "支付失败");
    }
}
