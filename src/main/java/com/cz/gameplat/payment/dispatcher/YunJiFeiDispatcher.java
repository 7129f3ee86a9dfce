/*
 * Builds signed order requests for a payment gateway, reads the pay link from its reply and checks
 * its asynchronous notices. The configured pay type is a '|'-separated pair.
 * generateDispatchParameters sends the first segment as the method and uses it to pick the content
 * fields, while getQrCodeData uses the second segment to choose which reply field holds the link.
 * The request and the callback are both signed with MD5 over parameters sorted by name, with
 * "&key=" and the merchant key appended.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @Description云极付接入
 */
@Component("yunJiFeiDispatcher")
public class YunJiFeiDispatcher extends AbstractThirdPartyDispatcher {

  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    // Collects the business fields that go out as one JSON string under "content". Each block
    // below tests the pay type with contains, so a pay type that matches no block leaves content
    // as "{}". If more than one block matched, later puts would overwrite earlier keys of the same
    // name.
    JSONObject json = new JSONObject();

    // 微信subjoin
    if (context.getPayType().contains("weixin.pay")) {
      // merchant_no comes from the merchant parameters. The order number also stands in as
      // order_name and, in several blocks, as body, goods_id or goods_tag.
      json.put("merchant_no", context.getMerchantParameters().get("merchant_no"));
      json.put("out_trade_no", context.getOrderNo());
      json.put("pay_uid", context.getUserAccount());
      json.put("order_name", context.getOrderNo());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      json.put("notify_url", context.getAsyncCallbackUrl());
    }
    // 小程序下单，微信code码subjoin
    if (context.getPayType().contains("weixin.qr_code_pay")) {
      json.put("merchant_no", context.getMerchantParameters().get("merchant_no"));
      json.put("out_trade_no", context.getOrderNo());
      json.put("order_name", context.getOrderNo());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      json.put("sub_appid", context.getMerchantParameters().get("appid"));
      json.put("spbill_create_ip", context.getUserIpAddress());
      json.put("body", context.getOrderNo());
      json.put("goods_id", context.getOrderNo());
      json.put("is_online", "1");
      json.put("notify_url", context.getAsyncCallbackUrl());
    }
    // 微信H5支付subjoin
    if (context.getPayType().contains("weixin.h5_pay")) {
      json.put("merchant_no", context.getMerchantParameters().get("merchant_no"));
      json.put("out_trade_no", context.getOrderNo());
      json.put("order_name", context.getOrderNo());
      json.put("goods_tag", context.getOrderNo());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      json.put("sub_mch_id", context.getMerchantParameters().get("sub_mch_id"));
      json.put("spbill_create_ip", context.getUserIpAddress());
      // sceneInfo is always sent as an empty string.
      json.put("sceneInfo", "");
      json.put("notify_url", context.getAsyncCallbackUrl());
    }
    // 支付宝subjoin
    if (context.getPayType().contains("alipay.qr_code_pay")) {
      json.put("merchant_no", context.getMerchantParameters().get("merchant_no"));
      json.put("out_trade_no", context.getOrderNo());
      json.put("order_name", context.getOrderNo());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      json.put("goods_id", context.getOrderNo());
      json.put("client_ip", context.getUserIpAddress());
      json.put("notify_url", context.getAsyncCallbackUrl());
    }

    // 支付宝手机口令码支付subjoin
    if (context.getPayType().contains("alipay.ration_code")) {
      // This block sends no merchant_no or order_name, only the order number, the amount and the
      // notify URL.
      json.put("out_trade_no", context.getOrderNo());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      json.put("notify_url", context.getAsyncCallbackUrl());
    }
    // 支付宝手机支付subjoin
    if (context.getPayType().contains("alipay.wap_pay")) {
      json.put("merchant_no", context.getMerchantParameters().get("merchant_no"));
      json.put("out_trade_no", context.getOrderNo());
      json.put("order_name", context.getOrderNo());
      json.put("body", context.getOrderNo());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      json.put("notify_url", context.getAsyncCallbackUrl());
    }
    // 阿里wap支付
    if (context.getPayType().contains("alipay.h5_pay")) {
      json.put("merchant_no", context.getMerchantParameters().get("merchant_no"));
      json.put("out_trade_no", context.getOrderNo());
      json.put("order_name", context.getOrderNo());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      // user_id is taken from the merchant parameters, not from the paying user.
      json.put("user_id", context.getMerchantParameters().get("user_id"));
      json.put("notify_url", context.getAsyncCallbackUrl());
    }
    // 京东扫码subjoin
    if (context.getPayType().contains("jd.pay")) {
      json.put("merchant_no", context.getMerchantParameters().get("merchant_no"));
      json.put("out_trade_no", context.getOrderNo());
      json.put("order_name", context.getOrderNo());
      json.put("order_type", "1");
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      json.put("notify_url", context.getAsyncCallbackUrl());
    }
    // QQ扫码支付subjoin
    if (context.getPayType().contains("qq.unified")) {
      // Like the pass-code block, this block sends no merchant_no.
      json.put("out_trade_no", context.getOrderNo());
      json.put("order_name", context.getOrderNo());
      json.put("spbill_create_ip", context.getUserIpAddress());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      json.put("notify_url", context.getAsyncCallbackUrl());
    }
    // 网关支付银联H5
    if (context.getPayType().contains("unionpay.gateway")) {
      json.put("out_trade_no", context.getOrderNo());
      json.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
      // channel_type is "08" for mobile requests and "07" otherwise. pay_type is fixed at "1", and
      // the sync callback URL goes out as success_url.
      json.put("channel_type", context.isMobile() ? "08" : "07");
      json.put("subject", context.getOrderNo());
      json.put("body", context.getOrderNo());
      json.put("client_ip", context.getUserIpAddress());
      json.put("pay_type", "1");
      json.put("bank_code", context.getBankCode());
      json.put("notify_url", context.getAsyncCallbackUrl());
      json.put("success_url", context.getSyncCallbackUrl());
    }
    // The outer request carries app_id, method, sign_type, version and the JSON content. method is
    // the pay type up to the first '|', so "alipay.wap_pay|wap" gives "alipay.wap_pay"; a pay type
    // with no '|' is sent whole.
    ThirdPartyParameterBuilder builder =
        ThirdPartyParameterBuilder.build()
            .add("app_id", context.getMerchantParameters().get("app_id"), true)// 商家唯一KEY标识

            .add("method", context.getPayType().split("\\|")[0], true)
            .add("sign_type", "MD5", false).add("version", context.getVersion(), true)
            .add("content", json.toJSONString(), true);

    // The parameters are sorted by name before signing, giving app_id, content, method, sign_type,
    // version. The signature is then added under sign, after the sort.
    List<ThirdPartyParameter> partyParameters = builder.getParameters();

    // 按照字母升序排序
    partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    // MD5字典顺序带KEY验签
    builder.add(
        "sign",
        DispatcherUtils.md5WithQs(
            partyParameters,
            "&key=" + context.getMerchantParameters().get("key"),
            context.getCharset()),
        false);

    // convertToMap runs after sign is added, so the signature goes out with the other fields.
    return builder.convertToMap();
  }

  @SuppressWarnings("unchecked")
  @Override
  protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
      throws Exception {
    // The second '|' segment picks the reply field. "scan" and "wap" read pay_url and "code" reads
    // code_url, so "weixin.qr_code_pay|code" returns code_url. Any other segment returns an empty
    // string. The pay type must carry a second segment for the index to exist.
    String[] payTypes = context.getPayType().split("\\|");
    Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(responseBody);

    // A reply whose error_code is not "0" becomes an exception that carries error_msg, so no link
    // is returned.
    if (!"0".equalsIgnoreCase(resultMap.get("error_code").toString())) {
      throw new Exception(resultMap.get("error_msg").toString());
    }

    String payUrl = "";

    if (StringUtils.equalsIgnoreCase(payTypes[1], "scan")) {
      payUrl = resultMap.get("pay_url").toString();
    }

    if (StringUtils.equalsIgnoreCase(payTypes[1], "wap")) {
      payUrl = resultMap.get("pay_url").toString();
    }

    if (StringUtils.equalsIgnoreCase(payTypes[1], "code")) {
      payUrl = resultMap.get("code_url").toString();
    }

    return payUrl;
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(
      ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters,
      String requestBody)
      throws Exception {
    // Every callback field except sign and sign_type goes into the digest, so no field list has to
    // be kept in step with the notice.
    List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
    // " (sign)"相关签名
    String sign = callbackParameters.get("sign");
    // 按照字符串的自然顺序排序
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    // Verification uses the same name order and "&key=" suffix as the request signature. A
    // mismatch throws before any result is built.
    if (!DispatcherUtils.verifyMd5WithQs(
        signParameters,
        "&key=" + context.getMerchantParameters().get("key"),
        context.getCharset(),
        sign)) {
      throw new Exception("签名错误");
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Payment counts as done when pay_time is present and non-empty; no status field is read.
    // total_amount is parsed as yuan, trade_no is kept as the gateway order number, and "SUCCESS"
    // is the acknowledgement sent back.
    result.setSuccess(StringUtils.isNotEmpty(callbackParameters.get("pay_time")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_amount")));
    result.setTpOrderNo(callbackParameters.get("trade_no"));
    result.setAsyncResponse("SUCCESS");
    return result;
  }

  /**
   * Turns the callback map into signing parameters, skipping sign and sign_type but keeping
   * entries with empty values. The list follows the map's iteration order, so the caller sorts it
   * before use.
   */
  private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
    List<ThirdPartyParameter> signParameters = Lists.newArrayList();

    responseMap.forEach(
        (k, v) -> {
          if (!StringUtils.equals("sign", k) && !(StringUtils.equals("sign_type", k))) {
            signParameters.add(new ThirdPartyParameter(k, v, true));
          }
        });

    return signParameters;
  }
}
