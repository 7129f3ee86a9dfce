/*
 * Sends orders to a gateway that uses RSA signatures over SHA1 and verifies the gateway's
 * notifications. The order fields go into a separate builder, are sorted by name and joined by
 * DispatcherUtils.concatAsQs. That string is sent as TRANDATA and is also signed with the merchant
 * private key, so the gateway receives exactly the text that was signed. Notifications are
 * verified with the server public key against ORDERNO, TXNAMT and ORDSTATUS in that fixed order.
 * Amounts travel in cents both ways.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component("duYiPayDispatcher")
public class DuYiPayDispatcher extends AbstractThirdPartyDispatcher {

  /**
   * Rebuilds the signed text from three notification fields without sorting, so the listed order
   * is the order verified. Missing fields become null values.
   */
  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String resultData) throws Exception {

    // 待签名字符串
    List<ThirdPartyParameter> signParameters = Stream.of("ORDERNO", "TXNAMT", "ORDSTATUS")
        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
        .collect(Collectors.toList());

    String sign = callbackParameters.get("SIGN");
    // 验证签名
    if (!RSAUtils
        .verifyBySHA1(DispatcherUtils.concatAsQs(signParameters, true),
            context.getMerchantParameters().get("server_public_key"), sign)) {
      throw new Exception("签名错误");
    }

    // ORDSTATUS 01 is success, compared without regard to case, and the reply to the gateway is
    // OK.
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // 交易状态: 01 成功
    result.setSuccess(StringUtils.equalsIgnoreCase("01", callbackParameters.get("ORDSTATUS")));
    // TXNAMT is read as cents, matching the toCentStr used when the order is sent.
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("TXNAMT")));
    result.setAsyncResponse("OK");

    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Map<String, String> generateDispatchParameters(
      ThirdPartyDispatchContext dispatchContext) throws Exception {

    // MERCNUM, REMARK, TRANDATA and SIGN go in this outer builder. Only the fields in dataBuilder
    // are signed.
    ThirdPartyParameter.ThirdPartyParameterBuilder parameterBuilder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("MERCNUM", dispatchContext.getMerchantParameters().get("MERCNUM"), true);

    ThirdPartyParameter.ThirdPartyParameterBuilder dataBuilder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("ORDERNO", dispatchContext.getOrderNo(), true)
            .add("TXNAMT", MoneyUtils.toCentStr(dispatchContext.getAmount()), true)
            .add("RETURNURL", dispatchContext.getSyncCallbackUrl(), true)
            .add("NOTIFYURL", dispatchContext.getAsyncCallbackUrl(), true);

    // Pay types containing b2c, matched case-sensitively, send the bank code as OPNBNK. Any other
    // pay type sends a fixed CARDNO instead.
    if (StringUtils.contains(dispatchContext.getPayType(), "b2c")) {
      dataBuilder.add("OPNBNK", dispatchContext.getBankCode(), true);
    } else {
      dataBuilder.add("CARDNO", "1234567890", true);
    }
    // REMARK goes into the outer builder, so it travels with the request but is not covered by the
    // signature.
    parameterBuilder.add("REMARK", dispatchContext.getOrderNo(), true);

    List<ThirdPartyParameter> signParameters = dataBuilder.getParameters();
    // After sorting, a bank order's data reads NOTIFYURL, OPNBNK, ORDERNO, RETURNURL, TXNAMT.
    // Otherwise CARDNO comes first, then the same four.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    String signData = DispatcherUtils.concatAsQs(signParameters, true);
    // The signed text itself is sent as TRANDATA, so the gateway can check it without rebuilding
    // it.
    parameterBuilder.add("TRANDATA", signData, true);

    String sign = RSAUtils.signBySHA1(signData, dispatchContext
        .getMerchantParameters().get("private_key"));

    return parameterBuilder.add("SIGN", sign, false).convertToMap();
  }

}
