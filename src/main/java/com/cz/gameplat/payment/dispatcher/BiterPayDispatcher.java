/*
 * Builds, signs and checks the MD5-signed requests, callbacks and query replies for one payment
 * gateway. Outbound requests (payment and trade query) are signed with DispatcherUtils.md5WithQs
 * using the merchant "key" as an "&key=" suffix, and the signature is then added as "sign". The
 * async callback is verified the same way over a fixed field list before its result is read. Two
 * response handlers read JSON replies whose status is in "respCode" and whose payload is in
 * "respResult". The QR-code handler parses that payload a second time, and the query-reply handler
 * checks it by hand against a signature string it builds from sorted keys.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("biterPayDispatcher")
public class BiterPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The signed callback fields are listed in alphabetical order. A field missing from the
        // callback still takes part, with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("extend_param", "input_charset", "notify_type", "order_amount"
                , "order_sn", "order_status", "order_time", "out_trade_no", "partner_id", "sign_type", "trade_time")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        // The received signature is lowercased before comparison, while the signatures this class
        // sends are uppercased.
        String sign = callbackParameters.get("sign").toLowerCase();

        // A failed signature check throws, so nothing below runs for an unverified callback.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset(), sign, true)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success only when order_status is exactly "1". Any other or missing value gives false,
        // but a result with the "SUCCESS" reply is still returned.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("order_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("order_sn"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Names are added in alphabetical order, and this list is not sorted before signing, so
        // insertion order is what md5WithQs receives. Keep new fields in their alphabetical place.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("bank_code", context.getBankCode(), true)
                .add("input_charset", context.getCharset(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("out_trade_time", DateUtil.formatDateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("partner_id", context.getMerchantParameters().get("partner_id"), true)
                .add("pay_type", context.getPayType(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("service_name", "PTY_ONLINE_PAY", true)
                .add("sign_type", "MD5", true)
                .add("summary", context.getOrderNo(), true)
                .add("version", context.getVersion(), true);
        // The signature covers every field added so far. It is computed before "sign" is added, so
        // it never covers itself.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset()).toUpperCase();

        builder.add("sign", sign, true);

        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Any respCode other than "RESPONSE_SUCCESS", including a missing one, throws with the
        // gateway's respMessage.
        Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
        if (!StringUtils.equals("RESPONSE_SUCCESS", response.get("respCode"))) {
            throw new Exception(response.get("respMessage"));
        }
        // respResult is read here as a JSON string that is parsed again to reach qrcode_url.
        return JsonUtil.toObject(response.get("respResult"), HashMap.class).get("qrcode_url").toString();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context)
            throws Exception {

        // Uses the same alphabetical insertion order and the same "&key=" MD5 scheme as the
        // payment request, with service_name PTY_TRADE_QUERY.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("input_charset", context.getCharset(), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("partner_id", context.getMerchantParameters().get("partner_id"), true)
                .add("service_name", "PTY_TRADE_QUERY", true)
                .add("sign_type", "MD5", true)
                .add("version", context.getVersion(), true);
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset()).toUpperCase();

        builder.add("sign", sign, true);

        return builder.convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response;
        response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        // The + "" turns a missing respCode into the text "null", so it falls into the failure
        // branch (code 2) and is never matched as success.
        if (!StringUtils.equals(response.get("respCode") + "", "RESPONSE_SUCCESS")) {
            return new ReturnMessage(2, response.get("respMessage").toString());
        }
        // TreeMap orders the respResult keys alphabetically, which gives the field order of the
        // signature string built below.
        Map<String, Object> sortedResult = new TreeMap<>();
        sortedResult.putAll((Map<String, Object>) response.get("respResult"));
        // An order_status other than "1" returns code 1 with that status, before any signature
        // check.
        if (!StringUtils.equals(sortedResult.get("order_status") + "", "1")) {
            return new ReturnMessage(1, sortedResult.get("order_status") + "");
        }
        // sign is removed so it is left out of its own input. If it is absent, the compared value
        // is the text "null" and the check fails.
        String sign = sortedResult.remove("sign") + "";
        StringBuilder strSign = new StringBuilder();
        sortedResult.forEach((k, v) -> {
            // Because v + "" gives "null" for a null value, only empty-string values are skipped.
            // For example, {amount=10, order_status=1, remark=} gives "amount=10&order_status=1&"
            // before the key is appended.
            if (StringUtils.isNotEmpty(v + "")) {
                strSign.append(k).append("=").append(v).append("&");
            }
        });

        strSign.append("key=").append(context.getMerchantParameters().get("key"));
        // The comparison runs in constant time on the uppercased MD5 hex and is case-sensitive, so
        // a lowercase received signature fails with code 2.
        if (!MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8),
                SecurityUtil.getMD5(strSign.toString()).toUpperCase().getBytes(StandardCharsets.UTF_8))) {
            return new ReturnMessage(2, "签名错误");
        }

        return new ReturnMessage(0, "入款成功");
    }
}
