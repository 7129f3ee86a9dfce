/*
 * Builds signed request parameters for a QR-code gateway, verifies its asynchronous notifications,
 * and pulls the QR link out of the gateway's JSON reply. getSign serves both directions. It
 * concatenates the merchant key, the values of the non-blank signed parameters in list order, and
 * the key again, then returns the lower-case MD5. Only mid, out_trade_no and timestamp are flagged
 * as signed, both when sending and when verifying.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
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

/***
 * The type You yi pay dispatcher.
 */
@Component("youYiPayDispatcher")
public class YouYiPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

    // The order must match the request side (mid, out_trade_no, timestamp), because getSign joins
    // bare values with no names or separators.
    List<ThirdPartyParameter> signParameters = Stream.of("mid", "out_trade_no", "timestamp")
        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
    String sign = callbackParameters.get("sign");
    String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));
    // Case-insensitive, so the gateway may send the hash in either case.
    if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
      throw new Exception("签名不一致,sign:" + sign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Once the signature matches, the result is marked successful; no status field is read.
    result.setSuccess(true);
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
    result.setTpOrderNo(callbackParameters.get("trade_no"));
    result.setAsyncResponse("success");
    return result;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    // Only the text before the first "_" is sent as type. For example, "wx_scan" sends "wx", and a
    // pay type with no "_" is sent whole.
    String[] payTypes = context.getPayType().split("_");
    ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
        .add("mid", context.getMerchantParameters().get("mid"), true)
        .add("type", payTypes[0], false)
        .add("out_trade_no", context.getOrderNo(), true)
        .add("amount", MoneyUtils.toYuanStr(context.getAmount()), false)
        .add("timestamp", context.getOrderTime().getTime() + "", true)
        .add("notify_url", context.getAsyncCallbackUrl(), false);
    List<ThirdPartyParameter> signParameters = builder.getParameters();
    String sign = getSign(signParameters, context.getMerchantParameters().get("key"));
    builder.add("sign", sign, false);
    return builder.convertToMap();
  }

  /**
   * Example: key k with signed values m1, o1, t1 hashes "km1o1t1k". A blank value is skipped
   * without leaving a gap.
   */
  public static String getSign(List<ThirdPartyParameter> parameters, String key) throws Exception {
    StringBuilder stringBuffer = new StringBuilder();
    stringBuffer.append(key);
    parameters.stream().filter(p -> p.isSignParameter() && StringUtils.isNotBlank(p.getValue()))
        .forEach(p -> stringBuffer.append(p.getValue()));
    String signStr = stringBuffer.append(key).toString();
    return SecurityUtil.getMD5(signStr).toLowerCase();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    // code is compared as text with "1". Any other code throws with the gateway's msg as the
    // message.
    Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
    if (!StringUtils.equalsIgnoreCase("1", resultMap.get("code").toString())) {
      throw new Exception(resultMap.get("msg").toString());
    }
    Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
    // The QR link is read from the nested data object's qr_code_url field.
    return dataMap.get("qr_code_url").toString();
  }
}
