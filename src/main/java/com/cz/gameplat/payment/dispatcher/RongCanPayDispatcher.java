/*
 * Exchanges RSA-signed requests and notifications with a gateway. generateDispatchParameters joins
 * the signable fields into a query string with concatAsQs, signs it with the merchant private key,
 * and appends signType and sign. asyncCallback rebuilds a query string from seven fixed
 * notification fields and verifies the sign against the provider public key. Only then does it
 * report status, cent amount and payment order number. getQrCodeData returns the QR content from a
 * JSON reply.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("rongCanPayDispatcher")
public class RongCanPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The order of these names fixes the order of the verified string; other notification
        // fields are not covered by the signature.
        List<ThirdPartyParameter> signParameters = Stream.of("merchantCode", "orderNo", "amount","successAmt","payOrderNo","orderStatus","extraReturnParam")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        final String sign = callbackParameters.get("sign");
        String data  = concatAsQs(signParameters);
        // The public key comes from the merchant parameter rongCan_public_key; a failed check
        // throws before any result is built.
        if (!RSAUtils.verifyBySHA1(data, context.getMerchantParameters().get("rongCan_public_key"), sign)) {
            throw new Exception("签名错误");
        }
            
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only orderStatus "Success", with exactly that capitalization, marks the payment as
        // successful.
        result.setSuccess(StringUtils.equals("Success", callbackParameters.get("orderStatus")));
        // amount is read as cents; successAmt is signed but not used in the result.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        //平台订单号
        result.setTpOrderNo(callbackParameters.get("payOrderNo"));
        // "SUCCESS" is sent back as the acknowledgement body.
        result.setAsyncResponse("SUCCESS");
        return result;

    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        final String payType = context.getPayType();
        
        // Empty returnUrl and extraReturnParam are still added, so when they are signable
        // concatAsQs writes them as "returnUrl=" and "extraReturnParam=".
        builder.add("charset", context.getCharset(), true)
              .add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
              //订单号
              .add("orderNo", context.getOrderNo(), true)
              //单位（分）
              .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
              //渠道类型
              .add("channel", "BANK", true)
              //支付方式
              .add("bankCode", payType, true)
              //备注
              .add("remark", context.getOrderName(), true)
              //异步通知地址
              .add("notifyUrl", context.getAsyncCallbackUrl(), true)
              //同步通知地址
              .add("returnUrl","", true)
              .add("extraReturnParam", "", true);
        
        // 签名
        final String sign = RSAUtils.signBySHA1(concatAsQs(builder.getParameters()),context.getMerchantParameters().get("private_key"));

        // Added after signing, so neither field is part of the signed data.
        builder.add("signType", "RSA", false)
                .add("sign", sign, false);   
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);

        // resultCode "0" is success; otherwise the resultDesc text becomes the exception message.
        if (!StringUtils.equals("0", response.get("resultCode"))) {
            throw new Exception(response.get("resultDesc"));
        }

        return response.get("qrCode");
    }
    
    /**
     * Keeps the parameters flagged as signature parameters and joins them as name=value with "&";
     * for a=1 and b=2 the builder holds "a=1&b=2&" and the trailing "&" is removed. With no such
     * parameter the builder is empty, lastIndexOf gives -1 and deleteCharAt throws
     * StringIndexOutOfBoundsException.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters) {
    	 StringBuilder sb = new StringBuilder();
         parameters.stream()
                .filter(p -> p.isSignParameter())
                .forEach(p -> sb.append(p.getName()).append("=").append(p.getValue()).append("&"));
         return sb.deleteCharAt(sb.lastIndexOf("&")).toString();
    }
    
}
