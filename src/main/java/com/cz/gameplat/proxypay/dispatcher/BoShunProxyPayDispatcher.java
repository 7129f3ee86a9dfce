/*
 * Sends payout requests to one party whose payload is RSA-encrypted and whose replies and
 * callbacks come back encrypted for the merchant's private key. generateDispatchParameters builds
 * the payout fields, signs them in name order with the pay secret, and encrypts a JSON copy with
 * the party's public key. createHttpClientView posts that map as a JSON body and passes the
 * decoded text to handleResponseMsg, which decrypts it and maps the result codes to a status name.
 * asyncCallback decrypts the transData field and builds the payout result. All keys come from
 * merchant parameters: payKey, merchantNo, paySecret, pubKey and priKey.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 波顺代付
 */
@Component("boShunProxyPayDispatcher")
public class BoShunProxyPayDispatcher extends AbstractProxyDispatcher {

  private static final Logger logger = LoggerFactory.getLogger(BoShunProxyPayDispatcher.class);

  @Override
  protected Map<String, String> generateDispatchParameters(ProxyDispatchContext context)
      throws Exception {

    ThirdPartyParameter.ThirdPartyParameterBuilder builder =
        ThirdPartyParameter.ThirdPartyParameterBuilder
            .build()
            .add("payKey", context.getMerchantParameters().get("payKey"), true)
            .add("cardNo",context.getBankAccountNo(),true)
            .add("cardName", context.getUserRealName(), true)
            .add("noticeUrl", context.getAsyncCallbackUrl(), true)
            .add("orderNo", context.getProxyOrderNo(), true)
            .add("tranTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
            .add("tranAmt", MoneyUtils.toCentStr(context.getProxyAmount()), true);

    List<ThirdPartyParameter> partyParameters = builder.getParameters();
    // Sorting by name fixes the parameter order that the signature is computed over.
    partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    Map<String, String> map = new HashMap<>();
    // merId carries the MD5 of the merchant number, not the number itself.
    map.put("merId", SecurityUtil.getMD5(context.getMerchantParameters().get("merchantNo")));
    // md5WithQs signs the sorted list plus "&paySecret=" and the secret, in the context charset,
    // and the result is uppercased.
    map.put("signData",DispatcherUtils.md5WithQs(partyParameters, "&paySecret=" + context.getMerchantParameters().get("paySecret"), context.getCharset()).toUpperCase());
    // The payload is the builder's map turned into JSON by mapToJson, encrypted with the public
    // key and Base64 encoded. getBytes here uses the platform default charset.
    map.put("encryptData", RSAUtils.encryptBASE64(RSAUtils.encryptByPublicKey(mapToJson(builder.convertToMap()).getBytes(), context.getMerchantParameters().get("pubKey"))));
    return map;
  }

  /**
   * Writes each entry as "key":"value" in the map's iteration order, separated by commas, so every
   * value becomes a JSON string. For example, {a=1} gives {"a":"1"}, an empty map gives {}, and a
   * null value is written as the quoted text "null".
   */
  public static String mapToJson(Map<String, String> map) {
    Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
    StringBuffer json = new StringBuffer();
    json.append("{");
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      String key = entry.getKey();
      String value = entry.getValue();
      json.append("\"").append(key).append("\"");
      json.append(":");
      json.append("\"").append(value).append("\"");
      if (it.hasNext()) {
        json.append(",");
      }
    }
    json.append("}");
    return json.toString();
}

  @Override
  protected String handleResponseMsg(ProxyDispatchContext context, String responseBody) throws Exception {
      // The whole reply body is decrypted with the merchant private key before it is parsed as
      // JSON.
      String response = RSAUtils.decryptByPrivateKey(responseBody,context.getMerchantParameters().get("priKey"));
      JSONObject result = JSONObject.parseObject(response);
      logger.info("-------------------第三方返回信息:"+ result);
      // respCode "0000" with resultFlag "0" or "2" counts as PAY_SUCCESS. Any other combination,
      // including a missing field, gives PAY_FAIL.
      if("0000".equals(result.getString("respCode"))&&"0".equals(result.getString("resultFlag"))) {
        return ProxyPayStatusEnum.PAY_SUCCESS.getName();
      }else if("0000".equals(result.getString("respCode"))&&"2".equals(result.getString("resultFlag"))){
        return ProxyPayStatusEnum.PAY_SUCCESS.getName();
      }else {
        return ProxyPayStatusEnum.PAY_FAIL.getName();
      }
    }

  @Override
  public ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    String transData = callbackParameters.get("transData");
    String response = RSAUtils.decryptByPrivateKey(transData, context.getMerchantParameters().get("priKey"));
    logger.info("第三方异步回调返回信息:"+response);
    Map<String, Object> resultMap = JsonUtil.toMapObject(response);
    ProxyPayBackResult result = new ProxyPayBackResult();
    // Success means resultFlag equals "0", ignoring case. Status is always set to 1, and the
    // amount is read from tranFee through fromCentStr.
    result.setSuccess(StringUtils.equalsIgnoreCase("0", resultMap.get("resultFlag").toString()));
    result.setStatus(1);
    result.setAmount(MoneyUtils.fromCentStr(resultMap.get("tranFee").toString()));
    result.setMessge("第三方商户出款成功。");
    // The reply sent back to the party is "0".
    result.setResponseMsg("0");
    return result;
  }

  @Override
  protected String createHttpClientView(ProxyDispatchContext context, Map<String, String> parameters)
      throws Exception {
      byte[] resByte = null;
      try {
          HttpsUtil.getNewHttpClient();
          String paramJson = JSON.toJSONString(parameters);
          LogUtil.info("发送报文:" + paramJson);
          // The parameters travel as a JSON body rather than as form fields.
          resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
          String returnStr = "";
          if (null == resByte) {
              LogUtil.info("HttpClient请求响应内容为空");
          } else {
              // A null response leaves returnStr empty, and that empty string still goes to
              // handleResponseMsg.
              returnStr = new String(resByte,"UTF-8");
              LogUtil.info("HttpClient请求响应内容:"+ returnStr);
          }
          return handleResponseMsg(context,returnStr);
      } catch (Exception e) {
          LogUtil.error("HttpClient失败！", e);
          // Any failure, including a decryption error inside handleResponseMsg, becomes a
          // BusinessException with the original message.
          throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
      }
  }

}
