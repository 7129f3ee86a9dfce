/*
 * Sends orders to a payment gateway and checks its callbacks with an MD5 signature built from
 * parameter values only. Dispatch and callback both sort the fields by name and pass them to
 * getSign, which joins the non-blank values and the merchant key. The gateway reply must carry
 * rescode 00 and gives a qcodeUrl.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("jinGuiShangPayDispatcher")
public class JinGuiShangPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
            String requestBody) throws Exception {

        // Every callback field except sign is signed, and the comparison below ignores case.
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");

        // 生成签名sign
        String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));

        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("00",callbackParameters.get("rescode")));
        // The amount comes from the context rather than the callback. Success needs rescode "00",
        // and settleNo is recorded as the third-party order number.
        result.setAmount(context.getAmount());
        result.setTpOrderNo(callbackParameters.get("settleNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters =  Lists.newArrayList();
        responseMap.forEach((k,v)->{
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // type is the pay type text before the first underscore.
        String[] payTypes = context.getPayType().split("_");

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("type", payTypes[0], true)
                .add("merchantNo", context.getMerchantParameters().get("merchantNo"), true)
                .add("terminalNo", context.getMerchantParameters().get("terminalNo"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)

            .add("notify_url", context.getAsyncCallbackUrl(), true);

        // The sign is computed before it is added, so it is not part of its own input.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = getSign(signParameters, context.getMerchantParameters().get("key"));

        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * 生成签名sign
     */
    public static String getSign(List<ThirdPartyParameter> signParameters,String key) throws Exception {
        // Only values are joined, with no names or separators, so the sort by name fixes the
        // string. Null or blank values are skipped, then the key is appended. For example, amount
        // 100, merchantNo M1, notify_url U, orderNo O1, terminalNo T1 and type wx sort in that
        // order and give "100M1UO1T1wx" followed by the key, which is then hashed with MD5.
        StringBuffer  stringBuffer = new StringBuffer();
        for (ThirdPartyParameter partyParameter:signParameters){
            Object value =  partyParameter.getValue();

            if  ( value != null &&  org.apache.commons.lang.StringUtils.isNotBlank(String.valueOf(value))){
                stringBuffer.append(partyParameter.getValue());
            }
        }

        String argPreSign= stringBuffer.append(key).toString();
        String signStr= SecurityUtil.getMD5(argPreSign);
        return signStr;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // Any rescode other than "00" throws with resmsg as the message.
        if(!StringUtils.equalsIgnoreCase("00", resultMap.get("rescode").toString())) {
            throw new Exception(resultMap.get("resmsg").toString());
        }
        return resultMap.get("qcodeUrl").toString();
    }
}
