/*
 * Signs payment requests and verifies callbacks for one gateway with an MD5 over name-sorted
 * fields plus an "&key=" suffix. The request fields are sorted, signed with md5WithQs and sent
 * with "pay_md5sign". The callback rebuilds six fields from the received parameters, sorts them
 * and checks them against "sign" with verifyMd5WithQs before reading the outcome. The QR-code
 * handler accepts only a returncode of "00".
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component("bpayingDispatcher")
public class BpayingDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
                .add("pay_orderid", context.getOrderNo(), true)
                .add("pay_applydate", DateUtil.formatDateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("pay_bankcode", context.getPayType(), true)
                .add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
                .add("pay_callbackurl", context.getSyncCallbackUrl(), true)
                .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("pay_productname", context.getOrderName(), false);
        // Sorts the builder's parameter list by name with String.compareTo, so the fields are
        // signed in alphabetical order whatever order they were added in.
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset()).toUpperCase();


        // Added after signing, so pay_md5sign is not part of its own input.
        builder.add("pay_md5sign", sign, false);
        return builder.convertToMap();
    }


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = Stream.of("amount", "transaction_id", "datetime","returncode"
                , "orderid","memberid")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        // Gives the order amount, datetime, memberid, orderid, returncode, transaction_id. A
        // missing field takes part with a null value.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Unlike the BiterPay callback, the received sign is passed as is, without lowercasing.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success only when returncode is "00". The reported order number is the gateway's
        // transaction_id.
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("transaction_id"));
        result.setAsyncResponse("OK");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any returncode but "00", including a missing one, throws instead of returning QR data.
        if (!"00".equals(response.getString("returncode"))) {
            throw new Exception("支付请求失败");
        }
        return response.getString("qrcode");
    }

}
