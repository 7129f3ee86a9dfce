/*
 * Implements an HMAC-signed request and notification exchange for one gateway, with values
 * URL-encoded in GBK. buildQuestHamsArr fixes thirteen request values by position.
 * DigestUtil.getHmac signs that array with the merchant key, and generateDispatchParameters maps
 * each index onto its p-named field. On callback, buildResponseHamsArr gathers eleven notification
 * values in a fixed order and the HMAC is recomputed and compared. Only after a match are
 * positions of that array read into the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.gameplat.payment.dispatcher.util.DigestUtil;
import com.cz.gameplat.payment.dispatcher.util.URLUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 供盈Pay
 *
 */
@Component("gongYingPayDispatcher")
public class GongYingPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Charset for every URLUtils.encode call in both directions.
     */
    private static final String CHARSET = "GBK";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String[] strArr = buildQuestHamsArr(context);
        String hmac = DigestUtil.getHmac(strArr, context.getMerchantParameters().get("key"));
        Map<String, String> paramMap = Maps.newLinkedHashMap();
        // Index i of strArr lands in the field at the same position here, from 0 as p0_Cmd to 12
        // as pr_NeedResponse. Reordering the array therefore changes both the HMAC input and the
        // posted fields.
        paramMap.put("p0_Cmd", strArr[0]);
        paramMap.put("p1_MerId", strArr[1]);
        paramMap.put("p2_Order", strArr[2]);
        paramMap.put("p3_Amt", strArr[3]);
        paramMap.put("p4_Cur", strArr[4]);
        paramMap.put("p5_Pid", strArr[5]);
        paramMap.put("p6_Pcat", strArr[6]);
        paramMap.put("p7_Pdesc", strArr[7]);
        paramMap.put("p8_Url", strArr[8]);
        paramMap.put("p9_SAF", strArr[9]);
        paramMap.put("pa_MP", strArr[10]);
        paramMap.put("pd_FrpId", strArr[11]);
        paramMap.put("pr_NeedResponse", strArr[12]);
        // The HMAC is URL-encoded like the other values before it is posted.
        paramMap.put("hmac", URLUtils.encode(hmac, CHARSET));
        return paramMap;
    }

    private String[] buildQuestHamsArr(ThirdPartyDispatchContext context) {
        // Positions 5, 6, 7 and 10 are empty strings. Position 8, the async callback URL, is the
        // only value not passed through URLUtils.encode. Position 11 prefers a non-blank bank code
        // over the pay type.
        String[] strArr = {
                URLUtils.encode("Buy", CHARSET),
                URLUtils.encode(context.getMerchantParameters().get("p1_MerId"), CHARSET),
                URLUtils.encode(context.getOrderNo(), CHARSET),
                URLUtils.encode(MoneyUtils.toYuanStr(context.getAmount()), CHARSET),
                URLUtils.encode("CNY", CHARSET),
                "",
                "",
                "",
                context.getAsyncCallbackUrl(),
                URLUtils.encode("0", CHARSET),
                "",
                URLUtils.encode(StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : context.getPayType(), CHARSET),
                URLUtils.encode("1", CHARSET)
        };
        return strArr;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        String[] responseArr = buildResponseHamsArr(callbackParameters);
        // The local HMAC and the received hmac are both URL-encoded and then compared ignoring
        // case, so they meet in the same encoded form. On a mismatch both values are logged before
        // the exception is thrown.
        String localMmac = URLUtils.encode(DigestUtil.getHmac(responseArr, context.getMerchantParameters().get("key")), CHARSET);
        String serverMac = URLUtils.encode(callbackParameters.get("hmac"), CHARSET);
        if (!StringUtils.equalsIgnoreCase(localMmac, serverMac)) {
            LogUtil.info("共赢本地加签结果为：" + localMmac + "  ====共赢返回签名为：" + serverMac);
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A matching signature alone sets success to true. The amount comes from index 4, r3_Amt,
        // and tpOrderNo from index 7, r6_Order.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(responseArr[4]));
        result.setTpOrderNo(responseArr[7]);
        result.setAsyncResponse("success");
        return result;
    }

    private String[] buildResponseHamsArr(Map<String, String> callbackParameters) {
        // Values run from p1_MerId through r9_BType in this fixed order, which is the order the
        // HMAC is computed over.
        String[] strArr = {
                URLUtils.encode(formatString(callbackParameters.get("p1_MerId")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r0_Cmd")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r1_Code")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r2_TrxId")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r3_Amt")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r4_Cur")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r5_Pid")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r6_Order")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r7_Uid")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r8_MP")), CHARSET),
                URLUtils.encode(formatString(callbackParameters.get("r9_BType")), CHARSET),
        };
        return strArr;
    }

    /**
     * Null becomes "" and other values lose surrounding whitespace, so a missing notification
     * field is signed as an empty string instead of failing.
     */
    private static String formatString(String text) {
        return (text == null) ? "" : text.trim();
    }
}
