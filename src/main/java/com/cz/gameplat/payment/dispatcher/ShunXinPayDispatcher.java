/*
 * Builds the signed payment request for one gateway and checks that gateway's asynchronous payment
 * notices. The superclass calls generateDispatchParameters to produce the outgoing fields and
 * asyncCallback when the gateway posts back. Both sides sign through DispatcherUtils with the
 * merchant parameter "key" and the context charset, so they must agree on field order and on which
 * fields are signed.
 */
package com.cz.gameplat.payment.dispatcher;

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

@Component("shunXinPayDispatcher")
public class ShunXinPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,Map<String, String> callbackParameters, String requestBody) throws Exception {
        String signMsg = callbackParameters.get("signMsg");

        // Only these ten fields, in this fixed order, enter the signature check against signMsg. A
        // field absent from the notice is passed with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("apiName", "notifyTime", "tradeAmt", "merchNo", "merchParam", "orderNo", "tradeDate", "accNo", "accDate", "orderStatus")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), signMsg))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // orderStatus "1" marks a paid order. Any other value, or none, still returns a result
        // with success false instead of throwing.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tradeAmt")));
        result.setTpOrderNo(callbackParameters.get("accNo"));
        result.setErrorMessage("");
        // This text is returned as the reply to the gateway's notice once the signature has
        // passed.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception{
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();

        builder.add("apiName", context.getPayType(), true).add("apiVersion", context.getVersion(), true).add("platformID", context.getMerchantParameters().get("platformID"), true).add("merchNo", context.getMerchantParameters().get("merchNo"), true)
                .add("orderNo",  context.getOrderNo(), true).add("tradeDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("amt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("merchUrl", context.getAsyncCallbackUrl(), true)
                .add("merchParam", "params" , true)
                .add("tradeSummary", context.getOrderName() , true);

        // With a bank code the request carries bankCode, which is flagged out of the signature.
        // Without one it carries the user's IP, which is signed.
        if(StringUtils.isNotBlank(context.getBankCode())){
            builder.add("bankCode", context.getBankCode() , false);
        }else {
            builder.add("customerIP", context.getUserIpAddress() , true);
        }

        // signMsg is computed over the parameters added so far and is flagged unsigned, so it
        // never covers itself.
        return builder.add("signMsg", DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()), false).convertToMap();
    }
}
