/*
 * Handles the BB channel: builds a signed pay request, checks the JSON QR-code reply and checks
 * notifications. Request and notification signatures go through md5WithQsKeyName with name-sorted
 * parameters and the merchant key, and are uppercased. The QR reply is instead checked with the
 * local getSign, which sorts every remaining reply field itself. Every sign comparison ignores
 * case.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @Description 币宝
 */
@Component("bBPayDispatcher")
public class BBPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
        Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these six notification fields are signed, so any extra fields the provider sends do
        // not affect verification.
        List<ThirdPartyParameter> signParameters = Stream
            .of("memberid", "orderid", "amount", "datetime", "transaction_id", "returncode")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());
        // After sorting, the order is amount, datetime, memberid, orderid, returncode,
        // transaction_id.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");
        // 获取签名
        String verifySign = DispatcherUtils
            .md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"),
                "key", context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // "00" is the paid status. amount is read as yuan, and transaction_id becomes the
        // provider's order number.
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("transaction_id"));
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
        throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
            .add("pay_orderid", context.getOrderNo(), true)
            .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"),
                true)
            .add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
            .add("pay_callbackurl", context.getSyncCallbackUrl(), true)
            .add("pay_bankcode", context.getPayType(), true)
            .add("pay_productname", context.getOrderName(), false)
            .add("client_ip", context.getUserIpAddress(), false);
        // Pay type "907" additionally sends pay_bankname, filled from the bank code. It is added
        // before signing, so it is in the list being signed.
        if (StringUtils.equalsIgnoreCase("907", context.getPayType())) {
            // 特殊参数
            builder.add("pay_bankname", context.getBankCode(), false);
        }
        // Sorting by name fixes the signed string independently of the insertion order above.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // 获取签名
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
            context.getMerchantParameters().get("key"), "key", context.getCharset())
            .toUpperCase();
        // The signature is sent as pay_md5sign, appended after it is computed.
        return builder.add("pay_md5sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
        throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // Only an explicit status "error" aborts, using msg as the message; a reply with no status
        // goes straight to the signature check.
        if (resultMap.get("status") != null && StringUtils
            .equalsIgnoreCase("error", resultMap.get("status").toString())) {
            throw new Exception(resultMap.get("msg").toString());
        }
        // A reply without sign fails here with a NullPointerException.
        String sign = resultMap.get("sign").toString();
        // Removing sign first keeps it out of the string that getSign rebuilds.
        resultMap.remove("sign");
        String verifySign = this
            .getSign(resultMap, context.getMerchantParameters().get("key")).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致");
        }
        return resultMap.get("code_url").toString();
    }

    /**
     * 按键排序拼接非空参数，追加key后计算MD5
     */
    public static String getSign(Map<String, Object> paramMap, String key) throws Exception {
        // The TreeMap orders the keys. For example, {b=2, a=1, c=""} with key K becomes
        // "a=1&b=2&key=K" before hashing.
        SortedMap<String, Object> smap = new TreeMap<>(paramMap);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> m : smap.entrySet()) {
            Object value = m.getValue();
            // Null and blank values are skipped, so they neither enter the signature nor leave
            // empty pairs.
            if (value != null && StringUtils.isNotBlank(String.valueOf(value))) {
                stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
            }
        }
        // Drops the trailing "&". If every value was blank the buffer is empty, delete receives
        // start -1 and throws StringIndexOutOfBoundsException.
        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        String argPreSign = stringBuffer.append("&key=").append(key).toString();
        // The MD5 is taken with the single-argument getMD5, without the context charset used on
        // the other paths.
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }
}
