/*
 * Builds request parameters for a gateway whose signature depends on the pay channel, and verifies
 * and converts its asynchronous notifications. The pay type is split on "_", and its first part is
 * sent as pay_passcode. Two MD5 strings are built from fixed field sequences, with the apikey
 * appended directly after the last value and no separator. One string includes pay_callbackurl and
 * the other leaves it out. Passcode 1063 takes the first signature, and any pay type containing
 * "wx" takes the second. If both apply, the second wins because it is written last. Pay types
 * matching neither are sent without pay_md5sign.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * The Class YsaoPayDispatcher.
 */
@Component("ySaoPayDispatcher")
public class YsaoPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    // For example, "1075_wx" gives passcode "1075", and the full string also contains "wx".
    String[] payTypes = context.getPayType().split("_");
    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("pay_memberid", context.getMerchantParameters().get("pay_memberid"));
    paramMap.put("pay_orderid", context.getOrderNo());
    paramMap.put("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
    paramMap.put("pay_notifyurl", context.getAsyncCallbackUrl());
    paramMap.put("pay_callbackurl", context.getSyncCallbackUrl());
    paramMap.put("pay_amount", MoneyUtils.toYuanStr(context.getAmount()));

    paramMap.put("pay_passcode", payTypes[0]);

    StringBuilder aliPayStr = new StringBuilder();
    // Example tail: "...&pay_amount=1.00K" for apikey K, since no "&" precedes the key.
    aliPayStr
        .append("pay_memberid")
        .append("=")
        .append(paramMap.get("pay_memberid"))
        .append("&")
        .append("pay_orderid")
        .append("=")
        .append(paramMap.get("pay_orderid"))
        .append("&")
        .append("pay_applydate")
        .append("=")
        .append(paramMap.get("pay_applydate"))
        .append("&")
        .append("pay_notifyurl")
        .append("=")
        .append(paramMap.get("pay_notifyurl"))
        .append("&")
        .append("pay_callbackurl")
        .append("=")
        .append(paramMap.get("pay_callbackurl"))
        .append("&")
        .append("pay_amount")
        .append("=")
        .append(paramMap.get("pay_amount"))
        .append(context.getMerchantParameters().get("apikey"));
    String aliPaySign = SecurityUtil.getMD5(aliPayStr.toString()).toUpperCase();

    // Same sequence without pay_callbackurl, ending "pay_amount=" then the amount and the apikey.
    StringBuilder wxStr = new StringBuilder();
    wxStr
        .append("pay_memberid")
        .append("=")
        .append(paramMap.get("pay_memberid"))
        .append("&")
        .append("pay_orderid")
        .append("=")
        .append(paramMap.get("pay_orderid"))
        .append("&")
        .append("pay_applydate")
        .append("=")
        .append(paramMap.get("pay_applydate"))
        .append("&")
        .append("pay_notifyurl")
        .append("=")
        .append(paramMap.get("pay_notifyurl"))
        .append("&")
        .append("pay_amount")
        .append("=")
        .append(paramMap.get("pay_amount"))
        .append(context.getMerchantParameters().get("apikey"));
    String wxSign = SecurityUtil.getMD5(wxStr.toString()).toUpperCase();

    // pay_type "h5" depends only on passcode 1075 and is set apart from the choice of signature.
    if ("1075".equals(payTypes[0])) {
      paramMap.put("pay_type", "h5");
    }
    if ("1063".equals(payTypes[0])) {
      paramMap.put("pay_md5sign", aliPaySign);
    }
    // Checked against the whole pay type, not just the passcode. Because it runs after the 1063
    // check, it overwrites that signature when both match.
    if (context.getPayType().contains("wx")) {
      paramMap.put("pay_md5sign", wxSign);
    }

    return paramMap;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
    String backSign = callbackParameters.get("sign");

    StringBuilder strSign = new StringBuilder();
    // Four fields are signed in this fixed order, and the apikey follows paymoney directly with no
    // "&".
    strSign
        .append("pay_memberid")
        .append("=")
        .append(callbackParameters.get("pay_memberid"))
        .append("&")
        .append("out_trade_id")
        .append("=")
        .append(callbackParameters.get("out_trade_id"))
        .append("&")
        .append("orderstatus")
        .append("=")
        .append(callbackParameters.get("orderstatus"))
        .append("&")
        .append("paymoney")
        .append("=")
        .append(callbackParameters.get("paymoney"))
        .append(context.getMerchantParameters().get("apikey"));

    String pay_md5sign = SecurityUtil.getMD5(strSign.toString()).toUpperCase();

    // Case-insensitive, although the local hash is upper-cased.
    if (!StringUtils.equalsIgnoreCase(pay_md5sign, backSign)) {
      throw new Exception("签名错误,return backSign :" + backSign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    //orderstatus 为 1 标识交易成功
    result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
    // out_trade_id is recorded as the gateway's order number.
    result.setTpOrderNo(callbackParameters.get("out_trade_id"));
    // Acknowledgement body returned to the gateway.
    result.setAsyncResponse("ok");
    return result;
  }
}
