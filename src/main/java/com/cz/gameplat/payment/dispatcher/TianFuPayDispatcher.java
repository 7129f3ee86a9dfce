/*
 * Connects one payment provider that signs with RSA over SHA-1. generateDispatchParameters sorts
 * the order fields by name, joins them with DispatcherUtils.concatAsQs, and signs with the
 * merchant's private_key. The result is added as signMsg. getQrCodeData takes the QR content from
 * the JSON reply. asyncCallback rebuilds the same sorted string from the callback fields, except
 * signMsg and signType, and checks it against the merchant's public_key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("tianFuPayDispatcher")
public class TianFuPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
        .add("inputCharset", "1", true)
        .add("partnerId", context.getMerchantParameters().get("partnerId"), true)
        .add("signType", "1", false)
        .add("notifyUrl", context.getAsyncCallbackUrl(), true)
        .add("returnUrl", context.getSyncCallbackUrl(), true)
        .add("orderNo", context.getOrderNo(), true)
        .add("orderAmount", MoneyUtils.toCentStr(context.getAmount()), true)
        .add("orderCurrency", "156", true)
        .add("orderDatetime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
        .add("payMode", context.getPayType(), true)
        .add("subject", "subject", true)
        .add("body", "body", true)
        .add("extraCommonParam", "extraCommonParam", true);

    List<ThirdPartyParameter> parameters = builder.getParameters();

    // The sort happens before signMsg is added, so the signature covers only the fields listed
    // above, in name order.
    parameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    String signMsg = RSAUtils.signBySHA1(DispatcherUtils.concatAsQs(parameters, true), context.getMerchantParameters().get("private_key"));

    return builder.add("signMsg", signMsg, false).convertToMap();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    Map<String, String> response = JsonUtil.toMapObject(responseBody);
    // Any errCode other than "0000" throws with the reply's errMsg. On success the result is
    // qrCode.
    if(!StringUtils.equals("0000", response.get("errCode")))
      throw new Exception(response.get("errMsg"));

    return response.get("qrCode");
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
      // Spaces are turned back into '+', because form decoding of a query string reads '+' as a
      // space.
      String signMsg = StringUtils.replace(callbackParameters.get("signMsg"), " ", "+");

      // Copying into a TreeMap makes getSignParams walk the fields in ascending key order. That is
      // the same name order the dispatch side sorts into.
      Map<String, String> respMap = new TreeMap<String, String>();
      respMap.putAll(callbackParameters);
      String data = DispatcherUtils.concatAsQs(getSignParams(respMap), true);

      if(!RSAUtils.verifyBySHA1(data, context.getMerchantParameters().get("public_key"), signMsg))
          throw new Exception("签名错误");

      ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
      // Success requires payResult "1". The amount is read in cents from orderAmount, and tradeSeq
      // is returned as the provider's order number.
      result.setSuccess(StringUtils.equals("1", callbackParameters.get("payResult")));
      result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("orderAmount")));
      result.setTpOrderNo(callbackParameters.get("tradeSeq"));
      result.setErrorMessage(callbackParameters.get(""));
      result.setAsyncResponse("success");

      return result;
  }

  /**
   * Wraps every entry except signMsg and signType as a parameter, keeping the map's iteration
   * order. Every other received field is included in the verified string.
   */
  private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    responseMap.forEach((k,v) -> {
      if(!StringUtils.equals("signMsg", k) && !StringUtils.equals("signType", k))
        signParameters.add(new ThirdPartyParameter(k,v,true));
    });
    return signParameters;
  }
}
