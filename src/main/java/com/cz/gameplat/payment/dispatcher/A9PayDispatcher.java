/*
 * Builds signed payment requests for one third-party gateway and checks its asynchronous
 * notifications. Both directions share signature(), which sorts parameters by key, drops blank
 * values and sign, joins the rest as key=value with &, and appends the merchant key; the MD5 of
 * that string is then upper-cased. A callback whose recomputed sign differs from the received one
 * raises an exception. Otherwise trade_status decides success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("a9PayDispatcher")
public class A9PayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {

    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("inputCharset", context.getCharset());
    paramMap.put("signType", "MD5");
    paramMap.put("MerchantId", context.getMerchantParameters().get("MerchantId"));
    paramMap.put("out_trade_no", context.getOrderNo());
    paramMap.put("gateway", context.getPayType());
    paramMap.put("amount", MoneyUtils.toYuanStr(context.getAmount()));
    paramMap.put("returnUrl", context.getSyncCallbackUrl());
    paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
    // Signing happens before sign is put into the map. signature() would skip sign anyway, just as
    // it skips returnUrl or notifyUrl when they are blank.
    String signData = signature(paramMap, context.getMerchantParameters().get("key"));
    String sign = SecurityUtil.getMD5(signData).toUpperCase();
    paramMap.put("sign", sign);

    return paramMap;

  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {

    String backSign = callbackParameters.get("sign");
    // The whole callback map is signed, so any extra non-blank field the provider sends becomes
    // part of the signed string.
    String signData = signature(callbackParameters, context.getMerchantParameters().get("key"));
    String localSign = SecurityUtil.getMD5(signData).toUpperCase();
    if (!StringUtils.equals(localSign, backSign)) {
      throw new Exception(
          "签名错误,return backSign :" + backSign);
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only the exact, case-sensitive value SUCCESS counts. Any other or missing status yields a
    // failed result, even though the signature check passed.
    result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("trade_status")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_amount")));
    result.setTpOrderNo(callbackParameters.get("out_trade_no"));
    result.setAsyncResponse("yes");
    return result;
  }
  
  /**
   * 签名原串：按键排序的非空参数（不含sign），以&连接，末尾追加密钥
   */
  protected static String signature(Map<String, String> param, String keyValue) throws Exception {
    // Example: {b=2, a=1, c=" ", sign=X} with key K gives a=1&b=2K. The keys sort as a, b, c,
    // sign; c is blank and sign is excluded, and the key is appended with no separator.
    Set<String> set = param.keySet();
    List<String> keys = new ArrayList<String>(set);
    Collections.sort(keys);
    boolean start = true;
    StringBuffer sb = new StringBuffer();
    for (String key : keys) {
      String value = param.get(key);
      if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)) {
        if (!start) {
          sb.append("&");
        }
        sb.append(key + "=" + value);
        start = false;
      }
    }
    sb.append(keyValue);
    return sb.toString();
  }

}
