/*
 * Signs order requests and checks payment notices for the YingYingYun gateway. In both directions
 * the sign parameters are sorted by name and passed to DispatcherUtils.md5WithQs. The call adds an
 * &authtoken= suffix carrying the merchant token, and the digest is upper-cased.
 */
package com.cz.gameplat.payment.dispatcher;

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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 盈盈云
 */
@Component("yingYingYunDispatcher")
public class YingYingYunDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Amount is sent in yuan; clientip is posted but marked non-sign, so it plays no part in
        // the signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("accountid", context.getMerchantParameters().get("accountid"), true)
                .add("type", context.getPayType(), true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)//元
                .add("orderid", context.getOrderNo(), true)
                .add("notifyurl", context.getAsyncCallbackUrl(), true)
                .add("clientip", context.getUserIpAddress(), false);
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        //根据参数名排序后参与签名运算
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The sorted order is accountid, amount, notifyurl, orderid, type.
        String sign = DispatcherUtils.md5WithQs(signParameters, "&authtoken="
                + context.getMerchantParameters().get("authtoken"), context.getCharset()).toUpperCase();

        // The sign field is added only after hashing, as a non-sign parameter.
        return builder.add("sign", sign, false)
                .convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context
            , Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Six notice fields are signed, sorted into accountid, amount, merchant_no, orderid,
        // paytime, status; the comparison ignores letter case of the received sign.
        List<ThirdPartyParameter> signParameters = Stream.of("accountid", "orderid", "status", "amount", "paytime", "merchant_no")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        //根据参数名排序后参与签名运算
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signLocal = DispatcherUtils.md5WithQs(signParameters, "&authtoken="
                + context.getMerchantParameters().get("authtoken"), context.getCharset()).toUpperCase();
        if(!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status 0 counts as paid; other statuses still return a result once the signature
        // passes.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("platformorderid"));//回调参数如果没有平台单号改成orderid
        // Returned to the gateway as the acknowledgement body.
        result.setAsyncResponse("{\"code\":\"success\",\"msg\":\"\"}");

        return result;
    }
}
