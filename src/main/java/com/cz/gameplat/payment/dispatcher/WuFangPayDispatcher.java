/*
 * Signs payment requests and verifies callbacks for one gateway, as a Spring bean on
 * AbstractThirdPartyDispatcher. Both directions sort the fields by name and hash them with
 * DispatcherUtils.md5WithQs, using the raw merchant key as the suffix. Amounts are yuan strings,
 * not cents.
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

@Component("wuFangPayDispatcher")
public class WuFangPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // service is a fixed literal, and like hrefbackurl it is added with the flag false, unlike
        // the other fields.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("partner", context.getMerchantParameters().get("partner"), true)
                .add("service", "service", false)
                .add("type", context.getPayType(), true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderno", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("hrefbackurl", context.getSyncCallbackUrl(), false);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        /**
         *   签名参数（不参与签名的字段除外）按字段名称的 ASCII 码从小到大排序后，
         *  连接商户密钥进行 MD5 值计算
         */
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // Unlike WenPayDispatcher, the key is passed as the suffix with no "&key=" prefix.
        String sign = DispatcherUtils.md5WithQs(partyParameters, context.getMerchantParameters().get("key"), context.getCharset());
        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these five fields are signed; after sorting they run amount, orderno, partner,
        // pay_amount, type.
        List<ThirdPartyParameter> signParameters = Stream.of("partner", "orderno", "type", "amount", "pay_amount")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String textSign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());

        // The comparison ignores case, so a hex digest in either case is accepted.
        if (!sign.equalsIgnoreCase(textSign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is read from state, not status, and "1" means paid. amount is parsed as yuan,
        // and sn is the gateway's order number.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("state")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("sn"));
        // 商户处理后，返回状态码“ok”
        result.setAsyncResponse("ok");
        return result;
    }


}
