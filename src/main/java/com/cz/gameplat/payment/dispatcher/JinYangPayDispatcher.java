/*
 * Integrates one payment gateway: it builds signed payment and query requests, reads the gateway's
 * JSON replies, and verifies its signed asynchronous notifications. Outgoing requests are signed
 * by passing the collected parameters and the merchant "key" entry to DispatcherUtils.md5WithQs,
 * and the result is appended as "sign". A reply must carry a rspCode of 1 before its nested "data"
 * map is read. The data fields are then turned back into strings in a fixed key order and checked
 * with verifyMd5WithQs. The QR-code view goes through getQrCodeData, where a bad code or signature
 * is thrown; handleHttpClientView reports the same failures as ReturnMessage codes instead.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.QRCodeUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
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

/**
 * 金扬云Dispatcher
 */
@Component("jinYangPayDispatcher")
public class JinYangPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type for which the request sends the customer's bank code as p2_paytype instead of the
     * pay type itself.
     */
    private static final String PAY_WANGYIN = "bank";
    /**
     * Pay type that also adds the user's account as p13_memberid.
     */
    private static final String PAY_WYKJ = "FASTPAY";

    /**
     * Returns the QR content from an order reply, but only after the reply's signature verifies;
     * every failure is thrown, never returned.
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> respMap = JsonUtil.toMapObject(responseBody);
        // The cast value is unboxed to int, so a reply without rspCode fails with a
        // NullPointerException before the message check is reached.
        int rspCode = (Integer) respMap.get("rspCode");
        if (rspCode != 1) {
            throw new Exception((String) respMap.get("rspMsg"));
        }
        Map<String, Object> data = (Map<String, Object>) respMap.get("data");
        String sign = (String) data.get("sign");
        // Fields covered by the reply signature, in the order they are passed to the verifier.
        String keys = "r1_mchtid,r2_systemorderno,r3_orderno,r4_amount,r5_version,r6_qrcode,r7_paytype";
        List<ThirdPartyParameter> signParameters = Stream.of(keys.split(",")).map(k -> {
            String value;
            if (StringUtils.equals("r1_mchtid",k)){
                // The merchant id arrives as a JSON integer, so it is cast and rendered as a whole
                // number.
                value = String.valueOf(((Integer) data.get(k)).intValue());
            }
            else if (StringUtils.equals("r4_amount",k)){
                value = String.valueOf(data.get(k));
                // A whole amount parsed as a double prints as "100.0"; trimming the trailing ".0"
                // makes the signed text read "100", while a value such as "100.5" is kept as is.
                if (StringUtils.endsWith(value,".0")) {
                    value = value.replace(".0","");
                }
            }
            else {
                value = (String) data.get(k);
            }
            return new ThirdPartyParameter(k, value, true);
        }).collect(Collectors.toList());
        // Verification uses the merchant's "key" entry and the context charset; a mismatch aborts
        // with an exception.
        boolean result = DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign);
        if (!result) {
            throw new Exception("签名错误");
        }
        return (String) data.get("r6_qrcode");
    }

    /**
     * Handles the gateway's notification by signing only partner, ordernumber, orderstatus and
     * paymoney; sysnumber is read separately as the gateway's order number.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {
        String keys = "partner,ordernumber,orderstatus,paymoney";
        List<ThirdPartyParameter> signParameters = Stream.of(keys.split(",")).map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        // The received signature is lower-cased before comparison; a notification without "sign"
        // throws a NullPointerException here.
        String sign = callbackParameters.get("sign").toLowerCase();
        boolean result = DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign, false);
        if (!result) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult thirdPartyCallBackResult = new ThirdPartyCallBackResult();
        // Only an orderstatus of exactly "1" counts as paid; any other value, including an absent
        // one, gives an unsuccessful result.
        thirdPartyCallBackResult.setSuccess(StringUtils.equals(
                "1",
                callbackParameters.get("orderstatus"))
        );
        // paymoney is given in yuan and converted through MoneyUtils.fromYuanStr into the internal
        // amount.
        thirdPartyCallBackResult.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        thirdPartyCallBackResult.setTpOrderNo(callbackParameters.get("sysnumber"));
        // Text returned to the gateway to acknowledge the notification.
        thirdPartyCallBackResult.setAsyncResponse("ok");
        return thirdPartyCallBackResult;
    }

    @Override
    protected String createQrCodeHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Turns the verified QR content into an image source through QRCodeUtil.
        return QRCodeUtil.convertUrlToImageSrc(getQrCodeData(context, responseBody));
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("p1_mchtid", context.getMerchantParameters().get("p1_mchtid"), true)
                .add("p2_paytype", StringUtils.equals(context.getPayType(), PAY_WANGYIN) ? context.getBankCode() : context.getPayType(), true)
                .add("p3_paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("p4_orderno", context.getOrderNo(), true)
                .add("p5_callbackurl", context.getAsyncCallbackUrl(), true)
                .add("p6_notifyurl", "", true)
                .add("p7_version", context.getVersion(), true)
                .add("p8_signtype", "1", true)
                .add("p9_attach", "", true)
                .add("p10_appname", "", true)
                .add("p11_isshow", "0", true)
                .add("p12_orderip", context.getUserIpAddress(), true);
        // Only FASTPAY orders carry the member id; it is added before signing, so it is part of
        // the digest.
        if (StringUtils.equals(context.getPayType(), PAY_WYKJ)) {
            builder.add("p13_memberid", context.getUserAccount(), true);
        }
        // The digest is taken over the entries added so far and then appended last, so the sign
        // entry is not part of its own input.
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset(),
                false),
                false
        ).convertToMap();
    }

    /**
     * Builds the signed order-status query from the same merchant id, key and version as the
     * payment request.
     */
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("p1_mchtid", context.getMerchantParameters().get("p1_mchtid"), true)
                .add("p2_signtype", "1", true)
                .add("p3_orderno", context.getOrderNo(), true)
                .add("p4_version", context.getVersion(), true);
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset(),
                false),
                false
        ).convertToMap();
    }

    /**
     * 			r1_mchtid			商户ID
     * 			r2_systemorderno	平台订单号
     * 			r3_orderno			订单号
     * 			r4_amount			订单金额
     * 			r5_orderstate		订单状态 1：处理成功，其他处理中
     * 			r6_version			版本号
     * 			sign				签名
     */
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Maps a query reply to a ReturnMessage: 2 for a gateway error or a bad signature, 1 with
        // the raw state while the order is not in state 1, and 0 once it is paid and verified.
        Map<String, Object> respMap = JsonUtil.toMapObject(responseBody);
        int rspCode = (Integer) respMap.get("rspCode");
        if (rspCode != 1) {
            return new ReturnMessage(2, respMap.get("rspMsg").toString());
        }
        Map<String, Object> data = (Map<String, Object>) respMap.get("data");
        // The state is checked before the signature, so a reply in any other state returns code 1
        // without being verified.
        int payState = (Integer) data.get("r5_orderstate");
        if (payState != 1) {
            return new ReturnMessage(1, data.get("r5_orderstate") + "");
        }
        String sign = (String) data.get("sign");
        // Built the same way as in getQrCodeData, except that r5_orderstate is also an integer and
        // r6_version takes the place of the QR fields.
        String keys = "r1_mchtid,r2_systemorderno,r3_orderno,r4_amount,r5_orderstate,r6_version";
        List<ThirdPartyParameter> signParameters = Stream.of(keys.split(",")).map(k -> {
            String value;
            if (StringUtils.equals("r1_mchtid",k) || StringUtils.equals("r5_orderstate",k)){
                value = String.valueOf(((Integer) data.get(k)).intValue());
            }
            else if (StringUtils.equals("r4_amount",k)){
                value = String.valueOf(data.get(k));
                // Same ".0" trimming as for the QR reply, so "100.0" is signed as "100".
                if (StringUtils.endsWith(value,".0")) {
                    value = value.replace(".0","");
                }
            }
            else {
                value = (String) data.get(k);
            }
            return new ThirdPartyParameter(k, value, true);
        }).collect(Collectors.toList());
        boolean result = DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign);
        if (!result) {
            return new ReturnMessage(2,"签名错误");
        }
        return new ReturnMessage(0, "入款成功");
    }
}
