/*
 * Builds a 23-entry array of request fields, each URL-encoded in GBK where it is encoded.
 * DigestUtil computes the HMAC of the array with the merchant key. Each array position is then
 * copied to its named field in a LinkedHashMap, so the sent field order matches the array order.
 * The callback rebuilds an 11-entry array from the returned fields and compares its HMAC with the
 * received "hmac". A match is reported as success with the amount and order number.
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
 * 易宝支付
 */
@Component("yiBaoPayDispatcher")
public class YiBaoPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * 字符集
     */
    private static final String CHARSET = "GBK";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The array position decides both the HMAC input order and the field the value goes to.
        // For example, index 3 is the yuan amount and index 12 the bank code.
        String[] strArr = buildQuestHamsArr(context);
        // The HMAC covers the already URL-encoded values. The result is URL-encoded again when it
        // is stored as "hmac".
        String hmac = DigestUtil.getHmac(strArr, context.getMerchantParameters().get("key"));
        Map<String, String> paramMap = Maps.newLinkedHashMap();
        // p0_Cmd
        paramMap.put("p0_Cmd", strArr[0]);
        // p1_MerId
        paramMap.put("p1_MerId", strArr[1]);
        // p2_Order
        paramMap.put("p2_Order", strArr[2]);
        // p3_Amt
        paramMap.put("p3_Amt", strArr[3]);
        // p4_Cur
        paramMap.put("p4_Cur", strArr[4]);
        // p5_Pid
        paramMap.put("p5_Pid", strArr[5]);
        // p6_Pcat
        paramMap.put("p6_Pcat", strArr[6]);
        // p7_Pdesc
        paramMap.put("p7_Pdesc", strArr[7]);
        // p8_Url
        paramMap.put("p8_Url", strArr[8]);
        // p9_SAF
        paramMap.put("p9_SAF", strArr[9]);
        // pa_MP
        paramMap.put("pa_MP", strArr[10]);
        // pb_ServerNotifyUrl
        paramMap.put("pb_ServerNotifyUrl", strArr[11]);
        // pd_FrpId
        paramMap.put("pd_FrpId", strArr[12]);
        // pm_Period
        paramMap.put("pm_Period", strArr[13]);
        // pn_Unit
        paramMap.put("pn_Unit", strArr[14]);
        // pr_NeedResponse
        paramMap.put("pr_NeedResponse", strArr[15]);
        // pt_UserName
        paramMap.put("pt_UserName", strArr[16]);
        // pt_PostalCode
        paramMap.put("pt_PostalCode", strArr[17]);
        // pt_Address
        paramMap.put("pt_Address", strArr[18]);
        // pt_TeleNo
        paramMap.put("pt_TeleNo", strArr[19]);
        // pt_Mobile
        paramMap.put("pt_Mobile", strArr[20]);
        // pt_Email
        paramMap.put("pt_Email", strArr[21]);
        // pt_LeaveMess age
        paramMap.put("pt_LeaveMess age", strArr[22]);

        // hmac
        paramMap.put("hmac", URLUtils.encode(hmac, CHARSET));
        return paramMap;
    }

    /**
     * The positions are: 0 "Buy", 1 the merchant's p1_MerId, 2 the order number, 3 the yuan
     * amount, 4 "CNY", 8 and 11 the async callback URL, 9 "0", 12 the bank code, 13 "7", 15 "1".
     * The other positions are empty strings. The two callback URLs are not URL-encoded.
     */
    private String[] buildQuestHamsArr(ThirdPartyDispatchContext context) {
        String[] strArr =
                { URLUtils.encode("Buy", CHARSET), URLUtils.encode(context.getMerchantParameters().get("p1_MerId"), CHARSET),
                        URLUtils.encode(context.getOrderNo(), CHARSET), URLUtils.encode(MoneyUtils.toYuanStr(context.getAmount()), CHARSET), URLUtils.encode("CNY", CHARSET),
                        "", "", "", context.getAsyncCallbackUrl(), URLUtils.encode(
                        "0", CHARSET), "", context.getAsyncCallbackUrl(), URLUtils.encode(context.getBankCode(), CHARSET), URLUtils.encode("7", CHARSET), "", URLUtils.encode("1", CHARSET), "", "", "", "", "", "",
                        "" };
        return strArr;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String[] responseArr = buildResponseHamsArr(callbackParameters);
        // Both the locally computed HMAC and the received one are URL-encoded before a
        // case-insensitive comparison. The two sides are therefore compared in the same form.
        String localMmac = URLUtils.encode(DigestUtil.getHmac(responseArr, context.getMerchantParameters().get("key")), CHARSET);
        String serverMac = URLUtils.encode(callbackParameters.get("hmac"), CHARSET);
        if (!StringUtils.equalsIgnoreCase(localMmac, serverMac)) {
            LogUtil.info("易宝本地加签结果为：" + localMmac + "  ====易宝返回签名为：" + serverMac);
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set as soon as the signature matches; r1_Code does not change it.
        result.setSuccess(true);
        // responseArr[4] holds r3_Amt in yuan, and responseArr[7] holds r6_Order.
        result.setAmount(MoneyUtils.fromYuanStr(responseArr[4]));
        result.setTpOrderNo(responseArr[7]);
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * 构建回调验签数组
     *
     * @param callbackParameters
     * @return
     */
    private String[] buildResponseHamsArr(Map<String, String> callbackParameters) {
        // The order is p1_MerId, then r0_Cmd through r9_BType. A missing field becomes an empty
        // string, so the array always has 11 entries.
        String[] strArr =
                { URLUtils.encode(formatString(callbackParameters.get("p1_MerId")), CHARSET), URLUtils.encode(formatString(callbackParameters.get("r0_Cmd")), CHARSET), URLUtils.encode(
                        formatString(callbackParameters.get("r1_Code")), CHARSET), URLUtils.encode(formatString(callbackParameters.get("r2_TrxId")), CHARSET),
                        URLUtils.encode(formatString(callbackParameters.get("r3_Amt")), CHARSET), URLUtils.encode(formatString(callbackParameters.get("r4_Cur")), CHARSET),
                        URLUtils.encode(formatString(callbackParameters.get("r5_Pid")), CHARSET), URLUtils.encode(formatString(callbackParameters.get("r6_Order")), CHARSET),
                        URLUtils.encode(formatString(callbackParameters.get("r7_Uid")), CHARSET), URLUtils.encode(formatString(callbackParameters.get("r8_MP")), CHARSET),
                        URLUtils.encode(formatString(callbackParameters.get("r9_BType")), CHARSET) };
        return strArr;
    }

    /**
     * 格式化数据
     *
     * @param text
     * @return
     */
    private static String formatString(String text) {
        // Null becomes "" and surrounding spaces are trimmed before encoding.
        return (text == null) ? "" : text.trim();
    }

}
