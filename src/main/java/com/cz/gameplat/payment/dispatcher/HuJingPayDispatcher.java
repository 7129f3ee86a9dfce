/*
 * Builds an RSA-SHA1 signed order request, reads the QR code from a JSON reply and verifies the
 * asynchronous notice with the provider's public key. In both directions the parameters are sorted
 * by name and joined with DispatcherUtils.concatAsQs before signing or verifying, so the signed
 * text depends on that alphabetical order. The keys come from the merchant parameters private_key
 * and server_public_key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component("huJingPayDispatcher")
public class HuJingPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these eight notice fields are checked, whatever else the notice carries; sign is
        // read separately and is not among them.
        List<ThirdPartyParameter> signParameters = Stream.of("merchantId", "merchantOrderId", "merchantUid", "orderId", "money", "payAmount", "payType", "payTime")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign =callbackParameters.get("sign");

        if (!RSAUtils.verifyBySHA1(DispatcherUtils.concatAsQs(signParameters,true), context.getMerchantParameters().get("server_public_key"), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set without reading any status field, and no provider order number is
        // recorded; the amount comes from money, not payAmount.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // add gets false as its third argument for clientIp, goodsName and, later, sign. clientIp
        // is a fixed value, goodsName reuses the order number, and timestamp is the order time in
        // epoch milliseconds.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("payType", context.getPayType(), true)
                .add("clientIp", "203.0.113.69", false)
                .add("merchantOrderId",context.getOrderNo(),true)
                .add("merchantUid",context.getUserAccount(),true)
                .add("timestamp",context.getOrderTime().getTime()+"",true)
                .add("money",MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("goodsName",context.getOrderNo(),false);
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // The list is sorted in place before concatenation; sign joins the builder only after it
        // has been computed from this list.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = RSAUtils.signBySHA1(DispatcherUtils.concatAsQs(signParameters, true), context.getMerchantParameters().get("private_key"));
        return builder.add("sign", sign, false)
                .convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String,Object> resultMap = JsonUtil.toMapObject(responseBody);
        // status is compared through toString, so both a numeric 200 and the string "200" pass;
        // otherwise the message field is thrown.
        if (!StringUtils.equalsIgnoreCase("200", resultMap.get("status").toString())) {
            throw new Exception(resultMap.get("message").toString());
        }
        return resultMap.get("qrcode").toString();
    }
}
