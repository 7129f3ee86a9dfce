/*
 * Connects orders to a payment gateway that signs with an uppercased MD5 over parameters added in
 * name order plus the bare merchant key. generateDispatchParameters and getQueryParameters build
 * signed maps, and getQrCodeData picks the pay link from the order reply by view type.
 * handleHttpClientView maps a query reply to a result code, and asyncCallback verifies a fixed set
 * of notice fields. Each reply handled here treats retCode "00" as success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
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

@Component("yunJuHePayDispatcher")
public class YunJuHePayDispatcher extends AbstractThirdPartyDispatcher {

  @SuppressWarnings("unchecked")
  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    // A retCode other than "00" raises an exception carrying retMsg, so no link is returned.
    Map<String, String> response = JsonUtil.toMapObject(responseBody);

    if (!StringUtils.equals(response.get("retCode"), "00")) {
      String message = response.get("retMsg");
      throw new Exception(message);
    }

    // QR-code views get qrCodeUrl; every other view type gets prepayUrl.
    if (context.getViewType().intValue() == TpViewType.QR_CODE.getValue()) {
      return response.get("qrCodeUrl");
    } else {
      return response.get("prepayUrl");
    }
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters,
      String requestBody)
      throws Exception {
    // The received sign is lowercased before verification, whereas outgoing requests send their
    // signature uppercased.
    String sign = callbackParameters.get("sign").toLowerCase();

    // Exactly these ten fields go into the digest, in ascending name order. A field missing from
    // the notice goes in with a null value, and any extra field is ignored.
    List<ThirdPartyParameter> signParameters =
        Stream.of(
                "chnlTradeNo",
                "merchantId",
                "notifyId",
                "outTradeNo",
                "payAt",
                "payId",
                "payMoney",
                "payStatus",
                "retCode",
                "retMsg")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());

    // The key is passed with no "&key=" prefix, the same way the outgoing signatures here are
    // built.
    if (!DispatcherUtils.verifyMd5WithQs(
        signParameters,
        context.getMerchantParameters().get("key"),
        context.getCharset(),
        sign)) {
      throw new Exception("签名错误");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // retCode "00" marks success. payMoney is read as cents, so "1000" is 10 yuan. notifyId
    // becomes the gateway order number and retMsg the error message.
    result.setSuccess(StringUtils.equals("00", callbackParameters.get("retCode")));
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("payMoney")));
    result.setTpOrderNo(callbackParameters.get("notifyId"));
    result.setErrorMessage(callbackParameters.get("retMsg"));
    result.setAsyncResponse("success");
    return result;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    // Fields are added in ascending name order, and the optional returnUrl still sorts after
    // payType. So the signed list stays in name order without an explicit sort.
    ThirdPartyParameterBuilder builder =
        ThirdPartyParameterBuilder.build()
            .add("goodsDesc", context.getOrderName(), true)
            .add("ip", context.getUserIpAddress(), true)
            .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
            .add("notifyUrl", context.getAsyncCallbackUrl(), true)
            .add("outTradeNo", context.getOrderNo(), true)
            .add("payMoney", MoneyUtils.toCentStr(context.getAmount()), true)
            .add("payType", context.getPayType(), true);

    // Only WAP views send returnUrl, carrying the sync callback URL.
    if (context.getViewType().intValue() == TpViewType.WAP.getValue()) {
      builder.add("returnUrl", context.getSyncCallbackUrl(), true);
    }
    // The signature covers every field added so far. It is uppercased and then added last as sign.
    return builder
        .add(
            "sign",
            DispatcherUtils.md5WithQs(
                    builder.getParameters(),
                    context.getMerchantParameters().get("key"),
                    context.getCharset())
                .toUpperCase(),
            false)
        .convertToMap();
  }

  @Override
  protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context)
      throws Exception {
    // The order query is signed the same way as the order request, over merchantId and outTradeNo
    // only.
    ThirdPartyParameterBuilder builder =
        ThirdPartyParameterBuilder.build()
            .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
            .add("outTradeNo", context.getOrderNo(), true);

    return builder
        .add(
            "sign",
            DispatcherUtils.md5WithQs(
                    builder.getParameters(),
                    context.getMerchantParameters().get("key"),
                    context.getCharset())
                .toUpperCase(),
            false)
        .convertToMap();
  }

  @SuppressWarnings("unchecked")
  @Override
  protected ReturnMessage handleHttpClientView(
      ThirdPartyDispatchContext context, String responseBody) throws Exception {
    // A retCode other than "00" gives code 2 with retMsg. payStatus "1" gives code 1 with the
    // status as the message. Any other payStatus gives code 0 with the deposit-success text.
    Map<String, String> response = JsonUtil.toMapObject(responseBody);
    if (!StringUtils.equals(response.get("retCode"), "00")) {
      return new ReturnMessage(2, response.get("retMsg"));
    }

    if (StringUtils.equals(response.get("payStatus"), "1")) {
      return new ReturnMessage(1, response.get("payStatus"));
    }
    return new ReturnMessage(0, "入款成功");
  }
}
