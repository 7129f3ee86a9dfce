/*
 * Builds and verifies MD5-signed messages for one gateway. generateDispatchParameters puts the
 * order fields into a builder, sorts them by name, signs them with DispatcherUtils.md5WithQs using
 * "&" plus the merchant key, and adds the lower-cased digest as "sign". asyncCallback signs a
 * fixed set of six notification fields the same way and checks the received sign with
 * verifyMd5WithQs before it reads the outcome.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component("newHuiPayDispactcher")
public class NewHuiPayDispactcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type for which a bank_code parameter is added.
     */
    private static final String PAY_WANGYIN = "bank";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        // mch_no carries the platform order number, and order_time uses the pattern
        // yyyyMMddHHmmss.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("version", context.getVersion(), true)
                .add("mch_no", context.getOrderNo(), true)
                .add("mch_code", context.getMerchantParameters().get("mch_code"), true)
                .add("order_amt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("callback_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("recharge_type", payType, true)
                .add("order_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true);

        // Only the "bank" pay type sends bank_code; other types omit it, so it is also absent from
        // the signed list.
        if (StringUtils.equals(PAY_WANGYIN, payType)) {
            builder.add("bank_code", context.getBankCode(), true);
        }

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name fixes the order of the signed fields; the key is passed with a leading
        // "&", and the MD5 hex is lower-cased.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        //签名
        String sign = DispatcherUtils.md5WithQs(partyParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset()).toLowerCase();
        // sign is added after signing, so it is not among its own inputs.
        builder.add("sign", sign, true);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these six fields are signed, whatever else the notification holds; a field missing
        // from the request becomes a parameter with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("err_code", "plat_no", "mch_req_body", "mch_code", "order_amt", "mch_no")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // A failed check throws before the result is built, so an unverified notification never
        // reaches the amount or status.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // err_code "0" marks success; order_amt is read in yuan, and plat_no is the gateway order
        // number.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("err_code")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amt")));
        result.setTpOrderNo(callbackParameters.get("plat_no"));
        // "success" is set as the async response whatever err_code says.
        result.setAsyncResponse("success");
        return result;
    }
}
