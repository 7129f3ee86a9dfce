/*
 * Integrates a payment provider that signs with a merchant TokenKey. generateDispatchParameters
 * builds the order fields in the order the signature uses, then adds an uppercase MD5 from
 * buildSign as SignValue. asyncCallback collects ten notification fields in a fixed order and
 * checks SignValue through DispatcherUtils.verifyMd5WithQs. It then reports the state, the amount
 * and the provider's serial number. Amounts are sent and read in cents.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("xinBeiPayDispactcher")
public class XinBeiPayDispactcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // The fields are not sorted here: buildSign walks them in insertion order, so reordering
        // these adds changes the signature. OrderDate is formatted as yyyyMMddHHmmss and Amount as
        // a cent string.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("Version",context.getVersion(),true)
                .add("MerchantCode",context .getMerchantParameters().get("MerchantCode"),true)
                .add("OrderId",context.getOrderNo(),true)
                .add("Amount",MoneyUtils.toCentStr(context.getAmount()),true)
                .add("AsyNotifyUrl",context.getAsyncCallbackUrl(),true)
                .add("SynNotifyUrl",context.getSyncCallbackUrl(),true)
                .add("OrderDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"),true)
                .add("TradeIp",context.getUserIpAddress(),true)
                .add("PayCode",context.getPayType(),true);

        // buildSign reads the list before SignValue is added, so the signature does not cover
        // itself.
        builder.add("SignValue",buildSign(builder.getParameters(), context).toUpperCase(),false);
        return builder.convertToMap();
    }

    /**
     * 按 name=[value] 拼接签名参数并附加 TokenKey，返回其 MD5 摘要
     */
    private String buildSign(List<ThirdPartyParameter> partyParameters,ThirdPartyDispatchContext context) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Parameters with an empty value are left out entirely, name and brackets alike, and no
        // separator is placed between pairs. For example, if only Version "1" and MerchantCode
        // "M1" pass the filter and the key is "k", the hashed text is
        // "Version=[1]MerchantCode=[M1]TokenKey=[k]".
        partyParameters.stream().filter(p -> p.isSignParameter() && StringUtils.isNotEmpty(p.getValue()))
                .forEach(p -> sb.append(p.getName()).append("=[").append(p.getValue()).append("]"));
        sb.append("TokenKey=[" + context.getMerchantParameters().get("TokenKey") + "]");
        return SecurityUtil.getMD5(sb.toString(), context.getCharset());
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The list keeps this fixed order and is not sorted before verification.
        List<ThirdPartyParameter> signParameters = Stream.of("Version","MerchantCode","OrderId","OrderDate","TradeIp","SerialNo",
                "Amount","PayCode","State","FinishTime")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("SignValue");
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("TokenKey"),
                context.getCharset(), sign, false)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
            // Only a State of "8888" counts as success. Other states still return a result with
            // the amount and SerialNo rather than throwing.
            result.setSuccess(StringUtils.equals("8888",callbackParameters.get("State")));
            // The amount is parsed as cents, matching the cent string sent in the request.
            result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("Amount")));
            result.setTpOrderNo(callbackParameters.get("SerialNo"));
            result.setAsyncResponse("ok");
            return result;
    }
}
