/*
 * Exchanges RSA-protected JSON with one payment gateway. The payment request builds a business
 * head and a business context. BeiFuBaoPayDispatcher.verifyAndEncryptionToString turns them into
 * one string, using the merchant private_key and service_public_key, and it is sent as the single
 * "context" field. The async callback takes the same field from the JSON body and decrypts it with
 * the merchant private key. It verifies the result with the service public key, then reads the
 * trade outcome from businessContext.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Date;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("boPayDispatcher")
public class BoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        JSONObject jsonObject = JSONObject.fromObject(requestBody);
        String resultContext = jsonObject.getString("context");
        // Decryption uses the merchant's private key. The decrypted text is both the input to
        // signature verification and the JSON parsed afterwards.
        String decrypt = RSAUtils.decryptByPrivateKey(resultContext, context.getMerchantParameters().get("private_key"));
        boolean isVerify = RSAUtils.verify(decrypt,
                context.getMerchantParameters().get("service_public_key"));
        if (!isVerify) {
            throw new Exception("签名错误");
        }
        JSONObject contextJson = JSONObject.fromObject(decrypt);
        JSONObject resultJsonContext = contextJson.getJSONObject("businessContext");

        // Any tradeState other than "SUC" throws with the gateway's stateExplain, so a result that
        // is returned always has success set to true.
        if (!StringUtils.equals("SUC", resultJsonContext.getString("tradeState"))) {
            throw new Exception(resultJsonContext.getString("stateExplain"));
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("SUC", resultJsonContext.getString("tradeState")));
        // The amount is read as a cent string, matching toCentStr in the request.
        result.setAmount(MoneyUtils.fromCentStr(resultJsonContext.getString("amount")));
        result.setTpOrderNo(resultJsonContext.getString("orderNumber"));
        result.setErrorMessage(resultJsonContext.getString("stateExplain"));
        // "result=SUCCESS" is the acknowledgement returned to the gateway for a verified,
        // successful trade.
        result.setAsyncResponse("result=SUCCESS");
        return result;
    }


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        JSONObject businessHead = new JSONObject();
        businessHead.put("charset", "00");
        businessHead.put("version", context.getVersion());
        businessHead.put("merchantNumber", context.getMerchantParameters().get("merchantNumber"));
        // tradeType is the pay type up to its first underscore. For example, "WX_H5" gives "WX",
        // and a pay type with no underscore is sent whole.
        businessHead.put("tradeType", context.getPayType().split("_")[0]);
        // requestTime is the current time at dispatch, not the order time.
        businessHead.put("requestTime", DateUtil.formatDateToStr(new Date(), "yyyyMMddHHmmss"));
        businessHead.put("signType", "RSA");

        JSONObject businessContext = new JSONObject();
        businessContext.put("orderNumber", context.getOrderNo());
        businessContext.put("amount", MoneyUtils.toCentStr(context.getAmount()));
        businessContext.put("currency", "CNY");
        businessContext.put("commodityName", context.getOrderName());
        businessContext.put("commodityDesc", context.getOrderName());
        businessContext.put("commodityRemark", context.getOrderName());
        businessContext.put("vaildTime", "1800");
        businessContext.put("notifyUrl", context.getAsyncCallbackUrl());
        businessContext.put("returnUrl", context.getSyncCallbackUrl());
        businessContext.put("orderCreateIp", context.getUserIpAddress());

        // The head and context are handed over together with both keys. Only the resulting string
        // reaches the gateway.
        String encryptionString = BeiFuBaoPayDispatcher.verifyAndEncryptionToString(businessContext, businessHead,
                context.getMerchantParameters().get("private_key"), context.getMerchantParameters().get("service_public_key"));
        return ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("context", encryptionString, true)
                .convertToMap();
    }

}
