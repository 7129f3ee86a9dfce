/*
 * Drives a gateway with three request shapes chosen by pay type: a net-bank form, a union-pay form
 * for two product codes, and a scan-code form for every other type. Each shape is signed by
 * getMd5Sign with its own merchant key entry (WYkey, YLkey or SMkey). asyncCallback instead
 * verifies notifications with the plain "key" entry over seven fixed fields. getQrCodeData and
 * handleHttpClientView read JSON replies whose success code is 1000. Amounts go out and come back
 * as yuan strings.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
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

@Component("huiFuBaoPayDispatcher")
public class HuiFuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * This pay type selects buildWangyinParamBuilder and is also sent, signed, as productCode.
     */
    private static final String PRODUCT_CODE = "HY_B2CEBANKPC";

    /**
     * Sent unsigned as onlineType, in the net-bank request only.
     */
    private static final String ONLINE_TYPE = "hard";

    /**
     * This code and PRODUCT_YINLIAN_WAP both select buildYinlianParamBuilder.
     */
    private static final String PRODUCT_YINLIAN = "HY_B2CUNIONPC";

    private static final String PRODUCT_YINLIAN_WAP = "HY_B2CUNIONWAP";

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The signed fields are fixed, in this order. Verification uses the "key" entry, not the
        // per-product keys used when dispatching.
        List<ThirdPartyParameter> signParameters = Stream.of("merchantId", "merchantOrderNo", "payAmount", "result",
                "successAmount", "transNo", "version")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");

        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // result "1000" means paid, and successAmount rather than payAmount becomes the credited
        // amount; transNo is kept as the third-party order number.
        result.setSuccess(StringUtils.equals("1000", callbackParameters.get("result")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("successAmount")));
        result.setTpOrderNo(callbackParameters.get("transNo"));
        result.setAsyncResponse("ok"); // 回调成功
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        // retCode is unboxed as an int, so it must be a JSON integer. A missing retCode raises
        // NullPointerException before retMsg is read.
        if (1000 != (int) response.get("retCode")) {
            throw new Exception(response.get("retMsg").toString());
        }
        return response.get("url").toString();
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = null;
        String payType = context.getPayType();
        
        // Any pay type other than the three product codes, including null, falls through to the
        // scan-code builder.
        if (StringUtils.equals( PRODUCT_CODE , payType)) {
            builder = buildWangyinParamBuilder(context) ;
        } else if (StringUtils.equals(PRODUCT_YINLIAN, payType)||StringUtils.equals(PRODUCT_YINLIAN_WAP, payType)) {
            builder = buildYinlianParamBuilder(context);
        } else {
            builder = buildSaomaParamBuilder(context);
        }
        return builder.convertToMap();
    }

    private ThirdPartyParameterBuilder buildWangyinParamBuilder(ThirdPartyDispatchContext context) throws Exception {
        // builder is kept in a variable because the sign argument reads builder.getParameters().
        // By the time that argument is evaluated, the earlier add calls in the chain have already
        // run.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        // callBackUrl, onlineType and requestTime (yyyyMMddHHmmss) are flagged false, so they are
        // left out of the signature. The signature is sent as signString rather than sign and uses
        // the WYkey entry.
        builder.add("callBackUrl", context.getSyncCallbackUrl(), false)
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                .add("merchantOrderNo", context.getOrderNo(), true)
                    .add("merchantUserId", context.getUserAccount(), true)
                    .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                    .add("onlineType", ONLINE_TYPE, false)
                    .add("payAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
                    .add("productCode", context.getPayType(), true)
                    .add("requestTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), false)
                    .add("version", context.getVersion(), true)
                    .add("signString", getMd5Sign(builder.getParameters(), context.getMerchantParameters().get("WYkey"), context.getCharset()), false);

        return builder;
    }


    private ThirdPartyParameterBuilder buildYinlianParamBuilder(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        // Unlike the net-bank form, callBackUrl is signed here. description is "商品-" plus the
        // order number, so order A100 gives "商品-A100". The YLkey entry signs it.
        builder.add("callBackUrl", context.getSyncCallbackUrl(), true)
            .add("description", "商品-" + context.getOrderNo(), true)  
            .add("merchantId",context.getMerchantParameters().get("merchantId"),true)
            .add("merchantOrderNo", context.getOrderNo(), true)
            .add("merchantUserId", context.getUserAccount(),true)
            .add("notifyUrl", context.getAsyncCallbackUrl(), true)
            .add("payAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add("sign", getMd5Sign(builder.getParameters(), context.getMerchantParameters().get("YLkey"), context.getCharset()), false);
        return builder;
    }


    private ThirdPartyParameterBuilder buildSaomaParamBuilder(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        // Takes the same fields as the union-pay form plus the signed userIp, and signs with the
        // SMkey entry.
        builder.add("callBackUrl", context.getSyncCallbackUrl(), true)
                .add("description", "商品-" + context.getOrderNo(), true)
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                .add("merchantOrderNo", context.getOrderNo(), true)
                .add("merchantUserId", context.getUserAccount(),true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("payAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("userIp", context.getUserIpAddress(), true)
                .add("sign", getMd5Sign(
                        builder.getParameters(),
                        context.getMerchantParameters().get("SMkey"),
                        context.getCharset()),
                        false);

        return builder;
    }


    /**
     * The key reaches md5WithQs as "&key=" plus the key, so key abc becomes "&key=abc". The digest
     * is lower-cased before use.
     */
    private String getMd5Sign(List<ThirdPartyParameter> prams, String key, String charset) throws Exception {
        return DispatcherUtils.md5WithQs(prams, "&key=" + key, charset).toLowerCase();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // 为1000是success
        if (!StringUtils.equals("1000", response.get("respCode"))) {
            // Any respCode other than "1000", including a missing one, returns 1 with the code
            // itself as the message.
            return new ReturnMessage(1, response.get("respCode"));
        }
        return new ReturnMessage(0, "入款成功");

    }

}
