/*
 * Connects the order flow to an RSA-signed gateway. generateDispatchParameters builds the outgoing
 * order fields and signs them with the merchant private key. asyncCallback checks the gateway's
 * notification against the merchant public key before turning it into a callback result. Both
 * directions sign through concatAsQs, which joins the values of the signing fields in list order
 * with no names or separators, so the order in which fields are added or listed is part of the
 * signature.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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

@Component("xunTongBaoDispatcher")
public class XunTongBaoDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // This list fixes the verification order, not the order of the incoming map; every field
        // is flagged for signing, so all eleven values are joined.
        List<ThirdPartyParameter> signParameters = Stream.of("p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order", "r7_Uid", "r8_MP", "r9_BType")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        // The notification carries the signature with '*' and '-' in place of '+' and '/', so they
        // are swapped back before RSA verification.
        sign = sign.replace("*","+").replace("-","/");
        String data = concatAsQs(signParameters);
        if (!RSAUtils.verifyBySHA1(data, context.getMerchantParameters().get("public_key"), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a result code of exactly "1" counts as paid; any other value still returns a
        // result, marked unsuccessful.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("r1_Code")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amt")));
        result.setTpOrderNo(callbackParameters.get("r2_TrxId"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Fields are added in the order the signature expects. pd_FrpId takes the part of the pay
        // type before the first '_': "union_x" sends the bank code instead, while "wx_scan" sends
        // "wx".
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("p0_Cmd", "Buy", true)
                .add("p1_MerId", context.getMerchantParameters().get("p1_MerId"), true)
                .add("p2_Order", context.getOrderNo(), true)
                .add("p3_Amt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("p4_Cur", "CNY", true)
                .add("p5_Pid", context.getOrderName(), true)
                .add("p6_Pcat", "", true)
                .add("p7_Pdesc", "", true)
                .add("p8_Url", context.getAsyncCallbackUrl(), true)
                .add("p9_SAF", "0", true)
                .add("pa_MP", context.getOrderNo(), true)
                .add("pd_FrpId", StringUtils.equals(context.getPayType().split("_")[0],"union")?context.getBankCode():context.getPayType().split("_")[0], true)
                .add("pr_NeedResponse", "1", true);
        // The signature is computed before "sign" is added, and "sign" is added with the flag off,
        // so concatAsQs would skip it anyway.
        String sign = RSAUtils.signBySHA1(concatAsQs(builder.getParameters()), context.getMerchantParameters().get("private_key"));
        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Only values of parameters flagged for signing are appended; names and separators are left
     * out. For values Buy, 1001 and A1 the result is "Buy1001A1".
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter())
                .forEach(p -> sb.append(p.getValue()));
        return sb.toString();
    }
}
