/*
 * Sends one payment provider a JSON body holding the order number as username and the synchronous
 * return URL as jmpurl, then builds a redirect URL from its reply, and verifies asynchronous
 * callbacks with MD5 over username, txnAmt, txnTime and the merchant parameter key.
 * createHttpClientView hands the request to the inherited String-body overload and turns any
 * failure into a BusinessException carrying the provider's message.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 拉卡拉支付分发器
 */
@Component("laKaLaPayDispatcher")
public class LaKaLaPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // No amount, merchant id or signature is sent; the request holds just these two entries.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("username", context.getOrderNo());
        requestParams.put("jmpurl", context.getSyncCallbackUrl());//跳转地址
        return requestParams;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> dispatchParameters) throws Exception {
        try {
            // The map is serialised to a JSON string and passed to the overload taking a String
            // body, which this class does not override.
            return createHttpClientView(context, JSON.toJSONString(dispatchParameters));
        } catch (Exception e) {
            // The exception is logged with its stack trace first, since the BusinessException
            // keeps only the message text.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map mapObj = JSONObject.parseObject(responseBody, Map.class);
        String url = context.getDispatchUrl();
        // Only username and jmpurl are read from the reply and appended to the dispatch URL as
        // query parameters; a reply lacking either puts the text null into the URL.
        url = url + "?username=" + mapObj.get("username") +
                "&jmpurl=" + mapObj.get("jmpurl");
        LogUtil.info("dispatcherUrl :" + url);
        return url;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");

        //验证签名
        String signLocal = buildResSignStr(callbackParameters, context.getMerchantParameters().get("key"));
        // The comparison ignores case, so the provider's signature may differ from the local one
        // in letter case only; a missing sign fails.
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }
        //生成回调结果
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A verified callback is always reported as paid; only the amount and the reply true are
        // filled in.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("txnAmt")));
        result.setAsyncResponse("true");
        return result;
    }


    private static String buildResSignStr(Map<String, String> callbackParameters, String key) throws Exception {
        StringBuffer buffer = new StringBuffer();
        // Fields are joined without separators in the order username, txnAmt, txnTime, key, then
        // hashed.
        buffer.append(callbackParameters.get("username"))
                .append(callbackParameters.get("txnAmt"))
                .append(callbackParameters.get("txnTime"))
                .append(key);
        return SecurityUtil.getMD5(buffer.toString());
    }
}
