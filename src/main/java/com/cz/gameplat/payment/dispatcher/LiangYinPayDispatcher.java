/*
 * Handles a payment provider whose request and notification signatures are MD5 hashes over values
 * joined with no separators or field names. generateDispatchParameters builds form fields, with
 * the order number carried in attach and a millisecond timestamp in terminal_time.
 * createHttpClientView posts those fields and passes the reply text on, and getQrCodeData returns
 * the data field only when result is "true". asyncCallback recomputes the notification signature
 * from result_code, attach, total_fee and the merchant's mch_key, and builds the result only after
 * they match.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("liangYinPayDispatcher")
public class LiangYinPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext thirdPartyDispatchContext) throws Exception {
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("mch_id",thirdPartyDispatchContext.getMerchantParameters().get("mch_id"));
        // terminal_time is the current epoch time in milliseconds, taken from getNowTimeStamp.
        String orderDate = getNowTimeStamp();
        paramMap.put("terminal_time",orderDate);
        paramMap.put("total_fee", MoneyUtils.toYuanStr(thirdPartyDispatchContext.getAmount()));
        paramMap.put("attach", thirdPartyDispatchContext.getOrderNo());
        paramMap.put("notify_url", thirdPartyDispatchContext.getAsyncCallbackUrl());
        StringBuilder strSign = new StringBuilder();
        // The order is fixed: mch_id, then the secret mch_key, terminal_time, total_fee, attach
        // and notify_url, with nothing between them. For mch_id "m1", key "K", amount "10.00" and
        // order "O1", the string reads "m1K" + timestamp + "10.00O1" + notify_url.
        strSign.append(paramMap.get("mch_id")).append(thirdPartyDispatchContext.getMerchantParameters().get("mch_key"))
                .append(paramMap.get("terminal_time")).append(paramMap.get("total_fee")).append(paramMap.get("attach"))
                .append(paramMap.get("notify_url"));
        String sign = SecurityUtil.getMD5(strSign.toString());
        paramMap.put("sign",sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext thirdPartyCallbackContext, Map<String, String> callbackParameters,String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");
        StringBuilder strSign = new StringBuilder();
        // The notification hash uses a different order from the request, with the key last:
        // result_code, attach, total_fee, mch_key.
        strSign.append(callbackParameters.get("result_code")).append(callbackParameters.get("attach"))
                .append(callbackParameters.get("total_fee")).append(thirdPartyCallbackContext.getMerchantParameters().get("mch_key"));
        strSign.toString();
        String localSign = SecurityUtil.getMD5(strSign.toString());

        // StringUtils.equals is case-sensitive, so the provider's sign must match the exact letter
        // case that SecurityUtil.getMD5 returns.
        if(!StringUtils.equals(backSign,localSign)) {
            throw new Exception("签名错误 "+ "   backSign=====" + backSign);
        }
        com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A valid signature with any result_code other than "1" yields a failed result, not an
        // exception.
        result.setSuccess(StringUtils.equals("1",callbackParameters.get("result_code")));
        result.setAmount(MoneyUtils.fromYuanStr( callbackParameters.get("total_fee")));
        // attach holds the order number sent in generateDispatchParameters, so that number is what
        // is recorded here.
        result.setTpOrderNo(callbackParameters.get("attach"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext t, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // result is compared as the string "true"; a missing field also counts as a failure.
        if (!"true".equals(response.getString("result"))) {
            throw new Exception(response.getString("msg"));
        }

        return response.getString("data");
    }

    /**
     * httpClient方式配置
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // doPostData returns the response as text, which is logged after the call and passed
            // on unchanged, null included.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(),parameters);
            String paramJson ="params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }

            return createHttpClientView(context,resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }

    }

    //获取系统当前时间戳
    public static String getNowTimeStamp(){
        // Milliseconds since the epoch as a decimal string, currently 13 digits.
        long time=System.currentTimeMillis();
        String nowTimeStamp=String.valueOf(time);
        return nowTimeStamp;
    }

}
