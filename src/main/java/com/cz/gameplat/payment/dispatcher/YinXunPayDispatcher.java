/*
 * Sends orders to a fourth gateway and checks its notices, using the shared builder and
 * DispatcherUtils MD5 helpers. generateDispatchParameters signs the order fields with the merchant
 * key and a fixed GB2312 charset and returns the lowercase hash as pay_md5sign. asyncCallback
 * checks only four notice fields, using the charset from the context.
 */
package com.cz.gameplat.payment.dispatcher;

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

/**
 * 银讯支付
 *
 */
@Component("yinXunPayDispatcher")
public class YinXunPayDispatcher extends AbstractThirdPartyDispatcher {
    // 网银
    private static final String PAY_WANGYIN = "pay_wy";

    /**
     * Used only when signing outgoing orders; checking a notice uses the charset of the context
     * instead.
     */
    private static final String PAY_CHARSET = "GB2312";

    /**
     * The signed string is built from pay_memberid, orderid, opstate and ovalue in that order; no
     * other field of the notice is checked.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        //获取后台通知的数据，其他字段也可用类似方式获取
        //验证签名结果
        List<ThirdPartyParameter> signParameters = Stream.of("pay_memberid", "orderid",
                "opstate", "ovalue")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        // The key is passed with no "&" in front, unlike the other dispatchers here that prefix
        // it.
        if (DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
            result.setSuccess(StringUtils.equals("0", callbackParameters.get("opstate")));
            result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
            // The order number reported back comes from sysnumber, which is not covered by the
            // signature; "ok" is the reply to the gateway.
            result.setTpOrderNo(callbackParameters.get("sysnumber"));
            result.setAsyncResponse("ok");
            return result;
        } else {
            throw new Exception("签名错误");
        }
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType  = context.getPayType();
        ThirdPartyParameter.ThirdPartyParameterBuilder builder =
                ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        builder.add("pay_version", context.getVersion(), false)
                .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true);

        // Online banking sends the chosen bank code as pay_bankcode; other channels send the pay
        // type itself in that field.
        if (StringUtils.equals(PAY_WANGYIN, context.getPayType())) {
            builder.add("pay_bankcode", context.getBankCode(), true);
        } else {
            // 微信 支付宝传参
            builder.add("pay_bankcode", context.getPayType(), true);
        }

        // callbackurl and pay_notifyurl both carry the async callback URL.
        builder.add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("pay_orderid", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
                .add("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), false);

        // The hash is lowercased and added after signing, so pay_md5sign is not part of its own
        // input.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), context.getMerchantParameters().get("key"), PAY_CHARSET)
                .toLowerCase();
        return builder.add("pay_md5sign", sign, false).convertToMap();
    }
	
}
