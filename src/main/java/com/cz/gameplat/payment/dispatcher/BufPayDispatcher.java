/*
 * Connects to a payment channel whose signature is the MD5 of plain parameter values joined in a
 * fixed order with the merchant key appended, with no names and no separators.
 * generateDispatchParameters extends the dispatch URL with the merchant "aid" and signs the order
 * fields. asyncCallback rebuilds the signature from five callback fields and accepts the
 * notification as paid when it matches. Both paths go through the shared static getSign.
 */
package com.cz.gameplat.payment.dispatcher;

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

@Component("bufPayDispatcher")
public class BufPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // All five fields are always listed. A missing one has a null value, and getSign drops it
        // because it is blank.
        List<ThirdPartyParameter> signParameters = Stream.of("aoid","order_id","order_uid","price","pay_price")
            .map(k->new ThirdPartyParameter(k,callbackParameters.get(k),true))
            .collect(Collectors.toList());
        // After the name sort the order is aoid, order_id, order_uid, pay_price, price, because
        // "pay_price" sorts before "price".
        signParameters.sort( (t1,t2) -> t1.getName().compareTo(t2.getName()));
        String sign=callbackParameters.get("sign");
        String verifySign = this.getSign(signParameters,context.getMerchantParameters().get("key"));
        // The check ignores case, so upper- or lower-case hex from the channel both pass.
        if (!StringUtils.equalsIgnoreCase(sign,verifySign)) {
            throw new Exception("签名不一致");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // There is no separate status field, so a notification with a valid signature is always
        // treated as successful.
        result.setSuccess(true);
        // 设置支付金额
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));

        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // 拼接URL
        context.setDispatchUrl(context.getDispatchUrl() +  context.getMerchantParameters().get("aid") );
        // Only the part of the pay type before the first "_" is sent. For example, "alipay_h5"
        // sends "alipay", and a value with no "_" is sent whole.
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("name", context.getOrderName(), true)
                .add("pay_type", payTypes[0], true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_id", context.getOrderNo(), true)
                .add("order_uid", context.getUserAccount(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true).add("return_url", context.getSyncCallbackUrl(), true);

        // The sign covers the seven order fields in the order they were added. The sign entry
        // itself is added with false, so it is not part of its own input.
        return builder
                .add("sign", this.getSign(builder.getParameters(),context.getMerchantParameters().get("key")), false)
                .convertToMap();
    }

    public static String getSign(List<ThirdPartyParameter> parameters, String key) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        // 按参数原顺序拼接非空参数值，末尾追加密钥
        parameters.stream().filter(p -> p.isSignParameter() && StringUtils.isNotBlank(p.getValue())).forEach(p -> stringBuffer.append(p.getValue()));
        String argPreSign = stringBuffer.append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);

        return signStr;
    }

}
