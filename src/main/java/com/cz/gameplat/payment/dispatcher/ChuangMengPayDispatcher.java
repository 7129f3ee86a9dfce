/*
 * Talks to a gateway that takes a JSON body over HTTPS and answers in JSON. Both directions are
 * signed with an uppercase double MD5 of a sorted key=value string that ends in &key=.
 * generateDispatchParameters fills the request map, signs it through signature and adds sign.
 * createHttpClientView posts that map as JSON and hands the decoded reply to the String overload
 * it overrides from the base class. getQrCodeData takes the code URL from a reply whose respCode
 * is 0000. asyncCallback parses the JSON callback body, recomputes the digest over every field
 * except sign, and maps respCode, total_fee and traceno into the result.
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("chuangMengPayDispatcher")
public class ChuangMengPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
    protected Map<String, String> generateDispatchParameters(
            ThirdPartyDispatchContext context)
            throws Exception {
        // A HashMap is enough here because signature sorts the keys itself before building the
        // string.
        Map<String, String> paramMap=new HashMap<>();
        paramMap.put("version", context.getVersion());
        paramMap.put("charSet", "UTF8");
        paramMap.put("remark", context.getOrderNo()); // 备注
        paramMap.put("returnurl", context.getSyncCallbackUrl()); // 返回地址
        paramMap.put("merchno", context.getMerchantParameters().get("merchno")); // 商户Id
        paramMap.put("traceno", context.getOrderNo()); // 订单号
        paramMap.put("paytype", context.getPayType()); // 支付类型
        paramMap.put("commodityname", context.getOrderNo());
        // total_fee goes out through toCentStr and is read back with fromCentStr in asyncCallback,
        // so both directions use the same unit.
        paramMap.put("total_fee", MoneyUtils.toCentStr(context.getAmount()));  //交易金额（分）
        paramMap.put("notifyurl", context.getAsyncCallbackUrl());
        
    	String signStr = signature(paramMap, context.getMerchantParameters().get("key"));
    	// The digest is MD5 applied twice and then uppercased. sign is added only after hashing,
    	// and signature also skips any key named sign.
    	String sign = SecurityUtil.getMD5(SecurityUtil.getMD5(signStr)).toUpperCase();
        paramMap.put("sign", sign);

        return paramMap;
    }

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
			throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
        // Any respCode other than 0000, including a missing one, aborts with the gateway's
        // message.
        if (!"0000".equals(response.getString("respCode"))) {
			throw new Exception(response.getString("message"));
		}
		return response.getString("barUrl");
	}
	
	@Override
    protected String createHttpClientView(
            ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        byte[] resByte = null;
        try {
            // The parameters go out as one JSON body, not as form fields.
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(),  paramJson);
            String returnStr = "";
            // A null reply becomes an empty string, which is still passed on to the response
            // handler.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                returnStr = new String(resByte, "UTF-8");
                LogUtil.info("HttpClient请求响应内容:" + returnStr);
            }
            // This calls the String overload, not this method, so it does not recurse.
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage()+ "，如有疑问，请与客服联系");
        }
    }
	
	@Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        
        // net.sf.json's JSONObject implements Map, so it can go straight into signature. Every
        // non-blank field except sign is hashed, including fields this code never reads.
        net.sf.json.JSONObject json = net.sf.json.JSONObject.fromObject(requestBody);
        json.put("total_fee", json.getString("total_fee"));
        String backSign = json.getString("sign");
    	String signData = signature(json, context.getMerchantParameters().get("key"));
    	String sign = SecurityUtil.getMD5(SecurityUtil.getMD5(signData)).toUpperCase();
        
        // The comparison is exact and case-sensitive against the uppercase digest.
        if (!StringUtils.equals(sign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("0000", json.getString("respCode")));
        result.setAmount(MoneyUtils.fromCentStr(json.getString("total_fee")));
        result.setTpOrderNo(json.getString("traceno"));
        result.setAsyncResponse("success");
        return result;
    }
	
	/**
	 * Sorts the keys by natural String order and drops null or blank values and any key equal to
	 * sign in any case. It joins the rest as key=value with &, then always appends &key= and the
	 * secret. For example, {b:"2", a:"1", sign:"x", c:" "} with secret S gives "a=1&b=2&key=S". If
	 * no pair survives, the result is just "&key=S".
	 */
	protected static String signature(Map<String, String> param, String keyValue) throws Exception {
	    	Set<String> set = param.keySet();
	    	List<String> keys = new ArrayList<>(set);
	    	Collections.sort(keys);
	        boolean start = true;
	        StringBuffer sb = new StringBuffer();
	        for (String key : keys) {
	            String value = param.get(key);
	            if (value == null || value.trim().equals("") || "sign".equalsIgnoreCase(key)) {
	                continue;
	            }
	            if (!start) {
	                sb.append("&"); //参数之间使用&进行分割
	            }
	            sb.append(key + "=" + value);
	            start = false;
	        }
	        sb.append("&key=" + keyValue);
	        return sb.toString();
	    }
}
