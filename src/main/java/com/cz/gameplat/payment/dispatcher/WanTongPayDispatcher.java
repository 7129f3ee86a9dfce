/*
 * Builds a signed order request for this payment channel, posts it as JSON, pulls the QR link out
 * of the reply, and verifies signed asynchronous notifications. generateDispatchParameters and
 * asyncCallback sign the same way. Parameters are sorted by name and passed with the merchant
 * "key" to DispatcherUtils.md5WithQs, and the digest is lowercased. The signature itself travels
 * under the parameter name "key". createHttpClientView sends the parameter map and passes the
 * reply text to the String overload of createHttpClientView. getQrCodeData accepts only a JSON
 * reply whose "code" is "1". Amounts go out and come back as cent strings.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 完通支付
 */
@Component("wanTongPayDispatcher")
public class WanTongPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {

    // Fields are taken from the JSON request body, not from callbackParameters.
    Map<String, String> resultMap = JsonUtil.toMapObject(requestBody);
    // 参数名称、按参数名重新排序——升序排序
    List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
    // Sorting by name gives the same ascending-name order that generateDispatchParameters signs
    // with; without it the local digest would depend on map iteration order.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    // The received signature sits under "key", the same name used for it on dispatch;
    // getSignParams has already left it out of the signed set.
    String sign = resultMap.get("key");
    String verifySign =
        DispatcherUtils
            .md5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset()).toLowerCase();

    // The comparison ignores case because the local digest is lowercased and the received one need
    // not be.
    if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
      throw new Exception("签名不一致,sign:" + sign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only a "status" of exactly "2" marks the payment as paid. A verified notification with any
    // other status still returns a result, with success false.
    result.setSuccess(StringUtils.equals("2", resultMap.get("status")));
    // "price" is read as a cent string, matching the toCentStr used for price on dispatch.
    result.setAmount(MoneyUtils.fromCentStr(resultMap.get("price")));
    result.setTpOrderNo(resultMap.get("transid")); // 第三方支付平台的流水号
    result.setAsyncResponse("SUCCESS");

    return result;
  }

  /**
   * Copies every entry except the signature field "key", in map iteration order; callers sort the
   * list afterwards.
   */
  private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    responseMap.forEach((k, v) -> {
      if (!StringUtils.equals("key", k)) {
        signParameters.add(new ThirdPartyParameter(k, v, true));
      }
    });
    return signParameters;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    // payType 形如 xxx_yyy，这里只取第一段
    String[] payTypes = context.getPayType().split("_");

    ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
        .add("uid", context.getMerchantParameters().get("uid"), true)
        .add("orderid", context.getOrderNo(), true)
        .add("price", MoneyUtils.toCentStr(context.getAmount()), true)
        .add("paytype", payTypes[0], true)
        .add("notifyurl", context.getAsyncCallbackUrl(), true)
        .add("returnurl", context.getSyncCallbackUrl(), true);

    List<ThirdPartyParameter> signParameters = builder.getParameters();
    // The six fields are sorted by name before hashing, the same ordering that asyncCallback
    // applies when it checks a notification.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    String sign = DispatcherUtils
        .md5WithQs(signParameters, context.getMerchantParameters().get("key"),
            context.getCharset())
        .toLowerCase();

    // The signature is added under "key" only after hashing, so it is not part of its own digest.
    return builder.add("key", sign, false).convertToMap();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    Map<String, Object> responseMap = JsonUtil.toMapObject(responseBody);

    // Any "code" other than "1" aborts with the reply's "msg" as the message. On success the reply
    // must carry data.result.qrurl.
    if (!StringUtils.equalsIgnoreCase("1", responseMap.get("code").toString())) {
      throw new Exception(responseMap.get("msg").toString());
    }

    Map<String, Object> dataMap = (Map<String, Object>) responseMap.get("data");
    Map<String, Object> resultMap = (Map<String, Object>) dataMap.get("result");
    return resultMap.get("qrurl").toString();
  }

  @Override
  protected String createHttpClientView(ThirdPartyDispatchContext context,
      Map<String, String> parameters) throws Exception {
    try {
      // 把请求参数打包成json
      String paramJson = JSON.toJSONString(parameters);
      LogUtil.info("发送报文:" + paramJson);
      // The whole parameter map goes to the dispatch URL as a single JSON body.
      byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);

      String returnStr = "";
      // A null response is logged and passed on as an empty string.
      if (null == resByte) {
        LogUtil.info("HttpClient请求响应内容为空");
      } else {
        returnStr = new String(resByte, "UTF-8");
        LogUtil.info("HttpClient请求响应内容:" + returnStr);
      }
      return createHttpClientView(context, returnStr);
    } catch (Exception e) {
      // Any exception from posting or from the String overload is logged and rethrown as a
      // BusinessException that carries its message.
      LogUtil.error("HttpClient失败！", e);
      throw new BusinessException(
          "第三方回复：" + e.getMessage() + ",请与第三方联系");
    }
  }
}
