/*
 * Integrates a gateway whose signature is the MD5 of signed field values concatenated in list
 * order, then the merchant key, with no names or separators; getSign computes it for all three
 * paths. generateDispatchParameters splits the pay type into service and way, signs the fields in
 * the order they are added and appends sign. getQrCodeData checks the reply's success flag and its
 * signature over pay_info alone. asyncCallback verifies ten notification fields and maps
 * result_code "0" to success. Because names are not hashed, the order of the add calls and of the
 * callback key list is part of the signing contract.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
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

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("jiuYiPayDispatcher")
public class JiuYiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {

        // These ten values are concatenated in exactly this order before the key, so reordering
        // the list changes the hash.
        List<ThirdPartyParameter> signParameters = Stream
                .of("mch_id", "time_end", "out_trade_no", "ordernumber", "transtypeid", "transaction_id",
                        "total_fee", "service", "way", "result_code")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));
        String sign = callbackParameters.get("sign");
        if (!StringUtils.equalsIgnoreCase(verifySign, sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // After the signature passes, result_code "0" means success and any other value yields an
        // unsuccessful result.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("result_code").toString()));

        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("transaction_id"));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        // The pay type must contain an underscore: "abc_xyz" gives service "abc" and way "xyz",
        // while a value without one makes payType[1] throw ArrayIndexOutOfBoundsException.
        String[] payType = context.getPayType().split("_");
        builder.add("mch_id", context.getMerchantParameters().get("mch_id"), true);
        builder.add("out_trade_no", context.getOrderNo(), true).add("body", context.getOrderName(), true)
                .add("callback_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true).add("service", payType[0], true)
                .add("way", payType[1], true).add("format", "json", true)
                .add("mch_create_ip", context.getUserIpAddress(), false);
        // Pay types containing "wy" anywhere also send the bank code as goods_tag, outside the
        // signature.
        if (StringUtils.contains(context.getPayType(), "wy")) {
            builder.add("goods_tag", context.getBankCode(), false);
        }
        // The sign covers the builder's current list; unsigned entries sit in it but getSign
        // filters them out.
        builder.add("sign", getSign(builder.getParameters(), context.getMerchantParameters().get("key")),
                false);
        return builder.convertToMap();
    }

    public static String getSign(List<ThirdPartyParameter> parameters, String paySecret) throws Exception {

        StringBuilder stringBuffer = new StringBuilder();

        // Only parameters flagged for signing contribute, in list order; e.g. values "a" and "b"
        // with key "k" hash the string "abk".
        parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getValue()));

        String argPreSign = stringBuffer.append(paySecret).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        final Map<String, Object> resultMap = JSONObject.parseObject(responseBody);
        // The success value must print as "true", which holds for both a JSON boolean and the
        // string "true".
        if (!StringUtils.equals("true", resultMap.get("success").toString())) {
            throw new Exception(resultMap.get("msg").toString());
        }
        String sign = resultMap.get("sign").toString();
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        // The reply signature is verified over pay_info alone, i.e. the MD5 of pay_info followed
        // by the key, compared case-sensitively.
        builder.add("pay_info", resultMap.get("pay_info").toString(), true);
        String verifySign = getSign(builder.getParameters(), context.getMerchantParameters().get("key"));
        if (!StringUtils.equals(sign, verifySign)) {
            throw new Exception("签名错误");
        }
        return resultMap.get("pay_info").toString();
    }
}
