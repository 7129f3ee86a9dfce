/*
 * Sends payment orders to a gateway as a signed JSON body and checks its notifications, as a
 * Spring component extending AbstractThirdPartyDispatcher. generateDispatchParameters collects the
 * order fields, sorts them by name and signs them with DispatcherUtils.md5WithQs and the merchant
 * key. createHttpClientView posts the map as JSON and feeds the decoded reply to the base class's
 * overload, and getQrCodeData picks the link field that fits the pay type and view type.
 * asyncCallback checks a digest over four fixed notification fields before reporting status and
 * amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.TpViewType;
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
import org.springframework.stereotype.Component;

@Component("qingYunPayDispatcher")
public class QingYunPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type that also puts a bank code into the request and always takes payUrl from the reply,
     * whatever the view type.
     */
    private static final String PAY_WANGYIN = "1209";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        String payType = context.getPayType();

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("mchId", context.getMerchantParameters().get("mchId"), true)
                .add("mchOrderNo", context.getOrderNo(), true)
                .add("channelId", payType , true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("redirectUrl", context.getAsyncCallbackUrl(), true)
                .add("subject", context.getOrderName(), true)
                .add("body", context.getOrderName(), true)
                .add("clientIp", context.getUserIpAddress(), true);

        // bankCode joins the signed fields only for this pay type; other types are signed without
        // it.
        if (StringUtils.equals(PAY_WANGYIN,payType)){
            builder.add("bankCode", context.getBankCode(), true);
        }

        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        // Name order decides the digest input, so sorting must happen after every signed field,
        // bankCode included, is added and before md5WithQs runs.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The key follows the sorted fields as "&key=" plus the merchant key, and the digest is
        // uppercased.
        String sign = DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

        // sign is added after hashing, so it is not part of its own input.
        return builder.add("sign", sign, false).convertToMap();
    }


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        JSONObject response = JSON.parseObject(responseBody);

        // Stays empty when the view type matches none of the three branches below, so the caller
        // gets "" rather than an exception.
        String url ="";

        // A status other than "200", including a missing one, aborts with the gateway's msg.
        if (!"200".equals(response.getString("status"))) {
            throw new Exception(response.getString("msg"));
        }

        if (StringUtils.equals(PAY_WANGYIN,context.getPayType())){
            url = response.getString("payUrl");

        }else{

            // WAP maps to payUrl, QR_CODE to qrUrl and REDIRECT to qrImgUrl.
            if (context.getViewType() == TpViewType.WAP.getValue()) {
                url = response.getString("payUrl");
            } else if (context.getViewType() == TpViewType.QR_CODE.getValue()) {
                url = response.getString("qrUrl");
            } else if (context.getViewType() == TpViewType.REDIRECT.getValue()) {
                url = response.getString("qrImgUrl");
            }
        }

        return url;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // Only these four fields are signed, sorted to amount, mchOrderNo, payOrderId, status; any
        // other notification field can differ without failing the check.
        List<ThirdPartyParameter> signParameters = Stream.of("payOrderId","amount","mchOrderNo","status")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Status "2" means paid; a missing status gives false.
        result.setSuccess(StringUtils.equals("2",callbackParameters.get("status")));

        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        // The gateway's own payOrderId, not the merchant order number, is recorded as the
        // third-party order number.
        result.setTpOrderNo(callbackParameters.get("payOrderId"));
        result.setAsyncResponse("ok");

        return result;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception  {

        byte[] resByte = null;

        try{
            HttpsUtil.getNewHttpClient();

            String paramJson = JSON.toJSONString(parameters);

            LogUtil.info("发送报文:"+paramJson);

            // The body is the JSON form of the parameter map, not a form encoding.
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);

            String returnStr = "";
            // A null reply leaves returnStr empty, and that empty string is still handed on.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:"+returnStr);
            }

            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Failures are rethrown as a BusinessException with the original message embedded.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

}
