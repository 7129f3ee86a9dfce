/*
 * Connects orders to a payment gateway that signs with MD5 over a shared key.
 * generateDispatchParameters collects the order fields, sorts them by name and appends an MD5 sign
 * computed with &key as the suffix. getQrCodeData takes payUrl from a reply whose respCode is
 * 0000. asyncCallback rebuilds the same kind of signature from every notice field except sign and
 * compares it before reporting the status, the yuan amount and the gateway's channel number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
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

@Component("shengyingPayDispatcher")
public class ShengyingPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        // The notice comes from callbackParameters here; requestBody is not read.
        String sign = callbackParameters.get("sign");
        // Copying into a TreeMap sorts the notice keys, which gives getSignParams name order;
        // every field except sign counts, so any extra field the gateway sends also enters the
        // check.
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        // The key is passed with a leading ampersand, the same suffix generateDispatchParameters
        // signs with.
        String verifySign = DispatcherUtils
                .md5WithQs(getSignParams(respMap),
                        "&" + context.getMerchantParameters().get("key"),
                        context.getCharset());
        // Case is ignored, so an uppercase hex digest from the gateway still matches.
        if (!StringUtils.equalsIgnoreCase(verifySign, sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A notice with a valid signature is still reported as unsuccessful unless tradeStatus is
        // exactly 1.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("tradeStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tradeAmount")));
        result.setTpOrderNo(callbackParameters.get("channelNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * Keeps the map's iteration order, so callers must pass a sorted map for the result to follow
     * the signed order; only the key named exactly sign is dropped.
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

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String,String> response = JsonUtil.toMapObject(responseBody);
        // Any respCode other than 0000 aborts, with the gateway's respInfo as the message.
        if(!StringUtils.equals("0000",response.get("respCode"))){
            throw new Exception(response.get("respInfo"));
        }
        return response.get("payUrl");
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Integer viewType = context.getViewType();
        String payType = context.getPayType();
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // orderName repeats the merchant number, and tradeAmount is sent in yuan.
        builder.add("merchNo", context.getMerchantParameters().get("merchNo"), true)
                .add("tradeAmount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("tradeNo", context.getOrderNo(), true)
                .add("orderName", context.getMerchantParameters().get("merchNo"), true);
        // For viewType 2 only the part before the first underscore is sent, so a_b becomes a;
        // other view types send the pay type unchanged. A null viewType fails when it is unboxed.
        if(2 == viewType){
            String[] types = payType.split("_");
            payType = types[0];
        }
        builder.add("pt", payType, true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name puts merchNo, notifyUrl, orderName, pt, tradeAmount and tradeNo in that
        // order; sign is added afterwards and is flagged false.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        builder.add("sign", DispatcherUtils
                .md5WithQs(partyParameters,
                        "&" + context.getMerchantParameters().get("key"),
                        context.getCharset()),
                false);
        return builder.convertToMap();
    }
}
