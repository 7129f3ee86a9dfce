/*
 * Sends RSA-SHA1 signed orders to a gateway, reads the gateway's JSON reply, and verifies its
 * notifications. Request parameters are sorted by name, joined with DispatcherUtils.concatAsQs and
 * signed with the merchant private key. The signature is added as signMsg after signing. A reply
 * must carry errCode 0000 and yields a QR code or an HTML fragment depending on the view type, and
 * both the QR path and the URL view go through getQrCodeData. Notifications rebuild ten fields,
 * sort them the same way and check them with the merchant public key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.constant.TpViewType;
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

@Component("ePayDispatcher")
public class EPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(
      ThirdPartyDispatchContext dispatchContext) throws Exception {
    // The amount is sent in cents and the order time as yyyyMMddHHmmss. The pay type is passed
    // whole, not split on underscores.
    ThirdPartyParameter.ThirdPartyParameterBuilder parameterBuilder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("inputCharset", "1", true)
            .add("partnerId", dispatchContext.getMerchantParameters().get("partnerId"), true)
            .add("signType", "1", false)
            .add("notifyUrl", dispatchContext.getAsyncCallbackUrl(), true)
            .add("returnUrl", dispatchContext.getSyncCallbackUrl(), true)
            .add("orderNo", dispatchContext.getOrderNo(), true)
            .add("orderAmount", MoneyUtils.toCentStr(dispatchContext.getAmount()), true)
            .add("orderCurrency", "156", true)
            .add("orderDatetime", DateUtil.formatDateToStr(dispatchContext.getOrderTime(), "yyyyMMddHHmmss"), true)
            .add("payMode", dispatchContext.getPayType(), true)
            .add("subject", dispatchContext.getOrderName(), true)
            .add("body", dispatchContext.getOrderName(), true)
            .add("ip", dispatchContext.getUserIpAddress(), true);

    List<ThirdPartyParameter> partyParameters = parameterBuilder.getParameters();
    // Sorting by name fixes the order the signature covers. signMsg is added afterwards, so it
    // stays outside the signed text.
    partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    // 生成签名
    String sign = RSAUtils.signBySHA1(DispatcherUtils.concatAsQs(partyParameters, true),
        dispatchContext.getMerchantParameters().get("private_key"));

    parameterBuilder.add("signMsg", sign, false);

    return parameterBuilder.convertToMap();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext dispatchContext, String data)
      throws Exception {

    JSONObject response = JSON.parseObject(data);
    // Any errCode other than 0000, including a missing one, throws with the gateway's errMsg as
    // the message.
    if (!"0000".equals(response.getString("errCode"))) {
      throw new Exception(response.getString("errMsg"));
    }

    // Any view type other than QR code gets retHtml. A null view type throws NullPointerException
    // on intValue.
    if (dispatchContext.getViewType().intValue() != TpViewType.QR_CODE.getValue()) {
      return response.getString("retHtml");
    }
    return response.getString("qrCode");
  }

  @Override
  protected String createUrlHttpClientView(ThirdPartyDispatchContext dispatchContext, String data)
      throws Exception {
    // URL views reuse the same parsing, so they also fail on a non-0000 errCode and choose between
    // qrCode and retHtml by view type.
    return getQrCodeData(dispatchContext, data);
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String resultData) throws Exception {

    // The ten notification fields are fixed. Missing fields become null values before sorting.
    List<ThirdPartyParameter> signParameters =
        Stream.of("inputCharset", "partnerId", "tradeSeq", "orderNo", "orderAmount", "money",
                "orderDatetime", "payDatetime", "payResult", "returnDatetime")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());

    String sign = callbackParameters.get("signMsg");
    // 验证签名
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    // The fields are sorted by name exactly as outgoing requests are, so the signing order follows
    // the names, not the listing above.
    if (!RSAUtils.verifyBySHA1(DispatcherUtils.concatAsQs(signParameters, true),
        context.getMerchantParameters().get("public_key"), sign)) {
      throw new Exception("签名错误");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // payResult 1 marks success. The amount comes from orderAmount in cents, and tradeSeq is kept
    // as the gateway order number.
    result.setSuccess(StringUtils.equals("1", callbackParameters.get("payResult")));
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("orderAmount")));
    result.setTpOrderNo(callbackParameters.get("tradeSeq"));
    // The reply to the gateway is success, sent whether or not the payment itself succeeded.
    result.setAsyncResponse("success");

    return result;
  }

}
