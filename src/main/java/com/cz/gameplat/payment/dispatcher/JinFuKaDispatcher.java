/*
 * Exchanges RSA-encrypted, RSA-signed messages with a payment gateway for orders, order queries
 * and callbacks. Each outgoing request puts its business JSON in encParam: the JSON is encrypted
 * with the gateway's server_public_key, and the ciphertext is then signed with the merchant
 * private_key. Each incoming message is handled the other way round: the signature is verified
 * with server_public_key before the payload is decrypted with private_key. In the decrypted JSON,
 * order_state 1003 marks a finished payment, both in callbacks and in HTTP replies. All keys are
 * read Base64-encoded from the merchant parameters.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.Base64Local;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.cz.gameplat.thirdparty.util.SecurityRSAPay;
import com.cz.rest.config.WafJsonMapper;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("jinFuKaDispatcher")
public class JinFuKaDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {

        /**
         * @objective 回调签名校验
         */
        String sign = callbackParameters.get("sign");
        String encParam = callbackParameters.get("encParam");

        // The signature covers the Base64-decoded ciphertext bytes, not the decrypted JSON, so it
        // is checked before any decryption. A bad signature throws.
        boolean isSignValid = SecurityRSAPay.verify(Base64Local.decode(encParam),
            Base64Local.decode(context.getMerchantParameters().get("server_public_key")),
            Base64Local.decode(sign));
        if (!isSignValid) {
            throw new Exception("签名错误");
        }

        // Decrypting with the merchant private key yields JSON bytes, which are read as text in
        // the context charset.
        JsonNode jsonNode = WafJsonMapper.getMapper().readTree(new String(SecurityRSAPay
            .decryptByPrivateKey(Base64Local.decode(callbackParameters.get("encParam")),
                Base64Local.decode(context.getMerchantParameters().get("private_key"))),
            context.getCharset()));

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        //1003：交易完成
        result.setSuccess(StringUtils.equals("1003", jsonNode.get("order_state").asText()));
        // money is read as a cent string, and payOrderId is recorded as the third-party order
        // number.
        result.setAmount(MoneyUtils.fromCentStr(jsonNode.get("money").asText()));
        result.setTpOrderNo(jsonNode.get("payOrderId").asText());
        // Once the signature holds, the callback is answered with SUCCESS whether or not the order
        // finished.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(final ThirdPartyDispatchContext context) throws Exception {
        /**
         * @objective 业务参数组装
         */
        String encParam = generateEncParam(context);

        /**
         * @objective 业务参数加密
         */
        byte[] src = SecurityRSAPay.encryptByPublicKey(encParam.getBytes(context.getCharset()),
            Base64Local.decode(context.getMerchantParameters().get("server_public_key")));
        // src keeps the raw ciphertext, which is what gets signed next. The Base64 text is only
        // what is sent.
        encParam = Base64Local.encodeToString(src, true);

        /**
         * @objective 请求签名生成
         */
        src = SecurityRSAPay.sign(src,
            Base64Local.decode(context.getMerchantParameters().get("private_key")));
        String sign = Base64Local.encodeToString(src, true);

        // 生成请求参数
        return ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merId", context.getMerchantParameters().get("merId"), false)
                .add("version", context.getVersion(), false)
                .add("encParam", encParam, true)
                .add("sign", sign, false)
                .convertToMap();
    }

    /**
     * 组装业务参数 JSON
     */
    private String generateEncParam(ThirdPartyDispatchContext context) {
        // In the order JSON, tradeMoney is in cents, the full pay type is sent without splitting,
        // and syncURL is always empty.
        ObjectNode objectNode = WafJsonMapper.getMapper().createObjectNode();
        objectNode.put("terId", context.getMerchantParameters().get("terId"));
        objectNode.put("businessOrdid", context.getOrderNo());
        objectNode.put("orderName", context.getOrderName());
        objectNode.put("tradeMoney", MoneyUtils.toCentStr(context.getAmount()));
        objectNode.put("selfParam", context.getMerchantParameters().get("selfParam"));
        objectNode.put("payType", context.getPayType());
        objectNode.put("appSence", context.isMobile() ? "1001" : "1002");
        objectNode.put("syncURL", "");
        objectNode.put("asynURL", context.getAsyncCallbackUrl());

        return objectNode.toString();
    }

    /**
     * Order queries use the same encrypt-then-sign scheme as dispatch. The encrypted JSON holds
     * only businessOrdid, and no version field is sent.
     */
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        /**
         * @objective 业务参数组装
         */
        String encParam = WafJsonMapper.getMapper().createObjectNode().put("businessOrdid", context.getOrderNo()).toString();

        /**
         * @objective 业务参数加密
         */
        byte[] src = SecurityRSAPay.encryptByPublicKey(encParam.getBytes(context.getCharset()),
            Base64Local.decode(context.getMerchantParameters().get("server_public_key")));
        encParam = Base64Local.encodeToString(src, true);

        /**
         * @objective 请求签名生成
         */
        src = SecurityRSAPay.sign(src,
            Base64Local.decode(context.getMerchantParameters().get("private_key")));
        String sign = Base64Local.encodeToString(src, true);

        // 生成请求参数
        return ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("merId", context.getMerchantParameters().get("merId"), false)
            .add("encParam", encParam, true)
            .add("sign", sign, false)
            .convertToMap();
    }

    /**
     * Turns the gateway's HTTP reply into a message code. It returns 2 for a bad signature, 1 with
     * respDesc when order_state is not 1003, and 0 when the payment is complete. Unlike the
     * callback, a bad signature here returns a code instead of throwing.
     */
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception{
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        /**
         * @objective 响应签名校验
         */
        String sign = response.get("sign");
        String encParam = response.get("encParam");

        boolean isSignValid = SecurityRSAPay.verify(Base64Local.decode(encParam),
            Base64Local.decode(context.getMerchantParameters().get("server_public_key")),
            Base64Local.decode(sign));
        if(!isSignValid){
            return new ReturnMessage(2 , "签名错误");
        }

        JsonNode jsonNode = WafJsonMapper.getMapper().readTree(new String(SecurityRSAPay
            .decryptByPrivateKey(Base64Local.decode(response.get("encParam")),
                Base64Local.decode(context.getMerchantParameters().get("private_key"))),
            context.getCharset()));

        if(!StringUtils.equals("1003", jsonNode.get("order_state").asText())){
            return new ReturnMessage(1 , jsonNode.get("respDesc") +"");
        }

        return new ReturnMessage(0 , "入款成功");
    }
}
