/*
 * Signs payment requests for one payment provider by passing name-sorted parameters to
 * DispatcherUtils.md5WithQsKeyName under the merchant parameter key, and checks the same kind of
 * signature on both its JSON reply and its asynchronous callbacks. getQrCodeData verifies the
 * reply and returns payUrl; createUrlHttpClientView either returns payUrl directly or wraps the
 * URL from getQrCodeData in an auto-redirect HTML page. The callback check signs every received
 * field except sign, so any extra field the provider sends is included.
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("lanCanPayDispatcher")
public class LanCanPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        //初始化回调参数
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        // Sorting by name gives a fixed order regardless of the map's iteration order, the same
        // ordering used when the request was signed.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");
        //验证回调参数签名
        String verifySign = DispatcherUtils.md5WithQsKeyName(
                signParameters,
                context.getMerchantParameters().get("key"),
                "key",
                context.getCharset()
        ).toUpperCase();
        // The local signature is upper-cased, but the comparison ignores case anyway; a missing
        // sign fails.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        //生成返回结果
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only retCode "0" counts as paid; other codes still return a result, with success false
        // and the reply success.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("retCode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("payAmt")));
        result.setTpOrderNo(callbackParameters.get("transNo"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the text before the first underscore is sent as tradeType, e.g. pay type x_y gives
        // x; a null pay type throws here.
        String[] payTypes = context.getPayType().split("_");
        //构建请求参数
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("userId", context.getMerchantParameters().get("userId"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("tradeType", payTypes[0], true)
                .add("payAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("goodsName", context.getOrderName(), false)
                .add("returnUrl", context.getSyncCallbackUrl(), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true);
        // bankId is added only when the whole pay type string contains 41 anywhere, including
        // after the underscore.
        if(StringUtils.contains(context.getPayType(), "41")){
            builder.add("bankId", context.getBankCode(), false);
        }

        //构建签名
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // The sort covers bankId when it was added, and sign is added only after hashing, so it is
        // not part of its own input.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters,context.getMerchantParameters().get("key"),"key",context.getCharset());
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        // retCode is checked before sign is read, so an error reply throws with retMsg rather than
        // failing on a missing signature; retCode itself must be present or toString throws.
        if (!"0".equals(response.get("retCode").toString())) {
            throw new Exception(response.get("retMsg").toString());
        }

        //验证返回参数签名
        String sign = response.get("sign").toString();
        // The reply signature covers exactly these six fields in alphabetical order; each must be
        // present, since toString is called on every value.
        List<ThirdPartyParameter> signParameters = Stream.of("orderNo","payUrl","retCode","tradeType","transNo","userId")
                .map(k->new ThirdPartyParameter(k, response.get(k).toString(), true))
                .collect(Collectors.toList());
        // Unlike the callback check, the local value is not upper-cased, which makes no difference
        // because the comparison ignores case.
        String verifySign = DispatcherUtils.md5WithQsKeyName(
                signParameters,
                context.getMerchantParameters().get("key"),
                "key",
                context.getCharset()
        );
        if (!StringUtils.equalsIgnoreCase(sign,verifySign)){
            throw new Exception("签名不一致,sign:"+ sign +"=======verifySign:"+verifySign);
        }

        return response.get("payUrl").toString();
    }

    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        if(!"0".equals(resultMap.get("retCode").toString())){
            throw new Exception(resultMap.get("retMsg").toString());
        }
        String payUrl = resultMap.get("payUrl").toString();
        // A pay type containing form returns payUrl as is; any other pay type gets an HTML page
        // whose script redirects to the URL from getQrCodeData, which parses the reply again and
        // verifies its signature.
        if (StringUtils.contains(context.getPayType(), "form")) {
            return payUrl;
        } else{
            StringBuilder sb = new StringBuilder();
            sb.append("<html><head><meta charset=\""+ context.getCharset() +"\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
            sb.append("<script>window.location.href = \""+ getQrCodeData(context,responseBody) +"\";</script>");
            sb.append("</body></html>");
            return sb.toString();
        }
    }

    /**
     * Copies every entry except sign into an unsorted list; the caller sorts it before signing.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }
}
