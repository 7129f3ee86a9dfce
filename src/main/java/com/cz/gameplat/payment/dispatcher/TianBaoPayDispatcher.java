/*
 * Connects one payment provider that signs with MD5 and speaks JSON. generateDispatchParameters
 * fills the order fields and adds a sign computed by signature. createHttpClientView posts the map
 * through HttpsUtil.doPostData and hands the response text to the string overload of
 * createHttpClientView. getQrCodeData reads the payment link from that response. asyncCallback
 * parses the JSON callback body, rebuilds the same sign over all of its fields, and only then
 * reads status and amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("tianBaoPayDispatcher")
public class TianBaoPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("version", context.getVersion());
        paramMap.put("sign_type", "MD5");
        paramMap.put("appid", context.getMerchantParameters().get("appid"));
        paramMap.put("out_trade_no", context.getOrderNo());
        // The amount goes out in yuan as total_fee. The order number is also sent as goods_name.
        paramMap.put("total_fee", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("currency_type", "CNY");
        paramMap.put("order_type", "1");
        paramMap.put("pay_id", context.getPayType());
        paramMap.put("goods_name", context.getOrderNo());
        paramMap.put("return_url", context.getSyncCallbackUrl());
        paramMap.put("notify_url", context.getAsyncCallbackUrl());

        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        // Unlike the dispatcher that upper-cases its digest, the MD5 result is used exactly as
        // SecurityUtil.getMD5 returns it.
        String sign = SecurityUtil.getMD5(signData);
        paramMap.put("sign", sign);
        JSONObject.toJSONString(paramMap);

        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody)
            throws Exception {
        JSONObject backData = JSON.parseObject(requestBody);
        String backSign = backData.getString("sign");

        // The parsed JSON entries are copied into a String-keyed map, each value read as a
        // string.
        Map<String, String> respMap = new TreeMap<String, String>();
        for (String backKey : backData.keySet()) {
            respMap.put(backKey, backData.getString(backKey));
        }
        // Every callback field except sign and notify_url takes part in the signature, including
        // any field this class never reads.
        String signData = signature(respMap, context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData);
        // A case-sensitive match is required. On mismatch the received sign is put into the
        // exception message.
        if(!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :"+backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success requires resp_code "00". The amount is read in yuan from amount, and
        // out_trade_no is returned as the provider's order number.
        result.setSuccess(StringUtils.equals("00", respMap.get("resp_code")));
        result.setAmount(MoneyUtils.fromYuanStr(respMap.get("amount")));
        result.setTpOrderNo(respMap.get("out_trade_no"));
        result.setAsyncResponse("SUCCESS");

        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // The data field is read as a string and parsed a second time as its own JSON object.
        JSONObject json = JSON.parseObject(response.getString("data"));
        // Any resp_code other than "00" gives the same generic message, so the provider's own
        // error text is not shown.
        if(!"00".equals(json.getString("resp_code"))) {
            throw new Exception("支付异常，请重新下单");
        }
        return  json.getString("payment");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            // Any exception from posting or from handling the response is logged and rethrown as a
            // BusinessException with the original message.
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Keys are sorted ascending and joined as key=value with &. Only null values are skipped;
     * empty strings stay in. The sign and notify_url keys are excluded. The key is then appended
     * directly, with no separator. Example: {appid:"A", sign_type:"MD5", notify_url:"u"} with key
     * K gives appid=A&sign_type=MD5K.
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        Collections.sort(keys);

        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value == null ) {
                continue;
            }
            if ("sign".equalsIgnoreCase(key)) {
                continue;
            }
            if ("notify_url".equalsIgnoreCase(key)) {
                continue;
            }
            if (!start) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        sb.append(keyValue);
        return sb.toString();
    }
}
