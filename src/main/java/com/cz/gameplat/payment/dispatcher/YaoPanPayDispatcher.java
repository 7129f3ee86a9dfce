/*
 * Sends a deposit order to the payment service and handles the service's replies.
 * generateDispatchParameters runs first: it appends merNo to the dispatch URL stored in the
 * context and builds the request fields with an MD5 sign. createHttpClientView then serialises
 * those fields to JSON, DES-encrypts them with the merchant key, posts them to that URL and
 * decrypts the reply. getQrCodeData and handleHttpClientView treat a reply as good only when its
 * "result" is "200". asyncCallback reads the notification as JSON, checks its sign with the same
 * getSign scheme and reports the amount, which arrives in cents.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DesUtil;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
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

@Component("yaoPanPayDispatcher")
public class YaoPanPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // The widened URL is written back into the context because createHttpClientView posts to
        // context.getDispatchUrl(). Each call appends another merNo, so this should run once per
        // context.
        String dispatchUrl = context.getDispatchUrl() + "?merNo=" + context.getMerchantParameters().get("merNo");
        context.setDispatchUrl(dispatchUrl);

        // Only the part before the first underscore is sent as goodsId. For example, "192_x" gives
        // "192".
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameterBuilder builder =
                ThirdPartyParameterBuilder.build()
                        .add("ordercode", context.getOrderNo(), false)
                        .add("amount", MoneyUtils.toYuanStr(context.getAmount()), false)
                        .add("goodsId", payTypes[0], false)
                        .add("statedate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), false)
                        .add("merNo", context.getMerchantParameters().get("merNo"), false)
                        .add("callbackurl", context.getAsyncCallbackUrl(), false)
                        .add("notifyurl", context.getSyncCallbackUrl(), false);
        // The whole pay type must equal "192", ignoring case, for bankname to be added. A value
        // such as "192_x" does not match.
        if (StringUtils.equalsIgnoreCase(context.getPayType(), "192")) {
            builder.add("bankname", context.getBankCode(), false);
        }

        // The request carries the amount in yuan, but the sign uses the amount in cents. The
        // values are joined in the order ordercode, amount, goodsId.
        ThirdPartyParameterBuilder signBuilder = ThirdPartyParameterBuilder.build()
                .add("ordercode", context.getOrderNo(), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("goodsId", payTypes[0], true);

        // The sign is computed before "sign" is added, so it never signs itself.
        String sign = getSign(signBuilder.getParameters(), context.getMerchantParameters().get("key"));
        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Joins the values of parameters flagged for signing, in list order and with no separator. It
     * then appends the key and returns the lowercase MD5. For example, ordercode "A1", amount
     * "100", goodsId "7" and key "k" give MD5("A11007k").
     */
    public static String getSign(List<ThirdPartyParameter> parameters, String key) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getValue()));
        String argPreSign = stringBuffer.append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign).toLowerCase();
        return signStr;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {

        try {
            String key = context.getMerchantParameters().get("key");
            // DES加密
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // The request body and the reply are both DES-coded with the merchant key. A reply
            // that does not decrypt with that key fails here.
            String strData = DesUtil.desEncrypt(paramJson, key);
            String strInput = HttpsUtil.sendData(context.getDispatchUrl(), strData);
            strInput = DesUtil.desDecrypt(strInput, key);
            LogUtil.info("返回报文为:" + strInput);
            // The decrypted body is passed to the overload that takes the response string.
            return createHttpClientView(context, strInput);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any encryption, transport or decryption failure is turned into a BusinessException
            // carrying the underlying message.
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> resultMap = JsonUtil.toMapObject(responseBody);
        // Any "result" other than the exact string "200" raises an exception with the service's
        // "resultmsg".
        if (!StringUtils.equals("200", resultMap.get("result"))) {
            throw new Exception(resultMap.get("resultmsg"));
        }
        return resultMap.get("codeUrl");
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // Like the dispatch path, this appends merNo to the context URL before the query is sent.
        String dispatchUrl = context.getDispatchUrl() + "?merNo=" + context.getMerchantParameters().get("merNo");
        context.setDispatchUrl(dispatchUrl);
        ThirdPartyParameterBuilder builder =
                ThirdPartyParameterBuilder.build()
                        .add("merNo", context.getMerchantParameters().get("merNo"), true)
                        .add("ordercode", context.getOrderNo(), true);
        return builder.convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // Code 1 carries the service's message for a failed result. Code 0 marks success.
        if (!StringUtils.equals("200", response.get("result"))) {
            return new ReturnMessage(1, response.get("resultmsg"));
        }

        return new ReturnMessage(0, "入款成功");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        List<String> keyList = Lists.newArrayList();
        keyList.addAll(callbackParameters.keySet());
        // The notification body arrives as the first key of the parameter map, which is a JSON
        // string. It is parsed here.
        Map<String, Object> resultMap = JSONObject.parseObject(keyList.get(0));
        String sign = resultMap.get("sign").toString();
        // The callback amount is signed as received, in cents. The goodsId value is read under
        // "goodsId", while the parameter name is "goodsid"; only the values enter the sign.
        ThirdPartyParameterBuilder signBuilder = ThirdPartyParameterBuilder.build()
                .add("ordercode", resultMap.get("ordercode").toString(), true)
                .add("amount", resultMap.get("amount").toString(), true)
                .add("goodsid", resultMap.get("goodsId").toString(), true);
        String verifySign = getSign(signBuilder.getParameters(), context.getMerchantParameters().get("key"));
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A matching sign alone does not mean success; the order succeeds only when "state" is
        // "10Z", ignoring case.
        result.setSuccess(StringUtils.equalsIgnoreCase("10Z", resultMap.get("state").toString()));
        // fromCentStr converts the callback amount from cents.
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("amount").toString()));
        result.setAsyncResponse("success");
        return result;
    }
}
