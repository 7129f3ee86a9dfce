/*
 * Signs payment requests and verifies asynchronous callbacks for one payment provider using MD5
 * over values joined with no separators, with the merchant parameter key as the secret.
 * generateDispatchParameters signs through the static getSign after sorting by name, while
 * asyncCallback builds its own concatenation in a fixed field order; no reply parsing is done
 * here.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 快易支付分发器
 */
@Component("kuaiYiPayDispatcher")
public class KuaiYiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The provider's signature arrives in the callback field named key, which is separate from
        // the merchant secret read from the merchant parameters below.
        String backSign = callbackParameters.get("key");

        //构建本地签名
        StringBuilder strSign = new StringBuilder();
        // Field order is fixed: orderid, orderuid, platform_trade_no, price, realprice, then the
        // secret; a missing field is appended by StringBuilder as the text null, so it changes the
        // hash instead of throwing.
        strSign.append(callbackParameters.get("orderid")).append(callbackParameters.get("orderuid")).append(callbackParameters.get("platform_trade_no"))
                .append(callbackParameters.get("price")).append(callbackParameters.get("realprice")).append(context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(strSign.toString());

        //验证签名
        if (!StringUtils.equals(backSign, localSign)) {
            throw new Exception("签名错误  backSign:" + backSign);
        }

        //返回结果
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Any callback that passes the signature check is reported as paid; the amount comes from
        // price, not realprice, and the order number from orderid.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("orderid"));
        result.setAsyncResponse("OK");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore is sent as istype, e.g. pay type a_b gives a;
        // with no underscore the whole pay type is used, and a null pay type throws here.
        String[] payTypes = context.getPayType().split("_");
        //构建请求参数
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid", context.getMerchantParameters().get("uid"), true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("istype", payTypes[0], true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("orderid", context.getOrderNo(), true)
                .add("token", context.getMerchantParameters().get("key"), true)
                .add("attach", "abc", false)
                .add("goodsname", context.getOrderName(), true);
        //构建签名
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorting by name makes the signed order attach, goodsname, istype, notify_url, orderid,
        // price, return_url, token, uid, whatever the order of the add calls.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = getSign(signParameters);
        Map<String, String> map = builder.add("key", sign, false).convertToMap();
        // The merchant secret enters the signed data as token but is removed from the map, so it
        // is hashed yet not sent; the signature itself goes out under key.
        map.remove("token");
        return map;
    }

    public static String getSign(List<ThirdPartyParameter> parameters) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        // Joins the values of parameters whose isSignParameter() is true in the list's current
        // order, so callers must sort first when name order is expected.
        parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getValue()));
        String signStr = SecurityUtil.getMD5(stringBuffer.toString());
        return signStr;
    }
}
