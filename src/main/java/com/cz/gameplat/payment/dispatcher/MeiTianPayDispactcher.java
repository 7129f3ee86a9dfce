/*
 * Turns an order into a signed set of gateway form fields and checks signed asynchronous payment
 * notices. generateDispatchParameters collects the order fields, sorts them by name, and signs
 * them with the merchant "key". It then appends the signature and a product name that is left out
 * of the signature. asyncCallback copies the notice into a TreeMap so its keys are in ascending
 * order. It rebuilds the signature from every non-blank field except "sign", and only then maps
 * the status, amount and gateway order number into a ThirdPartyCallBackResult.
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
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("meiTianPayDispactcher")
public class MeiTianPayDispactcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Fields flagged true go into the signature. The order time is formatted to seconds, and
        // the amount goes through MoneyUtils.toYuanStr.
        ThirdPartyParameter.ThirdPartyParameterBuilder paramBuilder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"),true)
                .add("pay_orderid", context.getOrderNo(),true)
                .add("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"),true)
                .add("pay_bankcode", context.getPayType(),true)
                .add("pay_notifyurl", context.getAsyncCallbackUrl(),true)
                .add("pay_callbackurl", context.getSyncCallbackUrl(),true)
                .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()),true);

        // Sorting by name puts the signed query string in ascending key order, for example
        // pay_amount before pay_applydate before pay_bankcode, whatever order the fields were
        // added in.
        List<ThirdPartyParameter> singPartyParameter = paramBuilder.getParameters();
        singPartyParameter.sort((t1,t2)->t1.getName().compareTo(t2.getName()));

        // The signature is computed from the fields present at this point, with "&key=" plus the
        // merchant key as suffix, and is upper-cased. It is flagged false, so it is not signed
        // itself.
        paramBuilder.add("pay_md5sign",
                DispatcherUtils.md5WithQs(singPartyParameter, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(),
                false);
        // pay_productname is added after the signature has been computed, so the product name is
        // sent but is not part of the signed data.
        return paramBuilder.add("pay_productname", context.getOrderName(),false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        String sign = callbackParameters.get("sign");
        // The TreeMap copy gives ascending key order, so getSignParams yields parameters already
        // sorted by name.
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        // A mismatch throws before any result is built, so an unverified notice never reaches the
        // result fields.
        if (!DispatcherUtils.verifyMd5WithQs(getSignParams(respMap), "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign, false)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a returncode of exactly "00" marks the payment successful. Any other code still
        // returns a result with success false.
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("transaction_id"));
        result.setAsyncResponse("OK");
        return result;
    }

    /**
     * Builds the parameters to verify from the sorted map. It skips the "sign" key and any null or
     * blank value, so {amount=1.00, memo="", sign=X} yields only amount.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k) && StringUtils.isNotBlank(v))
                signParameters.add(new ThirdPartyParameter(k, v, true));
        });
        return signParameters;
    }

}
