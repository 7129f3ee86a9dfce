/*
 * Connects the platform to the LanSe payment service through three overrides of
 * AbstractThirdPartyDispatcher. An outgoing order is serialised to JSON, Base64-encoded into
 * pay_data and signed with an MD5 of the plain JSON plus the merchant key. The gateway's reply
 * carries a second Base64 JSON layer, and the payment URL is read from it. Async notices are
 * decoded the same way and checked with the same MD5 scheme before the result is filled in.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 蓝色支付
 *
 */
@Component("lanSePayDispatcher")
public class LanSePayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Device stays h5 only for a mobile client whose OS text names neither iOS nor Android;
        // any non-mobile request becomes pc.
        String device = "h5";
        if (context.isMobile()) {
            if (context.getMacOs().contains("iOS")) {
                device = "ios";
            } else if (context.getMacOs().contains("Android")) {
                device = "android";
            }
        } else {
            device = "pc";
        }
        // 1. 第一层加密builder创建
        ThirdPartyParameter.ThirdPartyParameterBuilder dataBuilder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("appid", context.getMerchantParameters().get("appid"), true)
                .add("channel", context.getPayType(), true)
                .add("order_no", context.getOrderNo(), true)
                .add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("subject", context.getOrderNo(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("bank_code", context.getBankCode(), true)
                .add("client_ip", context.getUserIpAddress(), true)
                .add("device", device, true);

        // The signature is taken over this JSON text, not over its Base64 form, so the callback
        // must decode pay_data before hashing it.
        String pay_data = JSON.toJSONString(dataBuilder.convertToMap());
        LogUtil.info("蓝色支付请求数据：" + pay_data);
        // 2. 第一层签名
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("pay_data", Base64.encode(pay_data.getBytes()), false)
                .add("sign_info", SecurityUtil.getMD5(pay_data + context.getMerchantParameters().get("key")), false)
                .add("sign_type", "MD5", false);
        // The returned map holds only pay_data, sign_info and sign_type; the ten order fields
        // travel solely inside the encoded JSON, and sign_info is the MD5 of that JSON followed
        // directly by the key, with no separator.
        return builder.convertToMap();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // The reply is checked in two layers: the outer ret_code must be the text 0, then pay_data
        // is Base64-decoded as UTF-8 and parsed as JSON, and its own ret_code must also be 0. A
        // missing ret_code, ret_info or url ends in a NullPointerException rather than the
        // gateway's message.
        Map<String, Object> response = (Map<String, Object>) JsonUtil.toMapObject(responseBody);
        if (!StringUtils.equals("0", response.get("ret_code").toString())) {
            throw new Exception(response.get("ret_info").toString());
        }
        Map<String, Object> pay_data = (Map<String, Object>) JsonUtil.toMapObject(new String(Base64.decode(response.get("pay_data").toString()), "UTF-8"));
        LogUtil.info("返回数据pay_data:" + pay_data);
        if (!StringUtils.equals("0", pay_data.get("ret_code").toString())) {
            throw new Exception(pay_data.get("ret_info").toString());
        }
        LogUtil.info("响应数据中的地址:" + pay_data.get("url").toString());
        // The url from the inner layer is what the base class receives as the payment data.
        return pay_data.get("url").toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // pay_data is decoded before verification because sign_info covers the decoded JSON text
        // followed by the merchant key; the comparison ignores case, so upper- and lower-case hex
        // digests both pass.
        String pay_data = callbackParameters.get("pay_data");
        pay_data = new String(Base64.decode(pay_data), "UTF-8");
        String sign_info = callbackParameters.get("sign_info");
        String verifySign = SecurityUtil.getMD5(pay_data + context.getMerchantParameters().get("key"));

        if (!StringUtils.equalsIgnoreCase(sign_info, verifySign)) {
            throw new Exception("签名不一致");
        }

        // 2. 验证通知参数
        Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.toMapObject(pay_data);
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A verified notice with any order_status other than 1 gives success false yet still
        // answers SUCCESS; amount goes through fromCentStr, mirroring the toCentStr used when the
        // order was sent.
        result.setSuccess(StringUtils.equals("1", resultMap.get("order_status").toString()));
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("amount").toString()));
        result.setTpOrderNo(resultMap.get("charge_id").toString());
        result.setAsyncResponse("SUCCESS");
        return result;
    }

}
