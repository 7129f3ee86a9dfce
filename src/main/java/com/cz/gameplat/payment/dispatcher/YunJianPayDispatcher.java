/*
 * Builds MD5-signed order requests for an aggregate payment gateway and checks its asynchronous
 * payment notices. Both the request signature and the callback signature come from a fixed list of
 * fields in a fixed order, not from sorted parameters. In each, the merchant key is appended after
 * a bare '&', and the two sides are compared as plain strings.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @Description云舰聚合支付
 */
@Component("yunJianPayDispatcher")
public class YunJianPayDispatcher extends AbstractThirdPartyDispatcher {
  /**
   * This pay type value selects bank payment, and it is the only one for which bankcode is added
   * to the request.
   */
  private static final String PAY_WANGYIN = "bank"; // 网银支付sub参数

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    String payType = context.getPayType(); // 支付方式
    Map<String, String> paramMap = Maps.newHashMap(); // 请求参数
    paramMap.put("version", context.getVersion()); // 版本号
    paramMap.put("customerid", context.getMerchantParameters().get("customerid")); // 商户id
    paramMap.put("sdorderno", context.getOrderNo()); // 订单号
    paramMap.put("total_fee", MoneyUtils.toYuanStr(context.getAmount()));
    // Both branches send the pay type unchanged as paytype. An exact match on "bank" also adds the
    // bank code as bankcode; any other pay type sends no bankcode.
    if (StringUtils.equals(payType, PAY_WANGYIN)) { // 网银支付需要加银行code
      paramMap.put("paytype", context.getPayType());
      paramMap.put("bankcode", context.getBankCode());
    } else {
      paramMap.put("paytype", context.getPayType());
    }
    paramMap.put("notifyurl", context.getAsyncCallbackUrl());
    // returnurl is also given the async callback URL, so the same value appears twice in the
    // signed string.
    paramMap.put("returnurl", context.getAsyncCallbackUrl());

    // The field order is fixed and is not alphabetical. The key is appended with no name, and
    // paytype and bankcode are left out of the digest. For example:
    // "version=V&customerid=C&total_fee=1.00&sdorderno=O&notifyurl=N&returnurl=R&KEY".
    StringBuilder strSign = new StringBuilder();
    strSign
        .append("version")
        .append("=")
        .append(paramMap.get("version"))
        .append("&")
        .append("customerid")
        .append("=")
        .append(paramMap.get("customerid"))
        .append("&")
        .append("total_fee")
        .append("=")
        .append(paramMap.get("total_fee"))
        .append("&")
        .append("sdorderno")
        .append("=")
        .append(paramMap.get("sdorderno"))
        .append("&")
        .append("notifyurl")
        .append("=")
        .append(paramMap.get("notifyurl"))
        .append("&")
        .append("returnurl")
        .append("=")
        .append(paramMap.get("returnurl"))
        .append("&")
        .append(context.getMerchantParameters().get("key"));
    // The signature is the MD5 of the built string. The key itself is never sent as a field.
    String sign = SecurityUtil.getMD5(strSign.toString());
    paramMap.put("sign", sign); // 请求数据加密串
    return paramMap;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters,
      String requestBody)
      throws Exception {
    // The callback digest covers customerid, status, sdpayno, sdorderno, total_fee and paytype in
    // that order, then '&' and the key, as in
    // "customerid=C&status=1&sdpayno=P&sdorderno=O&total_fee=1.00&paytype=T&KEY". A missing field
    // is appended as "null".
    String backSign = callbackParameters.get("sign"); // 返回的签名串
    StringBuilder strSign = new StringBuilder();
    strSign
        .append("customerid")
        .append("=")
        .append(callbackParameters.get("customerid"))
        .append("&")
        .append("status")
        .append("=")
        .append(callbackParameters.get("status"))
        .append("&")
        .append("sdpayno")
        .append("=")
        .append(callbackParameters.get("sdpayno"))
        .append("&")
        .append("sdorderno")
        .append("=")
        .append(callbackParameters.get("sdorderno"))
        .append("&")
        .append("total_fee")
        .append("=")
        .append(callbackParameters.get("total_fee"))
        .append("&")
        .append("paytype")
        .append("=")
        .append(callbackParameters.get("paytype"))
        .append("&")
        .append(context.getMerchantParameters().get("key"));
    String localsign = SecurityUtil.getMD5(strSign.toString()); // 本地再组合一遍算签名
    // The comparison is exact and case-sensitive. A mismatch throws with the received signature in
    // the message.
    if (!StringUtils.equals(backSign, localsign)) {
      throw new Exception(
          "签名错误,return backSign :" + backSign);
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only status "1" counts as paid. The order number reported back is the gateway's sdpayno, and
    // the amount is in yuan.
    result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
    result.setTpOrderNo(callbackParameters.get("sdpayno"));
    // Lowercase "success" is the acknowledgement returned to the gateway. It is also sent for a
    // verified notice whose status is not "1".
    result.setAsyncResponse("success");
    return result;
  }
}
