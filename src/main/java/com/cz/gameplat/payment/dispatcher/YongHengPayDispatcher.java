/*
 * Posts orders to the YongHeng gateway and checks its payment notices. getSignData signs order
 * parameters by joining non-empty values in key order, appending the merchant key and taking an
 * MD5. createHttpClientView posts them through HttpsUtil and hands the raw reply to the inherited
 * String overload. getQrCodeData then picks the link out of a nested JSON data field. Notices come
 * either as a parameter map or, when that map is empty, as a multipart body that getSign parses.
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
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 永恒
 */
@Component("yongHengPayDispatcher")
public class YongHengPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * 构建生成报文的 参数 包括签名
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the first underscore segment of the pay type is sent as type; getQrCodeData later
        // checks the whole pay type for h5.
        String[] payTypes = context.getPayType().split("_");

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("partner", context.getMerchantParameters().get("partner"));
        paramMap.put("money", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("out_sn", context.getOrderNo());
        paramMap.put("notify_url", context.getAsyncCallbackUrl());
        paramMap.put("type", payTypes[0]);
        paramMap.put("usid", context.getUserAccount());

        // Keys sort to money, notify_url, out_sn, partner, type, usid, so the signed text is their
        // values in that order followed by the key, with no separators.
        String signData = getSignData(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData);
        paramMap.put("sign", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context
            , Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Form-decoded parameters take priority; the multipart body is parsed only when none
        // arrived.
        if (MapUtils.isEmpty(callbackParameters)) {
            callbackParameters = this.getSign(requestBody);
        }
        String sign = callbackParameters.get("sign");
        callbackParameters.remove("sign");
        StringBuilder strSign = new StringBuilder();
        // Fixed order with no separators: p_sn A1, money 10.00, status 1 and paytime T give
        // A110.001T followed by the key.
        strSign.append(callbackParameters.get("p_sn"))
                .append(callbackParameters.get("money"))
                .append(callbackParameters.get("status"))
                .append(callbackParameters.get("paytime"))
                .append(context.getMerchantParameters().get("key")); //密钥
        // 日志中不输出密钥
        LogUtil.info("待签名字符串:" + StringUtils.removeEnd(strSign.toString(), context.getMerchantParameters().get("key")));
        String localSign = SecurityUtil.getMD5(strSign.toString());
        if (!StringUtils.equalsIgnoreCase(sign, localSign)) {
            throw new Exception("签名错误,return sign :" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        boolean status = false;
        // Statuses 1, 2 and 3 all count as paid; anything else, including a missing status, gives
        // success false.
        if (StringUtils.equals("1", callbackParameters.get("status")) ||
                StringUtils.equals("2", callbackParameters.get("status")) ||
                StringUtils.equals("3", callbackParameters.get("status"))) {
            status = true;
        }
        result.setSuccess(status);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("money")));
        result.setTpOrderNo(callbackParameters.get("p_sn"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // The reply is JSON whose data field is itself a JSON string, hence the second parse; code
        // 3333 marks success and any other code throws with msg.
        JSONObject json = JSON.parseObject(responseBody);
        
        // 验证 code
        if (!StringUtils.equals("3333", json.getString("code"))) {
            throw new Exception(json.getString("msg"));
        }
        
        JSONObject data = JSON.parseObject(json.getString("data"));
        // Pay types containing h5 return qrcodeurl, all others payurl.
        if(context.getPayType().contains("h5")){
            return data.getString("qrcodeurl");
        }
        
        // 对于二维码支付，返回二维码数据
        return data.getString("payurl");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // The reply is logged and passed to the String overload from the base class; any
            // failure, including one from that overload, is logged and rethrown as a
            // BusinessException carrying the original message.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }


    /**
     * 解析 multipart/form-data 形式的回调报文，取出签名所需的参数
     */
    private Map<String, String> getSign(String requestBody) {
        // A blank body yields an empty map, which leaves sign null so the signature check then
        // throws.
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();

        // 按 name= 切分出各个参数段
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
        for (String str : nameArr) {
            // Only segments that contain a quote are field parts, so the text before the first
            // name= is skipped. A segment looks like "money"<CRLF><CRLF>10.00<CRLF>--boundary. The
            // first line is therefore the quoted name and the third line is the value.
            int length = str.lastIndexOf("\"");
            if (length != -1) {

                // The -1 limit keeps empty lines, so the blank line between name and value stays
                // at index 1 and the value at index 2.
                String[] array = str.split("\\r?\\n", -1);
                //key
                String name = array[0].substring(1, array[0].length() - 1);
                String value = array.length > 2 ? array[2] : null;

                //过滤值
                if ("p_sn".equals(name) && StringUtils.isNotEmpty(value)) {//商户订单
                    paramMap.put(name, value);
                } else if ("money".equals(name) && StringUtils.isNotEmpty(value)) {//金额
                    paramMap.put(name, value);
                } else if ("status".equals(name) && StringUtils.isNotEmpty(value)) {//状态
                    paramMap.put(name, value);
                } else if ("paytime".equals(name) && StringUtils.isNotEmpty(value)) {//交易时间
                    // paytime has one space between its date and time parts; the value line keeps it.
                    paramMap.put(name, value);
                } else if ("sign".equals(name) && StringUtils.isNotEmpty(value)) {//签名
                    paramMap.put(name, value);
                }
            }
        }
        return paramMap;
    }


    /**
     * 获取待签名数据
     */
    public static String getSignData(Map<String, String> params, String md5Key) {
        // Null and empty values are left out; the key is always appended last, even when every
        // value is empty.
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (value != null && !"".equals(value)) {
                content.append(value);
            }
        }
        content.append(md5Key);
        return content.toString();
    }


}
