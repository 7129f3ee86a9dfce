/*
 * Builds the signed request for a direct-pay gateway and checks the gateway's asynchronous
 * notifications. Outgoing parameters come from the dispatch context and the merchant settings.
 * They are sorted by name and passed, with the merchant key and charset, to
 * DispatcherUtils.md5WithQs. The resulting sign and a fixed signType are added only after hashing,
 * so neither is part of the signed data. Incoming notifications are copied into a TreeMap so their
 * keys come out ordered, and every key except Sign is hashed the same way. A mismatch throws
 * before any result is built.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("dingPayDispatcher")
public class DingPayDispatcher extends AbstractThirdPartyDispatcher {

  @SuppressWarnings("unchecked")
  @Override
  protected Map<String, String> generateDispatchParameters(
      ThirdPartyDispatchContext dispatchContext) throws Exception {

    // Only the segment before the first underscore becomes payMethod, so a pay type of 900_x gives
    // 900. A pay type without an underscore is used whole.
    String[] payTypes = dispatchContext.getPayType().split("_");
    ThirdPartyParameter.ThirdPartyParameterBuilder parameterBuilder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("service", "directPay", true)
            .add("merchantId", dispatchContext.getMerchantParameters().get("merchantId"), true)
            .add("notifyUrl", dispatchContext.getAsyncCallbackUrl(), true)
            .add("inputCharset", dispatchContext.getCharset(), true)
            .add("outOrderId", dispatchContext.getOrderNo(), true)
            .add("subject", dispatchContext.getOrderNo(), true)
            .add("body", "body", true)
            .add("transAmt", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
            .add("payMethod", payTypes[0], true)
            .add("channel", "B2C", true)
            .add("cardAttr", "01", true)
            .add("attach", "attach", true);

    // defaultBank is sent only when a bank code is present; null, empty or whitespace-only codes
    // are left out.
    if (StringUtils.isNotBlank(dispatchContext.getBankCode())) {
      parameterBuilder.add("defaultBank", dispatchContext.getBankCode(), true);
    }

    // The exact first segment 900 adds authCode taken from the user account; any other segment
    // sends no authCode.
    if (StringUtils.equals("900", payTypes[0])) {
      // 支付方式 900 时提交 authCode
      parameterBuilder.add("authCode", dispatchContext.getUserAccount(), false);
    }

    List<ThirdPartyParameter> parameters = parameterBuilder.getParameters();
    // String.compareTo orders the names by character code, ascending, and that order is what the
    // digest covers.
    parameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    // 生成签名
    String sign = DispatcherUtils.md5WithQs(parameters,
        dispatchContext.getMerchantParameters().get("key"), dispatchContext.getCharset());

    // sign and signType are added after hashing, so the gateway receives them alongside the signed
    // fields but outside the digest.
    return parameterBuilder.add("sign", sign, false).add("signType", "MD5", true).convertToMap();
  }

  @SuppressWarnings("unchecked")
  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String resultData) throws Exception {

    //对所有请求参数按参数名ascii码从小到大排序（字典序），使用URL键值对的格式（即key1=value1&key2=value2…）拼接成字符串stringA
    Map<String, String> respMap = new TreeMap<>();
    // The TreeMap keeps keys in natural String order, and getSignParams relies on that order when
    // it walks the map to build the signing list.
    respMap.putAll(callbackParameters);

    // 验证签名
    String sign = respMap.get("Sign");
    String verifySign =
        DispatcherUtils.md5WithQs(getSignParams(respMap), context.getMerchantParameters().get("key"),
            context.getCharset());

    // The comparison ignores letter case. A null or missing Sign never equals the computed digest,
    // so the notification is rejected with an exception.
    if (!StringUtils.equalsIgnoreCase(verifySign, sign)) {
      throw new Exception("签名错误");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Success requires ErrCode to be exactly 0000. Any other or missing code records a failed
    // payment but still answers ok.
    result.setSuccess(StringUtils.equals("0000", callbackParameters.get("ErrCode")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("PayMoney")));
    result.setTpOrderNo(callbackParameters.get("TransactionId"));
    result.setAsyncResponse("ok");

    return result;
  }

  /**
   * Turns the map into parameters in the map's iteration order, leaving out only the exact key
   * Sign, so a differently cased sign key would be hashed like any other field.
   */
  private static List<ThirdPartyParameter> getSignParams(Map<String,String> responseMap){
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    responseMap.forEach((k,v) ->{
      if(!StringUtils.equals("Sign",k)){
        signParameters.add(new ThirdPartyParameter(k, v, true));
      }
    });
    return signParameters;
  }
}
