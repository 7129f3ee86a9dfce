/*
 * Builds signed payment requests for one gateway and verifies its notifications, both with a
 * lower-case MD5 over fields in a fixed order plus the merchant key. generateDispatchParameters
 * chooses how banktype is sent from the pay type, then signs. asyncCallback checks the signature
 * over five notification fields through verifyMd5WithQs, then sets success when result is "1". It
 * reports the amount in yuan and the gateway's systemorderid.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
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

@Component("hengTongPayDispatcher")
public class HengTongPayDispatcher extends AbstractThirdPartyDispatcher {

  private static final String PAY_WANGYIN = "pay_wy";

  private static final String PAY_KUAIJIE = "pay_kj";

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    String payType = context.getPayType();

    ThirdPartyParameter.ThirdPartyParameterBuilder builder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("customer", context.getMerchantParameters().get("customer"), true);
    // For pay_wy, banktype carries the chosen bank code. For pay_kj, banktype is left out. For any
    // other pay type, the pay type itself is sent as banktype.
    if (StringUtils.equals(PAY_WANGYIN, payType)) {
      builder.add("banktype", context.getBankCode(), true);
    } else if (!StringUtils.equals(PAY_KUAIJIE, payType)) {
      builder.add("banktype", payType, true);
    }
    // The amount is sent in yuan and request_time is the order time formatted as yyyyMMddHHmmss.
    builder
        .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
        .add("orderid", context.getOrderNo(), true)
        .add("asynbackurl", context.getAsyncCallbackUrl(), true)
        .add("request_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true);

    // Parameters are signed in insertion order, not sorted, and banktype, when present, comes
    // second, right after customer.
    String sign =
        DispatcherUtils.md5WithQs(
                builder.getParameters(),
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset())
            .toLowerCase();
    return builder.add("sign", sign, false).convertToMap();
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
      throws Exception {
    // Only these five fields are signed, in this order. The received sign is checked by
    // verifyMd5WithQs rather than by a comparison in this class.
    List<ThirdPartyParameter> signParameters =
        Stream.of("orderid", "result", "amount", "systemorderid", "completetime")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());
    String sign = callbackParameters.get("sign");

    if (!DispatcherUtils.verifyMd5WithQs(
        signParameters,
        "&key=" + context.getMerchantParameters().get("key"),
        context.getCharset(),
        sign)) {
      throw new Exception("签名错误");
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only result "1" marks the payment as paid.
    result.setSuccess(StringUtils.equals("1", callbackParameters.get("result")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
    result.setTpOrderNo(callbackParameters.get("systemorderid"));
    result.setAsyncResponse("success");
    return result;
  }
}
