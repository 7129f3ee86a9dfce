/*
 * Sends a payment request to the KeNuo gateway in two steps and checks its signed callbacks.
 * First, getPrePayId posts a form signed with the merchant's RSA private key to the prepay_url
 * merchant parameter and gets back a prepay id. Then generateDispatchParameters builds the
 * dispatch fields around that id. getQrCodeData and createUrlHttpClientView turn the gateway's
 * JSON reply into an HTML page. asyncCallback verifies the callback fields against the merchant
 * public key before it reports the amount and the third-party order number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;

@Component("keNuoPayDispactcher")
public class KeNuoPayDispactcher extends AbstractThirdPartyDispatcher {

  /**
   * 平台－>客诺 接口数据
   *
   */
  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    //准备生成签名参数列表
    String prePayId = getPrePayId(context);

    // The builder is only filled after getPrePayId has finished its own signed HTTP call, so every
    // dispatch makes one prepay request first; a failure there stops the dispatch with a
    // BusinessException.
    ThirdPartyParameter.ThirdPartyParameterBuilder builder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build();
    builder.add("appsId", context.getMerchantParameters().get("apps_id"), true).add("prepayId",
        prePayId, true).add("payType", context.getPayType(), true);

    return builder.convertToMap();
  }

  /*
   * 客诺 -> 平台 返回参数说明 
   */
  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    //提取sign签名信息
    String sign = callbackParameters.get("sign");

    // Copying into a TreeMap puts the callback fields in key order, and getSignParams keeps that
    // order because it iterates this map; sign and sign_type are left out there, so they are not
    // part of the verified text.
    Map<String, String> respMap = new TreeMap<String, String>();
    respMap.putAll(callbackParameters);

    String data = DispatcherUtils.concatAsQs(this.getSignParams(respMap), true);
    //签名信息
    if (!RSAUtils.verifyBySHA1(data, context.getMerchantParameters().get("public_key"), sign)) {
      throw new Exception("签名不一致");
    }
    // Once the signature verifies, success is set without reading any status field; total_fee is
    // read as a cent string, and trade_no becomes the third-party order number.
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    result.setSuccess(true);
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("total_fee")));
    result.setTpOrderNo(callbackParameters.get("trade_no"));

    result.setAsyncResponse("success");
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {

    // The reply must be JSON whose status is the string "1", otherwise the gateway's msg becomes
    // the exception message; on success the info value is returned as it is.
    Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
    if (!StringUtils.equals("1", response.get("status"))) {
      throw new Exception(response.get("msg"));
    }
    return response.get("info");
  }


  /**
   * 把第三方返回的内容嵌入跳转页面
   *
   * @param context 第三方参数上下文
   * @param responseBody 第三方结果
   * @return 处理结果返回html内容
   * @throws Exception 发生异常
   */
  @Override
  protected String createUrlHttpClientView(ThirdPartyDispatchContext context,
      String responseBody) throws Exception {
    // The info text from getQrCodeData goes into the body without escaping, so the page shows
    // whatever markup the gateway returned; a non-"1" status throws before any HTML is built.
    StringBuilder sb = new StringBuilder();
    sb.append("<html><head><meta charset=\"" + context.getCharset()
        + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\">"
        + "<title>正在跳转至支付页面...</title></head><body>");
    sb.append(getQrCodeData(context, responseBody));
    sb.append("</body></html>");
    return sb.toString();
  }

  /**
   * Collects every entry except sign and sign_type, in the map's own iteration order, as
   * parameters for the string that the callback signature is checked against.
   */
  private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {

    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    responseMap.forEach((k, v) -> {
      if (!StringUtils.equals("sign", k) && !StringUtils.equals("sign_type", k)) {
        signParameters.add(new ThirdPartyParameter(k, v, true));
      }
    });
    return signParameters;

  }


  /**
   * 第一步获取prepayId
   */
  public String getPrePayId(ThirdPartyDispatchContext context) throws Exception {
    try {
      // All seven request fields are collected here; subject repeats the order number, and
      // total_fee is the amount converted to a cent string.
      Map<String, String> paraMap = new HashMap<String, String>();
      paraMap.put("apps_id", context.getMerchantParameters().get("apps_id"));
      paraMap.put("out_trade_no", context.getOrderNo());
      paraMap.put("mer_id", context.getMerchantParameters().get("mer_id"));
      paraMap.put("total_fee", MoneyUtils.toCentStr(context.getAmount()));
      paraMap.put("subject", context.getOrderNo());
      paraMap.put("notify_url", context.getAsyncCallbackUrl());
      paraMap.put("return_url", context.getSyncCallbackUrl());

      //生成签名
      LogUtil.info("签名参数信息:" + contactParam(paraMap));
      // The signature is computed before sign_type and sign are added, so neither is in the signed
      // text; contactParam sorts the keys and skips blank values, so a blank return_url is posted
      // but not signed.
      String sign = RSAUtils.signBySHA1(contactParam(paraMap),
          context.getMerchantParameters().get("private_key"));
      paraMap.put("sign_type", "RSA");
      paraMap.put("sign", sign);
      LogUtil.info("请求预支付参数信息:" + contactParam(paraMap));
      // The form is posted to the merchant's prepay_url, and the raw reply is logged before it is
      // parsed.
      String response = postParams(paraMap, context.getMerchantParameters().get("prepay_url"));
      LogUtil.info("请求预支付ID响应信息:" + response);
      Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(response);
      // The reply needs both status "1" and errorCode "0"; if either check fails, the gateway's
      // msg is thrown.
      if (!StringUtils.equals("1", resultMap.get("status").toString())) {
        throw new Exception(resultMap.get("msg").toString());
      }

      if (!StringUtils.equals("0", resultMap.get("errorCode").toString())) {
        throw new Exception(resultMap.get("msg").toString());

      }
      // The prepay id is read from the nested info object of the reply.
      @SuppressWarnings("unchecked")
      Map<String, String> infoMap = (Map<String, String>) resultMap.get("info");

      return infoMap.get("prepay_id");

    } catch (Exception e) {
      // Any failure in the try block, whether HTTP, parsing or status checks, is logged and
      // rethrown as a BusinessException carrying the original message.
      LogUtil.error("HttpClient失败！", e);
      throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
    }
  }


  /**
   * Joins the non-blank entries as key=value pairs in ascending key order; for example {mer_id=M1,
   * apps_id=A1, return_url=""} gives "apps_id=A1&mer_id=M1".
   */
  public static String contactParam(Map<String, String> paramMap) throws Exception {

    SortedMap<String, String> smap = new TreeMap<String, String>(paramMap);
    StringBuffer stringBuffer = new StringBuffer();
    for (Map.Entry<String, String> m : smap.entrySet()) {
      if (StringUtils.isNotBlank(m.getValue())) {
        stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
      }
    }
    // Removes the trailing ampersand left by the loop.
    stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
    return stringBuffer.toString();
  }

  public String postParams(Map<String, String> paraMap, String url) {

    // A new default client is created for each call and closed in the finally block.
    CloseableHttpClient httpClient = HttpClients.createDefault();
    String entityStr = null;
    CloseableHttpResponse response = null;

    try {
      HttpPost httpPost = new HttpPost(url);

      List<NameValuePair> list = new LinkedList<NameValuePair>();

      for (Map.Entry<String, String> m : paraMap.entrySet()) {
        list.add(new BasicNameValuePair(m.getKey(), m.getValue()));
      }

      // The pairs are sent as a UTF-8 url-encoded form body, matching the Content-Type header set
      // below.
      UrlEncodedFormEntity entityParam = new UrlEncodedFormEntity(list, "UTF-8");
      httpPost.setEntity(entityParam);
      httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.7.6)");
      httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
      response = httpClient.execute(httpPost);
      HttpEntity entity = response.getEntity();
      entityStr = EntityUtils.toString(entity, "UTF-8");
      return entityStr;
    } catch (ClientProtocolException e) {
      // ClientProtocolException is a subclass of IOException, so its handler has to come before
      // the IOException one; each checked failure is rethrown as an IllegalStateException that
      // keeps the cause.
      System.err.println("Http协议出现问题");
      e.printStackTrace();
      throw new IllegalStateException("Http协议出现问题：" + e.getMessage(), e);
    } catch (ParseException e) {
      System.err.println("解析错误");
      e.printStackTrace();
      throw new IllegalStateException("解析错误：" + e.getMessage(), e);
    } catch (IOException e) {
      System.err.println("IO异常");
      e.printStackTrace();
      throw new IllegalStateException("IO异常：" + e.getMessage(), e);
    } finally {
      // The response is closed only if execute returned one, and then the client is closed; close
      // errors are printed and swallowed so they don't replace the returned body or the exception
      // already thrown.
      try {
        if (null != response) {
          response.close();
        }
        httpClient.close();
      } catch (IOException e) {
        System.err.println("释放连接出错");
        e.printStackTrace();
      }
    }
  }

}
