/*
 * Builds signed payment and query requests for one provider, verifies its asynchronous notice and
 * interprets its query reply. Payment and query both go through buildSign, which runs md5WithQs
 * over the fields in add order with "&Key=" plus the merchant key and GB2312 encoding. The notice
 * uses a different recipe: six fixed fields are joined and lowercased, then suffixed with
 * "&keyValue=" and the key, then hashed. handleHttpClientView turns the JSON reply into a
 * ReturnMessage code of 0, 1 or 2.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiJuHePayDispactcher")
public class YiJuHePayDispactcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("LinkID", context.getOrderNo(), true)
                .add("ForUserId",context.getMerchantParameters().get("ForUserId"), true);

        // For a pay type of b2c, in any letter case, the channel is the chosen bank code. Any
        // other pay type is sent as the channel itself.
        if (StringUtils.equalsIgnoreCase("b2c", payType)) {
            builder.add("Channelid", context.getBankCode(), true);
        } else {
            builder.add("Channelid", payType, true);
        }

        // Moneys is in yuan, and AssistStr is a fresh 16-character value from StringUtil.randomStr
        // on each call. NotifyUrl takes the flag false, as the sign does.
        builder.add("Moneys", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("AssistStr", StringUtil.randomStr(16), true)
                .add("ReturnUrl", context.getSyncCallbackUrl(), true)
                .add("NotifyUrl", context.getAsyncCallbackUrl(), false);

        // The sign covers everything added so far, in add order and with no sort.
        builder.add("sign", buildSign(builder.getParameters(), context), false);

        return builder.convertToMap();
    }
    
    /**
     * The charset is fixed to GB2312 rather than taken from the context.
     */
    private String buildSign(List<ThirdPartyParameter> partyParameters, ThirdPartyDispatchContext context) throws Exception {
        return DispatcherUtils.md5WithQs(partyParameters, "&Key=" + context.getMerchantParameters().get("key"), "GB2312");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = Stream.of("sErrorCode", "bType", "ForUserId", "LinkID", "Moneys", "AssistStr")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        // The fields are joined with concatAsQs(true) and lowercased as a whole before the key
        // suffix is added, so the key keeps its own case.
        String pre_sign = DispatcherUtils.concatAsQs(signParameters, true).toLowerCase();

        // The label here is keyValue, not the Key used for outgoing requests.
        String verifySign = SecurityUtil.getMD5(pre_sign + "&keyValue=" + context.getMerchantParameters().get("key"), "GB2312");
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // sErrorCode "1" marks paid and Moneys is read in yuan. No provider order number is set.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("sErrorCode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("Moneys")));
        result.setAsyncResponse("success");
        return result;
    }


    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // The query signs only ForUserId and OrderId, using the same buildSign recipe as payment.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("ForUserId", context.getMerchantParameters().get("ForUserId"), true)
                .add("OrderId", context.getOrderNo(), true);
        builder.add("sign", buildSign(builder.getParameters(), context), false);

        return builder.convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // An errcode other than "0" gives code 1 with the provider's msg. Otherwise a Status other
        // than "0" gives code 2, and only when both are "0" is the code 0.
        if (!StringUtils.equalsIgnoreCase("0", response.get("errcode"))) {
            return new ReturnMessage(1, response.get("msg"));
        }
        if (!StringUtils.equalsIgnoreCase("0", response.get("Status"))) {
            return new ReturnMessage(2, "支付失败");
        }

        return new ReturnMessage(0, "入款成功");
    }
}
