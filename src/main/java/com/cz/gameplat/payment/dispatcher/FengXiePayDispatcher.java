/*
 * Builds a double-MD5 signed order request with pipe-separated fields and checks the matching
 * notifications. generateDispatchParameters reduces the pay type to its first underscore-separated
 * part and the amount to its whole-yuan part, stores the fx_ fields, and signs merchant, order,
 * amount and notify URL with the merchant key. asyncCallback signs seven fields in a fixed order,
 * with the key placed before the status code. It throws on a mismatch and otherwise maps status
 * 200 to success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 风邪支付
 */
@Component("fengXiePayDispatcher")
public class FengXiePayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // Only the part before the first underscore is sent as fx_pay, e.g. "a_b" becomes "a". A
        // type with no underscore is sent whole.
        String[] payTypes = context.getPayType().split("_");

        // Splitting on a literal dot keeps only the integer part, e.g. "100.50" gives "100", so
        // fractions of a yuan are neither sent nor signed.
        String[] moneys = MoneyUtils.toYuanStr(context.getAmount()).split("\\.");// 以元为单位 过滤小数点后面的数据

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("fx_merchant_id", context.getMerchantParameters().get("fx_merchant_id"));
        paramMap.put("fx_order_id", context.getOrderNo());
        paramMap.put("fx_order_amount", moneys[0]);
        paramMap.put("fx_notify_url", context.getAsyncCallbackUrl());
        paramMap.put("fx_back_url", context.getSyncCallbackUrl());
        paramMap.put("fx_pay", payTypes[0]);

        // Sign string: merchant|order|amount|notifyUrl|key. fx_back_url and fx_pay are sent but
        // not signed.
        StringBuilder strSign = new StringBuilder();
        strSign.append(paramMap.get("fx_merchant_id")).append("|");//商户号
        strSign.append(paramMap.get("fx_order_id")).append("|");// 商户订单号
        strSign.append(paramMap.get("fx_order_amount")).append("|");// 金额  参与签名的金额元为单位 不含小数点
        strSign.append(paramMap.get("fx_notify_url")).append("|");// 异步回调地址
        strSign.append(context.getMerchantParameters().get("key"));// 商户密钥

        // The hex digest of the string is hashed again, and that second digest is sent.
        String fx_sign = SecurityUtil.getMD5(SecurityUtil.getMD5(strSign.toString()));
        paramMap.put("fx_sign", fx_sign);

        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The notification sign covers merchant, order, transaction, order amount and original
        // amount, then the key, and ends with the status code after it. Moving the key breaks
        // every check.
        String fx_sign = callbackParameters.get("fx_sign");
        StringBuilder strSign = new StringBuilder();
        strSign.append(callbackParameters.get("fx_merchant_id")).append("|");//商户号
        strSign.append(callbackParameters.get("fx_order_id")).append("|");// 商户订单号
        strSign.append(callbackParameters.get("fx_transaction_id")).append("|");// 平台订单号
        strSign.append(callbackParameters.get("fx_order_amount")).append("|");// 交易金额
        strSign.append(callbackParameters.get("fx_original_amount")).append("|");// 原始金额
        strSign.append(context.getMerchantParameters().get("key")).append("|");// 商户密钥
        strSign.append(callbackParameters.get("fx_status_code")); //状态码

        String local_sign = SecurityUtil.getMD5(SecurityUtil.getMD5(strSign.toString()));

        // The comparison is case-sensitive and null-safe.
        if (!StringUtils.equals(fx_sign, local_sign)) {
            throw new Exception("签名错误,return fx_sign :" + fx_sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // 参数统一成第三方对应的小的单位
        result.setSuccess(StringUtils.equals("200", callbackParameters.get("fx_status_code")));// 状态码
        // The credited amount is fx_original_amount rather than fx_order_amount.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("fx_original_amount")));
        // tpOrderNo is set to fx_order_id, the merchant's own order number, not fx_transaction_id.
        result.setTpOrderNo(callbackParameters.get("fx_order_id"));// 商户订单号
        result.setAsyncResponse("success");
        return result;
    }
}
