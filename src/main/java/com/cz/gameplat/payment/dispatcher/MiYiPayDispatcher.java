/*
 * Builds requests for a provider whose business fields travel as one JSON string in content,
 * beside the outer app_id, method, sign_type and version fields. The outer fields are sorted by
 * name and signed through DispatcherUtils.md5WithQs with the suffix "&key=" plus the merchant key,
 * and sign_type is sent but not signed. The provider's reply is returned unchanged as the view. A
 * callback arrives either as form parameters or as a raw multipart body, which getSign parses.
 * Either way, sign_type and sign are dropped, the rest is sorted by name, and the signature is
 * checked with verifyMd5WithQs before the result is filled from status, total_amount and
 * out_trade_no.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component("miYiPayDispatcher")
public class MiYiPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * A pay type whose first "_" segment equals this value, such as gateway_abc, adds the bank
     * fields to content.
     */
    private static final String PAY_WANGYIN = "gateway";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        JSONObject content = new JSONObject();

        content.put("out_trade_no", context.getOrderNo());
        content.put("order_name", context.getOrderName());
        content.put("total_amount", MoneyUtils.toYuanStr(context.getAmount()));
        content.put("spbill_create_ip", context.getUserIpAddress());
        content.put("notify_url", context.getAsyncCallbackUrl());  // 异步回调地址
        content.put("return_url", context.getSyncCallbackUrl());   // 同步回调地址

        // 网银支付内容处理

        if (PAY_WANGYIN.equals(context.getPayType().split("_")[0])) {
            // For gateway_abc the channel_type is abc; a gateway pay type with no second segment
            // throws ArrayIndexOutOfBoundsException here.
            content.put("channel_type", context.getPayType().split("_")[1]);
            content.put("subject", context.getOrderName());
            content.put("bank_code", context.getBankCode());
        }


        // The first pay-type segment becomes method; sign_type is flagged unsigned, so it is sent
        // without being part of the signed string.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("method", context.getPayType().split("_")[0], true)
                .add("sign_type", "MD5", false)
                .add("version", context.getVersion(), true)
                .add("content", content.toJSONString(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name makes the signed order independent of the insertion order above; this
        // matches the sorting done on the callback side.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQs(partyParameters
                , "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset());
        // sign is added only after hashing and flagged unsigned, so it never enters its own input.
        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    /**
     * Returns the provider's response body as is, without further parsing.
     */
    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) {
        return responseBody;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = "";
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // 判断回调结果是否为网关支付 , requestBody为网关信息

        if (callbackParameters.isEmpty() && requestBody.contains("Content-Disposition")) {
            Map<String, String> response = getSign(requestBody);
            if (CollectionUtils.isEmpty(response)) {
                throw new Exception("第三方回调参数为空！");
            }

            backSign = response.get("sign");
            response.remove("sign_type");
            // Only the fields getSign keeps can be signed; after sign_type is removed here and
            // sign is skipped in convert2List, the set is at most out_trade_no, total_amount,
            // trade_no, trade_type and status.
            List<ThirdPartyParameter> signParameters = convert2List(response);

            signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
            if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key")
                    , context.getCharset(), backSign)) {
                throw new Exception("签名错误");
            }

            // As with form callbacks, only a status of exactly "1" is success, and out_trade_no is
            // the order number sent in the request.
            result.setSuccess(StringUtils.equals("1", response.get("status")));
            result.setAmount(MoneyUtils.fromYuanStr(response.get("total_amount")));
            result.setTpOrderNo(response.get("out_trade_no"));
            result.setAsyncResponse("success");
            return result;
        }
        backSign = callbackParameters.get("sign");

        // Removes sign_type from the caller's map, so that map must be mutable and no longer holds
        // the field afterwards.
        callbackParameters.remove("sign_type");
        // Every other received field, including unknown ones, is signed, sorted by
        // String.compareTo, so uppercase names sort before lowercase.
        List<ThirdPartyParameter> signParameters = convert2List(callbackParameters);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key")
                , context.getCharset(), backSign)) {
            throw new Exception("签名错误");
        }

        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_amount")));
        result.setTpOrderNo(callbackParameters.get("out_trade_no"));
        result.setAsyncResponse("success");
        return result;
    }


    /**
     * Flags every entry for signing except one named sign, matched without regard to case; null
     * values are kept.
     */
    private static List<ThirdPartyParameter> convert2List(Map<String, String> callbackParameters) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        callbackParameters.forEach((k, v) -> {
            if (!StringUtils.equalsIgnoreCase("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    private Map<String, String> getSign(String requestBody) {
        if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }

        Map<String, String> paramMap = Maps.newHashMap();
        // by "name=" 拆分txt
        String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");

        for (String str : nameArr) {
            // 只处理含有引号的片段
            int length = str.lastIndexOf("\"");
            if (length != -1) {
                // 按行拆分返回数组
                String[] array = str.split("\\r?\\n", -1);
                // 去掉首尾引号得到 name字段
                String name = array[0].substring(1, array[0].length() - 1);
                // array[2]为标签内容
                String value = array.length > 2 ? array[2] : null;
                if ("out_trade_no".equals(name) && (StringUtils.isNotEmpty(value))) {
                    paramMap.put(name, value);
                }
                if ("total_amount".equals(name) && (StringUtils.isNotEmpty(value))) {
                    paramMap.put(name, value);
                }
                if ("sign".equals(name) && (StringUtils.isNotEmpty(value))) {
                    paramMap.put(name, value);
                }
                if ("trade_no".equals(name) && (StringUtils.isNotEmpty(value))) {
                    paramMap.put(name, value);
                }
                if ("trade_type".equals(name) && (StringUtils.isNotEmpty(value))) {
                    paramMap.put(name, value);
                }
                if ("sign_type".equals(name) && (StringUtils.isNotEmpty(value))) {
                    paramMap.put(name, value);
                }
                if ("status".equals(name) && (StringUtils.isNotEmpty(value))) {
                    paramMap.put(name, value);
                }
            }
        }
        return paramMap;
    }

}
