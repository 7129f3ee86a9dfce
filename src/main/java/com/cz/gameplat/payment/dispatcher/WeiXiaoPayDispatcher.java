/*
 * Drives a gateway that signs with SHA-256 over URL-encoded, lowercased text framed by the
 * merchant SHA2Key and HashIV. Order, query and callback maps are all signed through sign, which
 * builds its text with getSignData in key order. Callbacks may arrive as a map or only as a
 * multipart body, and in the latter case getSign picks a fixed set of fields out of that body. The
 * order reply is JSON and counts as accepted when its code is 00.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Weixiao pay dispatcher.
 */
@Component("WeiXiaoPayDispatcher")
public class WeiXiaoPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * This pay type's requests carry the chosen bank code; every other type sends an empty bank.
     */
    private static final String WY = "Bank";

    
    /**
     * 请求数据
     * @param context
     * @return
     * @throws Exception
     */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		Map<String, String> sginParam = Maps.newHashMap();
		sginParam.put("merchantId", context.getMerchantParameters().get("merchantId"));
		// Both branches send the pay type as payMode and differ only in bank, where the empty
		// string still enters the signed text as bank=.
		if(StringUtils.equals(WY, payType) ) {
			sginParam.put("payMode", context.getPayType());
			sginParam.put("bank", context.getBankCode());	
		}else {
			sginParam.put("payMode", context.getPayType());
			sginParam.put("bank", "");
		}
		sginParam.put("orderNo", context.getOrderNo());
	    sginParam.put("orderAmount", MoneyUtils.toYuanStr(context.getAmount()));
	    sginParam.put("goods", context.getOrderNo());
		sginParam.put("notifyUrl", context.getAsyncCallbackUrl());
		sginParam.put("returnUrl", context.getSyncCallbackUrl());
		// Signing happens before memo is added, and getSignData also skips memo and signSHA2, so
		// neither is part of the digest; memo is the URL-encoded order number.
		sginParam.put("encodeType", "SHA2");
		sginParam.put("signSHA2", sign(sginParam,context.getMerchantParameters().get("SHA2Key"),context.getMerchantParameters().get("HashIV")));
		sginParam.put("memo", URLEncoder.encode(context.getOrderNo(), "UTF-8"));
        return sginParam;
	}
	

	/**
	 * 异步回调通知
	 * @param context
	 * @param callbackParameters
	 * @param requestBody
	 * @return
	 * @throws Exception
	 */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
    		String requestBody) throws Exception {
    	// An empty parameter map means the fields were posted as multipart form data, so they are
    	// parsed out of the raw body instead.
    	if(CollectionUtils.isEmpty(callbackParameters)) {
    		callbackParameters = getSign(requestBody);	
    	}
        String sign = callbackParameters.get("signSHA2");
        // A TreeMap copy leaves callbackParameters untouched; success, memo and signSHA2 are
        // dropped from it, so the digest covers only the remaining fields.
        Map<String, String> respMap = new TreeMap<>();
        respMap.putAll(callbackParameters);
        respMap.remove("success");
        respMap.remove("memo");
        respMap.remove("signSHA2");
        String sginKey = sign(respMap,context.getMerchantParameters().get("SHA2Key"),context.getMerchantParameters().get("HashIV"));
        // The comparison is case-sensitive, and sign already uppercases its hex.
        if (!StringUtils.equals(sginKey,sign)) {
            throw new Exception("签名错误,return sign :"+sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A correctly signed notification is always treated as a success; no status field is read.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(respMap.get("orderAmount")));
        result.setTpOrderNo(respMap.get("orderNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * 查询参数集合
     * @param context
     * @return Map<String, String>
     * @throws Exception
     */
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchantId",context.getMerchantParameters().get("merchantId"),true)
                .add("payMode",context.getPayType(),true)
                .add("orderNo",context.getOrderNo(),true)
                .add("encodeType","SHA2",true);

        // The four query fields are signed as a map, and signSHA2 is then appended with the flag
        // false.
        Map<String, String> signMap = new HashMap<>();
        signMap.putAll(builder.convertToMap());
        builder.add("signSHA2",sign(signMap,context.getMerchantParameters().get("SHA2Key"),context.getMerchantParameters().get("HashIV")),false);

        return builder.convertToMap();
    }

    /**
     * 处理下单返回结果
     * @param context
     * @param responseBody
     * @return ReturnMessage
     * @throws Exception
     */
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String,String> resultMap = JsonUtil.toMapObject(responseBody);
        // Any code other than 00 throws with the gateway's message; on success a ReturnMessage
        // with code 0 is returned.
        if (!StringUtils.equals("00",resultMap.get("code"))) {
            throw new Exception(resultMap.get("message"));
        }
        return new ReturnMessage(0,"入款成功");
    }
    
    /**
     * 获取第三方返回签名参数集合
     * @param requestBody
     * @return
     */
    private Map<String,String> getSign(String requestBody){
    	if(StringUtils.isBlank(requestBody)) {
    		return Maps.newHashMap();
    	}
        Map<String,String> paramMap = Maps.newHashMap();
        // Splitting on name= leaves one piece per form field, each starting with the quoted field
        // name; the piece before the first field has no quote and is skipped by the check below.
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody,"name=");
        for (String str : nameArr) {
            int length = str.lastIndexOf("\"");
            if (length != -1) {
                // For a piece like "orderNo" CRLF CRLF 123 CRLF --boundary, the lines are the
                // quoted name, a blank line and the value, so the name is the first line without
                // its outer quotes and the value is the trimmed third line.
                String[] array = str.split("\\r?\\n", -1);
                String name = array[0].substring(1,array[0].length()-1);
                String value = array.length > 2 ? array[2].trim() : "";
                // Only these nine names are kept, and only with a non-empty value; any other
                // field, or a blank value, is dropped.
                if ("merchantId".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value);
                } else if ("payMode".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value);
                }else if ("orderNo".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value);
                }else if ("orderAmount".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value);
                }else if ("tradeNo".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value);
                }else if ("encodeType".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value); 
                }else if ("signSHA2".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value); 
                }else if ("success".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value); 
                }else if ("memo".equals(name) && StringUtils.isNotEmpty(value)) {
                	paramMap.put(name, value); 
                }
            }
        }
        return paramMap;
    }
    
    /**
     * Builds SHA2Key=K&<sorted params>&HashIV=H, URL-encodes it as UTF-8, lowercases the whole
     * result, hashes it with SHA-256 and uppercases the hex; e.g. {orderNo=1} gives
     * SHA2Key=K&orderNo=1&HashIV=H before encoding.
     */
    public static String sign(Map<String,String> reqParams, String shaKey, String hashKey) throws Exception{
		String sortParams = getSignData(reqParams);
		StringBuffer buffer = new StringBuffer();
		buffer.append("SHA2Key=").append(shaKey).append("&");
		buffer.append(sortParams).append("&");
		buffer.append("HashIV=").append(hashKey);
		String encodeParams = URLEncoder.encode(buffer.toString(), "UTF-8").toLowerCase();
		return SHA256(encodeParams).toUpperCase();
	}
	
	/**
	 * Returns lowercase hex of the UTF-8 digest; if the algorithm or charset is unavailable, it
	 * prints the stack trace and returns an empty string.
	 */
	private static String SHA256(String signData) {
		String encdeStr = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			byte[] hash = messageDigest.digest(signData.getBytes("UTF-8"));
			 encdeStr = Hex.encodeHexString(hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return encdeStr;
	}
	
	public static String getSignData(Map<String, String> params) {
    	StringBuffer content = new StringBuffer();

    	List<String> keys = new ArrayList<String>(params.keySet());
    	// Keys sort in natural String order, so names starting with an uppercase letter come
    	// before lowercase ones.
    	Collections.sort(keys);

    	for (int i = 0; i < keys.size(); i++) {
    		String key = keys.get(i);
    		// signSHA2 and memo never enter the signed text.
    		if("signSHA2".equals(key) || "memo".equals(key)){
    			continue;
    		}
    		String value = params.get(key);
    		if (value != null) {
    			// A null value still yields key= with nothing after it; e.g. {orderNo=1,
    			// encodeType=SHA2} gives encodeType=SHA2&orderNo=1.
    			content.append((i == 0 ? "" : "&") + key + "=" + value);
    		} else {
    			content.append((i == 0 ? "" : "&") + key + "=");
    		}
    	}
    	return content.toString();
    }
}
