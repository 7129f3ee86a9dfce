/*
 * Builds signed JSON payment requests for the 51 payment channel, sends them over HTTPS, and
 * checks signed asynchronous notifications. generateDispatchParameters produces the flat request
 * body, and createHttpClientView signs it and wraps it as REQ_BODY plus a REQ_HEAD holding the
 * signature. Signing is layered: signature builds a sorted key=value string ending in the merchant
 * key, that string is MD5-hashed and upper-cased, and the hash is RSA-signed with the merchant
 * private key. asyncCallback repeats the first two steps on the REP_BODY and verifies the result
 * against REP_HEAD.sign with the merchant public key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 51支付
 * </p>
 */
@Component("pay51Dispatcher")
public class Pay51Dispatcher extends AbstractThirdPartyDispatcher {



	/**
	 * 生成支付请求参数
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Every field here is later signed by signature, so any value that is null or blank is
		// left out of the signed string.
		Map<String, String> bodyData = new HashMap<String, String>();
		bodyData.put("agtId", context.getMerchantParameters().get("agtId"));
		bodyData.put("merId", context.getMerchantParameters().get("merId"));
		bodyData.put("tranCode", "1101");
		// A fresh 4-character random nonce per request, so two requests for the same order still
		// produce different signatures.
		bodyData.put("nonceStr", StringUtil.randomStr(4));
		// The amount goes out in cents, and asyncCallback reads orderAmt back with fromCentStr to
		// match.
		bodyData.put("orderAmt", MoneyUtils.toCentStr(context.getAmount()));
		bodyData.put("orderId", context.getOrderNo());
		bodyData.put("notifyUrl", context.getAsyncCallbackUrl());
		// The order number doubles as the goods name, so no separate order title is sent.
		bodyData.put("goodsName", context.getOrderNo());
		bodyData.put("stlType", "T0");
		bodyData.put("payChannel", context.getPayType());
		bodyData.put("uId", context.getUserAccount());
		bodyData.put("termIp", context.getUserIpAddress());
		return bodyData;
	}

	/**
	 * 异步回调处理
	 */
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		JSONObject json = JSONObject.fromObject(requestBody);
		JSONObject repHead = JSONObject.fromObject(json.get("REP_HEAD"));
		JSONObject repBody = JSONObject.fromObject(json.get("REP_BODY"));
		// REP_BODY is signed by the same rules as the outgoing request: sorted keys, blank values
		// and any sign field skipped, then the merchant key appended.
		String signStr = signature(repBody,context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(signStr).toUpperCase();
		// The upper-case MD5 hash is compared with REP_HEAD.sign through an RSA check using the
		// merchant public key, and a mismatch rejects the notification before any result is built.
		if(!RSAUtils.verifyBySHA2(sign, context.getMerchantParameters().get("publicKey"), repHead.getString("sign"))){
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only orderState "01" counts as paid; any other state is still returned, but with success
		// set to false.
		result.setSuccess(StringUtils.equals("01", repBody.getString("orderState")));
		result.setAmount(MoneyUtils.fromCentStr(repBody.getString("orderAmt")));
		result.setTpOrderNo(repBody.getString("orderId"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * 获取二维码数据
	 */
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSONObject.fromObject(responseBody);
		 JSONObject repBody = JSONObject.fromObject(response.get("REP_BODY"));
		 // A rspcode other than "000000" is reported with the gateway's own rspmsg as the
		 // exception text.
		 if(!"000000".equals(repBody.getString("rspcode"))) {
			 throw new Exception(repBody.getString("rspmsg"));
		 }
		return repBody.getString("codeUrl");
	}
	
	
	@Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {

		byte[] resByte = null;
		try{
			// Signing order matters: MD5 over the sorted string, then upper case, then RSA with
			// the private key. The gateway checks the same chain in reverse.
			String signStr = signature(parameters,context.getMerchantParameters().get("key"));
			String sign = SecurityUtil.getMD5(signStr).toUpperCase();
			String rsaSign = RSAUtils.signBySHA2(sign, context.getMerchantParameters().get("privateKey"));
			Map<String, String> hdata = new HashMap<String, String>();
			hdata.put("sign", rsaSign);
			
			Map<String, Object> sendData = new HashMap<String, Object>();
			sendData.put("REQ_BODY", parameters);
			sendData.put("REQ_HEAD", hdata);
			String jsonString = JSON.toJSONString(sendData);
			// The JSON is posted as-is; the response comes back as raw bytes.
			resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), jsonString);
			LogUtil.info("发送报文:"+jsonString);
			String returnStr = "";
			// A null response leaves returnStr empty, so the String overload below receives "" and
			// not null.
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				// 获取响应页面内容
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}
			// This calls the inherited overload that takes the response text, not this method
			// again.
			return createHttpClientView(context, returnStr);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
    }
	
	
    /**
     * Joins the map entries as key=value pairs in ascending key order and appends "&key=" plus the
     * merchant key. For example, {b=2, a=1, c=" ", sign=x} with key K gives "a=1&b=2&key=K". If no
     * entry qualifies, the result is just "&key=K".
     */
    protected static String signature(Map<String, String> param,String keyValue)
            throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<>(set);
        Collections.sort(keys);
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            // Null values, whitespace-only values and a key named sign in any letter case are left
            // out of the signed text.
            if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)) {
                // start stays true until the first entry is written, so no "&" comes before the
                // first pair.
                if(!start){
                    sb.append("&");
                }
                sb.append(key+"="+value);
                start = false;
            }
        }
        sb.append("&key="+keyValue);
        return sb.toString();
    }


}
