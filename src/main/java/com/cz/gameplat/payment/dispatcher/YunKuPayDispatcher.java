/*
 * Sends orders to a payment gateway that uses fx-prefixed fields, and handles its order replies
 * and payment notices. The request and callback signatures are each an MD5 over a few field values
 * joined with no separators, with the merchant fxkey appended last. asyncCallback takes the parsed
 * parameter map, or, when that map is empty, has getSign parse a multipart body into one first.
 * The callback status decides both the result and the reply text, which tells the gateway whether
 * to keep resending.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("YunKuPayDispatcher")
public class YunKuPayDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
    builder
        .add("fxid", context.getMerchantParameters().get("fxid"), true)
        .add("fxddh", context.getOrderNo(), true) // 商家订单编号(发起请求后生成的订单编号)
        .add("fxdesc", context.getOrderNo(), false) // 商品名称
        .add("fxfee", MoneyUtils.toYuanStr(context.getAmount()), true) // 金额
        .add("fxnotifyurl", context.getAsyncCallbackUrl(), true) // 异步回调地址
        .add("fxbackurl", context.getSyncCallbackUrl(), false) // 同步回调地址
        .add("fxpay", context.getPayType(), false) // 支付类型(银联:yl,微信:wx,支付宝:zfb,QQ:qq)
        .add("fxip", context.getUserIpAddress(), false); // IP地址,可以获取支付者IP,用于防欺诈识别

    // Only fxid, the order number, the amount, the notify URL and fxkey are signed, joined
    // directly: fxid "2020", order "O1", fee "1.00" and URL "N" give "2020O11.00N" followed by the
    // key. fxdesc, fxbackurl, fxpay and fxip are outside the signature. The amount is formatted
    // the same way as fxfee, so the two stay equal.
    String signData =
        context.getMerchantParameters().get("fxid")
            + context.getOrderNo()
            + MoneyUtils.toYuanStr(context.getAmount())
            + context.getAsyncCallbackUrl()
            + context.getMerchantParameters().get("fxkey");
    builder.add("fxsign", SecurityUtil.getMD5(signData), false); // 签名 (md5文字)

    return builder.convertToMap();
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters,
      String requestBody)
      throws Exception {
    // Form-encoded notices arrive as a map. A multipart notice leaves the map empty, so its fields
    // are recovered from the raw body.
    if (MapUtils.isEmpty(callbackParameters)) {
      callbackParameters = getSign(requestBody);
    }
    // The callback digest is fxstatus, fxid, fxddh and fxfee joined directly, with fxkey appended.
    // Absent fields are joined as "null", and the missing fxsign then makes the check fail.
    String signData =
        callbackParameters.get("fxstatus")
            + callbackParameters.get("fxid")
            + callbackParameters.get("fxddh")
            + callbackParameters.get("fxfee")
            + context.getMerchantParameters().get("fxkey");
    String sign = SecurityUtil.getMD5(signData);
    if (!StringUtils.equals(sign, callbackParameters.get("fxsign"))) {
      throw new Exception("签名错误");
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    String status = callbackParameters.get("fxstatus");
    if (StringUtils.equals(status, "1")) {
      result.setSuccess(true);
      result.setAsyncResponse("success"); // 处理成功,返回 success 给服务器,服务器收到后将不再进行补单
    } else {
      result.setSuccess(false);
      result.setAsyncResponse("fail"); // 处理失败,返回 fail 给服务器,服务器将反复进行补单
    }

    // fxddh, the merchant order number, is reported as the third-party order number, and fxfee is
    // read as yuan. Both are set whether or not the status was "1".
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("fxfee")));
    result.setTpOrderNo(callbackParameters.get("fxddh"));
    return result;
  }

  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {

    // Reply status "1" means the order was created. Otherwise the gateway's error text is thrown.
    JSONObject json = JSON.parseObject(responseBody);
    String status = json.getString("status");
    if (!"1".equals(status)) {
      throw new Exception(json.getString("error"));
    }
    return json.getString("payurl");
  }

  // 从 multipart 请求体中解析回调参数
  private Map<String, String> getSign(String requestBody) {
    // A blank body gives an empty map, which asyncCallback then fails to verify.
    if (StringUtils.isBlank(requestBody)) return Maps.newHashMap();

    Map<String, String> paramMap = Maps.newHashMap();
    // Splitting on "name=" yields one piece per form part, each starting with the quoted field
    // name. A piece with no quote, such as the text before the first part, is skipped.
    String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
    for (String str : nameArr) {
      int length =
          str.lastIndexOf(
              "\""); // "fxid" "fxddh" "fxorder" "fxdesc" "fxaction" "fxfee" "fxattch" "fxstatus" "fxtime" "fxsign"
      if (length != -1) {
        // For example, the piece "\"fxid\"\r\n\r\n2020\r\n--b" splits into "\"fxid\"", "", "2020" and
        // "--b", giving the name fxid and the value 2020, the whole line. A piece with no value
        // line has a null value.
        String[] array = str.split("\\r?\\n", -1);
        // Dropping the first and last characters strips the quotes, so "\"fxsign\"" becomes
        // fxsign.
        String name = array[0].substring(1, array[0].length() - 1);
        String value = array.length > 2 ? array[2] : null;
        // Only the nine listed field names with non-empty values are kept. Other names and empty
        // values are dropped.
        if ("fxid".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("fxddh".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("fxorder".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("fxdesc".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("fxfee".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("fxattch".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("fxstatus".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("fxtime".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        } else if ("fxsign".equals(name) && StringUtils.isNotEmpty(value)) {
          paramMap.put(name, value);
        }
      }
    }
    return paramMap;
  }

}
