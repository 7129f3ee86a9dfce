/*
 * Builds the signed payment request for a third-party gateway, verifies its HMAC-signed
 * asynchronous callbacks, and reads the QR image from its JSON reply. Both directions sign the
 * same way: field values are joined and passed to DigestUtil.hmacSign with the merchant parameter
 * "key". The overridden hooks share no state. Each one reads everything it needs from the context
 * it is given.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DigestUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("huiTongPayDispatcher")
public class HuiTongPayDispatcher extends AbstractThirdPartyDispatcher {

  /**
   * Pay type value that makes the request send the bank code as pd_FrpId instead of the pay type
   * itself.
   */
  private static final String PAY_WANGYIN = "pay_wy";

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    // The HMAC input is only the values of these eleven fields, joined in this fixed order with no
    // names or separators, so the order must not change.
    List<ThirdPartyParameter> signParameters = Stream.of("p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt",
        "r4_Cur", "r5_Pid", "r6_Order", "r7_Uid", "r8_MP", "r9_BType").map(
        k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
    String returnHmac = callbackParameters.get("hmac");
    StringBuffer hmacString = new StringBuffer();
    signParameters.forEach(t -> hmacString.append(t.getValue()));
    String hmac = DigestUtil.hmacSign(hmacString.toString(), (context.getMerchantParameters().get("key")));
    // The comparison ignores case, and a mismatch throws before any result is built.
    if (!hmac.equalsIgnoreCase(returnHmac)) {
      throw new Exception("签名错误");
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // A verified callback whose r1_Code is anything other than "1" is still returned, with success
    // false.
    result.setSuccess(StringUtils.equals("1", callbackParameters.get("r1_Code")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amt")));
    result.setTpOrderNo(callbackParameters.get("r2_TrxId"));
    result.setAsyncResponse("success");
    return result;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
        .add("p0_Cmd", "Buy", true)
        .add("p1_MerId", context.getMerchantParameters().get("p1_MerId"), true)
        .add("p2_Order", context.getOrderNo(), true)
        .add("p3_Amt", MoneyUtils.toYuanStr(context.getAmount()), true)
        .add("p4_Cur", "CNY", true)
        .add("p5_Pid", context.getOrderName(), true)
        .add("p6_Pcat", context.getOrderName(), true)
        .add("p7_Pdesc", context.getOrderName(), true)
        .add("p8_Url", context.getAsyncCallbackUrl(), true)
        .add("pa_MP", context.getOrderName(), true);
    // For "pay_wy" the channel code sent is the bank code. For any other pay type, the pay type
    // string itself is sent.
    if (StringUtils.equals(PAY_WANGYIN, context.getPayType())) {
      builder.add("pd_FrpId", context.getBankCode(), true);
    }else {
      builder.add("pd_FrpId", context.getPayType(), true);
    }
    builder.add("pr_NeedResponse", "1", true);

    // The signature covers every parameter added so far, in insertion order. Because hmac is
    // appended afterwards, it is excluded from its own input.
    String hmacString = DispatcherUtils.concatAsQs(builder.getParameters(), true);
    String sign = DigestUtil.hmacSign(hmacString, context.getMerchantParameters().get("key"));
    return builder.add("hmac", sign, false)
        .convertToMap();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
    // Only status "0" counts as success. Any other status value becomes the exception message.
    if (!"0".equals(response.get("status"))) {
      throw new Exception(response.get("status"));
    }
    return response.get("payImg");
  }
}
