/*
 * Builds the request map for one gateway and signs it with a token. The token is the MD5 of values
 * joined by $ in a fixed order, with the merchant key in the middle. asyncCallback rebuilds a
 * token from shopId, out_trade_no, money, key and return_code, also in fixed order, and rejects
 * the call on any mismatch. A return_code of success marks the payment as paid.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("qiangQiangPayDispatcher")
public class QiangQiangPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part of the pay type before the first underscore is sent as payWay.
        String[] payTypes=context.getPayType().split("_");
        Map<String,String> paramMap=new HashMap<>();
        paramMap.put("shopId",context.getMerchantParameters().get("shopId"));
        paramMap.put("money",MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("payWay",payTypes[0]);
        paramMap.put("notify_url",context.getAsyncCallbackUrl());
        paramMap.put("return_url",context.getSyncCallbackUrl());
        paramMap.put("orderId",context.getOrderNo());
        paramMap.put("orderUid",context.getUserAccount());
        paramMap.put("goodsname",context.getOrderNo());


        //签名MD5（goodsname$payWay$notify_url$orderId$orderUid$money$return_url$key$shopId）
        //生成签名
        StringBuilder strSign = new StringBuilder();
        // The order here is fixed by position, not sorted. A missing value is appended as the text
        // null. Example: goodsname A1, payWay w, notify_url n, orderId A1, orderUid u, money 1.00,
        // return_url r, key K and shopId S give A1$w$n$A1$u$1.00$r$K$S.
        strSign.append(paramMap.get("goodsname")).append("$").append(paramMap.get("payWay")).append("$")
                .append(paramMap.get("notify_url")).append("$").append(paramMap.get("orderId")).append("$")
                .append(paramMap.get("orderUid")).append("$").append(paramMap.get("money")).append("$")
                .append(paramMap.get("return_url")).append("$")
                .append(context.getMerchantParameters().get("key")).append("$").append(paramMap.get("shopId"));

        //生成签名
        String sign = SecurityUtil.getMD5(strSign.toString());
        // The token is sent as returned by getMD5, without changing its case.
        paramMap.put("token", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("token");

        //生成签名
        StringBuilder strSign = new StringBuilder();
        //shopId$out_trade_no$money$key$return_code
        strSign.append(context.getMerchantParameters().get("shopId")).append("$").append(callbackParameters.get("out_trade_no"))
                .append("$").append(callbackParameters.get("money")).append("$").append(context.getMerchantParameters().get("key"))
                .append("$")
                .append(callbackParameters.get("return_code"));

        //生成签名
        String sign = SecurityUtil.getMD5(strSign.toString());

        // The comparison is case-sensitive, so the received token must match getMD5's case
        // exactly.
        if (!StringUtils.equals(backSign, sign)) {
            throw new Exception("签名错误  backSign:" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means return_code equals success. out_trade_no becomes the third-party order
        // number.
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("return_code")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("out_trade_no"));
        result.setAsyncResponse("success");
        return result;
    }
}
