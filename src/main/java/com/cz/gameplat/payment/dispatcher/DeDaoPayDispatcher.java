/*
 * Builds a signed order request for one payment provider, reads the provider's JSON reply to get a
 * payment link, and checks the provider's signed asynchronous payment notice. Outgoing requests
 * are signed with an uppercased MD5 over name-sorted parameters plus '&key=' and the merchant
 * api_key. Replies and notices are instead checked with RSAUtils.verifyBySHA2 against the merchant
 * rsa_public_key. createHttpClientView posts the parameters as a JSON body and hands the decoded
 * reply text to the String overload of createHttpClientView. Amounts travel in cents both ways.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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

@Component("deDaoPayDispatcher")
public class DeDaoPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Builds twelve fields from the dispatch context and merchant parameters, then appends a sign
     * field that is not part of its own signed input.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // For nonce, Math.random()*9+1 lies in [1,10), so times 100000 it lies in
        // [100000,1000000), and splitting on the dot keeps the integer part: 3.4567891 gives
        // "345678". For timestamp, a 13-digit millisecond time keeps its first 10 digits, which is
        // whole seconds.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
            .add("mch_id", context.getMerchantParameters().get("mch_id"), true)
            .add("trade_type", context.getPayType(), true)
            .add("nonce", String.valueOf((Math.random() * 9 + 1) * 100000).split("\\.")[0], true)
            .add("user_id", context.getUserAccount(), true)
            .add("timestamp", String.valueOf(context.getOrderTime().getTime()).substring(0, 10), true)
            .add("subject", context.getOrderName(), true)
            .add("out_trade_no", context.getOrderNo(), true)
            .add("total_fee", MoneyUtils.toCentStr(context.getAmount()), true)
            .add("spbill_create_ip", context.getUserIpAddress(), true)
            .add("notify_url", context.getAsyncCallbackUrl(), true)
            .add("return_url", context.getSyncCallbackUrl(), true)
            .add("issuer_id", context.getBankCode(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // String.compareTo gives an ascending, case-sensitive order, so for example issuer_id
        // sorts before mch_id.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The suffix '&key=' plus the merchant api_key is joined to the parameters before hashing,
        // and the digest is uppercased.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
            "&key=" + context.getMerchantParameters().get("api_key"), context.getCharset()).toUpperCase();

        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    /**
     * Rejects any reply whose result_code is not SUCCESS, using result_msg as the error text. It
     * then verifies the reply's signature before choosing which link to return.
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        if (!"SUCCESS".equals(response.getString("result_code"))) {
            throw new Exception(response.getString("result_msg"));
        }

        // Only these nine reply fields form the verified content; the reply's sign field is left
        // out because it holds the signature being checked.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
            .add("mch_id", response.getString("mch_id"), true)
            .add("platform_trade_no", response.getString("platform_trade_no"), true)
            .add("trade_type", response.getString("trade_type"), true)
            .add("nonce", response.getString("nonce"), true)
            .add("pay_url", response.getString("pay_url"), true)
            .add("qrcode", response.getString("qrcode"), true)
            .add("result_code", response.getString("result_code"), true)
            .add("result_msg", response.getString("result_msg"), true)
            .add("sign_type", response.getString("sign_type"), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // Unlike the outgoing request, no key suffix is appended here; the resulting string is
        // checked against the RSA signature, and a mismatch throws.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "", context.getCharset());
        if (!RSAUtils.verifyBySHA2(sign, context.getMerchantParameters().get("rsa_public_key"), response.getString("sign"))) {
            throw new Exception("签名错误");
        }

        // A pay type containing H5 (such as "X_H5") or equal to GATEWAY returns pay_url; every
        // other pay type returns qrcode.
        if (context.getPayType().contains("H5") || "GATEWAY".equals(context.getPayType())) {
            return response.getString("pay_url");
        } else {
            return response.getString("qrcode");
        }
    }

    /**
     * Verifies the notice over ten named fields with the RSA public key, then maps it to a
     * callback result.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Values are looked up by name, so a field the notice lacks enters the list with a null
        // value, and any extra notice field is not covered by the signature.
        List<ThirdPartyParameter> signParameters = Stream.of(
            "out_trade_no", "total_fee", "platform_trade_no", "trade_type",
            "trade_no", "result_code", "mch_id", "nonce", "timestamp", "pay_time")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signLocal = DispatcherUtils.md5WithQs(signParameters, "", context.getCharset());
        if (!RSAUtils.verifyBySHA2(signLocal, context.getMerchantParameters().get("rsa_public_key"), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success only when result_code is exactly SUCCESS; a verified notice with any other code
        // still returns a result, with success false.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("result_code")));
        // total_fee comes back in cents and is converted with fromCentStr, matching toCentStr used
        // when dispatching.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("platform_trade_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * Posts the parameter map as JSON to the dispatch URL and decodes the reply bytes as UTF-8; a
     * null reply becomes an empty string.
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context,
                                          Map<String, String> parameters) throws Exception {
        byte[] resByte = null;
        try {
            HttpsUtil.getNewHttpClient();
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            String returnStr = "";
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }

            // This call sits inside the try, so exceptions thrown by the overload are also
            // rewrapped as a BusinessException that carries the original message.
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
}
