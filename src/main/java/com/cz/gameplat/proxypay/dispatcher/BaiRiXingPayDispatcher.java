/*
 * Builds signed payment request parameters for one gateway and checks the signature on its
 * asynchronous payment notifications. generateDispatchParameters fills a map with the partner id,
 * pay type, yuan amount, order number and callback URL, then signs a fixed-order query string with
 * the merchant key. asyncCallback rebuilds the notification signature the same way from the
 * callback fields, and only after it matches does it copy the status, amount and order number into
 * a ThirdPartyCallBackResult. Both methods read the signing key from the merchant parameters under
 * "key".
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("baiRiXingPayDispatcher")
public class BaiRiXingPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    Map<String, String> paramMap = new HashMap<>();
    // 按文档的顺序放入本map
    paramMap.put("version", context.getVersion());
    paramMap.put("method", "Gt.online.interface");
    paramMap.put("partner", context.getMerchantParameters().get("partner"));
    paramMap.put("banktype", context.getPayType());
    paramMap.put("paymoney", MoneyUtils.toYuanStr(context.getAmount()));
    paramMap.put("ordernumber", context.getOrderNo());
    paramMap.put("callbackurl", context.getAsyncCallbackUrl());
    // 按文档顺序生成签名字符串
    StringBuilder strSign = new StringBuilder();
    // The map is a HashMap, so the signed order comes only from this chain. The key is appended
    // straight after the callbackurl value with no separator: a callbackurl value U followed by
    // key K ends the string with "callbackurl=UK".
    strSign.append("version").append("=").append(paramMap.get("version")).append("&")
        .append("method").append("=").append(paramMap.get("method")).append("&").append("partner")
        .append("=").append(paramMap.get("partner")).append("&").append("banktype").append("=")
        .append(paramMap.get("banktype")).append("&").append("paymoney").append("=")
        .append(paramMap.get("paymoney")).append("&").append("ordernumber").append("=")
        .append(paramMap.get("ordernumber")).append("&").append("callbackurl").append("=")
        .append(paramMap.get("callbackurl")).append(context.getMerchantParameters().get("key"));
    // The digest goes into the map exactly as getMD5 returns it, with no case change.
    String sign = SecurityUtil.getMD5(strSign.toString());
    paramMap.put("sign", sign);
    return paramMap;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    String sign = callbackParameters.get("sign");
    // 按文档顺序生成签名字符串
    StringBuilder strSign = new StringBuilder();
    // Only these four callback fields are signed, in this order, with the merchant key appended
    // directly. Any other field in the notification is not covered by the check.
    strSign.append("partner").append("=").append(callbackParameters.get("partner")).append("&")
        .append("ordernumber").append("=").append(callbackParameters.get("ordernumber")).append("&")
        .append("orderstatus").append("=").append(callbackParameters.get("orderstatus")).append("&")
        .append("paymoney").append("=").append(callbackParameters.get("paymoney"))
        .append(context.getMerchantParameters().get("key"));
    String localSign = SecurityUtil.getMD5(strSign.toString());

    // A mismatch throws before any result is built, so no status or amount is taken from a
    // notification whose signature fails.
    if (!StringUtils.equals(localSign, sign)) {
      throw new Exception("签名错误,return sign :" + sign);
    }

    // Only orderstatus "1" counts as success. A verified notification with any other status still
    // returns a result, with "ok" as the reply.
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // 是否成功
    result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
    // 金额
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
    // 第三方订单号
    result.setTpOrderNo(callbackParameters.get("ordernumber"));
    // 响应第三方内容
    result.setAsyncResponse("ok");
    return result;
  }

}
