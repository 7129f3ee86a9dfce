/*
 * Integrates a payment provider that takes a form post with one field, params, holding a signed
 * JSON order. The provider answers with JSON carrying a pay URL and later notifies with form
 * fields signed the same way. Signing joins sorted key=value pairs with getSignData, appends
 * "&key=" and the merchant key, and takes the upper-case MD5. createHttpClientView posts through
 * doPostData and hands the reply via createUrlHttpClientView to getQrCodeData, turning any failure
 * into a BusinessException.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("XianYuPayDispatcher")
public class XianYuPayDispatcher extends AbstractThirdPartyDispatcher {

  private static final Logger LOGGER = LoggerFactory.getLogger(XianYuPayDispatcher.class);

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {

    // The signed map holds every request field except extra and sign, which are added only after
    // the signature is computed.
    Map<String, String> signMap = Maps.newHashMap();
    signMap.put("mchId", context.getMerchantParameters().get("mchId"));
    signMap.put("appId", context.getMerchantParameters().get("appId"));
    signMap.put("productId", context.getPayType());
    signMap.put("mchOrderNo", context.getOrderNo());
    // amount is sent in cents, and the notification reads it back with fromCentStr.
    signMap.put("amount", MoneyUtils.toCentStr(context.getAmount()));
    signMap.put("currency", "cny");
    signMap.put("subject", context.getOrderNo());
    signMap.put("body", context.getOrderNo());
    signMap.put("notifyUrl", context.getAsyncCallbackUrl());

    // getSignData sorts the keys itself, so the unordered HashMap still produces a stable signing
    // string.
    String signData = getSignData(signMap) + "&key=" + context.getMerchantParameters().get("key");
    String sign = SecurityUtil.getMD5(signData).toUpperCase();

    // extra is put in after signing, so it is never part of the signature.
    signMap.put("extra", "");
    signMap.put("sign", sign);

    // The whole order, including sign, is serialized to JSON and sent as the single form field
    // params.
    String paramJson = JSON.toJSONString(signMap);
    Map<String, String> param = new HashMap<>();
    param.put("params", paramJson);
    return param;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters,
      String requestBody) throws Exception {
    String sign = callbackParameters.get("sign");
    // Copying into a TreeMap and removing sign lets every other notification field take part in
    // verification without listing the fields by name.
    Map<String, String> respMap = new TreeMap<>();
    respMap.putAll(callbackParameters);
    respMap.remove("sign");

    String signData = getSignData(respMap) + "&key=" + context.getMerchantParameters().get("key");
    String localSign = SecurityUtil.getMD5(signData).toUpperCase();
    if (!StringUtils.equals(localSign, sign)) {
      throw new Exception("签名错误,return sign :" + sign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // status "2" marks a paid order. mchOrderNo, the order number this class sent in the request,
    // is reported as the third-party order number.
    result.setSuccess(StringUtils.equals("2", callbackParameters.get("status")));
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));
    result.setTpOrderNo(callbackParameters.get("mchOrderNo"));
    result.setAsyncResponse("success");
    return result;

  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    JSONObject response = JSON.parseObject(responseBody);
    // Only retCode "SUCCESS" is accepted, and the pay URL nested under payParams is returned as
    // the QR code data.
    if (!"SUCCESS".equals(response.getString("retCode"))) {
      throw new Exception("订单异常");
    }

    JSONObject json = response.getJSONObject("payParams");
    return json.getString("payUrl");
  }


  @Override
  protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    // Delegating to getQrCodeData makes the URL-view path read the provider reply exactly like the
    // QR path.
    return getQrCodeData(context, responseBody);
  }

  @Override
  protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {

    try {
      // doPostData returns null on a non-200 status or on any exception. A null therefore flows
      // into createUrlHttpClientView, and whatever exception that raises is wrapped in the catch
      // block below.
      String resByte = doPostData(context.getDispatchUrl(), parameters);
      // paramJson is built only for the log line, while the request itself is sent from the
      // parameters map.
      String paramJson = "params=" + JSON.toJSONString(parameters);
      LogUtil.info("发送报文:" + paramJson);

      if (null == resByte) {
        LogUtil.info("HttpClient请求响应内容为空");
      } else {
        LogUtil.info("HttpClient请求响应内容:" + resByte);
      }
      return createUrlHttpClientView(context, resByte);
    } catch (Exception e) {
      LogUtil.error("HttpClient失败！", e);
      // Every failure, including a rejected retCode, reaches the caller as a BusinessException
      // that carries the original message.
      throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
    }

  }


  /**
   * Builds the string to sign: keys in ascending order joined by &. An entry with an empty value
   * is left out entirely, while a null value is kept as "key=". For example, {b=2, a=1, c=""}
   * gives "a=1&b=2".
   */
  public static String getSignData(Map<String, String> params) {
    StringBuffer content = new StringBuffer();

    List<String> keys = new ArrayList<String>(params.keySet());
    Collections.sort(keys);
    for (int i = 0; i < keys.size(); i++) {
      String key = keys.get(i);
      String value = params.get(key);

      if (value != null) {
        if (!"".equals(value)) {
          content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
        }
      } else {
        content.append((content.length() == 0 ? "" : "&") + key + "=");
      }
    }
    return content.toString();
  }

  /**
   * Posts params as a UTF-8 form body and returns the response text. It returns null when the
   * status is not 200 or when any step throws.
   */
  public static String doPostData(String url, Map params) {

    BufferedReader in = null;
    HttpClient client = null;
    try {

      client = new DefaultHttpClient();
      HttpPost request = new HttpPost();
      request.setURI(new URI(url));

      List<NameValuePair> nvps = new ArrayList<NameValuePair>();

      Iterator iter = params.keySet().iterator();
      while (iter.hasNext()) {
        String name = (String) iter.next();
        // String.valueOf turns a null value into the text "null" rather than omitting the field.
        String value = String.valueOf(params.get(name));
        nvps.add(new BasicNameValuePair(name, value));
      }

      request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

      HttpResponse response = client.execute(request);
      int code = response.getStatusLine().getStatusCode();

      if (code != 200) {
        return null;
      }

      in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
      StringBuffer sb = new StringBuffer("");
      String line = "";
      // Each line is followed by the platform line separator, so the returned text always ends
      // with one.
      String NL = System.getProperty("line.separator");
      while ((line = in.readLine()) != null) {
        sb.append(line + NL);
      }
      in.close();

      return sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception ignored) {
        }
      }
      if (client != null) {
        client.getConnectionManager().shutdown();
      }
    }
  }

}
