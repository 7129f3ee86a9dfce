/*
 * Sends signed payment requests to one gateway and verifies its notifications. DispatcherUtils
 * builds and checks the MD5 query-string signatures, with &key= and the merchant key appended. The
 * pay type is split on underscores: the second part chooses pay_mode, and the first part serves as
 * bank_code when the context has no bank code. A callback is checked over a fixed list of nine
 * fields. A gateway reply must carry result_code 00 for its code_url to be returned as QR code
 * data.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * AIPay支付
 */
@Component("AIPayDispatcher")
public class AIPayDispatcher extends AbstractThirdPartyDispatcher {


  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

    String sign = callbackParameters.get("sign");

    // Only these nine fields are signed, and they are collected in this listed order whatever else
    // the callback holds. A field that is missing is passed on with a null value.
    List<ThirdPartyParameter> signParameters =
        Stream.of("merchant_no", "order_no", "order_amount", "original_amount", "upstream_settle", "result", "pay_time", "trace_id", "reserve")
        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
        .collect(Collectors.toList());

    if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
      throw new Exception("签名错误");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Success is set unconditionally once the signature matches. The amount comes from
    // original_amount in yuan, and trace_id is kept as the third-party order number.
    result.setSuccess(true);
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("original_amount")));
    result.setTpOrderNo(callbackParameters.get("trace_id"));
    result.setAsyncResponse("ok");

    return result;
  }

  private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    responseMap.forEach((k, v) -> {
      if (!StringUtils.equals("sign", k)) {
        signParameters.add(new ThirdPartyParameter(k, v, true));
      }
    });
    return signParameters;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

    // Example: X_WAP gives pay_mode 12 and, when the bank code is blank, bank_code X. A second
    // part other than SAOMA, WAP or BANK leaves pay_mode out. A pay type with no underscore throws
    // ArrayIndexOutOfBoundsException at tpPayTypes[1].
    String[] tpPayTypes = context.getPayType().split("_");

    ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
        .add("version", context.getVersion(), true)
        .add("merchant_no", context.getMerchantParameters().get("merchant_no"), true)
        .add("order_no", context.getOrderNo(), true)
        .add("goods_name", context.getOrderNo(), true)
        .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
        .add("backend_url", context.getAsyncCallbackUrl(), true)
        .add("frontend_url", context.getSyncCallbackUrl(), true)
        .add("reserve", "reserve", true);

    if (StringUtils.equals("SAOMA", tpPayTypes[1])) {
      builder.add("pay_mode", "09", true);
    } else if (StringUtils.equals("WAP", tpPayTypes[1])) {
      builder.add("pay_mode", "12", true);
    } else if (StringUtils.equals("BANK", tpPayTypes[1])) {
      builder.add("pay_mode", "01", true);
    }

    builder.add("bank_code", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : tpPayTypes[0], true)
        .add("card_type", "0", true);

    String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"),
        context.getCharset(), true);

    // sign is added only after hashing, so it is not covered by its own signature.
    return builder.add("sign", sign, false)
                  .convertToMap();
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);

    // Any result_code other than 00 throws, with result_msg as the exception message.
    if (!StringUtils.equals("00", response.get("result_code"))) {
      throw new Exception(response.get("result_msg"));
    }

    return response.get("code_url");
  }
}
