/*
 * Builds the request for a gateway with four interfaces, chosen by keywords in the pay type, then
 * verifies its JSON response and its asynchronous notices. Every signature is produced by
 * DispatcherUtils.md5WithQsKeyName over parameters sorted by name, with key name "KEY", and then
 * upper-cased. When checking, every field except sign is taken through getSignParams and compared
 * without regard to case. Amounts go out and come back through MoneyUtils' cent conversions.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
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

@Component("jiSanPayDispatcher")
public class JiSanPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {
        // The pay type is split on "|". For "a|b", payTypes[0] is "a" and payTypes[1] is "b". The
        // scan branch reads both elements, and the wap branch reads payTypes[1], so those pay
        // types need a "|" part.
        String[] payTypes = context.getPayType().split("\\|");
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        // The four keyword checks are independent ifs, not else-ifs. A pay type containing two
        // keywords adds both field sets to the same builder. In each branch the latest pay time is
        // the order time plus 1800 seconds; for example, an order at 10:00:00 gives 10:30:00 in
        // yyyyMMddHHmmss form.
        if (StringUtils.contains(context.getPayType(), "b2c")) {
            //网关支付B2C页面支付接口
            builder
                    .add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
                    .add("outOrderId", context.getOrderNo(), true)
                    .add("outUserId", context.getMerchantParameters().get("outUserId"), true)
                    .add("totalAmount", MoneyUtils.toCentStr(context.getAmount()), true)
                    .add("merchantOrderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("latestPayTime", DateUtil.dateToStr(DateUtil.unixTimestampToDate(DateUtil.getUnixTimestamp(context.getOrderTime()) + 1800), "yyyyMMddHHmmss"), false)
                    .add("merUrl", context.getSyncCallbackUrl(), false)
                    .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                    .add("randomStr", StringUtil.randomStr(6), false);
        }

        // model and payChannel come straight from the two halves of the pay type. The user's IP is
        // sent with the flag false.
        if (StringUtils.contains(context.getPayType(), "scan")) {
            //网关支付扫码接口
            builder
                    .add("model", payTypes[0], false)
                    .add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
                    .add("outOrderId", context.getOrderNo(), true)
                    .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                    .add("orderCreateTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("lastPayTime", DateUtil.dateToStr(DateUtil.unixTimestampToDate(DateUtil.getUnixTimestamp(context.getOrderTime()) + 1800), "yyyyMMddHHmmss"), false)
                    .add("noticeUrl", context.getAsyncCallbackUrl(), true)
                    .add("isSupportCredit", "1", true)
                    .add("payChannel", payTypes[1], false)
                    .add("ip", context.getUserIpAddress(), false);
        }

        // bankCardType is fixed at "01", and the bank code comes from the context.
        if (StringUtils.contains(context.getPayType(), "ebank")) {
            //网关支付网银B2C类型接口
            builder
                    .add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
                    .add("outOrderId", context.getOrderNo(), true)
                    .add("totalAmount", MoneyUtils.toCentStr(context.getAmount()), true)
                    .add("orderCreateTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("lastPayTime", DateUtil.dateToStr(DateUtil.unixTimestampToDate(DateUtil.getUnixTimestamp(context.getOrderTime()) + 1800), "yyyyMMddHHmmss"), true)
                    .add("merUrl", context.getSyncCallbackUrl(), false)
                    .add("noticeUrl", context.getAsyncCallbackUrl(), false)
                    .add("bankCode", context.getBankCode(), false)
                    .add("bankCardType", "01", false);
        }
        // randomStr is a fresh 6-character value for each request, so two requests for the same
        // order carry different signatures.
        if (StringUtils.contains(context.getPayType(), "wap")) {
            //网关支付H5快捷接口
            builder
                    .add("merchantCode", context.getMerchantParameters().get("merchantCode"), true)
                    .add("outOrderId", context.getOrderNo(), true)
                    .add("totalAmount", MoneyUtils.toCentStr(context.getAmount()), true)
                    .add("merchantOrderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("latestPayTime", DateUtil.dateToStr(DateUtil.unixTimestampToDate(DateUtil.getUnixTimestamp(context.getOrderTime()) + 1800), "yyyyMMddHHmmss"), false)
                    .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                    .add("randomStr", StringUtil.randomStr(6), true)
                    .add("payWay", payTypes[1], false);
        }
        // Sorting by name makes the digest independent of which branches ran or their order. The
        // sign is added only after hashing, with the flag false.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQsKeyName(
                signParameters,
                context.getMerchantParameters().get("key"),
                "KEY",
                context.getCharset()).toUpperCase();

        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {

        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // code must be "00" in any case, or else msg becomes the exception text. The signed fields
        // sit inside the data object, whose url is returned once its signature matches.
        if (!StringUtils.equalsIgnoreCase("00", resultMap.get("code").toString())) {
            throw new Exception(resultMap.get("msg").toString());
        }

        Map<String, String> dataMap = (Map<String, String>) resultMap.get("data");
        String sign = dataMap.get("sign");
        List<ThirdPartyParameter> signParameters = getSignParams(dataMap);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String verifySign = DispatcherUtils.md5WithQsKeyName(
                signParameters,
                context.getMerchantParameters().get("key"),
                "KEY",
                context.getCharset()).toUpperCase();

        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
        }

        return dataMap.get("url").toString();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The notice is checked over all fields except sign, in name order. After a match, the
        // result is marked paid and the amount is read from totalAmount in cents. The
        // acknowledgement body is the JSON {"code":"00"}.
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = callbackParameters.get("sign");
        String verifySign = DispatcherUtils.md5WithQsKeyName(
                signParameters,
                context.getMerchantParameters().get("key"),
                "KEY",
                context.getCharset()).toUpperCase();

        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("totalAmount")));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", "00");
        result.setAsyncResponse(jsonObject.toJSONString());
        return result;
    }

    /**
     * Copies every entry whose key is exactly "sign"-free, meaning any key other than "sign", into
     * signing parameters, including null values. The copies follow the map's iteration order, so
     * each caller sorts the list afterwards.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k,v)->{
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }
}
