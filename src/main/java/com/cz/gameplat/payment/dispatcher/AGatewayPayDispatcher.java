/*
 * Handles a gateway that signs fields in a fixed order rather than by sorted keys. The request,
 * the callback and the order query each have their own field list, joined with | and followed
 * directly by datakey, then MD5-hashed. generateDispatchParameters fills and signs the request,
 * including an amount in cents and a hex-encoded order description. asyncCallback recomputes the
 * callback signature and reports respCode 0000 as success. getQueryParameters builds a signed
 * status query, and handleHttpClientView checks the reply and maps respCode to a ReturnMessage
 * code of 0, 1 or 2.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("AGatewayPayDispatcher")
public class AGatewayPayDispatcher extends AbstractThirdPartyDispatcher {

  /**
   * Separator between signed fields. The key follows the last field with no separator before it.
   */
  private  static  final String SYMBOL ="|";

  private static final String TRANSCODE="8888";
  
  private static final String RMB="156";

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

    Map<String, String> paramObj = Maps.newHashMap();

    paramObj.put("version", context.getVersion());
    paramObj.put("transCode", TRANSCODE);
    paramObj.put("merchantId", context.getMerchantParameters().get("merchantId"));
    paramObj.put("merOrderNum", context.getOrderNo());
    paramObj.put("bussId", context.getMerchantParameters().get("bussId"));
    // The amount is sent in cents, and the callback's tranAmt is read back in cents as well.
    paramObj.put("tranAmt", MoneyUtils.toCentStr(context.getAmount()));
    paramObj.put("sysTraceNum", context.getOrderNo());
    paramObj.put("tranDateTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
    paramObj.put("currencyType", RMB);
    paramObj.put("merURL", context.getSyncCallbackUrl());
    paramObj.put("backURL", context.getAsyncCallbackUrl());
    // The fixed description is UTF-8 encoded and then passed through toHex, so the field holds
    // only 0-9 and A-F whatever charset the context uses.
    paramObj.put("orderInfo", toHex("在线商品".getBytes("UTF-8")));
    paramObj.put("bankId",context.getBankCode());
    // userId is sent empty but still takes a slot in the signed string, which therefore ends with
    // | followed directly by the key.
    paramObj.put("userId","");
    paramObj.put("entryType","1");


    // handleRequestSign reads fields by name, so every field must be in the map before this call.
    // signValue is put in afterwards.
    String sign = handleRequestSign(paramObj, context.getMerchantParameters().get("datakey"));

    paramObj.put("signValue", sign);

    return paramObj;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

    String serverSign = callbackParameters.get("signValue");

    String localSign = handleRsponsetSign(callbackParameters, context.getMerchantParameters().get("datakey"));

    // The comparison ignores case, so the provider may send the hash in either case.
    if (!StringUtils.equalsIgnoreCase(serverSign, localSign)) {
      throw new Exception("签名错误");
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    result.setSuccess(StringUtils.equals("0000", callbackParameters.get("respCode")));
    // tranAmt is read as cents, and only respCode 0000 marks success.
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("tranAmt")));
    result.setTpOrderNo(callbackParameters.get("merOrderNum"));
    result.setAsyncResponse("success");

    return result;
  }

  private String handleRequestSign(Map<String, String> paramObj, String key) throws Exception {

    // Fields are signed in this fixed order: version, transCode, merchantId, merOrderNum, bussId,
    // tranAmt, sysTraceNum, tranDateTime, currencyType, merURL, backURL, orderInfo, userId. bankId
    // and entryType are sent but not signed. A missing field enters as the text null, because
    // string concatenation renders null that way.
    String md5ParamStr = paramObj.get("version") + SYMBOL + paramObj.get("transCode") + SYMBOL + paramObj.get("merchantId") + SYMBOL +
                         paramObj.get("merOrderNum") + SYMBOL + paramObj.get("bussId") + SYMBOL + paramObj.get("tranAmt") + SYMBOL +
                         paramObj.get("sysTraceNum") + SYMBOL + paramObj.get("tranDateTime") + SYMBOL + paramObj.get("currencyType") +
                         SYMBOL + paramObj.get("merURL") + SYMBOL + paramObj.get("backURL") + SYMBOL + paramObj.get("orderInfo") +
                         SYMBOL + paramObj.get("userId") + key;

    return SecurityUtil.getMD5(md5ParamStr);
  }

  private String handleRsponsetSign(Map<String, String> paramObj, String key) throws Exception {
    // Twenty-three callback fields make up the signed string, in exactly this order. Absent fields
    // enter as the text null.
    String md5ParamStr = paramObj.get("transCode") + SYMBOL + paramObj.get("merchantId") + SYMBOL + paramObj.get("respCode") +
                         SYMBOL + paramObj.get("sysTraceNum") + SYMBOL + paramObj.get("merOrderNum") +  SYMBOL + paramObj.get("orderId") +
                         SYMBOL + paramObj.get("bussId") + SYMBOL + paramObj.get("tranAmt") + SYMBOL + paramObj.get("orderAmt") +
                         SYMBOL + paramObj.get("bankFeeAmt") + SYMBOL + paramObj.get("integralAmt") + SYMBOL + paramObj.get("vaAmt") +
                         SYMBOL + paramObj.get("bankAmt") + SYMBOL + paramObj.get("bankId") + SYMBOL + paramObj.get("integralSeq") +
                         SYMBOL + paramObj.get("vaSeq") + SYMBOL + paramObj.get("bankSeq") + SYMBOL + paramObj.get("tranDateTime") +
                         SYMBOL + paramObj.get("payMentTime") + SYMBOL + paramObj.get("settleDate") + SYMBOL + paramObj.get("currencyType") +
                         SYMBOL + paramObj.get("orderInfo") + SYMBOL + paramObj.get("userId") + key;

    return SecurityUtil.getMD5(md5ParamStr);
  }

  /**
   * Each byte is masked with 0xFF so negative values map to 0-255, then written as two upper-case
   * hex digits: byte 10 gives 0A and byte -1 gives FF.
   */
  public static String toHex(byte[] b) {
    StringBuilder hs = new StringBuilder();
    for (int i = 0; i < b.length; i++) {
      String stmp = Integer.toHexString(b[i] & 0XFF).toUpperCase();
      if (stmp.length() == 1) {
        hs.append("0").append(stmp);
      } else {
        hs.append(stmp);
      }
    }
    return hs.toString();
  }


  private String handleQuerySign(Map<String, String> paramObj, String key) throws Exception {

    // The query signature covers merchantId|merOrderNum|tranDate followed directly by the key. The
    // same method is reused to check the query reply.
    String md5ParamStr = paramObj.get("merchantId") + SYMBOL + paramObj.get("merOrderNum") + SYMBOL + paramObj.get("tranDate") + key;

    return SecurityUtil.getMD5(md5ParamStr);
  }

  @Override
  protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {

    ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
    builder.add("merchantId", context.getMerchantParameters().get("merchantId"), true)
        .add("merOrderNum", context.getOrderNo(),true)
        .add("tranDate", DateUtil.dateToStr(context.getOrderTime(),"yyyyMMdd"), true);
    // 生成签名
    Map<String, String> signMap = new HashMap<>();
    // The fields are copied into a plain map so handleQuerySign can read them by name before
    // signValue is added.
    signMap.putAll(builder.convertToMap());
    String sign = handleQuerySign(signMap, context.getMerchantParameters().get("datakey"));
    // signValue is added after signing, so the query carries it but the signature does not cover
    // it.
    builder.add("signValue",sign, false);

    return builder.convertToMap();
  }

  @Override
  protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    //转成对象
    Map<String, String> resultMap = (Map<String, String>)JsonUtil.toMapObject(responseBody);

    // 获取返回签名

    String sign = resultMap.get("sign");

    // The reply's sign is checked against a hash of the reply's own merchantId, merOrderNum and
    // tranDate with datakey. This comparison is case-sensitive, unlike the one in the callback.
    String resultSign = handleQuerySign(resultMap, context.getMerchantParameters().get("datakey"));
    if (!StringUtils.equals(sign,resultSign)){
      throw new Exception("签名错误");
    }

    // respCode 0000 maps to code 0 and 8888 to code 1. Anything else, including a missing
    // respCode, maps to code 2.
    if (StringUtils.equals(resultMap.get("respCode"),"0000")){
      return new ReturnMessage(0, "支付成功");
    }
    if (StringUtils.equals(resultMap.get("respCode"),"8888")){
      return new ReturnMessage(1, "未支付");
    }
    return new ReturnMessage(2, "支付失败");
  }
}
