/*
 * Builds the payment request for a gateway that signs by joining raw parameter values, and checks
 * that gateway's signature on its QR-code response and on its asynchronous notice. Outgoing fields
 * are collected in a ThirdPartyParameterBuilder. concatAsQsValue joins the values flagged for
 * signing, in list order, and appends the merchant key. md5Encode then turns that string into
 * lowercase hex MD5. The two checks each rebuild a fixed, ordered field list and compare the
 * received sign with the upper-cased digest, so the order of fields in every list is part of the
 * signing format.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("iyiBankDispatcher")
public class IyiBankDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
        throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder
            .build();

        // Only the value of each field is signed, in the order it is added here. "service" keeps
        // the part of the pay type before the first underscore; for example "wx_scan" gives "wx",
        // and a pay type without an underscore is used whole.
        builder
            .add("mch_id", context.getMerchantParameters().get("mch_id"), true)
            .add("out_trade_no", context.getOrderNo(), true)
            .add("body", context.getOrderName(), true)
            .add("callback_url", context.getSyncCallbackUrl(), true)
            .add("notify_url", context.getAsyncCallbackUrl(), true)
            .add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add("service", context.getPayType().split("_")[0], true);

        // "type" is added after the business fields, so its value is the last one before the key
        // in the signed string.
        builder.add("type", "1", true);

        // The digest covers every field added so far. It is then stored with the flag false, so it
        // never takes part in its own computation; here it stays lowercase hex.
        builder.add("sign", md5Encode(concatAsQsValue(
                builder.getParameters(),
                context.getMerchantParameters().get("key"),
                true)), false);

        // goods_tag is added after the sign is computed, so the bank code is sent outside the
        // signature.
        builder.add("goods_tag", context.getBankCode(), false);

        return builder.convertToMap();
    }

    /**
     * 解析异步回调中的请求参数。
     * 必须判断订单是否支付成功，否则可能导致资金问题。
     *
     * @param context 回调上下文信息
     * @param callbackParameters 回调参数
     * @param requestBody 回调请求体
     * @return 回调解析结果
     * @throws Exception 解析过程中可能出现的异常
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        // The notice is signed over these six values in exactly this order. A missing field
        // becomes a null value, which concatAsQsValue drops because empty values are ignored.
        List<ThirdPartyParameter> signParameters = Stream
                .of("mch_id", "out_trade_no", "orderid", "total_fee", "service", "result_code")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");

        // The received sign must already be upper-case, because this comparison is case-sensitive
        // against the upper-cased digest.
        if (!sign.equals(md5Encode(concatAsQsValue(
                signParameters,
                context.getMerchantParameters().get("key"),
                true)).toUpperCase()))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only result_code "0" counts as paid. total_fee is read as a yuan string, and "SUCCESS"
        // is the body sent back to acknowledge the notice.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("result_code")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("out_trade_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {
        // The response signature covers token_id then pay_info. The received sign is upper-cased
        // before the comparison, so either case is accepted.
        Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        List<ThirdPartyParameter> signParameters = ThirdPartyParameterBuilder
                .build()
                .add("token_id", response.get("token_id").toString(), true)
                .add("pay_info", response.get("pay_info").toString(), true)
                .getParameters();
        String sign = response.get("sign").toString().toUpperCase();
        if (!sign.equals(
                md5Encode(concatAsQsValue(
                        signParameters,
                        context.getMerchantParameters().get("key"),
                        true)).toUpperCase()))
            throw new Exception("签名错误");
        return (String) response.get("pay_info");
    }
    
    
    /**
     * Neither names nor separators are written. For example, the values "A", "" and "B" with key
     * "K" and ignoreEmpty true give "ABK". Parameters not flagged for signing are skipped whatever
     * their value.
     */
    public static String concatAsQsValue(List<ThirdPartyParameter> parameters, String key, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters
            .stream()
            .filter(p -> p.isSignParameter()
                && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
            .forEach(p -> sb.append(p.getValue()));

        sb.append(key);

        return sb.toString();
        
    }
    
    
    /**
     * Hashes the UTF-8 bytes. Each byte is masked to 0–255 and written as two lowercase hex
     * digits, with a leading zero below 16, so 0x0a becomes "0a" and a digest is 32 characters.
     */
    public static String md5Encode(String inStr) throws Exception {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = inStr.getBytes(("UTF-8"));
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
