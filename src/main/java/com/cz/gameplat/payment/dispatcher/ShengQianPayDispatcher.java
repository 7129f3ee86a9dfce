/*
 * Handles ShengQian deposits. Both the request and the notification carry
 * MD5(companyId_userOrderId_fee_key), built by hand rather than from the parameter sign flags.
 * generateDispatchParameters sends the fee in cents and a fixed expire value. getQrCodeData
 * returns param from a reply whose result is "0". asyncCallback recomputes the signature from the
 * notification's own companyId, userOrderId and fee before mapping payResult, fee and outOrderId
 * into a ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("shengQianPayDispatcher")
public class ShengQianPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The sign flags set here play no part in this class's signing; only the underscore-joined
        // string below determines sign. With companyId "1001", order "A1", fee "500" and key "K",
        // the hashed text is "1001_A1_500_K".
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("companyId", context.getMerchantParameters().get("companyId"), true) // 商户ID
                .add("userOrderId", context.getOrderNo(), true) // 支付ID(用户订单ID)
                .add("payType", context.getPayType(), false) //支付类型
                .add("item", context.getOrderName(), false) //商品名称
                .add("fee", MoneyUtils.toCentStr(context.getAmount()), false) // 付款金额(金额 分)
                .add("expire", "300", false) //订单过期时间
                .add("callbackUrl", context.getSyncCallbackUrl(), false) //同步返回地址
                .add("syncUrl", context.getAsyncCallbackUrl(), false) //异步通知地址
                .add("ip", context.getUserIpAddress(), false); //付款用户ip地址

        // 签名: MD5(companyId_userOrderId_fee_key)
        builder.add("sign", SecurityUtil.getMD5(
                context.getMerchantParameters().get("companyId") + "_"
                        + context.getOrderNo() + "_"
                        + MoneyUtils.toCentStr(context.getAmount()) + "_"
                        + context.getMerchantParameters().get("key")), false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);

        // Only result "0" is accepted. Anything else aborts, with msg as the error.
        if (!"0".equals(json.getString("result"))) {
            throw new Exception(json.getString("msg"));
        }

        return json.getString("param");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The expected signature is rebuilt from the notification's own companyId, userOrderId and
        // fee, joined with underscores and followed by the merchant key, as in the request.
        String sign = callbackParameters.get("sign");

        // 签名: MD5(companyId_userOrderId_fee_key)
        String signLocal = SecurityUtil.getMD5(callbackParameters.get("companyId") + "_"
                + callbackParameters.get("userOrderId") + "_"
                + callbackParameters.get("fee") + "_"
                + context.getMerchantParameters().get("key"));

        // The comparison ignores case. A null sign never matches, so a notification without one is
        // rejected.
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // payResult "0" means paid. Any other value gives success false even though the signature
        // was valid.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("payResult")));

        // fee is read back in cents, the unit sent in the request and covered by the signature.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("fee")));

        // The third-party order number comes from outOrderId, which the signature does not cover.
        result.setTpOrderNo(callbackParameters.get("outOrderId"));

        // "success" is the acknowledgement body returned for the notification.
        result.setAsyncResponse("success");
        return result;
    }
}
