/*
 * Builds signed order requests for this channel and checks its signed notifications, both through
 * getSignData. Entries are sorted by name and joined as name=value with "&", then "&key=" and the
 * merchant key are appended, and the text is MD5-hashed and uppercased. Requests carry the
 * signature as "pay_md5sign". Notifications carry it as "sign", which is removed together with
 * "attach" before the check. Amounts are yuan strings.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 网联支付
 */
@Component("wangLianPayDispatcher")
public class WangLianPayDispatcher extends AbstractThirdPartyDispatcher {

  /**
   * The pay type value that makes pay_bankcode carry the order's bank code instead of the pay
   * type.
   */
  private static final String PAY_WANGYIN = "bank";

  /**
   * 对请求参数完成签名处理，并把参数放入到map对象返回
   * 
   * @return 返回请求参数map
   */
  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {

    String payType = context.getPayType();// 支付类型
    // 本地组装请求参数开始
    Map<String, String> paramMap = Maps.newHashMap();
    paramMap.put("pay_memberid", context.getMerchantParameters().get("pay_memberid"));// 商户号
    paramMap.put("pay_orderid", context.getOrderNo());// 商户订单号
    paramMap.put("pay_amount", MoneyUtils.toYuanStr(context.getAmount()));// 订单金额
    paramMap.put("pay_applydate",
        DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));// 订单时间
    // 网银支付使用银行编码，其他支付方式使用支付类型
    if (StringUtils.equals(PAY_WANGYIN, payType)) {
      paramMap.put("pay_bankcode", context.getBankCode());
    } else {
      paramMap.put("pay_bankcode", context.getPayType());
    }
    paramMap.put("pay_notifyurl", context.getAsyncCallbackUrl());// 服务端通知
    paramMap.put("pay_callbackurl", context.getSyncCallbackUrl());// 页面跳转通知

    // 按照参数名ASCII码从小到大排序拼接，空串不参与
    String signData = getSignData(paramMap) + "&key="
        + context.getMerchantParameters().get("key");
    // 签名
    String sign = SecurityUtil.getMD5(signData).toUpperCase();

    // The signature is added after signing, so it is not part of its own digest.
    paramMap.put("pay_md5sign", sign);
    return paramMap;
  }


  /**
   * 第三方回调处理，返回处理结果给第三方
   * 
   * @return 处理返回结果
   */
  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {

    String respSign = callbackParameters.get("sign"); // 第三方返回
    // Signing works on a sorted copy, so the removals below leave the caller's map untouched.
    Map<String, String> respMap = new TreeMap<String, String>();
    respMap.putAll(callbackParameters);
    respMap.remove("sign");
    respMap.remove("attach");
    String signData = getSignData(respMap) + "&key="
        + context.getMerchantParameters().get("key");
    String localSign = SecurityUtil.getMD5(signData).toUpperCase();

    if (!StringUtils.equals(localSign, respSign)) {
      throw new Exception("签名错误,return sign :" + respSign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only a returncode of "00" counts as paid. Any other code still returns a result after the
    // signature passes, with success false.
    result.setSuccess(StringUtils.equals("00", respMap.get("returncode")));
    result.setAmount(MoneyUtils.fromYuanStr(respMap.get("amount")));
    result.setTpOrderNo(respMap.get("orderid"));
    result.setAsyncResponse("ok");

    return result;
  }

  /**
   * 生成待签名字符串
   */
  public static String getSignData(Map<String, String> params) {

    StringBuffer content = new StringBuffer();
    // 按照key做首字母升序排列
    List<String> keys = new ArrayList<String>(params.keySet());
    // This is natural String order by UTF-16 code units, so uppercase names sort before lowercase
    // ones.
    Collections.sort(keys);
    for (int i = 0; i < keys.size(); i++) {
      String key = keys.get(i);
      String value = params.get(key);
      // 空串不参与签名
      if (value != null) {
        if (!"".equals(value)) {
          // "&" is added only once something has been written, so a skipped first entry leaves no
          // leading separator.
          content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
        }

      } else {
        content.append((content.length() == 0 ? "" : "&") + key + "=");
      }
    }
    return content.toString();
  }
}
