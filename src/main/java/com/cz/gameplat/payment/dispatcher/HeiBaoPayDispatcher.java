/*
 * Sends form-encoded payment requests to one gateway and verifies its notifications, signing both
 * with the same values-only MD5 scheme. generateDispatchParameters fills an ordered map, signs it
 * with buildSign and adds the signature. createHttpClientView posts those fields and passes the
 * reply body on. getQrCodeData accepts a JSON reply only when success is "true". asyncCallback
 * re-signs four notification fields and maps success and money into the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("heiBaoPayDispatcher")
public class HeiBaoPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
      throws Exception {
    String serverSign = callbackParameters.get("signature").toString();
    // The LinkedHashMap keeps insertion order, and buildSign joins only the values, so these puts
    // must stay in this order: success, orderNumber, money, payDate.
    Map<String, String> signMap = new LinkedHashMap<>();
    signMap.put("success", callbackParameters.get("success"));
    signMap.put("orderNumber", callbackParameters.get("orderNumber"));
    signMap.put("money", callbackParameters.get("money"));
    signMap.put("payDate", callbackParameters.get("payDate"));
    String localSign = buildSign(signMap, context.getMerchantParameters().get("key"));
    if (!StringUtils.equalsIgnoreCase(serverSign, localSign)) {
      throw new Exception("签名错误");
    }

    // 处理结果
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // A valid signature alone does not mark the payment as paid; only the exact lower-case string
    // "true" does.
    result.setSuccess(StringUtils.equals("true", callbackParameters.get("success")));
    // 金额回调传回来的是 单位 元
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
    result.setAsyncResponse("SUCCESS");
    return result;
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
    if (!StringUtils.equals("true", resultMap.get("success").toString())) {
      throw new Exception(resultMap.get("msg").toString());
    }
    return resultMap.get("data").toString();
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    // The insertion order here is the signing order: appId, money, payType, orderNumber,
    // notifyUrl, returnUrl. The signature is computed before it is put into the map, so it does
    // not sign itself.
    Map<String, String> paramnMap = new LinkedHashMap<>();

    paramnMap.put("appId", context.getMerchantParameters().get("appId"));
    paramnMap.put("money", aquireMoney(context.getAmount()));
    paramnMap.put("payType", context.getPayType());
    paramnMap.put("orderNumber", context.getOrderNo());
    paramnMap.put("notifyUrl", context.getAsyncCallbackUrl());
    paramnMap.put("returnUrl", context.getSyncCallbackUrl());

    String signature = buildSign(paramnMap, context.getMerchantParameters().get("key"));
    paramnMap.put("signature", signature);
    return paramnMap;
  }

  /**
   * Joins the values in map order, each followed by "&", with no field names, then appends the
   * key, takes the MD5 and upper-cases it. For example, values "a" and "b" with key "K" give the
   * digest of "a&b&K". A null value is appended as the text "null".
   */
  private static String buildSign(Map<String, String> paramMap, String key) throws Exception {
    // 拼接待签名字符串
    StringBuffer stringBuffer = new StringBuffer();
    paramMap.forEach((k, v) -> stringBuffer.append(v + "&"));

    String argPreSign = stringBuffer.append(key).toString();
    // md5加密编码
    String signStr = SecurityUtil.getMD5(argPreSign).toUpperCase();
    return signStr;
  }

  /**
   * Requires a whole-yuan amount. If toYuanStr gives "100.00", the digits after the point parse to
   * 0 and "100" is returned. "100.50" gives 50 and throws a BusinessException instead. A string
   * without a point is returned unchanged.
   */
  public static String aquireMoney(Double amount) throws Exception {
    String money = MoneyUtils.toYuanStr(amount);
    if (money.contains(".")) {
      int index = money.indexOf(".");
      Integer decimalMoney = Integer.valueOf(money.substring(index + 1));
      if (decimalMoney == 0) {
        return money.substring(0, index);
      } else {
        throw new BusinessException("请输入整数金额！");
      }
    }
    return money;
  }

  @Override
  protected String createHttpClientView(
      ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
    LogUtil.info("支付请求参数为：" + JSONObject.toJSONString(parameters));
    OkHttpClient okHttpClient = new OkHttpClient();
    // Only these seven fields are posted, by name, so a field added in generateDispatchParameters
    // is not sent unless it is also added here.
    FormBody formBody =
        new FormBody.Builder()
            .add("appId", parameters.get("appId"))
            .add("money", parameters.get("money"))
            .add("payType", parameters.get("payType"))
            .add("orderNumber", parameters.get("orderNumber"))
            .add("notifyUrl", parameters.get("notifyUrl"))
            .add("returnUrl", parameters.get("returnUrl"))
            .add("signature", parameters.get("signature"))
            .build();

    Request request = new Request.Builder().url(context.getDispatchUrl()).post(formBody).build();
    Response response = null;
    // If the response has no body, an empty string is passed on.
    String responseBody = "";
    try {
      response = okHttpClient.newCall(request).execute();
      if (response.body() != null) {
        responseBody = response.body().string();
        LogUtil.info("HttpClient请求响应内容: " + responseBody);
      }
      // This call takes the body text, so it goes to the overload with a String parameter. Any
      // exception from the call, the read or that overload is logged and rethrown as a
      // BusinessException that carries the original message.
      return createHttpClientView(context, responseBody);
    } catch (Exception e) {
      LogUtil.error("HttpClient失败！", e);
      throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
    }
  }
}
