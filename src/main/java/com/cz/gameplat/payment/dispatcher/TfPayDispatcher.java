/*
 * Connects one payment provider: builds an MD5-signed order request, reads the payment link from
 * the provider's JSON reply, and checks its asynchronous callback. Both directions sign the same
 * way. The named fields are sorted by name and joined as a query string by
 * DispatcherUtils.md5WithQs, with the merchant's app_key added as a trailing &app_key= pair.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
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

@Component("TfPayDispatcher")
public class TfPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
      throws Exception {
      // Only these six callback fields are signed. Any other field is ignored, and a missing one
      // is passed as a null value.
      List<ThirdPartyParameter> signParameters = Stream.of("app_id", "order_sn", "amount", "payment_sn", "nonce_str", "notify_count").map(k -> {
          return new ThirdPartyParameter(k, callbackParameters.get(k), true);
      }).collect(Collectors.toList());
    // Sorted, the signed order is amount, app_id, nonce_str, notify_count, order_sn, payment_sn.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    String sign = callbackParameters.get("sign");
    String verifySign = DispatcherUtils.md5WithQs(signParameters, "&app_key=" + context.getMerchantParameters().get("app_key"),context.getCharset());
      // The comparison ignores case, so a signature that differs only in letter case still passes.
      if(!StringUtils.equalsIgnoreCase(sign, verifySign))
          throw new Exception("签名错误");

      ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
      // Success is set whenever the signature matches; no status field is read.
      result.setSuccess(true);
      result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
      result.setTpOrderNo(callbackParameters.get("payment_sn"));
      result.setAsyncResponse("");

      return result;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
      // Only the part before the first underscore is sent as channel. A pay type without an
      // underscore is sent whole.
      String[] payTypes = context.getPayType().split("_");
      ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
              .add("app_id", context.getMerchantParameters().get("app_id"), true)
            .add("channel", payTypes[0], true)
              .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
              .add("notify_url", context.getAsyncCallbackUrl(), true)
              .add("return_url", context.getSyncCallbackUrl(), true)
              .add("order_sn", context.getOrderNo(), true)
              .add("nonce_str", StringUtil.randomStr(32), true);

      List<ThirdPartyParameter> signParameters = builder.getParameters();

      // The sign covers the seven fields in name order: amount, app_id, channel, nonce_str,
      // notify_url, order_sn, return_url.
      signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

      return builder
              .add("sign", DispatcherUtils.md5WithQs(signParameters, "&app_key=" + context.getMerchantParameters().get("app_key"), context.getCharset()), false).convertToMap();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
      // The code is compared as text, so a numeric 200 and the string "200" both pass. Any other
      // code throws with the reply's msg field.
      if(!StringUtils.equalsIgnoreCase("200", String.valueOf(resultMap.get("code"))))
          throw new Exception(resultMap.get("msg").toString());

    Map<String, Object> jsonMap = (Map<String, Object>)resultMap.get("data");
      // A pay type containing wap returns data.data, and one containing pc returns data.qr_img.
      // The wap check runs first. Any other type yields null.
      if(StringUtils.contains(context.getPayType(), "wap"))
          return jsonMap.get("data").toString();
      else if(StringUtils.contains(context.getPayType(), "pc"))
          return jsonMap.get("qr_img").toString();

    return null;
  }
}
