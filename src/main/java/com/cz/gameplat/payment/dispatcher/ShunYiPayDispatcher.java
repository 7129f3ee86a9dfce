/*
 * Talks to a gateway whose requests and notices are signed over fields sorted by name, with the
 * merchant key passed as "&key=" plus the key. generateDispatchParameters builds the form, and
 * getQrCodeData reads the JSON reply and returns its payUrl. createUrlHttpClientView wraps that
 * value in an HTML page, and asyncCallback verifies a notice and turns it into a
 * ThirdPartyCallBackResult. getQrCodeData is where a reply whose retCode is not "0" gets rejected,
 * so the page builder inherits that check by calling it.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("shunYiPayDispatcher")
public class ShunYiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        builder.add("userId", context.getMerchantParameters().get("userId"), true).add("orderNo",  context.getOrderNo(), true)
                .add("tradeType", context.getPayType(), true)
                .add("payAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("bankId", context.getBankCode(),false)
                .add("goodsName", context.getOrderName(),false)
                .add("returnUrl",context.getSyncCallbackUrl(),true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name gives the ascending field order used for signing. The sign field is
        // added only after the hash is computed and is flagged unsigned.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign =  DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset());
        builder.add("sign",sign,false);

        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any retCode other than "0" aborts the dispatch, with the gateway's retMsg as the
        // exception message.
        if (!"0".equals(response.getString("retCode"))) {
            throw new Exception(response.getString("retMsg"));
        }
        return response.getString("payUrl");
    }

    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        System.out.println(responseBody);
        StringBuilder sb = new StringBuilder();
        // Both branches build a page around the value from getQrCodeData. A body containing
        // "<form" has that value inserted as raw markup; anything else becomes a script redirect
        // to it.
        if (responseBody.contains("<form")){
            sb.append("<html><head><meta charset=\""+context.getCharset()+"\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
            sb.append(getQrCodeData(context, responseBody));
            sb.append("</body></html>");
        }else {
            sb.append("<html><head><meta charset=\""+context.getCharset()+"\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
            // escapeEcmaScript keeps quotes or backslashes in the URL from ending the JavaScript
            // string literal early.
            sb.append("<script>window.location.href = \""+StringEscapeUtils.escapeEcmaScript(getQrCodeData(context, responseBody))+"\";</script>");
            sb.append("</body></html>");
        }
        return sb.toString();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,Map<String, String> callbackParameters, String requestBody) throws Exception {

        // Five notice fields are verified. After the sort below, the signed order is orderNo,
        // payAmt, retCode, transNo, userId.
        List<ThirdPartyParameter> signParameters = Stream.of("retCode", "userId", "orderNo", "transNo", "payAmt")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // retCode "0" marks a paid order. The gateway's transNo is kept as the third-party order
        // number, and payAmt is read in yuan.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("retCode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("payAmt")));
        result.setTpOrderNo(callbackParameters.get("transNo"));
        result.setAsyncResponse("success");
        return result;
    }

}
