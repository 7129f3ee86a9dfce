/*
 * Sends signed payment requests to a gateway that returns a QR code in JSON, and verifies its
 * asynchronous notices. Both directions sort the fields by name and sign them with "&key=" plus
 * the merchant key. Dispatch uses DispatcherUtils.md5WithQs, while the notice check builds its
 * string with the local concatAsQs and SecurityUtil.getMD5. A reply or notice code of "1000" is
 * treated as success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

@Component("miPay2Dispatcher")
public class MiPay2Dispatcher extends  AbstractThirdPartyDispatcher{

    /**
     * The pay type value that switches the bank field from the pay type to the user's chosen bank
     * code.
     */
    private static final String PAY_WANGYIN = "pay_wy";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchant", context.getMerchantParameters().get("merchant"),true)
                .add("billno", context.getOrderNo(),true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("notify_url", context.getAsyncCallbackUrl(),false)
                .add("sign_type", "MD5",true)
                .add("bank", StringUtils.equals(PAY_WANGYIN, context.getPayType()) ? context.getBankCode() : context.getPayType(),true)
                .add("pay_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"),true);

        // Sorting by name before signing puts amount first and pay_time last, whatever order the
        // fields were added in.
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Unlike the other signed fields here, this digest is not upper-cased. It is flagged
        // false, and notify_url was also flagged false.
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()),false);

        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);

        // Any code other than "1000" throws with the gateway's msg. On success the qrCode field is
        // returned as-is.
        if (!"1000".equals(response.getString("code"))) {
            throw new Exception(response.getString("msg"));
        }

        return response.getString("qrCode");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // Nine fixed notice fields are signed, whether or not the gateway sent each one. They are
        // already listed in name order, so the sort below keeps this order.
        List<ThirdPartyParameter> signParameters = Stream.of("amount", "bank", "billno", "code", "merchant", "msg", "pay_time", "sign_type", "status")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = callbackParameters.get("sign");
        // The string is built as name=value pairs joined by "&", then "&key=" and the key are
        // added, and the MD5 is compared without regard to case.
        String signLocal = SecurityUtil.getMD5(concatAsQs(signParameters) + "&key=" + context.getMerchantParameters().get("key"));
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success requires code "1000"; the status field is signed but not used to decide success.
        result.setSuccess(StringUtils.equals("1000", callbackParameters.get("code")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("billno"));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

    /**
     * Joins the parameters flagged for signing as name=value&, then deletes the last "&". For
     * example, [a=1, b=2] gives "a=1&b=2". If no parameter is flagged, lastIndexOf returns -1 and
     * deleteCharAt throws StringIndexOutOfBoundsException.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter())
                .forEach(p -> sb.append(p.getName()).append("=").append(p.getValue()).append("&"));

        return sb.deleteCharAt(sb.lastIndexOf("&")).toString();
    }
}
