/*
 * Integrates a provider that receives a JSON order and uses two different MD5 layouts.
 * generateDispatchParameters signs the flagged fields as name=value& followed directly by the key.
 * createHttpClientView posts the parameters as JSON and passes the reply text on, and
 * getQrCodeData returns the payment data nested in the reply. asyncCallback verifies notifications
 * with getVerifySign, which joins names and values with no separators, so the two helpers are not
 * interchangeable.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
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

@Component(value = "xinQianHaiPayDispatcher")
@SuppressWarnings("all")
public class XinQianHaiPayDispatcher extends AbstractThirdPartyDispatcher
{


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception
    {
        // The callback signature covers these eight fields in exactly this order, each wrapped as
        // a sign parameter and followed by the merchant key. For example, code=0 and merId=M begin
        // the input as code0merIdM. The comparison ignores case.
        List<ThirdPartyParameter> signParameters = Stream
            .of("code", "merId", "money", "orderId", "payWay", "remark", "time", "tradeId")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        String verifySign = getVerifySign(signParameters, context.getMerchantParameters().get("key"))
            .toUpperCase();
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // code 0 marks success, and money goes through fromCentStr to match the toCentStr used for
        // totalMoney. No provider order number is copied into the result.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("code")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("money")));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception
    {
        // The pay type must contain an underscore: the part before it becomes tradeType and the
        // part after it fromtype, so A_B gives tradeType A and fromtype B. Without one,
        // payTypes[1] throws ArrayIndexOutOfBoundsException.
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("version", context.getVersion(), false)
            .add("merId", context.getMerchantParameters().get("merId"), true)
            .add("orderId", context.getOrderNo(), true)
            .add("totalMoney", MoneyUtils.toCentStr(context.getAmount()), true)
            .add("tradeType", payTypes[0], true)
            .add("ip", context.getUserIpAddress(), false)
            .add("describe", context.getOrderName(), false)
            .add("notify", context.getAsyncCallbackUrl(), false)
            .add("redirectUrl", context.getSyncCallbackUrl(), false)
            .add("fromtype", payTypes[1], false);
        // getSign keeps only the parameters whose sign flag is set, in the order they were added.
        // sign itself is appended afterwards, so it is excluded.
        String sign = getSign(builder.getParameters(), context.getMerchantParameters().get("key"))
            .toUpperCase();
        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Joins each flagged parameter as name=value& in list order, with no sorting or blank
     * filtering, appends the bare key and returns the MD5. For merId=M, orderId=O and key K the
     * input is merId=M&orderId=O&K.
     */
    public static String getSign(List<ThirdPartyParameter> parameters, String key) throws Exception
    {
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter())
            .forEach(p -> stringBuffer.append(p.getName()).append("=").append(p.getValue()).append("&"));
        
        String argPreSign = stringBuffer.append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }
    /**
     * Works like getSign but without = or &, so the same parameters give merIdMorderIdOK.
     */
    public static String getVerifySign(List<ThirdPartyParameter> parameters, String key) throws Exception
    {
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter())
            .forEach(p -> stringBuffer.append(p.getName()).append(p.getValue()));
        
        String argPreSign = stringBuffer.append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception
    {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // A code other than 0 (case ignored) fails with errMsg. On success the payment data sits
        // under object.data, and the cast expects object to be a JSON object.
        if (!StringUtils.equalsIgnoreCase("0", resultMap.get("code").toString())) {
            throw new Exception(resultMap.get("errMsg").toString());
        }
        Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("object");
        return dataMap.get("data").toString();
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception
    {
        try
        {
            // Parameters are sent as a JSON body. A null reply becomes an empty string before the
            // String overload of createHttpClientView handles it, and any exception there is also
            // wrapped in the BusinessException below.
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            String returnStr = "";
            if (null == resByte)
            {
                LogUtil.info("HttpClient请求响应内容为空");
            }
            else
            {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            return createHttpClientView(context, returnStr);
        }
        catch (Exception e)
        {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }

    }

}
