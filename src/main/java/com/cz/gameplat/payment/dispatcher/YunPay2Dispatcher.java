/*
 * Connects the payment flow to one gateway: it builds a signed order request, checks the signed
 * synchronous reply for an auth code, and verifies signed asynchronous payment notices. Every
 * signature follows the same scheme. All parameters except sign are sorted by name and passed to
 * DispatcherUtils.md5WithQs with an "&paySecret=" suffix taken from the merchant parameters.
 * Outgoing signatures are upper-cased, while incoming ones are compared ignoring case.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yunPay2Dispatcher")
public class YunPay2Dispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        List<ThirdPartyParameter> partyParameters = getSignParams(callbackParameters);

        // The signing helper takes parameters in list order, so sorting by name gives a fixed
        // string instead of one that follows map iteration order.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        //生成签名串
        String verifySign = DispatcherUtils.md5WithQs(partyParameters, "&paySecret=" + context.getMerchantParameters().get("paySecret"), context.getCharset());
        if (!sign.equalsIgnoreCase(verifySign)) {
            throw new Exception("签名错误,sign:" + sign);
        }

        // The amount is not a top-level parameter; it sits inside the transInfo field as a JSON
        // object.
        String transInfo = callbackParameters.get("transInfo");
        Map<String, Object> transInfoMap = (Map<String, Object>) JsonUtil.toMapObject(transInfo);

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Status "SUCCESS" and respCode "0000" must both hold, in any case; either one alone
        // leaves the payment marked as failed.
        result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS", callbackParameters.get("status")) && StringUtils.equalsIgnoreCase("0000", callbackParameters.get("respCode")));
        // transAmt is read as yuan text, for example "10.50", and converted by MoneyUtils.
        result.setAmount(MoneyUtils.fromYuanStr(transInfoMap.get("transAmt").toString()));
        result.setTpOrderNo(callbackParameters.get("trxNo"));
        // This text is sent back to the gateway as the acknowledgement.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {
        // The pay type holds pipe-separated values, and only the first part becomes transId; "A|B"
        // gives "A", and a value without a pipe is used whole.
        String[] payTypes = context.getPayType().split("\\|");
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("transId", payTypes[0], true)
                .add("serialNo", context.getOrderNo(), true)
                .add("merNo", context.getMerchantParameters().get("merNo"), true)
                .add("merKey", context.getMerchantParameters().get("merKey"), true)
                .add("merIp", context.getUserIpAddress(), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("transAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderDesc", "商品-" + context.getOrderNo(), true)
                .add("transDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("transTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true);
        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        // Sorted for the same reason as in the callback; sign is added only after this, so it is
        // never part of its own input.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils
                .md5WithQs(partyParameters,
                        "&paySecret=" + context.getMerchantParameters().get("paySecret"),
                        context.getCharset()).toUpperCase();

        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> resultMap = JsonUtil.toMapObject(responseBody);
        // Both "0000" and "S110" are accepted; any other respCode throws with the gateway's
        // respDesc as the message.
        if (!StringUtils.equalsIgnoreCase("0000", resultMap.get("respCode")) &&
                !StringUtils.equalsIgnoreCase("S110", resultMap.get("respCode"))) {
            throw new Exception(resultMap.get("respDesc"));
        } else {
            String sign = resultMap.get("sign").toString();
            // The reply is checked with the same scheme as notices, over every returned field
            // except sign.
            List<ThirdPartyParameter> partyParameters = getSignParams(resultMap);
            partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
            //生成签名串
            String verifySign = DispatcherUtils.md5WithQs(partyParameters, "&paySecret=" + context.getMerchantParameters().get("paySecret"), context.getCharset());
            if (!sign.equalsIgnoreCase(verifySign)) {
                throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
            } else {
                // authCode is what the caller receives as the QR code data.
                return resultMap.get("authCode");
            }
        }
    }


    /**
     * Copies every entry except "sign" in map iteration order, so callers must sort afterwards;
     * empty values are kept and therefore signed.
     */
    private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });

        return signParameters;
    }
}
