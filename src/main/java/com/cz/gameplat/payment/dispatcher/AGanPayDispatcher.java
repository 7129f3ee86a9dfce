/*
 * Talks to one gateway whose pay type is an underscore-separated string: its first part is sent as
 * pay_service, and a b2c marker adds bank-card fields. Requests and callbacks are both signed the
 * same way. Parameters are sorted by name and turned into a query string by
 * DispatcherUtils.md5WithQs, with &key= and the merchant key appended, and the resulting MD5 is
 * upper-cased. The gateway's JSON reply must report status success. Its data field is returned as
 * QR code data, which createUrlHttpClientView also wraps in an HTML page.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("aGanPayDispatcher")
public class AGanPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

    // Every callback field except sign is signed in name order, so extra fields from the provider
    // are included.
    List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);

    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    // A callback without sign throws NullPointerException here, before any check runs.
    String sign = callbackParameters.get("sign").toString();

    String verifySign = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase();

    // Case is ignored, so a lower-case sign from the provider still matches the upper-cased local
    // one.
    if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
      throw new Exception("签名不一致,sign:" + sign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only returncode 00 marks success. The amount is parsed as yuan, and transaction_id is kept
    // as the third-party order number.
    result.setSuccess(StringUtils.equalsIgnoreCase("00", callbackParameters.get("returncode")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
    result.setTpOrderNo(callbackParameters.get("transaction_id"));

    result.setAsyncResponse("ok");

    return result;
  }


  private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    responseMap.forEach((k, v) -> {
      if (!StringUtils.equals("sign", k)) {
        signParameters.add(new ThirdPartyParameter(k, v, true));
      }
    });
    return signParameters;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

    // Example: pay type abc_b2c gives pay_service abc and, because it contains b2c, adds
    // pay_bankcode and pay_callbackurl. A pay type with no underscore passes through whole.
    String[] payTypes = context.getPayType().split("_");

    ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
        .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
        .add("pay_orderid", context.getOrderNo(), true)
        .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
        .add("pay_service", payTypes[0], true)
        .add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
        .add("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true);

    if (context.getPayType().contains("b2c")) {
      builder.add("pay_bankcode", context.getBankCode(), true)
             .add("pay_callbackurl", context.getSyncCallbackUrl(), true);
    }

    List<ThirdPartyParameter> partyParameters = builder.getParameters();

    // String.compareTo orders names by plain character order, with upper case before lower case.
    // This sets the field order of the signed string.
    partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"),
        context.getCharset()).toUpperCase();

    // pay_md5sign is added only after signing, so it never takes part in its own signature.
    return builder.add("pay_md5sign", sign, false).convertToMap();
  }

  @Override
  protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    StringBuilder sb = new StringBuilder();

    sb.append("<html><head><meta charset=\"" + context.getCharset() + "\">" +
        "<meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
    sb.append(getQrCodeData(context, responseBody));
    sb.append("</body></html>");

    return sb.toString();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);

    // A reply without status, or a failed reply without msg, throws NullPointerException instead
    // of raising the gateway's message.
    if (!StringUtils.equalsIgnoreCase("success", response.get("status").toString())) {
      throw new Exception(response.get("msg").toString());
    }

    return response.get("data").toString();
  }

}
