/*
 * Builds a payout request for one party, signs it by joining parameter values, and turns the
 * synchronous JSON reply into a success or failure status name. generateDispatchParameters sets
 * the request charset on the context and fills an insertion-ordered map. It passes the map to
 * buildSignStr before the sign entry is added, so the signature covers only the eight payout
 * fields. handleResponseMsg reads the reply and returns the PAY_SUCCESS or PAY_FAIL name.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 备付代付
 */
@Component("beiFuProxyPayDispatcher")
public class BeiFuProxyPayDispatcher extends AbstractProxyDispatcher{

  /**
   * Stored on the dispatch context at the start of generateDispatchParameters.
   */
  private static final String CHARSET = "gb2312";

  @Override
  protected Map<String, String> generateDispatchParameters(ProxyDispatchContext context)
      throws Exception {
    context.setCharset(CHARSET);
    // Insertion order matters because buildSignStr walks this map in order, so reordering the puts
    // below changes the signature.
    Map<String, String> paramMap = Maps.newLinkedHashMap();
    paramMap.put("p1_Parter", context.getMerchantParameters().get("p1_Parter")); // 出款的代商
    paramMap.put("p2_OrderNo", context.getProxyOrderNo());// 商户自己的唯一订单编号
    paramMap.put("p3_Amount", MoneyUtils.toCentStr(context.getProxyAmount())); // 代付金额
    paramMap.put("p4_AccountName", context.getUserRealName());// 开户名
    paramMap.put("p5_BankAccount", context.getBankAccountNo());// 银行账户
    paramMap.put("p6_BankCode", context.getBankCode()); // 银行卡开户行
    paramMap.put("p7_BankCity", context.getBankCity()); // 开户行城市
    paramMap.put("p8_NotifyUrl", context.getAsyncCallbackUrl()); // 回调地址
    paramMap.put("sign", buildSignStr(paramMap, context.getMerchantParameters().get("key"))); // 签名字符串
    return paramMap;
  }

  private String buildSignStr(Map<String, String> paramMap, String key) throws Exception {
    StringBuilder builder = new StringBuilder("");
    // Only values are joined, without names or separators, and blank values are skipped. For
    // example, values P, O1 and 1000 with an empty city give "PO11000" before the key is added.
    paramMap.forEach((k, v) -> {
      if (StringUtil.isNotBlank(v)) {
        builder.append(v);
      }
    });
    // The key is appended last and the MD5 hex is lowercased.
    String sign = SecurityUtil.getMD5(builder.toString() + key).toLowerCase();
    return sign;
  }

  @Override
  protected String handleResponseMsg(ProxyDispatchContext context, String responseBody) throws Exception {
    JSONObject resultObj = JSONObject.parseObject(responseBody);
    ProxyPayBackResult result = new ProxyPayBackResult();
    // Success needs both Success true and StatusCode "1000". The result object only serves to pick
    // the returned status name; its message and status are set here but never returned.
    if((Boolean)resultObj.get("Success") && "1000".equals(resultObj.get("StatusCode").toString())) {
      result.setSuccess(true);
    }
    result.setMessge(resultObj.get("Msg").toString());
    result.setStatus((Integer)resultObj.get("StatusCode"));
    return result.isSuccess() ? ProxyPayStatusEnum.PAY_SUCCESS.getName() : ProxyPayStatusEnum.PAY_FAIL.getName();
  }

  @Override
  public ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {
    return null;
  }

}
