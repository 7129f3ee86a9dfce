/*
 * Builds signed charge.create and charge.query requests for a payment gateway, verifies its
 * asynchronous callbacks, and pulls a QR image URL out of its charge response. Both outgoing
 * requests are signed by DispatcherUtils.md5WithQs over the parameters flagged as signed, keyed
 * with the merchant's app_secret, and the digest is uppercased. The sign and sign_type fields are
 * added afterwards as unsigned parameters. Only the md5 sign type is accepted in the charge
 * request and in the callback; any other value throws. The QR path parses three nested JSON layers
 * (response, data, credential) and takes qr_imgurl from the alipay_qr or wx_qr credential entry.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.QRCodeUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("pospPayDispatcher")
public class PospPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * The only sign type accepted; it is compared case-sensitively with the merchant setting and
     * with the callback's sign_type.
     */
    private static final String SIGN_TYPE = "md5";
    /**
     * Keys of credential entries whose values carry a QR image URL.
     */
    private static final String WX_QR = "wx_qr";
    private static final String ALIPAY_QR = "alipay_qr";

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // Only method and data are verified, in that order; a missing field becomes a parameter
        // with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("method", "data").map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sinType = callbackParameters.get("sign_type");
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A sign_type other than md5, or none at all, goes to the else branch and throws before
        // any signature check.
        if (StringUtils.equals(sinType, SIGN_TYPE)) {
            // The received sign is checked against a digest computed with the merchant's
            // app_secret and the context charset.
            if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("app_secret"), context.getCharset(),
                    callbackParameters.get("sign"))){
                throw new Exception("签名错误");
            }
            // Success is set without reading any status field, so in this branch a verified
            // callback always counts as paid.
            result.setSuccess(true);

            // pay_amount is outside the signed method and data, so the order's amount is credited.
            result.setAmount(context.getAmount());
            // Acknowledgement body sent back to the gateway.
            result.setAsyncResponse("0");
            return result;
        }else{
            throw new Exception("错误的加密方式");
        }
    }


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        return getParamBuilder(context).convertToMap();
    }


    /**
     * Adds every request field as a signed parameter and only then signs. Order matters because
     * md5WithQs reads builder.getParameters() at the moment of the call, so a field added after
     * the sign would not be covered.
     */
    private ThirdPartyParameter.ThirdPartyParameterBuilder getParamBuilder(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();

        // The amount is sent in cents via MoneyUtils.toCentStr. Most other values come straight
        // from merchant settings and are null when a setting is absent.
        builder.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("body", context.getMerchantParameters().get("body"), true);

        String payType =  context.getPayType();
        // The order's pay type is sent unchanged as the gateway channel.
        builder.add("channel", payType, true)
                .add("client_ip", context.getMerchantParameters().get("client_ip"), true)
                .add("description", context.getMerchantParameters().get("description"), true);

        Map<String, String> extraParam = new HashMap<>();
        // method is fixed to charge.create. timestamp is the order time, not the current time,
        // formatted as yyyy-MM-dd HH:mm:ss.
        builder.add("mer_id", context.getMerchantParameters().get("mer_id"), true)//商户号
                .add("metadata", context.getMerchantParameters().get("metadata"), true)
                .add("method", "charge.create", true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("order_no", context.getOrderNo(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)

                .add("show_url", context.getMerchantParameters().get("show_url"), true)

                .add("state", context.getMerchantParameters().get("state"), true)
                .add("subject", "商品-007", true)//商品名称
                .add("timeout", context.getMerchantParameters().get("timeout"), true)
                .add("timestamp", DateUtil.getDateToString(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true);


        // Here the sign type comes from merchant settings, while the query request always sends
        // md5.
        String sinType = context.getMerchantParameters().get("sign_type");
        if (StringUtils.equals(sinType, SIGN_TYPE)) {
            // sign and sign_type carry the signed flag false, so they stay out of the digest.
            builder
                    .add("sign",DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("app_secret"),context.getCharset()).toUpperCase(), false)
                    .add("sign_type", sinType, false);

        }else{
            throw new Exception("错误的加密方式");
        }

        return builder;
    }


    /**
     * Returns true only when channel is non-empty and equals payType. With the constant channels
     * used here it acts as an exact key match: (alipay_qr, alipay_qr) gives true and (alipay_qr,
     * wx_qr) gives false.
     */
    private boolean judgeChannelPram(String channel, String payType) {
        if (StringUtils.isEmpty(channel)) {
            return false;
        }
        if (StringUtils.equals(channel, payType)) {
            return true;
        }
        return false;
    }






    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {

        // The query also uses the order time as its timestamp. sign_type is fixed to md5 and added
        // unsigned, so the digest covers order_no, app_id, method and timestamp.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("order_no", context.getOrderNo(), true)
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("method", "charge.query", true)
                .add("timestamp", DateUtil.getDateToString(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("sign_type", SIGN_TYPE, false);

        // Added after the builder chain so the digest sees all four signed fields; the digest is
        // uppercased like the charge request's.
        builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("app_secret"),context.getCharset()).toUpperCase(), false);
        return builder.convertToMap();
    }


    @Override
    protected String createQrCodeHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Turns the extracted URL into an image source through QRCodeUtil.
        return QRCodeUtil.convertUrlToImageSrc(getQrCodeData(context, responseBody));
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // data and credential are JSON text nested inside the response, so each layer is parsed in
        // turn.
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);

        String data = (String) response.get("data");
        Map<String, Object> dataMap = (Map<String, Object>) JsonUtil.toMapObject(data);
        String credential = (String) dataMap.get("credential");
        Map<String, Object> credentialMap = (Map<String, Object>) JsonUtil.toMapObject(credential);
        List codeDatas = Lists.newArrayList();

        // A credential entry may already be a parsed map or may still be a JSON string; both forms
        // are handled. Only alipay_qr and wx_qr entries add a URL, in the map's iteration order.
        credentialMap.forEach((k, v) -> {
            if(judgeChannelPram(ALIPAY_QR,k)){
                Map<String, Object> valueMap = v instanceof Map ? (Map<String, Object>) v : (Map<String, Object>) JsonUtil.toMapObject((String) v);
                codeDatas.add(valueMap.get("qr_imgurl"));
            }
            if(judgeChannelPram(WX_QR,k)){
                Map<String, Object> valueMap = v instanceof Map ? (Map<String, Object>) v : (Map<String, Object>) JsonUtil.toMapObject((String) v);
                codeDatas.add(valueMap.get("qr_imgurl"));
            }


        });


        // The first URL collected is returned. With no matching entry the list is empty and get(0)
        // throws IndexOutOfBoundsException.
        return (String) codeDatas.get(0);
    }
}
