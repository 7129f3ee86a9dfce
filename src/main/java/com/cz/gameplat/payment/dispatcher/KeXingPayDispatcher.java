/*
 * Builds RSA-SHA1-signed order parameters for the KeXing gateway, posts them and reads the pay URL
 * or QR code from the JSON reply. Both outgoing and callback fields are signed through the shared
 * signature method, which sorts keys and skips blank values. generateDispatchParameters picks
 * optional fields from the product id before the pay type's first underscore. asyncCallback
 * verifies with the merchant public key before it reports the order number and the cent amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("keXingPayDispatcher")
public class KeXingPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {

    // The pay type is read as productId_suffix; for example "0103_h5" gives productId 0103, and a
    // pay type without an underscore is used whole.
    String[] payTypes = context.getPayType().split("_");
    Map<String, String> paramMap = new HashMap<>();
    paramMap.put("version", context.getVersion());
    paramMap.put("transType", "SALES");
    paramMap.put("productId", payTypes[0]);
    paramMap.put("merNo", context.getMerchantParameters().get("merNo"));
    paramMap.put("orderDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"));
    paramMap.put("orderNo", context.getOrderNo());
    paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
    paramMap.put("transAmt", MoneyUtils.toCentStr(context.getAmount()));
    paramMap.put("commodityDetail", context.getOrderNo());
    // 扫码不需要传这个字段
    if (!context.getPayType().contains("scan")) {
      paramMap.put("returnUrl", context.getSyncCallbackUrl());
    }
    // Product 0001 carries bankCode, while product 0121 sends the same bank code value under
    // commodityName.
    if ("0001".equals(payTypes[0])) {
      paramMap.put("bankCode", context.getBankCode());
    }
    if ("0121".equals(payTypes[0])) {
      paramMap.put("commodityName", context.getBankCode());
    }

    // 生成签名
    String signData = signature(paramMap);
    // The signature field is added only after signing, so it never enters the signed text.
    String sign = RSAUtils.signBySHA1(signData, context.getMerchantParameters().get("privateKey"));
    paramMap.put("signature", sign);
    return paramMap;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {

    String backSign = callbackParameters.get("signature");
    // 除签名外所有字段参与签名
    Map<String, String> respMap = new TreeMap<>();
    respMap.putAll(callbackParameters);
    // The signature field is removed explicitly because signature() only skips a key named sign.
    respMap.remove("signature");
    String signData = signature(respMap);

    if (!RSAUtils.verifyBySHA1(signData, context.getMerchantParameters().get("publicKey"),
        backSign)) {
      throw new Exception("签名错误");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Success requires respCode "0000"; a failed verification has already thrown, so no result is
    // built.
    result.setSuccess(StringUtils.equals("0000", callbackParameters.get("respCode")));
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("transAmt")));
    result.setTpOrderNo(callbackParameters.get("orderNo"));
    // The success acknowledgement is recorded whatever respCode says.
    result.setAsyncResponse("success");

    return result;
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {

    JSONObject response = JSON.parseObject(responseBody);
    // The reply must have respCode P000; after that, only the exact pay type 0103_h5 returns
    // payQRCodeUrl, and every other pay type returns payQRCode.
    if (!"P000".equals(response.getString("respCode"))) {
      throw new Exception(response.getString("respDesc"));
    }
    // 判断支付通道是否是h5通道
    if (context.getPayType().equals("0103" + "_" + "h5")) {
      return response.getString("payQRCodeUrl");
    } else {
      return response.getString("payQRCode");
    }
  }


  @Override
  protected String createHttpClientView(ThirdPartyDispatchContext context,
      Map<String, String> parameters) throws Exception {
    try {

      // The parameters are posted to the dispatch URL first, and the request and the reply, or its
      // absence, are logged after.
      String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);

      String paramJson = "params=" + JSON.toJSONString(parameters);
      LogUtil.info("发送报文:" + paramJson);
      if (null == resByte) {
        LogUtil.info("HttpClient请求响应内容为空");
      } else {
        LogUtil.info("HttpClient请求响应内容:" + resByte);
      }

      // The reply text goes to the String overload of createHttpClientView inherited from the base
      // dispatcher; any exception becomes a BusinessException with the third party's message.
      return createHttpClientView(context, resByte);
    } catch (Exception e) {
      LogUtil.error("HttpClient失败！", e);
      throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
    }

  }

  /**
   * 对所有的参数字段按字段名 ASCII 码从小到大排序后使用 QueryString 的 URL 键值对的格式拼接成字符串，空值和sign字段不参与。
   */
  protected static String signature(Map<String, String> param) throws Exception {
    // For example {b=2, a=1, c=""} gives "a=1&b=2", and an empty map gives an empty string.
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
      // Values that are null or blank after trimming are skipped, as is a key equal to sign
      // ignoring case.
      if (value == null || value.trim().equals("")
          || ("sign").equalsIgnoreCase(key)) {
        continue;
      }
      if (!start) {
        sb.append("&");
      }
      sb.append(key + "=" + value);
      start = false;

    }
    return sb.toString();
  }

}
