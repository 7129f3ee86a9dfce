/*
 * Sends orders to a third-party payment service as a JSON HTTPS request and checks the service's
 * asynchronous notifications. generateDispatchParameters builds the signed request fields.
 * createHttpClientView posts them as one JSON body and passes the reply text on, and getQrCodeData
 * takes the payment code out of that reply. asyncCallback parses the notification body and throws
 * on codes the provider reports as failures. It then verifies the signature with getSign and the
 * merchant "key" parameter before it builds the result. Outgoing and incoming signatures are both
 * uppercase MD5 hashes over "name=value" pairs sorted by name, followed by "&key=" and the
 * merchant key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 联赢支付
 */
@Component(value = "lianYingPayDispathcher")
public class LianYingPayDispathcher extends AbstractThirdPartyDispatcher {

    /** 支付提交接口 */
    public static final String PAY_SUBMIT = "pay.submit";

    /**
     * All fields are read from the JSON body rather than the parameter map. A returnCode or
     * resultCode of "1" throws the provider's message before any signature check, so only other
     * codes reach verification.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext thirdPartyCallbackContext, Map<String, String> map, String body) throws Exception {

        Map<String, String> resultMap = JSON.parseObject(body, HashMap.class);
        if (StringUtils.equals(resultMap.get("returnCode"),"1")) {
            throw new Exception(resultMap.get("returnMsg"));
        }

        if (StringUtils.equals(resultMap.get("resultCode"), "1")) {
            throw new Exception(resultMap.get("errCodeDes"));
        }

        String sign = resultMap.get("sign").toString();
        // The sign field is removed before recomputing because getSign signs every non-blank entry
        // in the map, and leaving it in would change the signed string.
        resultMap.remove("sign");
        String verifySign = getSign(resultMap, thirdPartyCallbackContext.getMerchantParameters().get("key"));
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名失败");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Because resultCode "1" has already thrown, this is true only for "0"; any other code
        // yields a failed result instead of an exception.
        result.setSuccess("0".equals(resultMap.get("resultCode")));
        // The provider reports the amount as a yuan string, which MoneyUtils converts to the
        // internal amount.
        result.setAmount(MoneyUtils.fromYuanStr(String.valueOf(resultMap.get("amount"))));
        result.setTpOrderNo(resultMap.get("outChannelNo").toString());
        // "SUCCESS" is the text returned to the provider to acknowledge the notification.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * 生成签名
     */
    public static String getSign(Map<String, String> paramMap, String key) throws Exception {
        // Copying into a TreeMap orders keys by natural String order, so the pairs come out
        // alphabetically whatever the input map's order.
        SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> m : smap.entrySet()) {
            Object value = m.getValue();
            // Entries whose value is null or blank are skipped, key included.
            if (value != null && StringUtils.isNotBlank(String.valueOf(value))) {
                stringBuffer.append(m.getKey())
                        .append("=")
                        .append(m.getValue())
                        .append("&");
            }
        }
        // Drops the trailing '&'. For example, {mchId:"m1", amount:"10.00", memo:""} gives
        // "amount=10.00&mchId=m1", which becomes "amount=10.00&mchId=m1&key=K" before it is hashed
        // and uppercased.
        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        String argPreSign = stringBuffer.append("&key=").append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign).toUpperCase();
        return signStr;
    }


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        boolean isGateWay = StringUtils.equals("gateway", context.getPayType());
        // timeExpire is the order time plus 1800 seconds, so an order placed at 12:00:00 expires
        // at 12:30:00. Both times use the yyyyMMddHHmmss format.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder =
                ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                        .add("tradeType", PAY_SUBMIT, true)
                        .add("version", context.getVersion(), true)
                        .add("channel", context.getPayType(), true)
                        .add("mchId", context.getMerchantParameters().get("mchId"), true)
                        .add("body", context.getOrderName(), true)
                        .add("outTradeNo", context.getOrderNo(), true)
                        .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                        .add("timeExpire", DateUtil.dateToStr(DateUtil.unixTimestampToDate(DateUtil.getUnixTimestamp(context.getOrderTime()) + 1800), "yyyyMMddHHmmss"), true)
                        .add("timePaid", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                        .add("settleCycle", "0", true)
                        .add("notifyUrl", context.getAsyncCallbackUrl(), true);
        // Only the "gateway" pay type adds bank fields. cardType is fixed to "D", and accessType
        // is "2" on mobile and "1" otherwise.
        if (isGateWay) {
            builder.add("bankCode", context.getBankCode(), true)
                    .add("callbackUrl", context.getSyncCallbackUrl(), true)
                    .add("cardType", "D", true)
                    .add("accessType", context.isMobile() ? "2" : "1", true);
        }
        List<com.cz.gameplat.payment.thirdparty.ThirdPartyParameter> signParameters = builder.getParameters();
        // The signature rule needs the fields in ascending name order, the same order getSign
        // produces when it checks callbacks.
        signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset(), true).toUpperCase();
        // sign is added after the hash is computed, so it is not part of the signed string.
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext t, String responseBody) throws Exception {
        Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        // A resultCode of "1" marks a failed order request, and the provider's errCodeDes becomes
        // the exception message.
        if (StringUtils.equals(response.get("resultCode").toString(), "1")) {
            throw new Exception(response.get("errCodeDes").toString());
        }
        String payUrl = response.get("payCode").toString();
        return payUrl;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        String returnStr;
        try {
            HttpsUtil.getNewHttpClient();

            // The parameters are sent as one JSON object body, not as form fields.
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);

            returnStr = "";
            // A null response becomes an empty string, so the String overload below always
            // receives non-null text.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            // Passes the decoded reply to the String overload of createHttpClientView.
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            // Any failure, including one thrown by that overload, is logged and rethrown as a
            // BusinessException carrying the original message.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }
}
