/*
 * Integrates a payment provider whose request and notification signatures come from
 * DispatcherUtils.md5WithQs over name-sorted fields plus an "&app_key=" suffix. The suffix value
 * is taken from the merchant parameter named "key", and the digest is left in the case md5WithQs
 * returns. generateDispatchParameters signs the order request, and getQrCodeData chooses a field
 * of the JSON reply based on substrings of the pay type. asyncCallback verifies a notification
 * before reporting the amount and the provider order number. The pay type's first "_" segment is
 * sent as the channel, while its full text decides which reply field is returned.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 新宝支付
 *
 */
@Component("xinBaoPayDispatcher")
public class XinBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * 处理异步回调
     *
     * @param context            异步回调的第三方上下文对象
     * @param callbackParameters 异步回调接收的参数
     * @param requestBody        异步回调的请求体
     * @return 异步回调处理结果对象
     * @throws Exception 异步回调处理异常
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = Stream.of("app_id", "order_sn", "amount", "payment_sn","nonce_str","notify_count")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        // The fields are sorted by name to amount, app_id, nonce_str, notify_count, order_sn,
        // payment_sn, the same name ordering the request side uses.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign=callbackParameters.get("sign");
        // The suffix is labelled "&app_key=" but its value comes from the merchant parameter
        // "key". The merchant configuration therefore has to define "key" for both requests and
        // notifications.
        String verifySign = DispatcherUtils.md5WithQs(signParameters, "&app_key="+ context.getMerchantParameters().get("key"), context.getCharset());
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名错误");
        }

            ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
            // No status field is read. Any notification with a matching signature is reported as
            // successful, with payment_sn as the provider order number and an empty reply text.
            result.setSuccess(true);
            result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
            result.setTpOrderNo(callbackParameters.get("payment_sn"));
            result.setAsyncResponse("");
            return result;
    }

    /**
     * 生成调度参数
     *
     * @param context 第三方调度上下文对象
     * @return 调度参数
     * @throws Exception 调度参数生成异常
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // A pay type such as "wechat_scan" sends the channel "wechat". A pay type without "_" is
        // sent unchanged.
        String[] payTypes = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("channel", payTypes[0], true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("order_sn", context.getOrderNo(), true)
                .add("nonce_str", StringUtil.randomStr(32), true)
                ;
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // The seven fields are hashed in sorted order: amount, app_id, channel, nonce_str,
        // notify_url, order_sn, return_url. The sign is added only after that, so it is not part
        // of its own input.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        return builder.add("sign", DispatcherUtils.md5WithQs(signParameters, "&app_key="+ context.getMerchantParameters().get("key"), context.getCharset()), false)
                .convertToMap();
    }

    /**
     * 获取二维码数据
     *
     * @param context 调度上下文对象
     * @param responseBody    第三方支付平台返回的请求结果
     * @return 二维码图片数据（Base64、链接等）
     * @throws Exception 获取二维码图片数据异常
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // String.valueOf lets both a numeric 200 and the text "200" through. Any other code throws
        // with the provider's msg as the message.
        if(!StringUtils.equalsIgnoreCase("200",String.valueOf(resultMap.get("code")))){
            throw new Exception(resultMap.get("msg").toString());
        }
        Map<String, Object> jsonMap = (Map<String, Object>) resultMap.get("data");
        // The checks run in the order wap, then scan, then the fallback. So "x_wap" returns
        // data.data, "x_scan" returns data.qr_img, and any other pay type returns
        // data.cashier_url.
        if(StringUtils.contains(context.getPayType(),"wap")){
            return jsonMap.get("data").toString();
        }
        if(StringUtils.contains(context.getPayType(),"scan")){
            return jsonMap.get("qr_img").toString();
        }
        return jsonMap.get("cashier_url").toString();
    }
}
