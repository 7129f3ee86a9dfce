/*
 * Builds a one-item batch payout request. The payee details are packed into one comma-separated
 * batchContent line, the province and city are found in the bank city text, and the batch fields
 * are signed with SHA-1 and the merchant key. generateDispatchParameters also extends the
 * context's dispatch URL in place with merchantId-orderNo, so calling it twice on one context
 * appends twice. handleResponseMsg maps the respCode of the JSON reply onto a payout status. The
 * province and city tables are loaded once when the class is initialised and are shared by every
 * call.
 */
package com.cz.gameplat.proxypay.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.AbstractProxyDispatcher;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.proxypay.rule.ProvinceCityRule;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Xpay代付
 */
@Component("xpayProxyPayDispatcher")
public class XpayProxyPayDispatcher extends AbstractProxyDispatcher {

  /**
   * Only the values of these tables are used, as names searched for inside the bank city text.
   */
  private static final Map<String, String> provenceMap =
      ProvinceCityRule.get("province");
  private static final Map<String, String> cityMap = ProvinceCityRule.get("city");


  @Override
  protected Map<String, String> generateDispatchParameters(
      ProxyDispatchContext context) throws Exception {
 String batchBiztype= "00000";
    StringBuilder batchContent = new StringBuilder();

    String addr = context.getBankCity();
    // Seventeen comma-separated fields in a fixed order, with the order number used both as the
    // first field and as the reference field. A value that contains a comma would shift every
    // later field.
    batchContent.append(context.getProxyOrderNo()).append(",")// 订单号
        .append(context.getBankAccountNo()).append(",")// 客户卡号
        .append(context.getUserRealName()).append(",")// 客户名字
        .append(context.getBankName()).append(",")// 银行名称
        .append(addr).append(",")// xyz市支行
        .append("桥南支行").append(",")// 支行名
        .append("私").append(",")// 借记卡 私
        .append(MoneyUtils.toYuanStr(context.getProxyAmount())).append(",")// 金额，元
        .append("CNY").append(",")// 币种
        .append(aquireProviceName(addr)).append(",")// 省份
        .append(aquireCityName(addr)).append(",")// 地市
        .append("").append(",").// 支行地址
        append("").append(",")// 用途
        .append("").append(",")// 扩展字段1
        .append("").append(",")// 扩展字段2
        .append(context.getProxyOrderNo()).append(",")// 客户交易参考号
        .append("取款备注");// 取款备注

    // url
    context.setDispatchUrl(
        context.getDispatchUrl() + context.getMerchantParameters().get("merchantId") + "-"
                + context.getProxyOrderNo());

    ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()

        .add("batchAmount", MoneyUtils.toYuanStr(context.getProxyAmount()), true)// 批量金额(元为单位)
        .add("batchBiztype",batchBiztype, true) // 业务类型
        .add("batchContent", batchContent.toString(), true)// 批量信息
        .add("batchDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true)// 批量日期(YYYYMMDD)
        .add("batchNo", context.getProxyOrderNo(), true) // 批量序列
        .add("batchVersion", context.getVersion(), true) // 版本号
        .add("charset", context.getCharset(), true)// 字符集
        .add("merchantId", context.getMerchantParameters().get("merchantId"), true); // 商户号

    // The signature covers only the eight batch fields; signType and sign are added afterwards.
    Map<String, Object> signMap = new HashMap<>();
    signMap.putAll(builder.convertToMap());

    builder.add("signType", "SHA", false).add("sign",
        getSign(signMap, context.getMerchantParameters().get("key")), false);// 签名sign

    return builder.convertToMap();
  }

  /**
   * Returns the first table value found inside the address, in the map's iteration order. If none
   * matches, or the address is null, the placeholder "ProvinceName" is sent instead.
   */
  private String aquireProviceName(String address) {

    String provinceName = "ProvinceName";

    for (Map.Entry<String, String> pmap : provenceMap.entrySet()) {
      if (StringUtils.contains(address, pmap.getValue())) {
        provinceName = pmap.getValue();
        break;
      }
    }
    return provinceName;

  }

  /**
   * Same search as for the province, with "CityName" as the placeholder when nothing matches.
   */
  private String aquireCityName(String address) {

    String cityName = "CityName";

    for (Map.Entry<String, String> cmap : cityMap.entrySet()) {
      if (StringUtils.contains(address, cmap.getValue())) {
        cityName = cmap.getValue();
        break;
      }
    }
    return cityName;

  }

  // 签名算法
  public static String getSign(Map<String, Object> paramMap, String key) throws Exception {

    // Entries are sorted by key, and null or blank values are left out. The trailing ampersand is
    // removed and the key is appended directly, with no separator. Example: {batchNo=N1,
    // charset=UTF-8} with key K gives "batchNo=N1&charset=UTF-8K", and its SHA-1 hex is returned
    // upper-cased.
    SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);

    StringBuffer stringBuffer = new StringBuffer();

    for (Map.Entry<String, Object> entry : smap.entrySet()) {

      Object value = entry.getValue();
      if (value != null && StringUtils.isNotBlank(value.toString())) {
        stringBuffer.append(entry.getKey()).append("=").append(entry.getValue())
            .append("&");
      }
    }

    stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());

    String argPreSign = stringBuffer.append(key).toString();

    String signStr = sign(argPreSign, "UTF-8").toUpperCase();

    return signStr;
  }

  public static String sign(String content, String inputCharset) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      digest.update(content.getBytes(inputCharset));
      byte messageDigest[] = digest.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < messageDigest.length; i++) {
        // Masking with 0xFF turns negative bytes positive, and single digits get a leading zero,
        // so each byte gives exactly two hex characters: 10 gives "0a" and -1 gives "ff".
        String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
        if (shaHex.length() < 2) {
          hexString.append(0);
        }
        hexString.append(shaHex);
      }
      return hexString.toString();

    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Reached only when SHA-1 or the charset is unavailable.
    return null;
  }

  @Override
  protected String handleResponseMsg(ProxyDispatchContext context,
      String responseBody) throws Exception {
    Map<String, Object> resultMap = JSONObject.parseObject(responseBody);

    // S0001 means success and F9999 failure, compared without regard to case; any other code
    // throws.
    if (StringUtils.equalsIgnoreCase("S0001", resultMap.get("respCode").toString())) {
      return ProxyPayStatusEnum.PAY_SUCCESS.getName();
    } else if (StringUtils.equalsIgnoreCase("F9999",
        resultMap.get("respCode").toString())) {
      return ProxyPayStatusEnum.PAY_FAIL.getName();
    } else {
      throw new Exception("未知的返回状态!");
    }
  }

  @Override
  public ProxyPayBackResult asyncCallback(ProxyCallbackContext context,
      Map<String, String> callbackParameters, String requestBody) throws Exception {

    throw new Exception("不支持异步回调通知!");
  }

}
