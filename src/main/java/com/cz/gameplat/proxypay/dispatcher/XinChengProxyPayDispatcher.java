/*
 * Builds a payout request signed with an app id and secret, posts it as a URL-encoded form over
 * HTTPS and reads the code field of the JSON reply. generateDispatchParameters sorts the signed
 * fields by name before getSign hashes them. createHttpClientView overrides sending so that it can
 * mask app_secret in the log, encode the form with urlencode and pass the reply to
 * handleResponseMsg. Asynchronous callbacks are always rejected.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.SHAUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("xinChengProxyPayDispatcher")
public class XinChengProxyPayDispatcher extends AbstractProxyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(
      ProxyDispatchContext context) throws Exception {
    // The order time is sent as epoch milliseconds. The secret is one of the signed fields, so it
    // becomes part of the hashed string.
    ThirdPartyParameter.ThirdPartyParameterBuilder builder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build().add("app_id",
            context.getMerchantParameters().get("app_id"), true)// appid
        .add("timestamp", context.getOrderTime().getTime() + "", true) // timestamp
        .add("bank_name", context.getUserRealName(), true)// bankName
        .add("bank_card", context.getBankAccountNo(), true)// bankCard
        .add("money", MoneyUtils.toYuanStr(context.getProxyAmount()), true)// money
        .add("order_num", context.getProxyOrderNo(), true)// orderNum
        .add("notice_url", context.getAsyncCallbackUrl(), true)// nodeyUrl
        .add("app_secret", context.getMerchantParameters().get("app_secret"), true);// app_secret

    List<ThirdPartyParameter> signParameters = builder.getParameters();
    // Sorting by name gives getSign the order it relies on: app_id, app_secret, bank_card,
    // bank_name, money, notice_url, order_num, timestamp.
    signParameters.sort((t1, t2) -> {
      return t1.getName().compareTo(t2.getName());
    });
    // The signature is added after the list was signed, so it is not part of its own input.
    builder.add("signature", getSign(signParameters), false);
    return builder.convertToMap();
  }

  public static String getSign(List<ThirdPartyParameter> parameters)
      throws Exception {
    // 传进来的已经是排好序的字段了
    StringBuilder stringBuffer = new StringBuilder();
    // Only parameters flagged as signed are joined as name=value&. The trailing ampersand is then
    // removed, which needs at least one such parameter. The joined string is hashed by
    // SHAUtils.shaSign, passed through MD5 and upper-cased. Example: a=1 and b=2 become "a=1&b=2"
    // before hashing.
    parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> {
      stringBuffer.append(p.getName()).append("=").append(p.getValue())
          .append("&");
    });
    String argPreSign = stringBuffer.deleteCharAt(stringBuffer.lastIndexOf("&"))
        .toString();
    String signStr =
        SecurityUtil.getMD5(SHAUtils.shaSign(argPreSign, "UTF-8")).toUpperCase();
    return signStr;
  }

  @Override
  protected String handleResponseMsg(ProxyDispatchContext context,
      String responseBody) throws Exception {
    Map<String, Object> resultMap = JSONObject.parseObject(responseBody);
    // Code "0" means success and "3" means failure; any other code, or a reply without one, ends
    // in an exception.
    if (StringUtils.equals("0", resultMap.get("code").toString())) {
      return ProxyPayStatusEnum.PAY_SUCCESS.getName();
    } else if (StringUtils.equals("3", resultMap.get("code").toString())) {
      return ProxyPayStatusEnum.PAY_FAIL.getName();
    }
    throw new Exception("未知的返回状态!");
  }

  @Override
  public ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    throw new Exception("不支持异步回调通知");
  }

  @Override
  protected String createHttpClientView(ProxyDispatchContext context,
      Map<String, String> parameters) throws Exception {
    // 通过HttpClient的形式提交数据至第三方
    try {

      // 日志中不输出app_secret
      Map<String, String> logParameters = new HashMap<>(parameters);
      // The secret is masked in a copy of the map and only when the key is present, so the form
      // actually sent keeps the real secret.
      logParameters.replace("app_secret", "******");

      LogUtil.info("鑫诚代付发送报文:"+urlencode(logParameters));

      String strInput = HttpsUtil.sendData(context.getDispatchUrl(), urlencode(parameters));

      LogUtil.info("返回报文为:"+strInput);

      return handleResponseMsg(context, strInput);

    } catch (Exception e) {
        // Any failure, including the unknown-status exception from handleResponseMsg, is logged
        // and rethrown as a BusinessException carrying the original message.
        LogUtil.error("HttpClient失败！", e);
      throw new BusinessException(
          "第三方回复：" + e.getMessage() + "," + "请与第三方联系");
    }
  }

  /**
   * Values are encoded as UTF-8 regardless of the context charset, and keys are appended
   * unencoded. The last character is cut to drop the trailing ampersand, so the map must hold at
   * least one entry.
   */
  public static String urlencode(Map<String, String> data) {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry i : data.entrySet()) {
      try {
        sb.append(i.getKey()).append("=").append(URLEncoder
            .encode(i.getValue() + "", "UTF-8")).append("&");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    String str = sb.toString();
    return str.substring(0, str.length() - 1);
  }

}
