/*
 * Builds RSA-SHA2 signed orders for a gateway whose signature text is the parameter values joined
 * by | with the merchant AppId appended. Notifications are verified the same way. Parameters are
 * signed in the order they are added, not sorted, and the signature is added as sign only
 * afterwards. Notifications are rebuilt from seven named fields in a fixed order and checked with
 * the merchant public key before any result is set.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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

@Component("ePay2Dispatcher")
public class EPay2Dispatcher extends AbstractThirdPartyDispatcher {

  // 需要提交 BankCode 的支付类型
  private static final String PAY_TYPE = "50";

  @Override
  protected Map<String, String> generateDispatchParameters(
          ThirdPartyDispatchContext dispatchContext) throws Exception {

    // payTypes[0] is the segment before the first underscore and is sent as PayType.
    String[] payTypes = dispatchContext.getPayType().split("_");
    ThirdPartyParameter.ThirdPartyParameterBuilder parameterBuilder =
            ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                    .add("Version", dispatchContext.getVersion(), true)
                    .add("MchId", dispatchContext.getMerchantParameters().get("MchId"), true)
                    .add("MchOrderNo", dispatchContext.getOrderNo(), true)
                    .add("PayType", payTypes[0], true)
                    .add("Amount", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                    .add("OrderTime", DateUtil.formatDateToStr(dispatchContext.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("ClientIp", dispatchContext.getUserIpAddress(), true)
                    .add("NotifyUrl", dispatchContext.getAsyncCallbackUrl(), true)
                    .add("ReturnUrl", dispatchContext.getSyncCallbackUrl(), false);

    // Only pay type 50 sends BankCode: the context's bank code when it is non-empty, else the
    // second segment of the pay type, so 50_ABC gives ABC. A 50 with no underscore throws
    // ArrayIndexOutOfBoundsException here.
    if (PAY_TYPE.equals(payTypes[0])) {
      if (StringUtils.isNotEmpty(dispatchContext.getBankCode())) {
        parameterBuilder.add("BankCode", dispatchContext.getBankCode(), false);
      } else {
        parameterBuilder.add("BankCode", payTypes[1], false);
      }
    }

    // For values V1, M1, O1 the text is V1|M1|O1| followed directly by the AppId, so the last
    // separator sits between the final value and the AppId. Empty values, such as a blank
    // ReturnUrl, add nothing.
    String sign = RSAUtils.signBySHA2(concatAsQs(parameterBuilder.getParameters(), true) +
            dispatchContext.getMerchantParameters().get("AppId"), dispatchContext
            .getMerchantParameters().get("private_key"));

    parameterBuilder.add("sign", sign, false);

    return parameterBuilder.convertToMap();
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                Map<String, String> callbackParameters, String resultData) throws Exception {
    // The listed order is the signing order. Absent fields become null values, which concatAsQs
    // then drops.
    List<ThirdPartyParameter> signParameters =
            Stream.of("Version", "MchId", "MchOrderNo", "OrderId", "PayAmount", "PayResult", "PayMessage")
                    .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                    .collect(Collectors.toList());

    // The notification carries its signature as Sign, capitalised, unlike the sign field sent on
    // requests.
    String sign = callbackParameters.get("Sign");
    // 验证签名
    if (!RSAUtils.verifyBySHA2(concatAsQs(signParameters, true) + context.getMerchantParameters().get("AppId"),
            context.getMerchantParameters().get("public_key"), sign)) {
      throw new Exception("签名错误");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    //交易状态: SUCCESS 为成功
    result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("PayResult")));
    // PayAmount is read in yuan and OrderId is kept as the gateway order number.
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("PayAmount")));
    result.setTpOrderNo(callbackParameters.get("OrderId"));
    result.setAsyncResponse("ok");
    return result;
  }

  /**
   * 按照参数值进行“值1|值2|值…|”拼接，作为原始签名串
   *
   * @param parameters 参数列表
   * @param ignoreEmpty true：忽略空值参数；false：不忽略
   * @return 待签名的原始签名
   */
  public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
    StringBuilder sb = new StringBuilder();

    // A parameter is kept only if it is flagged for signing and, when ignoreEmpty is true, its
    // value is neither null nor empty.
    parameters.stream().filter(p -> p.isSignParameter()
            && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
            .forEach(p -> {
              // Each kept value is followed by |. With ignoreEmpty true, the values a, empty and c
              // give a|c|, and a list with nothing kept gives an empty string.
              sb.append(p.getValue()).append("|");
            });

    return sb.toString();
  }

}
