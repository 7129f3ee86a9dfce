/*
 * Builds an MD5-signed payment request for one gateway, reads the payment URL from its JSON reply,
 * and verifies its JSON notifications. The outgoing request and the notification are signed the
 * same way. Parameters are sorted by name and passed to DispatcherUtils.md5WithQs with "&key="
 * plus the merchant key as suffix, and the result is uppercased.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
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

@Component("tongBao3PayDispatcher")
public class TongBao3PayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                // 商户号
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                // 订单金额
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                // 订单号
                .add("orderId", context.getOrderNo(), true)
                // 订单时间
                .add("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                // 客户请求ip
                .add("requestIp", context.getUserIpAddress(), true)
                // 商品名称
                .add("goodsName", context.getOrderName(), true)
                // 商品描述
                .add("goodsDesc", context.getOrderName(), true)
                // 支付方式
                .add("payType", context.getPayType(), true)
                // 后台异步回调地址
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                // 前台同步回调地址
                .add("returnUrl", context.getSyncCallbackUrl(), true);
        //签名
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorts by name with String.compareTo, case-sensitive, giving amount, goodsDesc,
        // goodsName, merchantId, notifyUrl, orderId, orderTime, payType, requestIp, returnUrl;
        // sign must be computed here, before it is added.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils
                .md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset())
                .toUpperCase();

        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject data = JSON.parseObject(responseBody);
        // 520000表示成功
        if (!"520000".equals(data.getString("code"))) {
            throw new Exception(data.getString("message"));
        }
        return data.getString("bankUrl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // The notification is read from the raw JSON body; callbackParameters is not consulted.
        JSONObject jsonObject = JSON.parseObject(requestBody);
        // Re-putting status as its string form turns a numeric JSON status into text, so the later
        // String lookup and the comparison with "4" see a String.
        jsonObject.put("status", jsonObject.getString("status"));
        Map<String, String> paramMap = (Map) jsonObject;
        // Five fields are signed, sorted below into amount, code, message, orderId, status; sign
        // itself is excluded.
        List<ThirdPartyParameter> signParameters = Stream.of("code", "message", "status", "amount", "orderId")
                .map(k -> new ThirdPartyParameter(k, paramMap.get(k), true))
                .collect(Collectors.toList());

        // 商户签名
        String sign = paramMap.get("sign");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signLocal = DispatcherUtils
                .md5WithQs(signParameters, "&key" + "=" + context.getMerchantParameters().get("key"),
                        context.getCharset()).toUpperCase();
        // Calling equals on the local value makes an absent sign a mismatch rather than a
        // NullPointerException.
        if (!signLocal.equals(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // 4充值成功
        result.setSuccess(StringUtils.equals("4", paramMap.get("status")));
        // 支付金额
        result.setAmount(MoneyUtils.fromYuanStr(paramMap.get("amount")));

        // orderId from the notification is stored as the third-party order number.
        result.setTpOrderNo(paramMap.get("orderId"));
        // SUCCESS is returned as the reply for any verified notification, whatever its status.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

}
