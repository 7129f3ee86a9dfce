/*
 * Builds signed payment requests for one payment provider, takes the pay URL from its JSON reply,
 * and verifies its asynchronous callbacks, all with MD5 over plain concatenation ending in the
 * merchant parameter fxkey. Callbacks may arrive as decoded parameters or as a raw multipart body;
 * when the parameter map is empty, asyncCallback uses the private getSign parser to rebuild the
 * map from the body before checking the signature.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("lWCPayDispatcher")
public class LWCPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // Only fxid, fxddh, fxfee and fxnotifyurl take part in the hand-built signature below; the
        // other parameters are sent unsigned.
        builder.add("fxid", context.getMerchantParameters().get("fxid"), true)
                .add("fxddh", context.getOrderNo(), true)
                .add("fxdesc", context.getOrderNo(), false)
                .add("fxfee", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("fxnotifyurl", context.getAsyncCallbackUrl(), true)
                .add("fxbackurl", context.getSyncCallbackUrl(), false)
                .add("fxpay", context.getPayType(), false)
                .add("fxip", context.getUserIpAddress(), false)
                .add("fxsmstyle", "1", false)
                .add("fxbankcode", context.getBankCode(), false);

        //构建签名
        //商户ID | 商户订单号 | 订单金额 | 异步通知地址 | 商户秘钥
        String signData = context.getMerchantParameters().get("fxid") + context.getOrderNo() + MoneyUtils.toYuanStr(context.getAmount())
                + context.getAsyncCallbackUrl() + context.getMerchantParameters().get("fxkey");
        // The signature string repeats the same expressions as the fxid, fxddh, fxfee and
        // fxnotifyurl values, so any change to how those are built must be made in both places or
        // the provider will see a mismatch.
        builder.add("fxsign", SecurityUtil.getMD5(signData), false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // An empty or null map means the body was not decoded into parameters, so the fields are
        // parsed out of the multipart text instead.
        if (MapUtils.isEmpty(callbackParameters)) {
            callbackParameters = getSign(requestBody);
        }

        //构建签名
        //【状态码】+【商户ID】+【商户订单号】+【交易金额】+【商户秘钥】
        String signData = callbackParameters.get("fxstatus") + callbackParameters.get("fxid") + callbackParameters.get("fxddh")
                + callbackParameters.get("fxfee") + context.getMerchantParameters().get("fxkey");

        // Signing order is fxstatus, fxid, fxddh, fxfee, then fxkey; a missing field adds the text
        // null to the concatenation.
        String sign = SecurityUtil.getMD5(signData);
        //验证签名
        if (!StringUtils.equals(sign, callbackParameters.get("fxsign"))) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        String status = callbackParameters.get("fxstatus");
        // Only status "1" counts as paid and gets the reply success; any other status is reported
        // unpaid with the reply fail, but still carries amount and order number.
        if (StringUtils.equals(status, "1")) {
            result.setSuccess(true);
            result.setAsyncResponse("success");
        } else {
            result.setSuccess(false);
            result.setAsyncResponse("fail");
        }
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("fxfee")));
        // fxddh is the merchant's own order number, the value sent as fxddh in the request.
        result.setTpOrderNo(callbackParameters.get("fxddh"));
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // A status other than "1" throws with the provider's error text; otherwise payurl is
        // returned as the QR data.
        if (!"1".equals(json.getString("status"))) {
            throw new Exception(json.getString("error"));
        }
        return json.getString("payurl");
    }

    //从multipart请求体中解析回调参数
    private Map<String, String> getSign(String requestBody) {
        // A blank body yields an empty map, so the later check compares a hash against a null
        // fxsign and throws.
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        // Splitting on name= leaves each form part starting at its quoted field name; for a part
        // like "fxid" CRLF CRLF 123 CRLF --b, the line split gives the quoted name at 0, the blank
        // separator at 1 and the value 123 at 2.
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
        for (String str : nameArr) {
            // Chunks with no double quote at all, such as the leading boundary text, are skipped.
            int length = str.lastIndexOf("\"");
            if (length != -1) {
                String[] array = str.split("\\r?\\n", -1);
                // Removes the first and last character, the quotes around the field name.
                String name = array[0].substring(1, array[0].length() - 1);
                // Parts with fewer than three lines get a null value and are then dropped by the
                // non-empty checks.
                String value = array.length > 2 ? array[2] : null;
                // Only these nine field names are kept, and only with a non-empty value; any other
                // part is ignored.
                if ("fxid".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("fxddh".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("fxorder".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("fxdesc".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("fxfee".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("fxattch".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("fxstatus".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("fxtime".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                } else if ("fxsign".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }
            }
        }
        return paramMap;
    }
}
