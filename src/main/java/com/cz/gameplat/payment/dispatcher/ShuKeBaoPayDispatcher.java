/*
 * Builds the signed request fields for a payment gateway from a dispatch context, and validates
 * that gateway's asynchronous notices. generateDispatchParameters fills the field map and then
 * signs it with aquireRequestSignStr. That method joins a fixed list of fields with "~|~", appends
 * the merchant key and takes an MD5 digest in the context charset. asyncCallback recomputes a
 * digest over a different fixed field list with aquireResponseSignStr. It builds a result only
 * when that digest equals the received sign.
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

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 数科宝支付
 */
@Component("shuKeBaoPayDispatcher")
public class ShuKeBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Product name sent with every order; it is not part of the signed string.
     */
    private static final String ORDER_ITEM = "Goods_Product";
    /**
     * Sent as notice_type; unlike the product name it is covered by the request signature, so
     * changing it changes every sign.
     */
    private static final String notice_type = "1";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The pay type is expected as two parts joined by "-": the first is the fallback bank code
        // and the second becomes pay_model, so a pay type without "-" makes the pay_model lookup
        // throw ArrayIndexOutOfBoundsException.
        String[] payTypes = context.getPayType().split("-");

        Map<String, String> param = Maps.newHashMap();
        param.put("service_type", "connect_service");//服务接口名称，固定值
        param.put("merchant_code", context.getMerchantParameters().get("merchant_code"));//商户号
        param.put("interface_version", context.getVersion());//接口版本号
        param.put("sign_type", "MD5");//签名方式
        param.put("order_no", context.getOrderNo());//商户订单号
        param.put("order_time", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));//商户订单时间, 格式yyyy-MM-dd HH:mm:ss
        // The amount goes out as a yuan string and is also signed, so the digest covers exactly
        // the text sent here.
        param.put("order_amount", MoneyUtils.toYuanStr(context.getAmount())); //交易金额
        param.put("product_number", "1");//商品数量
        param.put("notify_url", context.getAsyncCallbackUrl());//服务器异步通知地址
        param.put("return_url", context.getSyncCallbackUrl());//支付完成后跳转的地址
        // A non-blank bank code on the context wins; a blank one falls back to the first pay-type
        // segment.
        param.put("bank_code", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : payTypes[0]);//银行代码, 未指定时取支付类型的第一段
        param.put("product_name", ORDER_ITEM);//商品名称
        param.put("order_userid", context.getUserAccount());//商户中用户帐号
        // order_info, order_userid, product_name and pay_model are sent but left out of the signed
        // string, so they can change without affecting the sign.
        param.put("order_info", context.getOrderNo());//订单额外描述, 不参与加密
        param.put("notice_type", notice_type);//通知方式
        // Every field read by aquireRequestSignStr must be in the map before the sign is computed
        // below; a field added later would be missing from the digest, which would contain the
        // text "null" in its place.
        param.put("pay_model", payTypes[1]);//支付模式
        //签名
        param.put("sign", aquireRequestSignStr(param, context.getMerchantParameters().get("key"), context.getCharset()));
        return param;
    }

    /**
     * 提交请求参数获取签名字符串
     *
     * @param params
     * @param key
     * @return
     * @throws Exception
     */
    public static String aquireRequestSignStr(Map<String, String> params, String key, String charset) throws Exception {
        // Joins twelve request fields in a fixed order, each followed by "~|~", then the key; the
        // order must match the gateway's, not the map's. A missing field contributes the text
        // "null" through string concatenation. For merchant M and version V the text starts
        // "M~|~V~|~MD5~|~" and ends "~|~connect_service~|~" followed by the key.
        StringBuffer content = new StringBuffer();
        content.append(params.get("merchant_code") + "~|~") // 商户号
                .append(params.get("interface_version") + "~|~") // 接口版本号
                .append(params.get("sign_type") + "~|~") // 签名方式
                .append(params.get("order_no") + "~|~") // 商户流水号码
                .append(params.get("order_time") + "~|~") // 交易时间
                .append(params.get("order_amount") + "~|~") // 交易金额
                .append(params.get("product_number") + "~|~") // 商品数量
                .append(params.get("notify_url") + "~|~") // 服务器通知地址
                .append(params.get("return_url") + "~|~") // 前台回跳地址
                .append(params.get("bank_code") + "~|~") // 银行编码
                .append(params.get("notice_type") + "~|~") // 通知方式
                .append(params.get("service_type") + "~|~") // 服务接口名称
                .append(key); // key
        return SecurityUtil.getMD5(content.toString(),charset);
    }



    /**
     * 异步回调
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String bcakSign = callbackParameters.get("sign"); //签名
        // The notice is signed over a different list than the request: it has no sign_type,
        // notice_type or service_type, but adds trade_no, order_success_time and order_status, so
        // each direction has its own builder.
        String localSign = aquireResponseSignStr(callbackParameters, context.getMerchantParameters().get("key"), context.getCharset());
        // Exact, case-sensitive comparison; a mismatch throws before any result is built, so an
        // unverified notice never reaches the amount or status handling.
        if (!StringUtils.equals(bcakSign, localSign)) {
            throw new Exception("签名错误,return sign :" + bcakSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only the literal status "success" marks the payment paid; any other status still yields
        // a result, with success false, and the same acknowledgement.
        result.setSuccess(StringUtils.equals("success", callbackParameters.get("order_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        // trade_no is the gateway's own order number, distinct from the merchant order_no.
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        // Body returned to the gateway to acknowledge the notice.
        result.setAsyncResponse("OK");
        return result;
    }

    /**
     * 响应sign
     *
     * @param params
     * @param key
     * @return
     * @throws Exception
     */
    public static String aquireResponseSignStr(Map<String, String> params, String key, String charset) throws Exception {
        // Builds the notice string the same way as the request one: ten notice fields in a fixed
        // order, each followed by "~|~", then the key, hashed with the given charset; absent
        // fields appear as "null".
        StringBuffer content = new StringBuffer();
        content.append(params.get("merchant_code") + "~|~") // 商户号
                .append(params.get("interface_version") + "~|~") // 接口版本号
                .append(params.get("order_no") + "~|~") // 商户流水号码
                .append(params.get("trade_no") + "~|~") // 平台流水号码
                .append(params.get("order_amount") + "~|~") // 商户金额
                .append(params.get("product_number") + "~|~") // 商品数量
                .append(params.get("order_success_time") + "~|~") // 订单成功时间
                .append(params.get("order_time") + "~|~") // 订单交易时间
                .append(params.get("order_status") + "~|~") // 订单状态
                .append(params.get("bank_code") + "~|~") // 银行编码
                .append(key); // key
        return SecurityUtil.getMD5(content.toString(),charset);
    }

}
