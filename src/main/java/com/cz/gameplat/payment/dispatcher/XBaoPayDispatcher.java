/*
 * Handles one payment channel: it builds the signed request parameters for an outgoing payment and
 * verifies the signed asynchronous notification that comes back. Both directions sign the same
 * way: name-sorted parameters go to DispatcherUtils.md5WithQs with "&" plus the merchant key as
 * suffix, so a change to the sort or the suffix has to be made in both methods. When a
 * notification arrives with no parsed parameters, parseData reads its raw multipart body before
 * verification.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("xBaoPayDispatcher")
public class XBaoPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters,
      String requestBody)
      throws Exception {
    // An empty map means the parameters were not form-decoded, so they are pulled out of the raw
    // body instead; a blank body then yields an empty map.
    if (MapUtils.isEmpty(callbackParameters)) {
      callbackParameters = parseData(requestBody);
    }

    // Every received field except sign takes part, so any extra field the gateway sends changes
    // the expected signature.
    List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
    LogUtil.info("签名参数:" + signParameters);
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    String sign = callbackParameters.get("sign");
    String verifySign =
        DispatcherUtils.md5WithQs(
            signParameters,
            "&" + context.getMerchantParameters().get("key"),
            context.getCharset());
    if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
      throw new Exception(
          "签名不一致,sign:" + sign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only code "00" (any case) counts as paid; a correctly signed notification with another code
    // still returns a result, marked unsuccessful.
    result.setSuccess(StringUtils.equalsIgnoreCase("00", callbackParameters.get("code")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
    result.setTpOrderNo(callbackParameters.get("trade_no"));
    result.setAsyncResponse("ok");
    return result;
  }

  private static List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    responseMap.forEach(
        (k, v) -> {
          // The signature field is left out because it is computed over the others.
          if (!StringUtils.equals("sign", k)) {
            signParameters.add(new ThirdPartyParameter(k, v, true));
          }
        });

    return signParameters;
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    String[] payTypes = context.getPayType().split("_");

    ThirdPartyParameter.ThirdPartyParameterBuilder builder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("version", context.getVersion(), true)
            .add(
                "partner_id",
                context.getMerchantParameters().get("partner_id"),
                true)
            .add("pay_type", context.getPayType(), true)
            .add("bank_code", context.getBankCode(), true)
            .add("order_no", context.getOrderNo(), true)
            .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add("return_url", context.getSyncCallbackUrl(), true)
            .add("notify_url", context.getAsyncCallbackUrl(), true);

    List<ThirdPartyParameter> signParameters = builder.getParameters();
    // Sorted by name before signing, the same order the callback check uses.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    // The sign entry is added with false, so it is not counted as a signed parameter, and only
    // after the signature over the other fields has been computed.
    return builder
        .add(
            "sign",
            DispatcherUtils.md5WithQs(
                signParameters,
                "&" + context.getMerchantParameters().get("key"),
                context.getCharset()),
            false)
        .convertToMap();
  }

  private static Map<String, String> parseData(String requestBody) {
    if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
      return Maps.newHashMap();
    }
    Map<String, String> paramMap = Maps.newHashMap();
    String[] nameArr =
        org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(
            requestBody, "name=");

    for (String str : nameArr) {
      int length = str.lastIndexOf("\"");
      // Chunks with no quote character, such as the part before the first field, carry no field
      // name and are skipped.
      if (length != -1) {
        String[] array = str.split("\\r?\\n", -1);
        String name = array[0].substring(1, array[0].length() - 1);
        // With fewer than three lines there is no value line, so value stays null and the field is
        // dropped below.
        String value = array.length > 2 ? array[2] : null;
        // Only these seven names are kept, and only with non-empty values; any other field in the
        // body is ignored.
        if ("code".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("message".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("partner_id".equals(name)
            && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("order_no".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("trade_no".equals(name)
            && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("amount".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("sign".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        }
      }
    }
    return paramMap;
  }
}
