/*
 * Dispatches payment orders to one gateway and verifies its notifications, using an MD5 signature
 * over name-sorted fields with the merchant key appended. generateDispatchParameters adds extra
 * fields for two pay types, then signs. asyncCallback falls back to parsing a multipart-style raw
 * body with getSign when no form parameters arrived. It then signs every field except signature,
 * compares the result, and treats code "11" as paid. getQrCodeData expects code 11 and returns
 * codeUrl.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

@Component("hengFuBaoDispatcher")
public class HengFuBaoDispatcher extends AbstractThirdPartyDispatcher {

  /**
   * This pay type also sends the synchronous return URL as pay_turnyurl.
   */
  private static final String OO_PAY_TYPE = "9008";

  /**
   * This pay type also sends the bank code as bankCodeB.
   */
  private static final String YILIAN_PAY_TYPE = "9009";

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
      throws Exception {
    // Notifications may arrive as a raw body instead of parsed parameters. In that case the fields
    // are read from the body, and only the names getSign keeps take part in the signature.
    if (MapUtils.isEmpty(callbackParameters)) {
      callbackParameters = getSign(requestBody);
    }
    List<ThirdPartyParameter> signParameters = convert2List(callbackParameters);
    // Names are sorted by natural String order before signing, so the digest does not depend on
    // the map's iteration order. This sort is case-sensitive, so upper-case names come before
    // lower-case ones.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    String sign = callbackParameters.get("signature");
    String signature =
        DispatcherUtils.md5WithQs(
                signParameters,
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset())
            .toUpperCase();
    if (!StringUtils.equalsIgnoreCase(signature, sign)) {
      throw new Exception("签名错误");
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only code "11" counts as paid; any other code still returns a result, but with success
    // false.
    result.setSuccess(StringUtils.equals("11", callbackParameters.get("code")));
    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("transamt")));
    result.setTpOrderNo(callbackParameters.get("transactionid"));
    result.setAsyncResponse("success");
    return result;
  }

  /**
   * Every entry except "signature" is signed, including keys the gateway may add later.
   */
  private static List<ThirdPartyParameter> convert2List(Map<String, String> paramMap) {
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    paramMap.forEach(
        (k, v) -> {
          if (!StringUtils.equals("signature", k)) {
            ThirdPartyParameter param = new ThirdPartyParameter(k, v, true);
            signParameters.add(param);
          }
        });
    return signParameters;
  }

  /**
   * Splits the body at each "name=". For a segment of "code" in quotes, then a line break and 11,
   * splitting into lines gives the quoted name, whose quotes are stripped, and "11" as the
   * value. The whole value line is kept.
   */
  private Map<String, String> getSign(String requestBody) {
    if (StringUtils.isBlank(requestBody)) {
      return Maps.newHashMap();
    }
    Map<String, String> paramMap = Maps.newHashMap();
    String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
    for (String nameSegment : nameArr) {
      // Segments with no double quote, such as the text before the first "name=", are skipped.
      int length = nameSegment.lastIndexOf("\"");
      if (length != -1) {
        String[] array = nameSegment.split("\\r?\\n", -1);
        // The first and last characters of the first line are dropped, which removes the
        // surrounding quotes from the field name.
        String name = array[0].substring(1, array[0].length() - 1);
        // The value is the third line, the one after the blank separator line. A segment with
        // fewer than three lines gets null and is then left out.
        String value = array.length > 2 ? array[2] : null;
        // Only eleven known names with non-empty values are kept. The two if chains are separate,
        // but each name matches at most one branch, so each segment is stored at most once.
        if ("transactionid".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("systemorderid".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("orderno".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("bankaccount".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        }
        if ("merno".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("transamt".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("productid".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("signature".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("code".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("banktype".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("timeend".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        }
      }
    }
    return paramMap;
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    JSONObject json = JSON.parseObject(responseBody);
    // The code is compared as an integer 11 here, while asyncCallback compares the string "11". A
    // failure carries the whole response body as the exception message.
    if (11 != json.getInteger("code")) {
      throw new Exception(responseBody);
    }
    return json.getString("codeUrl");
  }

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    String payType = context.getPayType();
    ThirdPartyParameter.ThirdPartyParameterBuilder builder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
            .add("pay_orderid", context.getOrderNo(), true)
            .add("pay_amount", MoneyUtils.toCentStr(context.getAmount()), true)
            .add("pay_callbackurl", context.getAsyncCallbackUrl(), true)
            .add("clientIp", context.getUserIpAddress(), true)
            .add("pay_productname", context.getOrderNo(), true)
            .add("pay_tradetype", context.getPayType(), true);
    // These extra fields are added before sorting and signing, so they are included in the
    // signature. Other pay types send neither field.
    if (OO_PAY_TYPE.equals(payType)) {
      builder.add("pay_turnyurl", context.getSyncCallbackUrl(), true);
    } else if (YILIAN_PAY_TYPE.equals(payType)) {
      builder.add("bankCodeB", context.getBankCode(), true);
    }
    List<ThirdPartyParameter> signParameters = builder.getParameters();
    // Sorting reorders the builder's list in place before signing. The signature is added
    // afterwards with the false flag, so it is not part of its own digest.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    String signature =
        DispatcherUtils.md5WithQs(
                signParameters,
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset())
            .toUpperCase();
    return builder.add("signature", signature, false).convertToMap();
  }
}
