/*
 * Builds a signed request for one gateway, posts it over HTTPS and checks its signed callbacks, as
 * a Spring bean on AbstractThirdPartyDispatcher. generateDispatchParameters fills a map and signs
 * a hand-built string of six fields plus the merchant apikey. createHttpClientView posts that map
 * and passes the raw reply to its two-argument overload, and getQrCodeData takes the QR link from
 * a JSON reply. asyncCallback rebuilds a different six-field string and rejects any mismatch.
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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("wu2PayDispatcher")
public class Wu2PayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // Only the part of payType before the first underscore is sent as paytype, so "abc_def"
        // sends "abc".
        String[] payTypes = context.getPayType().split("_");

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("version", context.getVersion());
        paramMap.put("customerid", context.getMerchantParameters().get("customerid"));// 商户号
        paramMap.put("sdorderno", context.getOrderNo());// 订单号
        paramMap.put("total_fee", MoneyUtils.toCentStr(context.getAmount()));//金额 为分
        paramMap.put("paytype", payTypes[0]);//支付方式

        //银行代码
        if("bank".equals(context.getPayType())) {
            paramMap.put("bankcode", context.getBankCode());
        }

        paramMap.put("notifyurl", context.getAsyncCallbackUrl());
        paramMap.put("returnurl", context.getSyncCallbackUrl());
        

        StringBuilder strSign = new StringBuilder();
        // The signed string has a fixed field order and ends with the bare apikey after the last
        // "&", for example
        // version=V&customerid=C&total_fee=100&sdorderno=O&notifyurl=N&returnurl=R&APIKEY. paytype
        // is not signed, and a null value is appended as the text "null".
        strSign.append("version").append("=").append(paramMap.get("version")).append("&")
                .append("customerid").append("=").append(paramMap.get("customerid")).append("&")
                .append("total_fee").append("=").append(paramMap.get("total_fee")).append("&")
                .append("sdorderno").append("=").append(paramMap.get("sdorderno")).append("&")
                .append("notifyurl").append("=").append(paramMap.get("notifyurl")).append("&")
                .append("returnurl").append("=").append(paramMap.get("returnurl")).append("&")
                .append(context.getMerchantParameters().get("apikey"));// apikey
        
        // The digest is used in whatever case SecurityUtil.getMD5 returns; it is not upper-cased.
        String sign = SecurityUtil.getMD5(strSign.toString());
        
        paramMap.put("sign", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        String backSign = callbackParameters.get("sign");
        
        StringBuilder strSign = new StringBuilder();
        // The callback signature covers customerid, status, sdpayno, sdorderno, total_fee and
        // paytype in this order, then the apikey.
        strSign.append("customerid").append("=").append(callbackParameters.get("customerid")).append("&")
                .append("status").append("=").append(callbackParameters.get("status")).append("&")
                .append("sdpayno").append("=").append(callbackParameters.get("sdpayno")).append("&")
                .append("sdorderno").append("=").append(callbackParameters.get("sdorderno")).append("&")
                .append("total_fee").append("=").append(callbackParameters.get("total_fee")).append("&")
                .append("paytype").append("=").append(callbackParameters.get("paytype")).append("&")
                .append(context.getMerchantParameters().get("apikey"));//apikey
        
        String localSign = SecurityUtil.getMD5(strSign.toString());


        // The comparison is case-sensitive, so the gateway's sign must match exactly; an absent
        // sign never matches and throws.
        if (!StringUtils.equals(localSign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "1" is success. sdpayno is kept as the gateway's order number, and "success"
        // is the reply body.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("total_fee")));//订单金额
        result.setTpOrderNo(callbackParameters.get("sdpayno"));//第三方订单号
        result.setAsyncResponse("success");//表示成功
        
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        
        // code must be the string "1"; otherwise msg becomes the exception message.
        if (!"1".equals(response.getString("code"))) {
            throw new Exception(response.getString("msg"));
        }

        return response.getString("qrcodeurl");
    }

    @Override
    protected String createHttpClientView (ThirdPartyDispatchContext context,Map<String, String> parameters) throws Exception {
        try {
            // The post runs before anything is logged, so the request log line appears only if the
            // post returns.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            // Hands the raw reply to the overload that takes a String; a null reply is logged and
            // still passed on.
            return createHttpClientView(context, resByte);
        }catch (Exception e){
            LogUtil.error("HttpClient失败！", e);
            // Any failure, whether from the post or from the overload, is logged and rethrown as a
            // BusinessException carrying the original message.
            throw new BusinessException("第三方回复："+e.getMessage()+"，如有疑问，请与客服联系");
        }
    }
    
}
