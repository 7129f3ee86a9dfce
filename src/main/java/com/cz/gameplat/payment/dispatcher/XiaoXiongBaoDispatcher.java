/*
 * Connects a payment provider to the dispatcher framework: generateDispatchParameters builds and
 * signs the outgoing order fields, and asyncCallback checks a notification's signature before
 * reporting the amount and the provider's order number. Both directions build the signed text the
 * same way. Field values are joined in a fixed order, each followed by "&", and the merchant
 * parameter "key" is appended. The result is hashed with MD5 in the context charset and
 * lowercased.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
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

/**
 * 小熊包
 */
@Component("xiaoXiongBaoDispatcher")
public class XiaoXiongBaoDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these four fields are signed, and in this order. The joined text holds values
        // without names, so position alone tells them apart.
        List<ThirdPartyParameter> signParameters = Stream.of("orderNo","merchantOrderNo","money","payAmount")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String returnSign = callbackParameters.get("sign");
        StringBuffer singParam = new StringBuffer();
        for (int i=0;i<signParameters.size();i++)
        {
            singParam.append(signParameters.get(i).getValue()+"&");
        }
        // For values a, b, c and d, the hashed text is "a&b&c&d&" followed by the key. The
        // comparison ignores case, so a provider digest in upper case still matches.
        String sign = SecurityUtil.getMD5(singParam.append(context.getMerchantParameters().get("key")).toString(), context.getCharset()).toLowerCase();
        if (!sign.equalsIgnoreCase(returnSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
            // Every callback that passes the signature check is reported as successful. The amount
            // is read from "money", not from "payAmount".
            result.setSuccess(StringUtils.equals("SUCCESS", "SUCCESS"));
            result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
            result.setTpOrderNo(callbackParameters.get("orderNo"));
            result.setAsyncResponse("200");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
            builder.add("money", MoneyUtils.toYuanStr(context.getAmount()), true);
            builder.add("merchantId",context.getMerchantParameters().get("merchantId"),true)
                    .add("notifyURL",context.getAsyncCallbackUrl(),true)
                    .add("returnURL","",true)
                    .add("merchantOrderId",context.getOrderNo(),true)
                    .add("timestamp",String.valueOf(System.currentTimeMillis()),true);
        // The signed string covers only the six fields added above, in the order they were added.
        // Because returnURL is added with an empty value, it contributes just a trailing "&".
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        StringBuffer singParam = new StringBuffer();
        for (int i=0;i<partyParameters.size();i++)
        {
            singParam.append(partyParameters.get(i).getValue()+"&");
        }
        String sign = SecurityUtil.getMD5(singParam.append(context.getMerchantParameters().get("key")).toString(), context.getCharset()).toLowerCase();
        // type, paytype and sign are added after the hash is computed, so they are sent but are
        // not part of the signed text. Moving these adds above the hash would change the
        // signature.
        builder.add("type","form",false);
        builder.add("paytype",context.getPayType(),false);
        builder.add("sign",sign,false);
        return builder.convertToMap();
    }

}
