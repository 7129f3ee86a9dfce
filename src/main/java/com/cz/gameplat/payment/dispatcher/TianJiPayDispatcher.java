/*
 * Builds signed payment requests for one gateway, posts them as a JSON body and verifies the
 * gateway's asynchronous notifications. generateDispatchParameters produces the parameter map.
 * createHttpClientView sends that map over HTTPS and hands the decoded reply to the String
 * overload of createHttpClientView. asyncCallback parses the notification and recomputes an
 * uppercase MD5 over every field except sign, sorted by name, with the merchant key appended under
 * the name key. It then reports paid status, amount and the gateway order number. Signing and
 * verification both use the same "key" merchant parameter.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("tianJiPayDispatcher")
public class TianJiPayDispatcher extends AbstractThirdPartyDispatcher
{


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {
        Map<String, String> resultMap = new HashMap<>();
        // When no form parameters arrived, the raw request body is itself the JSON document.
        if (null == callbackParameters || callbackParameters.size() == 0) {
            resultMap = JsonUtil.toMapObject(requestBody);
        } else {
            // the JSON body arrives as the single parameter name
            List<String> keyList = Lists.newArrayList();
            keyList.addAll(callbackParameters.keySet());
            // Only the first key in the map's iteration order is parsed, so any further parameters
            // are ignored.
            resultMap = JsonUtil.toMapObject(keyList.get(0));
        }
        // Every field except sign goes into the digest, so any extra field the gateway sends
        // changes the expected signature.
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        // Sorting by name gives the ascending key order the digest needs; for example total_fee
        // sorts before trade_state, which sorts before transaction_id.
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        String sign = resultMap.get("sign");
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,context.getMerchantParameters().get("key"),
                "key",
                context.getCharset()).toUpperCase();
        // The comparison ignores case, so a lowercase sign from the gateway still matches the
        // uppercased local digest.
        if(!StringUtils.equalsIgnoreCase(sign,verifySign)){
            throw new Exception("签名不一致,"+"sign:"+sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a trade_state of SUCCESS, in any case, marks the payment as paid; other states
        // still return a result, with success false.
        result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS",resultMap.get("trade_state")));
        // total_fee is read with the cent-string converter, the counterpart of the toCentStr used
        // for totalFee when dispatching.
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("total_fee")));

        result.setTpOrderNo(resultMap.get("transaction_id"));
        // The plain text "success" is returned to the gateway to acknowledge the notification.
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * Copies every entry except sign as a parameter in the map's own order, which is why callers
     * sort the list afterwards.
     */
    private static List<ThirdPartyParameter> getSignParams(Map<String,String> responseMap){
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k,v)->{
            if(!StringUtils.equals("sign",k)){
                signParameters.add(new ThirdPartyParameter(k,v,true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // Only the part of the pay type before the first underscore is sent, e.g. "abc_wap" gives
        // "abc"; the full value is still checked for "wap" in getQrCodeData.
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("payTypeKey", payTypes[0], true)
                .add("tradeNo", context.getMerchantParameters().get("tradeNo"), true)
                .add("outTradeNo", context.getOrderNo(), true)
                .add("body", context.getOrderName(), true)
                .add("totalFee", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("requestIp", context.getUserIpAddress(), true)
                .add("nonceStr", StringUtil.randomStr(6), true)
                .add("payIdentity", context.getOrderNo(), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true);
        // A fresh six-character random nonceStr makes each request's signature differ, even for
        // the same order.
        List<ThirdPartyParameter>signParameters = builder.getParameters();
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        // The digest covers only the sorted fields above; sign is added after it is computed, so
        // it never covers itself.
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters,context.getMerchantParameters().get("key"),
                "key",
                context.getCharset()).toUpperCase();
        return builder
                .add("sign",sign,false)
                .convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String,Object> resultMap = JsonUtil.toMapObject(responseBody);
        // Any returnCode other than SUCCESS raises errCodeDes as the message; a missing returnCode
        // makes toString throw NullPointerException.
        if(!StringUtils.equalsIgnoreCase("SUCCESS",resultMap.get("returnCode").toString())){
            throw new Exception(resultMap.get("errCodeDes").toString());
        }

        // Pay types containing "wap" return redirectUrl, and all others return codeUrl.
        if(StringUtils.contains(context.getPayType(),"wap")){
            return resultMap.get("redirectUrl").toString();
        }
        return resultMap.get("codeUrl").toString();

    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {

        try {
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // The parameters travel as one JSON body, not as form fields.
            byte[]resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);

            String returnStr ="";
            // A null response leaves an empty string, which is still passed to the String
            // overload.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            }else{
                returnStr = new String(resByte,"UTF-8");
                LogUtil.info("HttpClient请求响应内容:"+returnStr);
            }
            return createHttpClientView(context,returnStr);
        }catch (Exception e){
            // Any failure, including one from the overload call, is logged and rethrown as a
            // BusinessException carrying the original message.
            LogUtil.error("HttpClient失败！",e);
            throw new BusinessException("第三方回复："+ e.getMessage()+",请与第三方联系");
        }
    }
}
