/*
 * Handles the BaDa channel. It builds a pay request signed with md5WithQs over the parameters in
 * insertion order plus the merchant key. It checks notifications over five fields in a fixed
 * order. Both directions encode with GB2312 rather than the context charset, and request amounts
 * must be whole yuan.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.exception.BusinessException;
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
 * @Description:巴达支付接口
 */
@Component("baDaPayDispatcher")
public class BaDaPayDispatcher extends AbstractThirdPartyDispatcher {
	
    /**
     * Fixed charset for signing in both directions; changing it changes every digest on both
     * sides.
     */
    private static final String CHARSET = "GB2312";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
        throws Exception {
        // timestamp is the current time in milliseconds, not the order time. paymoney comes from
        // aquireMoney, which can throw before anything is sent.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("version", context.getVersion(), true)
            .add("method", "pay", true)
            .add("partner", context.getMerchantParameters().get("partner"), true)
            .add("requesttype", "pro", false)
            .add("banktype", context.getPayType(), true)
            .add("paymoney", aquireMoney(context.getAmount()), true)
            .add("ordernumber", context.getOrderNo(), true)
            .add("timestamp", String.valueOf(System.currentTimeMillis()), true)
            .add("callbackurl", context.getAsyncCallbackUrl(), true)
            .add("memberId", context.getUserAccount(), false);
        // 获取签名
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
            context.getMerchantParameters().get("key"), CHARSET);
        // The sign covers the ten fields in the order listed and is appended only after computing.
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
        Map<String, String> callbackParameters, String requestBody) throws Exception {
        // 按固定顺序取签名参数
        List<ThirdPartyParameter> signParameters = Stream
            .of("partner", "ordernumber", "orderstatus", "paymoney", "timestamp")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());

        // The signature fields are read in the order partner, ordernumber, orderstatus, paymoney,
        // timestamp; reordering them changes the digest.
        String returnSign = callbackParameters.get("sign");

        // 签名
        String localSign = DispatcherUtils.md5WithQs(signParameters,
            context.getMerchantParameters().get("key"), CHARSET);
        // Exact, case-sensitive comparison with the local digest.
        if (!StringUtils.equals(returnSign, localSign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // orderstatus "1" is success, sysnumber becomes the provider's order number, and "ok" is
        // returned for every verified notification.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        result.setTpOrderNo(callbackParameters.get("sysnumber"));
        result.setAsyncResponse("ok");
        return result;
    }

    /**
     * Converts the amount to a yuan string and accepts only whole amounts. "100.00" gives "100",
     * "100.50" throws a BusinessException, and a string without "." is returned as is.
     */
    public static String aquireMoney(Double amount) throws Exception {
        String money = MoneyUtils.toYuanStr(amount);
        if (money.contains(".")) {
            int index = money.indexOf(".");
            // The whole fraction is parsed as one integer, so a fraction such as "01" is nonzero
            // and the amount is rejected.
            Integer decimalMoney = Integer.valueOf(money.substring(index + 1));
            if (decimalMoney == 0) {
                return money.substring(0, index);
            } else {
                throw new BusinessException("请输入整数金额！");
            }
        }
        return money;
    }
}
