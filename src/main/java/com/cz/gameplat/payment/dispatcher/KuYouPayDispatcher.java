/*
 * Builds MD5-signed order parameters for the KuYou gateway, posts them and returns the payUrl from
 * its JSON reply. Outgoing parameters are signed by signature, which sorts the keys and appends
 * the merchant key; the result is sent as hmac. Callbacks are checked against a string built in a
 * fixed field order instead. Amounts go both ways as yuan strings, not cents.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

@Component("kuYouPayDispatcher")
public class KuYouPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {


    // The extend JSON holds the user account under cerdNo; it is sent only for QUICKPAY-JS and is
    // always left out of the signed text.
    Map<String, String> extendMap = new HashMap<>();
    extendMap.put("cerdNo", context.getUserAccount());
    String extend = JSONObject.toJSONString(extendMap);
    Map<String, String> paramMap = new HashMap<>();
    paramMap.put("memberGoods", context.getOrderNo());
    paramMap.put("noticeSysaddress", context.getAsyncCallbackUrl());
    paramMap.put("noticeWebaddress", context.getSyncCallbackUrl());
    // Only the EBANK-JS pay type sends bankCode.
    if ("EBANK-JS".equals(context.getPayType())) {
      paramMap.put("bankCode", context.getBankCode());
    }
    if ("QUICKPAY-JS".equals(context.getPayType())) {
      paramMap.put("extend", extend);
    }


    paramMap.put("productNo", context.getPayType());
    // The amount is sent as a yuan string, and the callback's amount is read back the same way.
    paramMap.put("requestAmount", MoneyUtils.toYuanStr(context.getAmount()));
    paramMap.put("trxMerchantNo", context.getMerchantParameters().get("trxMerchantNo"));
    paramMap.put("trxMerchantOrderno", context.getOrderNo());

    // 生成签名
    String signData = signature(paramMap, context.getMerchantParameters().get("key"));
    // The MD5 of the sorted pairs plus the trailing key becomes hmac, which signature() itself
    // excludes.
    String sign = SecurityUtil.getMD5(signData);
    paramMap.put("hmac", sign);
    return paramMap;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    String backSign = callbackParameters.get("hmac");
    // The callback text uses this fixed field order, not sorted keys; a missing field is appended
    // as the text null, so the digest no longer matches.
    StringBuilder strSign = new StringBuilder();
    strSign.append("reCode").append("=").append(callbackParameters.get("reCode")).append("&")
        .append("trxMerchantNo").append("=").append(callbackParameters.get("trxMerchantNo"))
        .append("&").append("trxMerchantOrderno").append("=")
        .append(callbackParameters.get("trxMerchantOrderno")).append("&").append("result")
        .append("=").append(callbackParameters.get("result")).append("&").append("productNo")
        .append("=").append(callbackParameters.get("productNo")).append("&").append("memberGoods")
        .append("=").append(callbackParameters.get("memberGoods")).append("&").append("amount")
        .append("=").append(callbackParameters.get("amount")).append("&").append("key").append("=")
        .append(context.getMerchantParameters().get("key"));

    String localSign = SecurityUtil.getMD5(strSign.toString());


    // The comparison is case-sensitive, so the hex digest from getMD5 must have the same letter
    // case as the gateway's hmac.
    if (!StringUtils.equals(localSign, backSign)) {
      throw new Exception("签名错误," + "return backSign :" + backSign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Success only when result equals SUCCESS; the order number is read from trxMerchantOrderno.
    result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("result")));

    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
    result.setTpOrderNo(callbackParameters.get("trxMerchantOrderno"));

    // The uppercase SUCCESS acknowledgement is recorded whatever the result field says.
    result.setAsyncResponse("SUCCESS");

    return result;
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {

    JSONObject json = JSON.parseObject(responseBody);
    // The reply must carry code 00000; otherwise its message field becomes the exception text.
    if (!StringUtils.equals("00000", json.getString("code"))) {
      throw new Exception(json.getString("message"));
    }
    return json.getString("payUrl");
  }

  @Override
  protected String createHttpClientView(ThirdPartyDispatchContext context,
      Map<String, String> parameters) throws Exception {
    try {

      // The parameters are posted to the dispatch URL, and then the request and the reply are
      // logged.
      String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);

      String paramJson = "params=" + JSON.toJSONString(parameters);
      LogUtil.info("发送报文:" + paramJson);
      if (null == resByte) {
        LogUtil.info("HttpClient请求响应内容为空");

      } else {
        LogUtil.info("HttpClient请求响应内容:" + resByte);

      }

      // The reply text goes to the inherited String overload of createHttpClientView; any
      // exception becomes a BusinessException.
      return createHttpClientView(context, resByte);
    } catch (Exception e) {
      LogUtil.error("HttpClient失败！", e);
      throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
    }

  }

  /**
   * 对所有的参数字段按字段名 ASCII 码从小到大排序后使用 QueryString 的 URL 键值对的格式拼接成字符串，末尾追加key。
   */
  protected static String signature(Map<String, String> param, String keyValue) throws Exception {
    // For example {requestAmount=10.00, productNo=EBANK-JS, extend=...} with key K gives
    // "productNo=EBANK-JS&requestAmount=10.00&key=K".
    Set<String> set = param.keySet();
    List<String> keys = new ArrayList<String>(set);
    Collections.sort(keys);
    String key;
    String value;
    boolean start = true;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < keys.size(); i++) {
      key = keys.get(i);
      value = param.get(key);
      // Blank values and the keys hmac, extend and retMes, in any letter case, are left out of the
      // pairs.
      if (value == null || value.trim().equals("") || ("hmac").equalsIgnoreCase(key)
          || ("extend").equalsIgnoreCase(key)
          || ("retMes").equalsIgnoreCase(key)) {
        continue;
      }
      if (!start) {
        sb.append("&");
      }
      sb.append(key + "=" + value);
      start = false;

    }

    // The key is appended even when no pair was written, so an empty map gives "&key=K".
    sb.append("&key=" + keyValue);
    return sb.toString();
  }

}
