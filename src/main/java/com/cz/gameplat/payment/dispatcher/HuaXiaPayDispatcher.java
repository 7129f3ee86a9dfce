/*
 * Sends an MD5-signed order to a gateway, takes the image field from its JSON reply and checks the
 * asynchronous notice. Both signatures concatenate appid, money and record with the merchant key,
 * but in different orders. The request uses money, record, appid and the notice uses appid, money,
 * record. Money is sent in cents with toCentStr and read back with fromCentStr.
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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("huaXiaPayDispatcher")
public class HuaXiaPayDispatcher extends AbstractThirdPartyDispatcher{

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        String verifySign = buildResponseSign(callbackParameters,context.getMerchantParameters().get("key"));
        // The comparison ignores case; a mismatch throws before any result exists.
        if(!StringUtils.equalsIgnoreCase(verifySign, sign)){
            throw new Exception("签名错误,return sign :" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set without checking a status field; the record value, which the request
        // filled with the order number, is stored as the provider order number.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("record"));
        result.setAsyncResponse("success");
        return result;
    }

    /** 生成签名
     * @param paramMap
     */
    private String buildResponseSign(Map<String, String> paramMap,String key) throws Exception {
        StringBuffer buffer = new StringBuffer();
        // The parts have no separators, so appid A1, money 1000 and record R9 with key K hash the
        // text A11000R9K.
        buffer.append(paramMap.get("appid"))
              .append(paramMap.get("money"))
                .append(paramMap.get("record"))
                .append(key);
        return SecurityUtil.getMD5(buffer.toString());
    }

    /** 生成签名
     * @param paramMap
     */
    private String buildRequestSign(Map<String, String> paramMap,String key) throws Exception {
        // It uses the same parts as buildResponseSign in another order, so using one builder in
        // place of the other breaks signing or verification.
        StringBuffer buffer = new StringBuffer();
        //Str = $money.$record.$appid.$key
        buffer.append(paramMap.get("money"))
                .append(paramMap.get("record"))
                .append(paramMap.get("appid"))
                .append(key);
        return SecurityUtil.getMD5(buffer.toString());
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appid",context.getMerchantParameters().get("appid"));
        paramMap.put("record",context.getOrderNo());
        paramMap.put("money",MoneyUtils.toCentStr(context.getAmount()));
        paramMap.put("refer",context.getSyncCallbackUrl());
        paramMap.put("notify_url",context.getAsyncCallbackUrl());
        // Only the part before the first underscore is sent, so alipay_scan becomes alipay; a type
        // with no underscore is sent whole.
        paramMap.put("paytype",context.getPayType().split("_")[0]);
        // Signing happens after the fields are in the map, because buildRequestSign reads money,
        // record and appid from it.
        String sign = buildRequestSign(paramMap,context.getMerchantParameters().get("key"));
        paramMap.put("sign",sign);
        return paramMap;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // code must be 200 or the msg text is thrown; the returned QR content is data.image.
        if (!"200".equalsIgnoreCase(response.getString("code"))) {
            throw new Exception(response.getString("msg"));
        }
        JSONObject json = response.getJSONObject("data");
        return json.getString("image");
    }
}
