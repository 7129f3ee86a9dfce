/*
 * Builds this gateway's payment request and verifies its asynchronous notices with
 * DispatcherUtils.md5WithQs, using an empty suffix and lower-casing the hash. In both directions
 * the merchant token joins the signed parameters in name order but is not a sent field.
 * generateDispatchParameters takes the outgoing map from the builder, then adds token to the
 * builder, sorts, hashes and stores the hash as key. asyncCallback copies the notice into a
 * name-sorted map, inserts token, drops key via getSignParams and compares the hash ignoring case.
 */
package com.cz.gameplat.payment.dispatcher;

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
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("kuaiRuBaoPayDispatcher")
public class KuaiRuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        String serverkey = callbackParameters.get("key");

        // A TreeMap keeps names in ascending order, so getSignParams yields them already sorted
        // without an explicit sort.
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        //回调参数验签时token是参与签名的
        respMap.put("token", context.getMerchantParameters().get("token"));
        String localKey = DispatcherUtils.md5WithQs(getSignParams(respMap),
                "", context.getCharset()).toLowerCase();
        // Any mismatch throws. A verified notice is always reported as success, with paysapi_id as
        // the gateway id and price as the amount.
        if (!StringUtils.equalsIgnoreCase(serverkey, localKey)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(true);
        result.setTpOrderNo(callbackParameters.get("paysapi_id"));
        result.setAsyncResponse("success");
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        return result;
    }

    /**
     * Every entry becomes a signed parameter except the one named exactly key, so extra notice
     * fields also enter the hash.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("key", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String notifyUrl = context.getAsyncCallbackUrl();
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("uid", context.getMerchantParameters().get("uid"), true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("istype", context.getPayType(), true)
                .add("notify_url", notifyUrl, true) //异步通知
                .add("return_url", context.getSyncCallbackUrl(), true)  //同步回调
                .add("orderid", context.getOrderNo(), true)
                .add("orderuid", context.getUserAccount(), true)
                .add("goodsname", "goodsname", true) // 商品名称
                .add("version", context.getVersion(), true);
        //生成签名
        Map<String, String> paramMap = builder.convertToMap();
        builder.add("token", context.getMerchantParameters().get("token"), true);
        List<ThirdPartyParameter> parameterList = builder.getParameters();
        // After sorting, the signed order is goodsname, istype, notify_url, orderid, orderuid,
        // price, return_url, token, uid, version.
        parameterList.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The lower-cased hash is sent as key. The notice side lower-cases too, and its comparison
        // ignores case anyway.
        String key = DispatcherUtils.md5WithQs(parameterList, "", context.getCharset()).toLowerCase();
        paramMap.put("key", key);
        return paramMap;
    }
}
