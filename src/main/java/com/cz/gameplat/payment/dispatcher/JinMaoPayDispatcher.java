/*
 * Builds the signed order request for a payment gateway and checks its asynchronous notifications,
 * with amounts in cents in both directions. Requests sort the fields by name and sign them through
 * DispatcherUtils.md5WithQs with "&key=" plus the merchant key, lower-casing the hash.
 * Notifications arrive as one JSON text held in the key of the first callback parameter. Their
 * nine listed fields are verified with DispatcherUtils.verifyMd5WithQs under the same key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 金猫支付
 */
@Component("jinMaoPayDispatcher")
public class JinMaoPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * The bank-card pay type; when it is chosen, the bank code is sent as paytype instead of the
     * pay type.
     */
    private static final String PAY_WANGYIN = "pay_wy";

    /**
     * Every field except sign is a signing input, and the returned map holds those fields plus
     * sign.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        String payType = context.getPayType();
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
                .build()
                .add("version", context.getVersion(), true)
                .add("partnerid", context.getMerchantParameters().get("partnerid"), true)
                .add("orderid", context.getOrderNo(), true)
                .add("payamount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("payip", context.getUserIpAddress(), true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true)
                .add("returnurl", context.getSyncCallbackUrl(), true);


        // For pay_wy the bank code becomes paytype; every other pay type is sent unchanged.
        if (!PAY_WANGYIN.equals(payType)) {
            builder.add("paytype", context.getPayType(), true);
        } else {
            builder.add("paytype", context.getBankCode(), true);
        }

        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        // Sorted in place so the signed string follows ascending names. The next call reads
        // builder.getParameters() again, so it depends on that returning this same sorted list.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // Hashes the sorted fields with "&key=" and the merchant key appended, and lower-cases the
        // MD5 text.
        String sign = DispatcherUtils.md5WithQs(
                builder.getParameters(),
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset()).toLowerCase();

        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    /**
     * The gateway posts the JSON as a form key, so only the first key of callbackParameters is
     * parsed; an empty map makes keyList.get(0) throw.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {

        List<String> keyList = Lists.newArrayList();

        keyList.addAll(callbackParameters.keySet());

        Map<String, Object> resultMap = JSONObject.parseObject(keyList.get(0));

        // These nine fields, once sorted, form the signed string. Each one must be present,
        // because a missing field makes toString() throw a NullPointerException.
        String[] keyArray = {
                "version",
                "partnerid",
                "partnerorderid",
                "payamount",
                "orderstatus",
                "orderno",
                "okordertime",
                "paytype",
                "message"
        };

        List<ThirdPartyParameter> signParameters =
                Stream.of(keyArray)
                        .map(k ->
                                new ThirdPartyParameter(k, resultMap.get(k).toString(), true)
                        ).collect(Collectors.toList());

        String sign = resultMap.get("sign").toString();

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // Verification is delegated to DispatcherUtils.verifyMd5WithQs with the received sign; a
        // false result throws, so no result is returned.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        // 返回
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is decided by message equal to "0", not by orderstatus.
        result.setSuccess(StringUtils.equals("0", resultMap.get("message").toString()));
        // payamount is converted with MoneyUtils.fromCentStr, the counterpart of the toCentStr
        // used when the request was built.
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("payamount").toString()));
        result.setTpOrderNo(resultMap.get("orderno").toString());
        // "success" is the acknowledgement text returned to the gateway.
        result.setAsyncResponse("success");

        return result;
    }

}
