/*
 * Talks to one gateway with RSA SHA1 signatures over JSON. generateDispatchParameters collects the
 * order fields in a TreeMap, serialises it with fastjson and signs that text with the merchant
 * "private_key". getQrCodeData reads the synchronous JSON reply. asyncCallback drops sign and
 * blank values, verifies the rest against "public_key", and builds a JSON reply signed with the
 * same private key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Component;

@Component("newJCPayDispatcher")
public class NewJCPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // The raw reply is logged before parsing; only status "2" is accepted, and any other
        // status throws with the reply's message.
        LogUtil.info("新金彩请求返回信息：" + responseBody);
        JSONObject resultJsonObj = JSONObject.fromObject(responseBody);
        String status = resultJsonObj.getString("status");
        if (!"2".equals(status))
            throw new Exception("同步返回，获取二维码失败！" + resultJsonObj.getString("message"));
        return resultJsonObj.getString("content");
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // A TreeMap iterates keys in ascending order, giving the signed JSON a fixed key order
        // whatever the insertion order.
        Map<String, String> paramMap = new TreeMap<>();
        paramMap.put("company_oid", context.getMerchantParameters().get("company_oid"));
        paramMap.put("order_id", context.getOrderNo());
        paramMap.put("order_name", context.getName());
        // The amount is sent as a cent string, and the callback reads it back with fromCentStr.
        paramMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
        paramMap.put("notify_url", context.getAsyncCallbackUrl());
        paramMap.put("pay_type", context.getPayType());
        paramMap.put("order_desc", context.getOrderNo());

        // 网银支付
        if (StringUtil.isNotBlank(context.getBankCode())) {
            // These four fields are added only when a bank code is present, which also puts them
            // into the signed JSON.
            paramMap.put("return_url", context.getSyncCallbackUrl());
            paramMap.put("card_type", "0");
            paramMap.put("tran_type", "B2C");
            paramMap.put("bank_id", context.getBankCode());
        }


        //签名
        paramMap.put("sign", RSAUtils.signBySHA1(JSON.toJSONString(paramMap), context.getMerchantParameters().get("private_key")));
        // The returned map includes sign, which was computed from the map before sign was put in.
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // remove takes sign out of the caller's map, so it is not copied into paramMap; status,
        // amount and message are still read from that map later.
        String sign = callbackParameters.remove("sign");

        // 去掉参数空值:"字段为空的情况下，不进行签名"
        Map<String, String> paramMap = new TreeMap<>();
        // Copying into a TreeMap orders the keys ascending for the JSON that is verified.
        callbackParameters.forEach((k, v) -> {
            if (StringUtil.isNotBlank(v)) {
                paramMap.put(k, v);
            }
        });


        // A failed verification throws "验签失败" (verification failed) before any result exists.
        if (!RSAUtils.verifyBySHA1(JSON.toJSONString(paramMap), context.getMerchantParameters().get("public_key"), sign))
            throw new Exception("验签失败");

        // 签名返回
        Map<String, Object> responseMap = new TreeMap<>();
        // The reply map is signed while it holds only status "1", then sign is added beside it.
        responseMap.put("status", "1");
        responseMap.put("sign", RSAUtils.signBySHA1(JSON.toJSONString(responseMap), context.getMerchantParameters().get("private_key")));

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // status "1" means paid, amount is read in cents, and order_abc becomes the gateway order
        // number.
        result.setSuccess("1".equals(callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("order_abc"));
        result.setErrorMessage(callbackParameters.get("message"));
        // The reply is the JSON of status and sign, and is returned whatever the notification's
        // status was.
        result.setAsyncResponse(JSON.toJSONString(responseMap));
        return result;
    }
}
