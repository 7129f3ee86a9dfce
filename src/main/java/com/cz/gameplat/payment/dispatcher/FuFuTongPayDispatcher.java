/*
 * Payment gateway adapter registered as a Spring bean. It builds the signed order request, reads
 * the QR code address from the gateway's JSON reply, and verifies the asynchronous payment notice.
 * The request and the notice share one signing scheme, getSign, keyed by the merchant's "key"
 * parameter, so a change to that method affects both directions at once.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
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

@Component("fuFuTongPayDispatcher")
public class FuFuTongPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The notice is signed over these eight fields in this exact order. A field absent from
        // the notice becomes a null value, which getSign skips rather than failing on.
        List<ThirdPartyParameter> signParameters = Stream.of("order_id", "website_id", "out_order_id", "price", "realprice", "type", "paytime", "extend")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));
        // The comparison ignores case, so an upper- or lower-case digest from the gateway both
        // pass. A mismatch aborts before any result is built.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Any notice that passes the signature check is reported as successful; no status field is
        // read.
        result.setSuccess(true);
        // The amount is taken from "price", not "realprice", and is converted from a yuan string
        // by MoneyUtils.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("order_id"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // 下划线前面是支付类型
        String[] payTypes = context.getPayType().split("_");
        // Only the part of the pay type before the first underscore is sent as "type", e.g.
        // "xx_scan" gives "xx". getSign concatenates values in the order getParameters returns
        // them, so reordering these add calls can change the signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("out_order_id", context.getOrderNo(), true)
                .add("type", payTypes[0], true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true)
                .add("returnurl", context.getSyncCallbackUrl(), true)
                .add("website_id", (context.getMerchantParameters().get("website_id")), true);
        String sign = getSign(builder.getParameters(), context.getMerchantParameters().get("key"));
        // The sign entry is added after the digest is computed, so it never feeds into its own
        // value.
        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Joins the non-null values with no separators or names, hashes that with MD5, then hashes the
     * first digest followed by the secret. Example: values "10.00", "A1" and a null give the input
     * "10.00A1", and the result is MD5(MD5("10.00A1") + secret).
     */
    public static String getSign(List<ThirdPartyParameter> signParameters, String paySecret) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        for (ThirdPartyParameter partyParameter : signParameters) {
            Object value = partyParameter.getValue();
            if (value != null) {
                stringBuffer.append(value);
            }
        }
        String temp = SecurityUtil.getMD5(stringBuffer.toString());
        String signStr = SecurityUtil.getMD5(temp + paySecret);
        return signStr;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // 必须为1
        if (!StringUtils.equalsIgnoreCase("1", resultMap.get("code").toString())) {
            // Any reply whose code is not "1" is rejected, with the gateway's msg text as the
            // exception message.
            throw new Exception(resultMap.get("msg").toString());
        }
        Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
        // The QR code address sits under data.qrcodeurl in the reply.
        return dataMap.get("qrcodeurl").toString();
    }

}
