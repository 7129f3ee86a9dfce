/*
 * Builds the signed form for a withdrawal payout request, checks the signed synchronous reply and
 * maps its bank status onto a payout status. generateDispatchParameters collects the order fields
 * and signs them with getSign and the merchant "key", and only then URL-encodes the account name.
 * handleResponseMsg checks the reply with the same getSign over the reply's own fields.
 * Asynchronous callbacks are rejected, so the synchronous reply is the only source of the result.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 速付代付
 */
@Component("suFuProxyPayDispatcher")
public class SuFuProxyPayDispatcher extends AbstractProxyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(
      ProxyDispatchContext context) throws Exception {

    ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
        .add("merchant_code", context.getMerchantParameters().get("merchant_code"), true) // 商户号
        .add("order_amount", MoneyUtils.toYuanStr(context.getProxyAmount()), true) // 代付金额
        .add("trade_no", context.getProxyOrderNo(), true) // 订单号
        .add("order_time",
            DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"),
            true) // 提交申请时间
        .add("bank_code", context.getBankCode(), true) // 银行代码
        .add("account_name", context.getUserRealName(), true) // 银行账户姓名
        .add("account_number", context.getBankAccountNo(), true); // 银行账户账号

    // The signature comes from a snapshot of the seven order fields taken before "sign" is added,
    // so the signature never covers itself.
    Map<String, Object> signMap = new HashMap<>();
    signMap.putAll(builder.convertToMap());

    builder.add("sign", getSign(signMap, context.getMerchantParameters().get("key")), true);// 签名sign

    Map<String, String> parameters = builder.convertToMap();
    // Encoding happens after signing, so the signature covers the raw name while the value sent is
    // encoded in the context charset.
    parameters.put("account_name", URLEncoder.encode(parameters.get("account_name"), context.getCharset()));

    return parameters;
  }


  // 签名算法
  public static String getSign(Map<String, Object> paramMap, String key) throws Exception {

    // The TreeMap orders entries by key name, and null values are skipped while empty strings
    // still appear as "name=". Example: {b=2, a=1, c=null} with key K gives "a=1&b=2&key=K", and
    // the MD5 of that string is returned.
    SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);

    StringBuffer stringBuffer = new StringBuffer();

    for (Map.Entry<String, Object> entry : smap.entrySet()) {

      Object value = entry.getValue();
      if (value != null) {
        stringBuffer.append(entry.getKey()).append("=").append(entry.getValue())
            .append("&");
      }
    }

    String argPreSign = stringBuffer.append("key=").append(key).toString();

    String signStr = SecurityUtil.getMD5(argPreSign);

    return signStr;
  }

  @Override
  protected String handleResponseMsg(ProxyDispatchContext context,
      String responseBody) throws Exception {

    Map<String, Object> resultMap = JSONObject.parseObject(responseBody);

    // A reply whose is_success is not "true", in any letter case, returns the plain failure text
    // before the signature is checked.
    if (!StringUtils.equalsIgnoreCase("TRUE",
        resultMap.get("is_success").toString())) {
      return "提交数据失败！";
    }

    // 本地签名
    String serverSign = (String) resultMap.get("sign");
    // The reply's sign is removed so the local signature covers exactly the remaining reply
    // fields, as on the sending side.
    resultMap.remove("sign");

    String locaSign = getSign(resultMap, context.getMerchantParameters().get("key"));

    // Case is ignored, so an upper-case hex signature from the server still matches.
    if (!StringUtils.equalsIgnoreCase(serverSign, locaSign)) {
      LogUtil.error("签名结果不一致，locaSign ："+locaSign+"======serverSign:"+serverSign);
      return ProxyPayStatusEnum.PAY_FAIL.getName();
    }

    // Bank statuses 0, 1 and 2 all count as success and 3 as failure; any other value raises an
    // exception for the caller.
    if (StringUtils.equals("0", resultMap.get("bank_status").toString())) {
      return ProxyPayStatusEnum.PAY_SUCCESS.getName();
    }else if (StringUtils.equals("1", resultMap.get("bank_status").toString())) {
      return ProxyPayStatusEnum.PAY_SUCCESS.getName();
    }else if (StringUtils.equals("2", resultMap.get("bank_status").toString())) {
      return ProxyPayStatusEnum.PAY_SUCCESS.getName();
    }else if (StringUtils.equals("3", resultMap.get("bank_status").toString())) {
      return ProxyPayStatusEnum.PAY_FAIL.getName();
    } else {
      throw new Exception("未知的返回状态!");
    }
  }

  @Override
  public ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception{

    throw new Exception("不支持异步回调通知");

  }

  

}
