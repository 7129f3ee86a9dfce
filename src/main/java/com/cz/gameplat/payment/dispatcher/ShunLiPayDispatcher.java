/*
 * Builds the signed request fields for a gateway payment order and checks the gateway's
 * asynchronous notification. generateDispatchParameters collects the merchant id, order number,
 * order time, pay code, callback URLs and yuan amount. It sorts them by name, signs them with an
 * MD5 over a query string followed by the merchant key, then adds the upper-cased sign and the
 * product name. asyncCallback rebuilds the signed list from the callback without "sign" and blank
 * values, verifies it, and maps return code, amount and transaction id into a result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 顺利付
 */
@Component("shunLiPayDispatcher")
public class ShunLiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(
            ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
                .add("pay_orderid", context.getOrderNo(), true)
                .add("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("pay_bankcode", context.getPayType().split("_")[0], true)
                .add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
                .add("pay_callbackurl", context.getSyncCallbackUrl(), true)
                .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true);

        // Sorted by name so the signed query string follows ascending field order; the sign and
        // product name are added later and are not part of this list's digest.
        List<ThirdPartyParameter> signPartyParameter = builder.getParameters();
        signPartyParameter.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));


        // The merchant key is appended as "&key=..." after the query string, and the hex digest is
        // upper-cased before it is sent.
        builder.add("pay_md5sign", DispatcherUtils.md5WithQs(signPartyParameter,
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase(), false);

        // The product name is added after signing, so it travels with the request but is not
        // covered by the signature.
        return builder.add("pay_productname", context.getOrderName(), false)
                .convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        //签名
        String sign = callbackParameters.get("sign");
        // A TreeMap orders the callback keys ascending, so getSignParams yields the fields in name
        // order, as the dispatch side signs them.
        Map<String, String> respMap = new TreeMap();
        respMap.putAll(callbackParameters);

        // A missing or mismatched sign throws here, so no result is built for an unverified
        // callback.
        if (!DispatcherUtils.verifyMd5WithQs(getSignParams(respMap),
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset(),
                sign, false)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a return code of exactly "00" counts as paid; any other code on a validly signed
        // callback still yields a result, acknowledged with "OK".
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("transaction_id"));
        result.setAsyncResponse("OK");
        return result;
    }



    /**
     * Keeps every entry except "sign" and any whose value is null, empty or whitespace, in the
     * map's iteration order.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k) && StringUtils.isNotBlank(v)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }
}
