/*
 * Integrates a gateway whose signature is SecurityUtil.getMD5 over signed parameter values joined
 * in list order, with no names or separators; the merchant key takes part as a "token" value.
 * generateDispatchParameters signs the request including token, then drops token from the map so
 * the key itself is not sent. asyncCallback rebuilds the string from eight fields in a fixed order
 * and compares ignoring case. getQrCodeData reads the JSON reply's datas object for either the QR
 * code or the error text.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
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

@Component("wanPayDispatcher")
public class WanPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception{
        // The five names here plus the three appends give attach, orderno, orderuid, price,
        // realprice, token, trade_no, transaction_no, which is name order; getSign depends on that
        // order.
        List<ThirdPartyParameter> signParameters = Stream.of("attach", "orderno", "orderuid", "price", "realprice")
                                                                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                                                                .collect(Collectors.toList());
        signParameters.add(new ThirdPartyParameter("token", context.getMerchantParameters().get("key"), true));
        signParameters.add(new ThirdPartyParameter("trade_no", callbackParameters.get("trade_no"), true));
        signParameters.add(new ThirdPartyParameter("transaction_no", callbackParameters.get("transaction_no"), true));
        String sign = callbackParameters.get("sign");
        String verifySign = getSign(signParameters);
        if(!StringUtils.equalsIgnoreCase(sign,verifySign)) {
            throw new Exception("签名不一致,sign:"+sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is not read from any callback field: any callback whose signature matches is
        // reported as paid.
        result.setSuccess(true);
        // The credited amount comes from price in yuan, not realprice; transaction_no becomes the
        // gateway's order number.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("transaction_no"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the text before the first underscore of the pay type is sent as paytype.
        String[] payTypes = context.getPayType().split("_");
        // Fields are added in name order, which is the order getSign joins their values in.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("orderno", context.getOrderNo(), true)
                .add("orderuid", context.getUserAccount(), true)
                .add("paytype", payTypes[0], true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("return_url",  context.getSyncCallbackUrl(), true)
                .add("token", context.getMerchantParameters().get("key"), true)
                .add("uid",   context.getMerchantParameters().get("uid"),   true);
        String sign = getSign(builder.getParameters());
        // sign carries the flag false, so getSign would skip it; token is then removed, leaving
        // the key only inside the signed string.
        Map<String, String> map = builder.add("sign", sign,   false).convertToMap();
        map.remove("token");
        return map;
    }

    /**
     * Joins the values of parameters whose sign flag is set, in list order, then hashes the
     * result; a null value is appended as the text "null".
     */
    public static String getSign(List<ThirdPartyParameter> parameters) throws Exception{
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream()
                .filter(p -> p.isSignParameter())
                .forEach(p -> stringBuffer.append(p.getValue()));
        String signStr = SecurityUtil.getMD5(stringBuffer.toString());
        return signStr;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap =  (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        // datas is read before code is checked because both the success and failure branches take
        // their text from it; a reply with no code throws a NullPointerException at toString.
        Map<String, Object> dataMap = (Map<String, Object>)resultMap.get("datas");
        if(!StringUtils.equalsIgnoreCase("200", resultMap.get("code").toString())) {
            throw  new Exception(dataMap.get("error").toString());
        }
        return dataMap.get("qrcode").toString();
    }
}
