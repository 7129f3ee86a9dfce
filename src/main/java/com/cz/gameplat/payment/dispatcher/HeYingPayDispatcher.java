/*
 * Builds signed payment requests for one third-party gateway and checks its asynchronous
 * notifications, as a Spring dispatcher bean. generateDispatchParameters signs the order fields
 * with the merchant "key" and adds the signature under signinfo. getQrCodeData reads the gateway's
 * JSON reply and returns its pay URL. asyncCallback recomputes the notification signature over
 * fixed fields, rejects a mismatch, and reports the amount and the gateway order number.
 */
package com.cz.gameplat.payment.dispatcher;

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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("heYingPayDispatcher")
public class HeYingPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
      throws Exception {
    // Only these five fields are signed, in this fixed order, whatever else the notification
    // carries. A missing field is passed on as a null value rather than being dropped.
    List<ThirdPartyParameter> signParameters =
        Stream.of("tradeno", "outtradeno", "amount", "partner", "inttime")
            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
            .collect(Collectors.toList());
    String signinfo = callbackParameters.get("signinfo");
    String verifySign =
        DispatcherUtils.md5WithQs(
            signParameters,
            "&key=" + context.getMerchantParameters().get("key"),
            context.getCharset());
    // The comparison ignores case, so an upper- or lower-case hex digest from the gateway both
    // pass.
    if (!StringUtils.equalsIgnoreCase(signinfo, verifySign)) {
      throw new Exception("签名错误");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    result.setSuccess(true);
    // 单位是分
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
    // The gateway's own order number comes from outtradeno, while tradeno holds the number this
    // side sent.
    result.setTpOrderNo(callbackParameters.get("outtradeno"));
    result.setAsyncResponse("success");
    return result;
  }

  /**
   * Copies every map entry except "sign" into a parameter list, in the map's iteration order, each
   * marked with the true flag.
   */
  private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    responseMap.forEach(
        (k, v) -> {
          if (!StringUtils.equals("sign", k)) {
            signParameters.add(new ThirdPartyParameter(k, v, true));
          }
        });
    return signParameters;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {

    // The order number fills both tradeno and tradename. The amount goes out in cents and inttime
    // is the order time in epoch milliseconds.
    ThirdPartyParameter.ThirdPartyParameterBuilder builder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("tradeno", context.getOrderNo(), true)
            .add("tradename", context.getOrderNo(), true)
            .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
            .add("partner", context.getMerchantParameters().get("partner"), true)
            .add("paytype", context.getPayType(), true)
            .add("inttime", context.getOrderTime().getTime() + "", true)
            .add("paynotifyurl", context.getAsyncCallbackUrl(), true);

    // The signature is computed over the parameters collected so far, so signinfo itself is not
    // part of the signed data. It is added with the false flag.
    return builder
        .add(
            "signinfo",
            DispatcherUtils.md5WithQsKeyName(
                builder.getParameters(),
                context.getMerchantParameters().get("key"),
                "key",
                context.getCharset()),
            false)
        .convertToMap();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    Map<String, Object> response = JsonUtil.toMapObject(responseBody);
    // A retcode other than "1" turns the gateway's msg text into the exception message. A success
    // reply must carry payurl.
    if (!StringUtils.equals("1", response.get("retcode").toString())) {
      throw new Exception(response.get("msg").toString());
    }

    return response.get("payurl").toString();
  }
}
