/*
 * Builds the signed request for a third-party payment provider, posts it, and checks that
 * provider's asynchronous callback. generateDispatchParameters fills the fx* fields and signs them
 * with an MD5 over a fixed subset plus the merchant key. createHttpClientView posts those fields
 * with HttpsUtil and passes the raw reply to the inherited createUrlHttpClientView; getQrCodeData
 * reads payurl from a JSON reply. asyncCallback ignores the parsed form parameters and instead
 * reads the raw multipart body through getSign, recomputes the MD5 over the status, id, order, fee
 * and key, and only then builds the result.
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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 米付
 */
@Component("miPayDispatcher")
public class MiPayDispatcher extends AbstractThirdPartyDispatcher {

	private static final Logger logger = LoggerFactory.getLogger(MiPayDispatcher.class);

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		Map<String, String> paramMap = new HashMap<>();

		// The merchant id and, below, the signing key both come from the merchant parameters, and
		// fxdesc reuses the order number as the description.
		paramMap.put("fxid", context.getMerchantParameters().get("fxid"));
		paramMap.put("fxddh", context.getOrderNo());
		paramMap.put("fxdesc", context.getOrderNo());
		paramMap.put("fxfee", MoneyUtils.toYuanStr(context.getAmount()));
		paramMap.put("fxnotifyurl", context.getAsyncCallbackUrl());
		paramMap.put("fxbackurl", context.getSyncCallbackUrl());
		paramMap.put("fxpay", context.getPayType());
		paramMap.put("fxip", context.getUserIpAddress());

		StringBuilder strSign = new StringBuilder();
		// The signature covers only fxid, fxddh, fxfee and fxnotifyurl in this order, then the
		// key, joined with no separators; fxdesc, fxbackurl, fxpay and fxip are sent unsigned, and
		// a missing value is appended as the text "null".
		strSign.append(paramMap.get("fxid")).append(paramMap.get("fxddh")).append(paramMap.get("fxfee"))
				.append(paramMap.get("fxnotifyurl")).append(context.getMerchantParameters().get("key"));
		String sign = SecurityUtil.getMD5(strSign.toString());

		paramMap.put("fxsign", sign);

		return paramMap;
	}
	
	/**
	 * callbackParameters is not read; every field used below comes from parsing requestBody as
	 * multipart form data.
	 */
	@Override public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception
    {
		Map<String, String> response = getSign(requestBody);
		// An empty map means the body was blank or none of the five recognised fields had a
		// non-empty value.
		if(CollectionUtils.isEmpty(response)){
			throw new Exception("第三方回调参数为空！");
		}
		//响应的签名
        String backSign = response.get("fxsign");
        //本次生成的签名
        StringBuilder strSign = new StringBuilder();
        // The callback order differs from the request order: fxstatus comes first and fxnotifyurl
        // is not included, so changing either sequence breaks verification.
        strSign.append(response.get("fxstatus")).append(response.get("fxid")).append(response.get("fxddh"))
			.append(response.get("fxfee")).append(context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(strSign.toString());
        // The comparison is case-sensitive, so a signature that differs from getMD5's output only
        // in letter case is rejected.
        if(!StringUtils.equals(backSign, localSign)){
        	throw new Exception("签名错误");
        }
        
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A failed payment still passes the signature check and returns a result with success
		// false; only an fxstatus of exactly "1" counts as paid.
		result.setSuccess(StringUtils.equals("1", response.get("fxstatus")));
		result.setAmount(MoneyUtils.fromYuanStr(response.get("fxfee")));
		// fxddh is the order number sent in the request, echoed back by the provider.
		result.setTpOrderNo(response.get("fxddh"));
		result.setAsyncResponse("success");
        return result;
    }
	
	private Map<String, String> getSign(String requestBody ) {
		if (StringUtils.isBlank(requestBody)) {
			return Maps.newHashMap();
		}
	
		Map<String, String> paramMap = Maps.newHashMap();
		// by "name=" 拆分txt
		String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody,"name=");
	
		for (String str : nameArr) {
			// 只处理含有引号的片段
			int length = str.lastIndexOf("\"");
			// A fragment with no double quote is skipped; the name extraction below assumes the
			// first line starts and ends with a quote character.
			if (length != -1) {
				// 按行拆分返回数组
				String[] array = str.split("\\r?\\n", -1);
				// 去掉首尾引号得到 name字段
				String name = array[0].substring(1,array[0].length() - 1);
				// array[2]为标签内容
				String value = array.length > 2 ? array[2] : null;
				if("fxstatus".equals(name) && (StringUtils.isNotEmpty(value))){
					paramMap.put(name, value);
				}
				if("fxid".equals(name) && (StringUtils.isNotEmpty(value))){
					paramMap.put(name, value);
				}
				if("fxddh".equals(name) && (StringUtils.isNotEmpty(value))){
					paramMap.put(name, value);
				}
				if("fxfee".equals(name) && (StringUtils.isNotEmpty(value))){
					paramMap.put(name, value);
				}
				if("fxsign".equals(name) && (StringUtils.isNotEmpty(value))){
					paramMap.put(name, value);
				}
			}
		}
		return paramMap;
	}


	/**
	 * The reply must carry a status of the string "1"; otherwise its error text becomes the
	 * exception message.
	 */
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		JSONObject response = JSON.parseObject(responseBody);
		if (!"1".equals(response.getString("status"))) {
			throw new Exception(response.getString("error"));
		}
        return response.getString("payurl");
	}
	
	/**
	 *  使用HttpClient形式发送http请求
	 * 
	 * @param context
	 *            支付请求上下文
	 * @param parameters
	 *            报文内容
	 * @throws Exception
	 */
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {

		String resByte = null;
		try {

			// The request is sent before the parameters are logged, so a failed post leaves no log
			// of what was sent.
			resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);

			String paramJson = "params=" + JSON.toJSONString(parameters);
			LogUtil.info("发送报文:" + paramJson);

			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				LogUtil.info("HttpClient请求响应内容:" + resByte);
			}

			// The raw reply string, possibly null, is handed to the inherited view builder.
			return createUrlHttpClientView(context, resByte);

		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
		}
	}
	

	
}
