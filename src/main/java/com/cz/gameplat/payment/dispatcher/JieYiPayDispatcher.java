/*
 * Sends orders to a payment gateway that signs parameters sorted by name with an MD5 key, and
 * handles its replies. Dispatch signs every order field and appends the uppercase sign. The JSON
 * reply must carry retCode SUCCESS and yields a payUrl, which is either embedded in a page or
 * redirected to, depending on pay type. Callbacks are checked with the same sorted signing over
 * every field except sign.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("jieYiPayDispatcher")
public class JieYiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
            String requestBody) throws Exception {

        // Every callback field except sign is signed, so fields the gateway adds are covered too.
        // Sorting with String.compareTo is case-sensitive, so names starting with an uppercase
        // letter sort before lowercase ones.
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");

        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"),"key",
            context.getCharset()).toUpperCase();

        // The computed sign is uppercased, but the comparison ignores case, so a lowercase sign
        // from the gateway also passes.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Status "2" marks the payment as done, and the amount is read as a cent string. Once the
        // signature holds, the reply is "success" whatever the status.
        result.setSuccess(StringUtils.equals("2",callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("channelOrderNo"));
        result.setAsyncResponse("success");
        return result;
    }

    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters =  Lists.newArrayList();
        responseMap.forEach((k,v)->{
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // productId is the pay type text before the first underscore, while the full pay type
        // still decides the page form in createUrlHttpClientView.
        String[] payTypes = context.getPayType().split("_");

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("mchId", context.getMerchantParameters().get("mchId"), true)
                .add("appId", context.getMerchantParameters().get("appId"), true)
                .add("productId", payTypes[0], true)
                .add("mchOrderNo", context.getOrderNo(), true)
                .add("currency", "cny", true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("body", context.getOrderNo(), true)
                .add("subject", context.getOrderName(), true);

        // Parameters are sorted and signed before sign is added, so sign stays out of its own
        // input. The merchant key is passed together with the key name "key".
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils
            .md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"),"key",
                context.getCharset()).toUpperCase();

        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception{
        StringBuilder sb = new StringBuilder();
        // A pay type containing "form" means payUrl holds markup, which is written straight into
        // the page body. Any other pay type treats payUrl as an address and redirects to it by
        // script.
        if(context.getPayType().contains("form")) {
            sb.append("<html><head><meta charset=\""+context.getCharset()+"\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
            sb.append(getQrCodeData(context, responseBody));
            sb.append("</body></html>");
        } else {
            sb.append("<html><head><meta charset=\""+context.getCharset()+"\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
            sb.append("<script>window.location.href = \"" + getQrCodeData(context, responseBody) + "\";</script>");
            sb.append("</body></html>");
        }
        return sb.toString();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // retCode is compared to SUCCESS ignoring case; otherwise retMsg becomes the exception
        // message.
        if(!StringUtils.equalsIgnoreCase("SUCCESS", resultMap.get("retCode").toString())) {
            throw new Exception(resultMap.get("retMsg").toString());
        }

        // The pay URL sits inside the nested payParams object.
        Map<String, Object> dataMap = (Map<String, Object>)resultMap.get("payParams");
        return dataMap.get("payUrl").toString();
    }
}
