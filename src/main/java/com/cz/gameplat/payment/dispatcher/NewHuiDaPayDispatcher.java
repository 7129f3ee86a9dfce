/*
 * Builds the signed payment request for one gateway, and checks and reads that gateway's replies.
 * generateDispatchParameters fills a parameter builder, signs the name-sorted list with
 * SHAUtils.shaWithQsIgnorEmpty using the merchant "key" and charset, and extends the context's
 * dispatch URL. getQrCodeData reads the JSON answer to that request. asyncCallback rebuilds the
 * signature from the notification's own fields with the same helper, key and charset, so both
 * signing paths must change together.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.SHAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("newHuiDaPayDispatcher")
public class NewHuiDaPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type that selects the "web" isApp flag; every other pay type gets "app".
     */
    private static final String WY_PAY = "WYPAY";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("body", "product" + context.getOrderNo(), true)
                .add("charset", context.getCharset(), true)
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("paymentType", "1", true)
                .add("paymethod", "directPay", true)
                .add("returnUrl", context.getSyncCallbackUrl(), true)
                .add("service", "online_pay", true)
                .add("title", "HuiDaPay", true)
                .add("totalFee", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("signType", "SHA", false);

        String payType = context.getPayType();
        // A non-blank bank code wins over the pay type, so a bank payment sends its bank code as
        // defaultbank and other channels send the pay type itself.
        String payChannel = StringUtil.isNotBlank(context.getBankCode()) ? context.getBankCode() : payType;
        builder.add("defaultbank", payChannel, true);
        if (StringUtils.equals(WY_PAY, payType)) {
            builder.add("isApp", "web", true);
        } else {
            builder.add("isApp", "app", true);
        }

        List<ThirdPartyParameter> singParamter = builder.getParameters();
        // Ordering by name, e.g. body, charset, defaultbank, isApp, merchantId, makes the
        // signature independent of the order the fields were added in.
        singParamter.sort((s1, s2) -> s1.getName().compareTo(s2.getName()));
        // The list is signed before sign is added, so sign is never part of its own input; the
        // digest is upper-cased.
        builder.add("sign", SHAUtils.shaWithQsIgnorEmpty(singParamter, context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false);
        // Appends "/merchantId-orderNo" to the dispatch URL, e.g. base ".../pay", merchant 1001
        // and order A7 give ".../pay/1001-A7"; this changes the context, so a second call on the
        // same context appends the suffix again.
        context.setDispatchUrl(context.getDispatchUrl() + "/" + context.getMerchantParameters().get("merchantId") + "-" + context.getOrderNo());
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        String serverSign = callbackParameters.get("sign");

        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        callbackParameters.forEach((k, v) -> {
            // sign, signType and any blank value are left out, so a field the gateway sends empty
            // does not change the computed signature.
            if (!"sign".equals(k) && !"signType".equals(k) && StringUtil.isNotBlank(v)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        signParameters.sort((s1, s2) -> s1.getName().compareTo(s2.getName()));

        String localSign = SHAUtils.shaWithQsIgnorEmpty(signParameters, context.getMerchantParameters().get("key"), context.getCharset());

        // The comparison ignores case; a mismatch throws "签名错误" (signature error) before any
        // result is built.
        if (!StringUtils.equalsIgnoreCase(serverSign, localSign))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set unconditionally once the signature matches; total_fee is read as yuan and
        // trade_no becomes the gateway order number.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setErrorMessage("");
        result.setAsyncResponse("success");
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        // Any respCode other than "S0001" is thrown with respMessage as the text; otherwise
        // codeUrl is the QR data.
        if (!StringUtils.equals("S0001", response.get("respCode").toString()))
            throw new Exception(response.get("respMessage").toString());

        return (String) response.get("codeUrl");
    }
}
