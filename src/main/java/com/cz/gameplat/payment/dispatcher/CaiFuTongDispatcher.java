/*
 * Builds the signed order request for the CaiFuTong gateway, posts it as JSON, reads the payment
 * link out of the reply, and verifies and decodes the gateway's asynchronous JSON notification.
 * Both directions use the same signature scheme. Fields are sorted by name and passed to
 * DispatcherUtils.md5WithQs with "&" plus the merchant key as suffix, and the digest is
 * upper-cased. generateDispatchParameters yields the map that createHttpClientView posts, and that
 * method hands the reply text to the inherited two-argument createHttpClientView.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 描   述:  彩福通支付下单及回调验签
 */
@Component("caiFuTongDispatcher")
public class CaiFuTongDispatcher extends AbstractThirdPartyDispatcher{
    private static final Logger LOGGER = LoggerFactory.getLogger(CaiFuTongDispatcher.class);

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // All five fields are flagged as signing fields. The amount is rendered as a yuan string
        // by MoneyUtils.toYuanStr, and merchno comes from the merchant's configured parameters.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchno", context.getMerchantParameters().get("merchno"), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("subject", context.getOrderName(), true)
                .add("total_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name fixes the signed order as merchno, notify_url, out_trade_no, subject,
        // total_amount, so the digest does not depend on insertion order.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        return builder
                .add("sign", DispatcherUtils.md5WithQs(partyParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false)
                .convertToMap();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The notification is read from the raw JSON body, not from callbackParameters. The object
        // is viewed as a string map so the signed fields can be looked up by name.
        JSONObject json = JSON.parseObject(requestBody);
        Map<String, String> map = (Map)json;
        String sign = map.get("sign");

        // Only seven fields are signed: these four plus status and the two timestamps added below.
        // Any other field in the body plays no part in the check.
        List<ThirdPartyParameter> signParameters = Stream.of("merchno", "trade_no", "out_trade_no", "total_amount")
                .map(k -> new ThirdPartyParameter(k, map.get(k), true))
                .collect(Collectors.toList());

        ThirdPartyParameter thirdPartyParameter1 = new ThirdPartyParameter("status",json.getString("status"), true);
        ThirdPartyParameter thirdPartyParameter2 = new ThirdPartyParameter("notify_timestamp",json.getString("notify_timestamp"), true);
        ThirdPartyParameter thirdPartyParameter3 = new ThirdPartyParameter("pay_timestamp",json.getString("pay_timestamp"), true);

        signParameters.add(thirdPartyParameter1);
        signParameters.add(thirdPartyParameter2);
        signParameters.add(thirdPartyParameter3);

        // After sorting, the order is merchno, notify_timestamp, out_trade_no, pay_timestamp,
        // status, total_amount, trade_no.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signs = DispatcherUtils.md5WithQs(signParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

        // A mismatch throws before any result is built, so an unverified notification never yields
        // a ThirdPartyCallBackResult. Case is ignored in the comparison.
        if (!signs.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A verified notice whose status is not "1" still returns a result, only with success
        // false.
        result.setSuccess(StringUtils.equals("1", json.getString("status")));
        // The amount is parsed with fromYuanStr, mirroring toYuanStr on the request side.
        result.setAmount(MoneyUtils.fromYuanStr(json.getString("total_amount")));
        result.setTpOrderNo(json.getString("trade_no"));
        // This text is set as the reply to the gateway's notification.
        result.setAsyncResponse("{code:0}");

        return result;
    }


    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        byte[] resByte = null;
        try {

            // The whole parameter map, sign included, is sent as one JSON body.
            String paramJson = JSON.toJSONString(parameters);

            LogUtil.info("发送报文:" + paramJson);

            //发送请求
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            String returnStr = "";
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                // The reply is decoded as UTF-8 whatever context.getCharset() says. A null reply
                // leaves the text empty rather than failing here.
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:"+returnStr);
            }

            // The reply text, possibly empty, is passed on to the two-argument overload.
            return createHttpClientView(context,returnStr);

        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every failure inside the try, including one raised by the overload, is rethrown as a
            // BusinessException carrying the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context,String responseBody) throws Exception {

        JSONObject json = JSON.parseObject(responseBody);
        // The gateway signals success with code "0". A missing code reads as null, counts as
        // failure, and msg becomes the error text.
        if(!"0".equals(json.getString("code"))){
            throw new Exception(json.getString("msg"));
        }
        return json.getString("pay_url");
    }

}
