/*
 * Handles a gateway whose requests, responses and notifications are all signed with getSign.
 * getSign takes an MD5 of the non-blank fields sorted by key and joined as key=value&, followed by
 * key= and the merchant key, in lowercase hex. generateDispatchParameters signs the request
 * fields. getQrCodeData checks the success flag, a status of 2 and the response signature before
 * returning bank_url. asyncCallback verifies the nested data object and reports status 3 as paid.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("tianRuiPayDispatcher")
public class TianRuiPayDispatcher extends AbstractThirdPartyDispatcher
{

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception
    {
        Map<String,Object> resultMap = JsonUtil.toMapObject(requestBody);
        // The signed fields sit in a nested data object, not at the top level of the notification.
        Map<String,Object> dataMap = (Map<String, Object>) resultMap.get("data");
        String sign = dataMap.get("sign").toString();
        // A TreeMap copy lets sign be removed without touching dataMap, which is still read below.
        Map<String,Object> signMap = new TreeMap<String, Object>();
        signMap.putAll(dataMap);
        signMap.remove("sign");
        String verifySign = getSign(signMap, context.getMerchantParameters().get("key"));
        if(!StringUtils.equalsIgnoreCase(verifySign,sign)){
            throw new Exception("签名不一致");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a status of "3" counts as paid.
        result.setSuccess(StringUtils.equals("3",dataMap.get("status").toString()));
        // The amount is read as yuan; for an order of 100.00, a reported 100.15 differs by 0.15
        // and records 100.00, while 100.25 leaves the amount unset.
        Double backMoney = MoneyUtils.fromYuanStr(dataMap.get("amount").toString());
        Double amount = context.getAmount();
        // the order amount is only accepted when the paid amount is within 0.2 of it
        if(Math.abs(backMoney-amount) < 0.2){
            result.setAmount(context.getAmount());
        }
        result.setTpOrderNo(dataMap.get("order_no").toString());
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        Map<String,Object> resultMap = JsonUtil.toMapObject(responseBody);
        Map<String,Object> dataMap = (Map<String, Object>) resultMap.get("data");
        // Both the success flag and a status of "2" must pass before the signature is checked;
        // either failure raises the data message.
        if(!StringUtils.equalsIgnoreCase("true",resultMap.get("success").toString())){
            throw new Exception(dataMap.get("message").toString());
        }
        if(!StringUtils.equals("2",dataMap.get("status").toString())){
            throw new Exception(dataMap.get("message").toString());
        }
        String sign = dataMap.get("sign").toString();
        // Here sign is removed from the parsed map itself before the remaining fields are hashed.
        dataMap.remove("sign");
        String verifySign = getSign(dataMap,context.getMerchantParameters().get("key"));
        if(!StringUtils.equalsIgnoreCase(verifySign,sign)){
            throw new Exception("签名错误");
        }
        // bank_url is the link returned for every pay type.
        return dataMap.get("bank_url").toString();
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // request_time is the order time in whole seconds, e.g. 1700000000123 ms gives 1700000000,
        // and nonce_str is 32 random characters.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchant_no", context.getMerchantParameters().get("merchant_no"),true)
                .add("nonce_str", StringUtil.randomStr(32),true)
                .add("request_no",context.getOrderNo(),true)
                .add("amount",MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("pay_channel",context.getPayType(),true)
                .add("request_time",String.valueOf(context.getOrderTime().getTime() / 1000),true)
                .add("account_type","1",true)
                .add("notify_url",context.getAsyncCallbackUrl(),true)
                .add("return_url",context.getSyncCallbackUrl(),true)
                .add("ip_addr",context.getUserIpAddress(),true);
        // Pay type WYP, in any case, adds the bank name, card type 01, and client type 2 on mobile
        // or 1 otherwise.
        if(StringUtils.equalsIgnoreCase(context.getPayType(),"WYP")){
            builder.add("bankname",context.getBankCode(),true)
                    .add("cardtype","01",true)
                    .add("clienttype",context.isMobile() ? "2" : "1",true);
        }
        // The String map is copied into an Object-valued map because getSign takes Map<String,
        // Object>.
        Map<String,Object> signMap = new HashMap<String, Object>();
        signMap.putAll(builder.convertToMap());
        return builder.add("sign",getSign(signMap, context.getMerchantParameters().get("key")),false).convertToMap();
    }

    /**
     * For example {amount=10.00, note=""} with key k hashes "amount=10.00&key=k", because the
     * blank note is skipped.
     */
    public static String getSign(Map<String, Object> paramMap, String key) throws Exception {
        SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> m : smap.entrySet()) {
            Object value = m.getValue();
            // Null or blank values are left out, so an empty return_url never appears in the
            // signed string.
            if (value != null && StringUtils.isNotBlank(value.toString())) {
                stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
            }
        }
        String argPreSign = stringBuffer.append("key=").append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign, "UTF-8").toLowerCase();
        return signStr;
    }
}
