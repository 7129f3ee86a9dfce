/*
 * Builds a gateway request whose signature is assembled by hand, and verifies notifications the
 * same way. Each direction joins four fixed fields plus the merchant_md5 merchant setting as
 * name=value pairs separated by "&". It hashes that string with SecurityUtil.getMD5, then
 * MIME-Base64-encodes the UTF-8 bytes of the hash text. A notification whose recomputed value is
 * not identical is rejected with an exception.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 供牛支付
 *
 */
@Component("gongNiuPayDispatcher")
public class GongNiuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Map order has no effect on the signature, because the string below names its fields
        // explicitly.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("merchant_code", context.getMerchantParameters().get("merchant_code"));
        paramMap.put("merchant_order_no", context.getOrderNo());
        paramMap.put("merchant_goods", "goods");
        paramMap.put("merchant_amount", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("gateway", context.getPayType());
        paramMap.put("urlcall", context.getAsyncCallbackUrl());
        paramMap.put("urlback", context.getSyncCallbackUrl());

        StringBuilder strSign = new StringBuilder();
        // The signed string has the shape
        // merchant_code=M&merchant_order_no=O&merchant_goods=goods&merchant_amount=A&merchant_md5=K.
        // gateway, urlcall and urlback are not signed, and merchant_md5 is used only inside the
        // string, never put in the map.
        strSign = strSign.append("merchant_code").append("=").append(paramMap.get("merchant_code")).append("&")
                .append("merchant_order_no").append("=").append(paramMap.get("merchant_order_no")).append("&")
                .append("merchant_goods").append("=").append(paramMap.get("merchant_goods")).append("&")
                .append("merchant_amount").append("=").append(paramMap.get("merchant_amount")).append("&")
                .append("merchant_md5").append("=").append(context.getMerchantParameters().get("merchant_md5"));

        String signData = SecurityUtil.getMD5(strSign.toString());
        // The MIME encoder breaks output into 76-character lines joined by '\n', so an encoding
        // shorter than that has no break. The notification check uses the same encoder, so both
        // sides produce the same form.
        String merchant_sign = java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(signData.getBytes("UTF-8"));
        paramMap.put("merchant_sign", merchant_sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        // 验签
        String merchant_sign = callbackParameters.get("merchant_sign");
        StringBuilder strSign = new StringBuilder();
        // The notification string replaces merchant_goods with merchant_amount_orig after
        // merchant_amount. A missing field is appended as the text "null".
        strSign = strSign.append("merchant_code").append("=").append(callbackParameters.get("merchant_code"))
                .append("&").append("merchant_order_no").append("=").append(callbackParameters.get("merchant_order_no"))
                .append("&").append("merchant_amount").append("=").append(callbackParameters.get("merchant_amount"))
                .append("&").append("merchant_amount_orig").append("=").append(callbackParameters.get("merchant_amount_orig"))
                .append("&").append("merchant_md5").append("=").append(context.getMerchantParameters().get("merchant_md5"));
        String signData = SecurityUtil.getMD5(strSign.toString());
        String local_sign = new String(java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(signData.getBytes("UTF-8")));
        // The comparison is exact and case-sensitive. The exception message carries the
        // received signature.
        if (!StringUtils.equals(local_sign, merchant_sign)) {
            throw new Exception("签名错误,return merchant_sign :" + merchant_sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Once the signature matches, success is always true. The credited amount comes from
        // merchant_amount_orig, not merchant_amount.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("merchant_amount_orig")));
        result.setTpOrderNo(callbackParameters.get("merchant_order_no"));
        result.setAsyncResponse("success");
        return result;
    }
}
