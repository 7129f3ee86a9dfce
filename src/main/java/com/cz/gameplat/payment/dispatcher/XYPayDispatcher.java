/*
 * Sends XML payment requests to this channel and verifies its XML notifications. Before each
 * request, generateDispatchParameters fetches an access token with getToken and appends it to the
 * dispatch URL, then builds and MD5-signs the parameters; createHttpClientView wraps them in XML,
 * posts them and hands the reply on. Signing and verification both use getSignData, which joins
 * key=value pairs sorted by key, followed by "&key=" and the merchant key, and xmlToMap reads
 * every XML body this class receives.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.StringReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

@Component("XYPayDispatcher")
public class XYPayDispatcher extends AbstractThirdPartyDispatcher {

  /**
   * Format template whose two %s slots are filled with appid and secretid.
   */
  private static final String login_url =
      "http://api.xinyuzhifu.com/auth/access-token?appid=%s&secretid=%s";

  /**
   * Builds an HTTP client that uses the JVM default trust store and the default hostname check; if
   * building the SSL context fails, the stack trace is printed and a plain default client is
   * returned instead.
   */
  protected static CloseableHttpClient createSSLClientDefault() {
    try {
      // 使用系统默认信任库
      SSLContext sslContext =
          new SSLContextBuilder()
              .loadTrustMaterial((KeyStore) null)
              .build();
      HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.getDefaultHostnameVerifier();
      SSLConnectionSocketFactory sslsf =
          new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
      return HttpClients.custom().setSSLSocketFactory(sslsf).build();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyStoreException e) {
      e.printStackTrace();
    }
    return HttpClients.createDefault();
  }

  /**
   * Returns the token element of the XML reply, or null on a non-200 status, a missing token or
   * any exception, which is printed rather than thrown.
   */
  public static String getToken(String appid, String secretid) {
    String url = String.format(login_url, appid, secretid);
    HttpGet hg = new HttpGet(url);
    // try-with-resources closes the client after the call, so a new client is created for every
    // token request.
    try (CloseableHttpClient client = createSSLClientDefault()) {
      HttpResponse httpResponse = client.execute(hg);
      if (httpResponse.getStatusLine().getStatusCode() == 200) {
        String result = EntityUtils.toString(httpResponse.getEntity(), "utf8");
        Map<String, String> responseMap = xmlToMap(result);
        if (responseMap == null) {
          return null;
        }
        Object token = responseMap.get("token");
        responseMap.get("token_expir_second");
        if (token == null) {
          return null;
        } else {
          return token.toString();
        }
      }
      return null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    // Changes the dispatch URL on the context itself; mch_id is sent as appid and the key as
    // secretid, and a null token is appended as the text "null".
    context.setDispatchUrl(
        context.getDispatchUrl()
            + "?token="
            + getToken(
                context.getMerchantParameters().get("mch_id"),
                context.getMerchantParameters().get("key")));
    // Yields a four-digit nonce from 1000 to 9999: a random 0.5 gives (0.5*9+1)*1000 = 5500.
    String randonStr = String.valueOf((int) (((Math.random() * 9 + 1) * 1000)));

    Map<String, String> param = Maps.newHashMap();
    // union sends the user's chosen bank code and union_kj a fixed bank_id; other pay types send
    // no bank_id.
    if (context.getPayType().equals("union")) {
      param.put("bank_id", context.getBankCode());
    }

    if (context.getPayType().equals("union_kj")) {
      param.put("bank_id", "onlineBankPay");
    }
    param.put("version", context.getVersion());
    param.put("mch_id", context.getMerchantParameters().get("mch_id"));
    param.put("out_trade_no", context.getOrderNo());
    param.put("body", context.getOrderNo());
    // The amount is sent in cents and is read back in cents in the callback.
    param.put("total_fee", MoneyUtils.toCentStr(context.getAmount()));
    param.put("mch_create_ip", context.getUserIpAddress());
    param.put("notify_url", context.getAsyncCallbackUrl());
    param.put("nonce_str", randonStr);
    // sign is not yet in the map, so it is not part of its own signature.
    String signData = getSignData(param);
    String sginKey = signData + "&key=" + context.getMerchantParameters().get("key");
    param.put("sign", SecurityUtil.getMD5(sginKey).toUpperCase());
    return param;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters,
      String requestBody)
      throws Exception {
    // The notification is read from the raw XML body; the already-parsed callbackParameters are
    // not used.
    Map<String, String> map = xmlToMap(requestBody);
    String sign = map.get("sign");
    // sign is removed so the remaining fields can be signed again the way the sender did; xmlToMap
    // has already dropped empty elements, so they are not signed either.
    map.remove("sign");

    String sginKey = getSignData(map) + "&key=" + context.getMerchantParameters().get("key");
    String backSign = SecurityUtil.getMD5(sginKey).toUpperCase();
    if (!StringUtils.equalsIgnoreCase(backSign, sign)) {
      throw new Exception("签名验证失败");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // pay_result "0" means paid; any other value gives an unsuccessful result.
    result.setSuccess(StringUtils.equals("0", map.get("pay_result")));
    result.setAmount(MoneyUtils.fromCentStr(map.get("total_fee")));
    result.setTpOrderNo(map.get("out_trade_no"));
    result.setAsyncResponse("success");
    return result;
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    Map<String, String> map = xmlToMap(responseBody);
    // status "0" is success; code_url is preferred over pay_info, and null is returned when
    // neither is present. Any other status throws with the text of the error element.
    if ("0".equals(map.get("status"))) {
      if (map.get("code_url") != null) {
        return map.get("code_url");
      } else if (map.get("pay_info") != null) {
        return map.get("pay_info");
      } else {
        return null;
      }
    } else {
      throw new Exception(map.get("error"));
    }
  }

  @Override
  protected String createHttpClientView(
      ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
    try {
      // 拼装xml报文并提交到支付地址
      StringBuilder xml = new StringBuilder();
      xml.append("<xml>\n")
          .append("<version>")
          .append(parameters.get("version"))
          .append("</version>\n")
          .append("<body>")
          .append(parameters.get("body"))
          .append("</body>\n")
          .append("<mch_id>")
          .append(parameters.get("mch_id"))
          .append("</mch_id>\n");
      // bank_id is written only for the two pay types that set it in generateDispatchParameters.
      if (context.getPayType().equals("union") || context.getPayType().equals("union_kj")) {
        xml.append("<bank_id>").append(parameters.get("bank_id")).append("</bank_id>\n");
      }
      xml.append("<out_trade_no>")
          .append(parameters.get("out_trade_no"))
          .append("</out_trade_no>\n")
          .append("<total_fee>")
          .append(parameters.get("total_fee"))
          .append("</total_fee>\n")
          .append("<mch_create_ip>")
          .append(parameters.get("mch_create_ip"))
          .append("</mch_create_ip>\n")
          .append("<notify_url>")
          .append(parameters.get("notify_url"))
          .append("</notify_url>\n")
          .append("<nonce_str>")
          .append(parameters.get("nonce_str"))
          .append("</nonce_str>\n")
          .append("<sign>")
          .append(parameters.get("sign"))
          .append("</sign>\n")
          .append("</xml>");

      LogUtil.info("支付请求参数串：" + xml);

      String result = HttpsUtil.sendPostXml(context.getDispatchUrl(), xml.toString());
      LogUtil.info("HttpClient请求响应内容: " + result);
      // Passes the response body to the overload of createHttpClientView that takes a String.
      return createHttpClientView(context, result);
    } catch (Exception e) {
      // Any failure, whether in building, posting or handling the reply, is logged and rethrown as
      // a BusinessException carrying the original message.
      LogUtil.error("HttpClient失败！", e);
      throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
    }
  }

  /**
   * 获得签名字符串
   */
  public static String getSignData(Map<String, String> params) {
    StringBuffer content = new StringBuffer();

    // 按照key做首字母升序排列
    List<String> keys = new ArrayList<String>(params.keySet());
    // Example: {b=2, a=1, c=null} gives a=1&b=2&c=; a null value keeps its key with an empty
    // value.
    Collections.sort(keys);
    for (int i = 0; i < keys.size(); i++) {
      String key = keys.get(i);
      String value = params.get(key);
      if (value != null) {
        content.append((i == 0 ? "" : "&") + key + "=" + value);
      } else {
        content.append((i == 0 ? "" : "&") + key + "=");
      }
    }

    return content.toString();
  }

  public static Map<String, String> xmlToMap(String xml)
      throws ParserConfigurationException, IOException, SAXException, DocumentException {
    // 解析xml，返回第一级元素中非空的键值对
    if (StringUtils.isEmpty(xml)) {
      return new HashMap<>();
    }
    SAXReader saxReader = new SAXReader();
    // Rejects any DOCTYPE declaration, so the body cannot define entities that the parser would
    // expand.
    saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    Document document = saxReader.read(new StringReader(xml));
    Element root = document.getRootElement();
    Map<String, String> resultMap = new HashMap<>();
    Iterator it = root.elementIterator();
    // Only direct children of the root are read, with trimmed text; nested structure is lost and
    // children with empty text are dropped. When an element name repeats, the last value is kept.
    while (it.hasNext()) {
      Element element = (Element) it.next();
      String name = element.getName();
      String value = element.getTextTrim();
      if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(value)) {
        resultMap.put(name, value);
      }
    }

    return resultMap;
  }
}
