/*
 * Sends orders to one payment gateway that answers in JSON, and checks the signature on its
 * asynchronous notifications. generateDispatchParameters assembles the order fields and signs them
 * with signature plus an uppercase MD5. createHttpClientView posts them and passes the raw reply
 * to the String overload of createHttpClientView. getQrCodeData takes payMsg from a reply whose
 * resultCode is "0000". asyncCallback runs signature over the callback fields with the same
 * secretKey, so requests and notifications follow one signing rule.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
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

@Component("biPayDispatcher")
public class BiPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    // Only the part before the first dash is sent as tradeType, so "A-B" sends "A". A pay type
    // with no dash is sent whole.
    String[] payTypes = context.getPayType().split("-");
    Map<String, String> paramMap = new HashMap<>();
    paramMap.put("merchantNo", context.getMerchantParameters().get("merchantNo"));
    paramMap.put("orderPrice", MoneyUtils.toYuanStr(context.getAmount()));
    paramMap.put("outOrderNo", context.getOrderNo());
    paramMap.put("tradeType", payTypes[0]);
    paramMap.put("tradeTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
    // goodsName reuses the order number and remark is fixed text. Both are non-blank, so both take
    // part in the signature.
    paramMap.put("goodsName", context.getOrderNo());
    paramMap.put("tradeIp", context.getUserIpAddress());
    paramMap.put("returnUrl", context.getSyncCallbackUrl());
    paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
    paramMap.put("remark", "remark");
    String signStr = signature(paramMap, context.getMerchantParameters().get("secretKey"));
    // The uppercase hex must match the uppercasing done in asyncCallback.
    String sign = SecurityUtil.getMD5(signStr).toUpperCase();
    paramMap.put("sign", sign);
    return paramMap;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    String backSign = callbackParameters.get("sign");
    // signature drops the sign field itself but signs every other non-blank callback field, so any
    // extra field the gateway sends changes the expected digest.
    String signData = signature(callbackParameters, context.getMerchantParameters().get("secretKey"));

    String localSign = SecurityUtil.getMD5(signData).toUpperCase();
    if (!StringUtils.equals(localSign, backSign)) {
      throw new Exception(
          "签名错误,return backSign :" + backSign);
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // 是否成功
    result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("tradeStatus")));
    // 金额
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderPrice")));
    // 第三方订单号
    result.setTpOrderNo(callbackParameters.get("outOrderNo"));
    // 响应第三方内容
    result.setAsyncResponse("SUCCESS");
    return result;
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    JSONObject response = JSON.parseObject(responseBody);
    // Any resultCode other than "0000" aborts, using the gateway's errMsg as the exception
    // message.
    if(!"0000".equals(response.getString("resultCode"))) {
      throw new Exception(response.getString("errMsg"));
    }
    return response.getString("payMsg");
  }
  
  @Override
  protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
      throws Exception {
    try {
      // Only the parameter map is posted. The "params=" JSON below is built for the log line
      // alone.
      String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
      String paramJson = "params=" + JSON.toJSONString(parameters);
      LogUtil.info("发送报文:" + paramJson);
      if (null == resByte) {
        LogUtil.info("HttpClient请求响应内容为空");
      } else {
        LogUtil.info("HttpClient请求响应内容:" + resByte);
      }
      return createHttpClientView(context, resByte);
    } catch (Exception e) {
      LogUtil.error("HttpClient失败！", e);
      // Every failure, including one thrown by the String overload, is rethrown as a
      // BusinessException that carries the original message.
      throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
    }
  }
  
  /**
   * Keys are sorted in natural String order. Null or blank values and the sign key are left out,
   * and "&secretKey=" plus the key closes the string. For example, {b=2, a=1, c=" ", sign=X} with
   * key K gives "a=1&b=2&secretKey=K". If every value is skipped, the result starts with
   * "&secretKey=".
   */
  protected static String signature(Map<String, String> param, String keyValue) throws Exception {
    // 取得所有参数
    Set<String> set = param.keySet();
    List<String> keys = new ArrayList<String>(set);
    Collections.sort(keys);
    boolean start = true;
    StringBuffer sb = new StringBuffer();
    for (String key : keys) {
      String value = param.get(key);
      if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)) {// 参数值为空，则不参与签名
        if (!start) {
          sb.append("&");
        }
        sb.append(key + "=" + value);
        start = false;
      }
    }
    // 加签入密钥
    sb.append("&secretKey=" + keyValue);
    return sb.toString();
  }
}
