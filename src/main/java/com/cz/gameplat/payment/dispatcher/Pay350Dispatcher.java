/*
 * Prepares sorted, MD5-signed order parameters for a gateway, extracts the payment URL from its
 * JSON reply, and verifies its callbacks. Both signing paths sort parameters by name and pass the
 * merchant key as a bare suffix to DispatcherUtils.md5WithQs. The callback path signs every
 * received field except sign and sign_type, so extra gateway fields are covered without code
 * changes.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("pay350Dispatcher")
public class Pay350Dispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        //首先创建第三方参数并且对签名参数进行排序
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("pid", context.getMerchantParameters().get("pid"), true)
                .add("type", context.getPayType(), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("name", context.getUserAccount(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("sign_type", "MD5", false);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Names are ordered with String.compareTo, which is case-sensitive: uppercase sorts before
        // lowercase, so 'Z' comes before 'a'.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        //添加MD5签名
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters, context.getMerchantParameters().get("key"), context.getCharset()), false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String,String> response = JsonUtil.toMapObject(responseBody);
        // Returns null when the reply has no payurl field.
        return response.get("payurl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback ( ThirdPartyCallbackContext context, Map < String,String > callbackParameters, String requestBody ) throws Exception {
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);

        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String verifySign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        // StringUtils.equalsIgnoreCase is null-safe, so a callback without sign fails this check
        // and throws this exception rather than a NullPointerException.
        if(!StringUtils.equalsIgnoreCase(sign,verifySign)){
            throw new Exception("签名不一致,sign:"+sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status '1' marks the payment as paid. The gateway's trade_no, not out_trade_no,
        // becomes the recorded third-party order number.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("trade_no")); //第三方平台订单号
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * 获取第三方返回的参数集合
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        // Collects the callback map into an unsorted list; callers sort it before signing.
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if(!StringUtils.equals("sign",k) && !StringUtils.equals("sign_type",k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }
}
