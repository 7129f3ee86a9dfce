/*
 * Builds the signed request parameters for one payment gateway and checks the signature on its
 * asynchronous callbacks. Both directions sort parameters by name and pass them to
 * DispatcherUtils.md5WithQs with "&key=" plus the merchant key as suffix and the context charset.
 * When dispatching, every parameter added before "sign" is signed. When verifying a callback,
 * every received field except "sign" is signed, so any extra field the gateway sends becomes part
 * of the digest. A callback sets the result amount only when the reported amount is close to the
 * expected one.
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

@Component("yuanFaPayDispactcher")
public class YuanFaPayDispactcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {
        // Every field is flagged true, so all of them feed the signature; the merchant code comes
        // from the per-merchant parameter map.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("input_charset", context.getCharset(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("trade_type", context.getPayType(), true)
                .add("merchant_code", context.getMerchantParameters().get("merchant_code")
                        , true)
                .add("order_no", context.getOrderNo(), true)
                .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_time", DateUtil.dateToStr(context.getOrderTime(),
                        "yyyy-MM-dd HH:mm:ss"), true)
                .add("bank_code", context.getBankCode(), true)
                .add("customer_ip", context.getUserIpAddress(), true)
                ;
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // String.compareTo orders by UTF-16 code, so uppercase names would sort before lowercase
        // ones; the digest depends on this ascending order.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The signature is computed from the list before "sign" is added, and it is flagged false
        // so it can never feed its own digest.
        builder.add("sign", buildSign(signParameters, context), false);

        return builder.convertToMap();
    }

    /**
     * Uses the same suffix and charset as callback verification, so both sides of the exchange
     * produce comparable digests.
     */
    private String buildSign(List<ThirdPartyParameter> partyParameters,
            ThirdPartyDispatchContext context) throws Exception {
        return DispatcherUtils.md5WithQs(partyParameters,
                "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset());
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Read from the raw map because getSignParams drops "sign" from the set it returns.
        String sign = callbackParameters.get("sign");
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        List<ThirdPartyParameter> signParameters = getSignParams(respMap);
        // The TreeMap already iterates in key order, but the explicit sort keeps the order
        // independent of how getSignParams collects entries.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String verifySign = DispatcherUtils.md5WithQs(signParameters,
                "&key=" + context.getMerchantParameters().get("key"), context.getCharset());
        // Case-insensitive, so a hex digest in either case matches; a missing "sign" never matches
        // and the callback is rejected with an exception.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        result.setSuccess(
                StringUtils.equalsIgnoreCase("success", callbackParameters.get("trade_status")));

        // Example: an expected amount of 100.0 and a reported "99.80" differ by 0.2, under 0.5, so
        // the result gets the context amount 100.0 and not the reported one; a difference of 0.5
        // or more leaves the amount unset.
        Double backMoney = MoneyUtils.fromYuanStr(callbackParameters.get("order_amount"));
        Double amount = context.getAmount();
        if (Math.abs(backMoney - amount) < 0.5) {
            result.setAmount(context.getAmount());
        }
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        // Fixed reply text stored on the result for every callback that passes verification.
        result.setAsyncResponse("success");
        return result;
    }


    /**
     * Copies every entry except "sign" as a signing parameter; the order follows the map's
     * iteration, which the callers then sort.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }
}
