/*
 * Builds signed checkout parameters and verifies notifications for a provider whose hash joins
 * sorted non-blank fields with & and appends #key. Both directions copy their fields into a
 * Map<String,Object> and call getSign; the callback removes sign first and compares
 * case-insensitively. The notification handler sets no provider order number on the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component(value = "nanGuaPayDispatcher")
public class NanGuaPayDispatcher extends AbstractThirdPartyDispatcher{

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        Map<String,Object> paramMap = new HashMap();
        paramMap.putAll(callbackParameters);
        // sign is removed so it is not hashed into its own check.
        paramMap.remove("sign");
        String verifySign = getSign(paramMap, context.getMerchantParameters().get("key"));
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // payFlag 2 marks payment; success is replied for any verified notification.
        result.setSuccess(StringUtils.equalsIgnoreCase("2", callbackParameters.get("payFlag")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore is sent, e.g. pay type scan_h5 becomes scan; a
        // type without an underscore is sent whole.
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                //当前时间戳  格式：yyyyMMddHHmmss
                .add("currentTime", DateUtil.dateToStr(context.getOrderTime(),"yyyyMMddHHmmss"), true)
                .add("merchant", context.getMerchantParameters().get("merchant"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                //商户订单
                .add("orderNo", context.getOrderNo(), true)
                // payType
                .add("payType", payTypes[0], true)
                .add("remark", context.getOrderName(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true);
        Map<String,Object> paramMap = new HashMap();
        // Copied into an Object-valued map because getSign takes Map<String, Object>; sign is
        // added to the builder only after signing.
        paramMap.putAll(builder.convertToMap());
        String sign = getSign(paramMap,context.getMerchantParameters().get("key"));

        return builder.add("sign", sign, false).convertToMap();
    }

    public static String getSign(Map<String, Object> paramMap, String key) throws Exception {
        SortedMap<String, Object> smap = new TreeMap(paramMap);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> m : smap.entrySet()) {
            Object value = m.getValue();
            // Null and whitespace-only values are skipped and never reach the hash.
            if (value != null && org.apache.commons.lang.StringUtils.isNotBlank(String.valueOf(value))) {
                stringBuffer
                        .append(m.getKey())
                        .append("=")
                        .append(m.getValue())
                        .append("&");
            }
        }
        // Removes the trailing &; if every value was blank the buffer is empty, and delete(-1, 0)
        // throws StringIndexOutOfBoundsException.
        stringBuffer.delete(stringBuffer.length()-1,stringBuffer.length());
        // E.g. {amount=10.00, merchant=M1} with key K gives amount=10.00&merchant=M1#K, whose MD5
        // is returned in whatever case SecurityUtil produces.
        String argPreSign = stringBuffer.append("#").append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }

}
