/*
 * Builds the signed outgoing payment request and checks the signed asynchronous callback for one
 * gateway. Both directions use a lowercase MD5 over bare values joined with no separators or key
 * names. The request side hashes app id, key, order number and yuan amount in the order they were
 * added, then adds the unsigned pay type and the sign. The callback side rebuilds the digest from
 * app id, key, out_trade_no and money and compares it before filling the result.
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

@Component("chengXinPayDispatcher")
public class ChengXinPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // The order is fixed: out_trade_no, then money, appended after app id and key. For
        // example, app id "A", key "K", order "X1" and money "10.00" give the digest input
        // "AKX110.00". A missing value is appended as the text "null" rather than skipped.
        List<ThirdPartyParameter> signParameters = Stream.of("out_trade_no", "money")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String returnSign = callbackParameters.get("sign");
        StringBuffer singParam = new StringBuffer();
        singParam.append(context.getMerchantParameters().get("bty_appid") + context.getMerchantParameters().get("key"));
        for(int i=0;i<signParameters.size();i++) {
        	singParam.append(signParameters.get(i).getValue());
        }
        String sign = SecurityUtil.getMD5(singParam.toString(), context.getCharset()).toLowerCase();
        
        // The comparison ignores case, so an uppercase sign from the gateway also matches. A
        // missing sign never matches, and the callback is rejected with an exception.
        if (!sign.equalsIgnoreCase(returnSign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("SUCCESS", "SUCCESS"));
        // The money field is parsed as yuan, the same unit the request sends in bty_total_fee.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("out_trade_no"));
        result.setAsyncResponse("ok");
        return result;
    }

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("bty_appid", context.getMerchantParameters().get("bty_appid"), true)
                .add("key", context.getMerchantParameters().get("key"), true)
                .add("bty_out_trade_no", context.getOrderNo(), true)
                .add("bty_total_fee", MoneyUtils.toYuanStr(context.getAmount()), true);
        // Only the four parameters added so far are hashed, in insertion order, so bty_type and
        // sign stay outside the digest. The key itself is also in the outgoing map.
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        
        StringBuffer singParam = new StringBuffer();
        for(int i=0;i<partyParameters.size();i++) {
        	singParam.append(partyParameters.get(i).getValue());
        }
        
        // The digest uses the context charset, so the callback must hash with the same charset to
        // match.
        String sign = SecurityUtil.getMD5(singParam.toString(), context.getCharset()).toLowerCase();
        builder
                .add("bty_type", context.getPayType(), false)
                .add("sign", sign, false);
        return builder.convertToMap();
	}
	
}
