/*
 * Sends payment requests to a gateway and checks the MD5 signatures on both its asynchronous
 * callbacks and its JSON responses. Every signature goes through DispatcherUtils.md5WithQsKeyName,
 * with the merchant "key" appended under the name "key". A response either becomes a raw pay URL
 * or an HTML page that redirects the browser. The pay type string drives the trade type, the bank
 * id and the kind of view returned.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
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

@Component("huiTongZhiFuDispatcher")
public class HuiTongZhiFuDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    // Callbacks with a non-zero retCode are rejected before the signature is checked, so the
    // success flag set below is always true when it is reached.
    if (!StringUtils.equals("0", callbackParameters.get("retCode"))) {
      throw new Exception("支付失败");
    }
    // The five signed fields are listed in alphabetical order. Their values are read from the
    // callback, and an absent field is still included with its missing value.
    List<ThirdPartyParameter> signParameters = Stream
        .of("orderNo", "payAmt", "retCode", "transNo", "userId")
        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
        .collect(Collectors.toList());
    String sign = callbackParameters.get("sign");
    String verifySign = DispatcherUtils
        .md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key",
            context.getCharset());
    if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
      throw new Exception("签名不一致");
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    result.setSuccess(StringUtils.equals("0", callbackParameters.get("retCode")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("payAmt")));
    result.setTpOrderNo(callbackParameters.get("transNo"));
    result.setAsyncResponse("success");
    return result;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    // The trade type is the part of the pay type before the first underscore. For example,
    // "41_form" gives "41", and a pay type with no underscore is used whole.
    String[] payTypes = context.getPayType().split("_");
    ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
        .add("userId", context.getMerchantParameters().get("userId"), true)
        .add("orderNo", context.getOrderNo(), true)
        .add("tradeType", payTypes[0], true)
        .add("payAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
        .add("goodsName", context.getOrderNo(), false)
        .add("returnUrl", context.getSyncCallbackUrl(), true)
        .add("notifyUrl", context.getAsyncCallbackUrl(), true);
    // bankId is added whenever "41" appears anywhere in the pay type, not only in its leading
    // segment.
    if (StringUtils.contains(context.getPayType(), "41")) {
      builder.add("bankId", context.getBankCode(), false);
    }
    List<ThirdPartyParameter> signParameters = builder.getParameters();
    // The parameters are sorted by name before signing. sign is added only after the digest is
    // computed, so it is not part of its own input.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    String sign = DispatcherUtils
        .md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key",
            context.getCharset());
    return builder.add("sign", sign, false).convertToMap();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
    // Values are read through toString, so retCode, retMsg, sign and each of the six signed fields
    // must be present in the response.
    if (!"0".equals(response.get("retCode").toString())) {
      throw new Exception(response.get("retMsg").toString());
    }
    String sign = response.get("sign").toString();
    // The response signature covers six fields in alphabetical order. payUrl is returned only if
    // that signature matches.
    List<ThirdPartyParameter> signParameters = Stream
        .of("orderNo", "payUrl", "retCode", "tradeType", "transNo", "userId")
        .map(k -> new ThirdPartyParameter(k, response.get(k).toString(), true))
        .collect(Collectors.toList());
    String verifySign = DispatcherUtils
        .md5WithQsKeyName(signParameters, context.getMerchantParameters().get("key"), "key",
            context.getCharset());
    if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
      throw new Exception("签名不一致");
    }
    return response.get("payUrl").toString();
  }

  @Override
  protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
    if (!"0".equals(resultMap.get("retCode").toString())) {
      throw new Exception(resultMap.get("retMsg").toString());
    }
    String payUrl = resultMap.get("payUrl").toString();
    // A pay type containing "form" returns payUrl directly. Only the redirect branch calls
    // getQrCodeData, which parses the body again and checks the response signature.
    if (StringUtils.contains(context.getPayType(), "form")) {
      return payUrl;
    }
    StringBuilder sb = new StringBuilder();
    // The page declares the context's charset, then a script sends the browser to the verified pay
    // URL.
    sb.append("<html><head><meta charset=\"" + context.getCharset()
        + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
    sb.append("<script>window.location.href = \"" + getQrCodeData(context, responseBody) + "\";</script>");
    sb.append("</body></html>");
    return sb.toString();
  }
}
