/*
 * Builds signed payment requests and checks signed payment notifications for one gateway, on top
 * of AbstractThirdPartyDispatcher. generateDispatchParameters collects the order fields and adds
 * an uppercase MD5 of the string made by signature(). createHttpClientView posts those fields to
 * the dispatch URL and passes the raw reply on to its String overload. createUrlHttpClientView
 * either returns the reply body unchanged or pulls a URL out of it with getQrCodeData and wraps it
 * in a redirect page. asyncCallback rebuilds the same signature string over the notification
 * fields and compares it with the one received.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("qianJuBaoPayDispatcher")
public class QianJuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("payKey", context.getMerchantParameters().get("payKey"));
        paramMap.put("orderPrice", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("outTradeNo", context.getOrderNo());
        // Pay type 50000103 also sends the bank code and a fixed account type. Every other pay
        // type sends only productType.
        if ("50000103".equals(context.getPayType())) {//网银
            paramMap.put("productType", context.getPayType());
            paramMap.put("bankCode", context.getBankCode());
            paramMap.put("bankAccountType", "PRIVATE_DEBIT_ACCOUNT");
        } else {
            paramMap.put("productType", context.getPayType());
        }
        paramMap.put("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
        paramMap.put("productName", context.getOrderNo());
        paramMap.put("orderIp", context.getUserIpAddress());
        paramMap.put("returnUrl", context.getSyncCallbackUrl());
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
        // An empty remark is still sent in the request, but signature() skips blank values, so it
        // is left out of the signed string.
        paramMap.put("remark", "");
        // 生成签名
        String signData = signature(paramMap, context.getMerchantParameters().get("paySecret"));
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        paramMap.put("sign", sign);

        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The received sign can stay in the copied map, because signature() ignores the keys sign
        // and sign_type. signature() also sorts the keys itself.
        String backSign = callbackParameters.get("sign");
        Map<String, String> respMap = new TreeMap<String, String>();

        respMap.putAll(callbackParameters);
        // 生成签名
        String signData = signature(respMap, context.getMerchantParameters().get("paySecret"));
        String localSign = SecurityUtil.getMD5(signData).toUpperCase();

        // The comparison is case-sensitive, so it matches only a sign sent as uppercase hex. On a
        // mismatch the method throws and builds no result.
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A payment counts as successful only when tradeStatus is exactly SUCCESS. The amount is
        // parsed from the yuan string in orderPrice.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("tradeStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderPrice")));
        result.setTpOrderNo(callbackParameters.get("outTradeNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Any resultCode other than 0000 throws with the gateway's errMsg. On success the
        // payMessage field is returned.
        if (!StringUtils.equals("0000", json.getString("resultCode"))) {
            throw new Exception(json.getString("errMsg"));
        }
        return json.getString("payMessage");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // The post runs before any logging, so a failed post is logged only by the catch block
            // below.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);

            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }

            // The String overload gets the raw reply, which may be null.
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every exception from the post or from building the view is rethrown as a
            // BusinessException that embeds the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // For pay type 50000103 the reply body is returned as-is. Other types go through
        // getQrCodeData, which throws unless resultCode is 0000.
        if ("50000103".equals(context.getPayType())) {
            return responseBody;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta charset=\"" + context.getCharset()
                + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
        sb.append("<script>window.location.href = \"" + getQrCodeData(context, responseBody) + "\";</script>");
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Sorts the keys in natural string order and skips null or blank values and the sign and
     * sign_type keys (any case). It joins the rest as key=value with &, then appends &paySecret=
     * and the secret. Example: {outTradeNo=A1, orderPrice=1.00, remark=""} with secret S gives
     * orderPrice=1.00&outTradeNo=A1&paySecret=S. If every value is skipped, the result starts with
     * &paySecret=.
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key) && !"sign_type".equalsIgnoreCase(key)) {
                if (!start) {
                    sb.append("&");
                }
                sb.append(key + "=" + value);
                start = false;
            }
        }
        sb.append("&paySecret=" + keyValue);
        return sb.toString();
    }
}
