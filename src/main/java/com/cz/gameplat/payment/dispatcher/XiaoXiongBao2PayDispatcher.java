/*
 * Integrates a payment provider whose signature, built by getSign, is an MD5 over the signed
 * parameter values alone, in list order, each followed by "&" and then the merchant key.
 * generateDispatchParameters accepts only a whole-yuan amount via aquireMoney and sends only the
 * first "|"-separated part of the pay type. asyncCallback verifies four notification values the
 * same way and treats every verified notification as paid.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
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

@Component("xiaoXiongBao2PayDispatcher")
public class XiaoXiongBao2PayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody)
            throws Exception {

        // These four values are signed in exactly this order. Names do not enter the signature, so
        // reordering this list changes the expected sign.
        List<ThirdPartyParameter> signParameters = Stream
                .of("orderNo", "merchantOrderNo", "money", "payAmount")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is unconditional once the signature matches, because no status field is read.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("orderNo"));
        result.setAsyncResponse("success");

        return result;
    }


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {
        // Only the part before the first "|" is sent, so "alipay|h5" sends "alipay", and a pay
        // type without "|" is sent whole.
        String[] payTypes = context.getPayType().split("\\|");

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
                .build()
                .add("money", aquireMoney(context.getAmount()), true)
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                .add("notifyURL", context.getAsyncCallbackUrl(), true)
                .add("returnURL", context.getSyncCallbackUrl(), true)
                .add("merchantOrderId", context.getOrderNo(), true)
                .add("timestamp", context.getOrderTime().getTime() + "", true)
                .add("paytype", payTypes[0], false);

        String sign = getSign(builder.getParameters(), context.getMerchantParameters().get("key"));

        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Returns the yuan amount without decimals when the fraction is zero and rejects any other
     * fraction. For example, "100.00" gives "100", "100.50" throws a BusinessException, and a
     * string without a point is returned unchanged.
     */
    public static String aquireMoney(Double amount) throws Exception {
        String money = MoneyUtils.toYuanStr(amount);
        if (money.contains(".")) {
            int index = money.indexOf(".");
            Integer decimalMoney = Integer.valueOf(money.substring(index + 1));

            if (decimalMoney == 0) {
                return money.substring(0, index);
            }

            throw new BusinessException("请输入整数金额！");
        } else {
            return money;
        }
    }

    public static String getSign(List<ThirdPartyParameter> parameters,
                                 String key) throws Exception {

        StringBuilder stringBuffer = new StringBuilder();
        // For signed values a and b and key k, the MD5 input is "a&b&k". Parameters flagged false
        // are skipped.
        parameters.stream().filter(p -> p.isSignParameter())
                .forEach(p -> stringBuffer.append(p.getValue()).append("&"));

        String signStr = SecurityUtil.getMD5(stringBuffer.append(key).toString());
        return signStr;
    }

}
