/*
 * Signs an order for a gateway keyed by a "compKey" merchant parameter and verifies its JSON
 * callback body. Both directions hash through DispatcherUtils.md5WithQs with "&sign=" plus compKey
 * as the suffix. Outgoing, the suffix is applied to the builder's signed fields, and incoming to
 * merchant_id, order_id and amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import org.springframework.stereotype.Component;

/**
 * 中彩通支付
  *  
 */
@Component("zhongPayDispatcher")
public class ZhongPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder  = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchant_id",context.getMerchantParameters().get("merchant_id"),true)
                .add("order_id",context.getOrderNo(),true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notify_url",context.getAsyncCallbackUrl(),false)
                .add("return_url",context.getSyncCallbackUrl(),false)
                .add("pay_method",context.getPayType(),false);
        // The signed fields are merchant_id, order_id and amount, the same three checked on
        // callback. notify_url, return_url and pay_method are sent but left out of the hash.
        String sign=DispatcherUtils.md5WithQs(builder.getParameters(), "&sign=" + context.getMerchantParameters().get("compKey"),context.getCharset());
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        JSONObject json=JSON.parseObject(requestBody);
        // fastjson may parse amount as a number. Re-putting it as its string form lets the raw
        // cast to Map<String,String> below return a String for amount when it is read back.
        json.put("amount",json.getString("amount"));
        Map<String,String> map=(Map)json;
        List<ThirdPartyParameter> signParameters=Stream.of("merchant_id","order_id","amount")
                .map(k->new ThirdPartyParameter(k,map.get(k),true))
                .collect(Collectors.toList());
        String sign=map.get("sign");
        String signLocal=DispatcherUtils.md5WithQs(signParameters, "&sign=" + context.getMerchantParameters().get("compKey"),context.getCharset());
        if(!signLocal.equalsIgnoreCase(sign)){
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result=new ThirdPartyCallBackResult();
        // Success is set unconditionally once the sign matches, because the callback body is not
        // checked for any status field.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(json.getString("amount")));
        result.setTpOrderNo(json.getString("order_id"));
        result.setAsyncResponse("success");
        return result;
    }
}
