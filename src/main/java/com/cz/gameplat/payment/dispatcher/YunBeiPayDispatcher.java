/*
 * Builds requests for a gateway and checks its JSON callbacks. Both directions sort parameters by
 * name and sign them with DispatcherUtils.md5WithQsKeyName, using the merchant key under the name
 * "key" and uppercasing the digest. Pay types containing "b2c" get a bank-payment parameter set,
 * and other pay types send a trade source instead. getQrCodeData uses the same "b2c" test to
 * choose which reply field holds the payment URL. Amounts are exchanged as cent strings through
 * MoneyUtils.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yunBeiPayDispatcher")
public class YunBeiPayDispatcher extends AbstractThirdPartyDispatcher {
  
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The callback is read from the raw JSON body; the already parsed callbackParameters are
        // not used.
        Map<String, Object> resultMap = JsonUtil
                .toMapObject(requestBody);
        // Every JSON field except "sign" and null values is signed, so extra fields the gateway
        // adds still enter the digest.
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        String sign = resultMap.get("sign").toString();

        // Uppercased and then compared case-insensitively, so either hex case from the gateway
        // matches.
        String verifySign = DispatcherUtils
                .md5WithQsKeyName(signParameters,
                        context.getMerchantParameters().get("key"),
                        "key", context.getCharset()).toUpperCase();
        if(!StringUtils.equalsIgnoreCase(sign,verifySign)){
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        //订单状态
        result.setSuccess(
                StringUtils.equals("0",resultMap.get("pay_result").toString()));
        // orderAmount is read through MoneyUtils.fromCentStr, the counterpart of the toCentStr
        // used when dispatching.
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("orderAmount").toString()));
        //支付平台订单号
        result.setTpOrderNo(resultMap.get("transaction_id").toString());

        result.setAsyncResponse("success");
        return result;
    }

    /**
     * Values are turned into strings with toString, so the signed text of a non-string JSON value
     * is whatever that object's toString gives.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k) && v != null) {
                signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
            }
        });
        return signParameters;
    }
    
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore is used, and only as tradeSource for pay types
        // without "b2c".
        String[] payTypes = context.getPayType().split("_");
  
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("gymchtId", context.getMerchantParameters().get("gymchtId"), true)
                .add("tradeSn", context.getOrderNo(), true).add("orderAmount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("goodsName", context.getOrderName(), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true);
         // Case-sensitive substring test; the same test in getQrCodeData must stay in step with
         // this one.
         if(StringUtils.contains(context.getPayType(), "b2c")) {
             // The bank flow adds bank code, card type "01", the sync callback URL, channel "2"
             // for mobile or "1" otherwise, and a 32-character random nonce, so each request's
             // signature differs.
             builder.add("bankSegment", context.getBankCode(), true)
             .add("cardType", "01", true)
             .add("callbackUrl", context.getSyncCallbackUrl(), true)
             .add("channelType", context.isMobile() ? "2" : "1", true)
             .add("nonce", StringUtil.randomStr(32), true);
         }
         else {
             builder.add("tradeSource", payTypes[0], true);
         }
        //对参数列表进行排序，按照参数名ASC排序
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorted after the branch-specific fields are added, so those fields land in name order
        // within the signed string.
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils
                .md5WithQsKeyName(signParameters,
                        context.getMerchantParameters().get("key"),
                        "key", context.getCharset()).toUpperCase();

        // Flagged false, so the signature is sent but never signs itself.
        builder.add("sign", sign, false);
  
        return builder.convertToMap();
    }
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context,String responseBody) throws Exception{
        Map<String, Object> resultMap = JsonUtil
                .toMapObject(responseBody);
        // Any resultCode other than "00000" throws with the gateway's message.
        if (!StringUtils.equalsIgnoreCase("00000", resultMap.get("resultCode").toString())) {
            throw new Exception(resultMap.get("message").toString());
        }
        String payUrl = "";
        // Bank payments return "payUrl", and other pay types return "code_url".
        if(StringUtils.contains(context.getPayType(), "b2c")) {
            payUrl = resultMap.get("payUrl").toString();
        }
        else {
            payUrl = resultMap.get("code_url").toString();
        }
        return payUrl;
    }

 
}
