/*
 * Builds the signed form for this provider's checkout request and verifies its asynchronous
 * notification. generateDispatchParameters fills a fixed set of fields, joins them through
 * signature and stores an upper-case MD5 as sign. asyncCallback does not use signature: it hashes
 * the Base64 of a JSON payload carried in a pipe-separated body, then reads the outcome from that
 * JSON. Both paths take the secret from the merchant parameter key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("miaoPayDispatcher")
public class MiaoPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap();
        paramMap.put("payType", "syt");
        paramMap.put("partner", context.getMerchantParameters().get("partner"));
        paramMap.put("orderId", context.getOrderNo());
        paramMap.put("orderAmount", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("version", context.getVersion());
        paramMap.put("signType", "MD5");
        paramMap.put("payMethod", context.getPayType());
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());

        // The joined string skips notifyUrl and ends with the raw key and no separator, e.g.
        // orderAmount=10.00&orderId=A1&...&version=1.0 followed by the key; sign is added only
        // afterwards, so it never signs itself.
        String signData = MiaoPayDispatcher.signature(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        paramMap.put("sign", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backBody = URLDecoder.decode(requestBody);
        // The body is expected as sign|payload: element 0 is the sender's signature and element 1
        // carries the JSON; a body without a pipe leaves no element 1 and the next access throws.
        String[] requestData = backBody.split("\\|");
        String requestSign = requestData[0];
        //除去签名数据后的所有数据
        int i = requestData[1].indexOf("=");
        String jsonData = requestData[1].substring(0, i);
        // The MIME encoder breaks lines every 76 characters; removing the newlines next gives one
        // continuous Base64 string, and the expected sign is MD5(key + MD5(that string)) in upper
        // case.
        String param = java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(jsonData.getBytes("UTF-8"));
        String replaceData = param.replaceAll("\n", "");
        //生成签名的格式
        String localSign = SecurityUtil.getMD5(context.getMerchantParameters().get("key") + SecurityUtil.getMD5(replaceData)).toUpperCase();
        //将data的数据转Json
        JSONObject response = JSON.parseObject(jsonData);
        // data arrives as a JSON string nested inside the payload, so it is parsed a second time;
        // both parses run before the signature is compared.
        JSONObject data = JSON.parseObject(response.getString("data"));
        if (!StringUtils.equalsIgnoreCase(requestSign, localSign)) {
            throw new Exception("签名错误,return requestSign :" + requestSign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only code 000000 counts as paid; a verified notification with any other code still
        // returns a result, just unsuccessful, and success is replied either way.
        result.setSuccess(StringUtils.equals("000000", response.getString("code")));
        result.setAmount(MoneyUtils.fromYuanStr(data.getString("orderAmount")));
        result.setTpOrderNo(data.getString("orderId"));
        result.setAsyncResponse("success");
        return result;
    }

    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList(set);
        Collections.sort(keys);
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value != null && !value.trim().equals("") && !"notifyUrl".equalsIgnoreCase(key)) {
                if (!start) sb.append("&");
                sb.append(key + "=" + value);
                start = false;
            }
        }
        sb.append(keyValue);
        return sb.toString();
    }
}
