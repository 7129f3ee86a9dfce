/*
 * Builds signed order parameters for a payment gateway and handles its asynchronous callback,
 * whose payload arrives Base64-encoded in a "data" field. The dispatch sign and the callback sign
 * use different layouts: a bare concatenation hashed to lowercase MD5 going out, and a name=value
 * query string hashed to uppercase MD5 coming back. When the framework hands over no parsed
 * parameters, the callback first pulls "data" out of a multipart request body with getSign, then
 * decodes it with decodeData. A callback is accepted only after its recomputed signature matches.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @description: 智付宝支付渠道
 */
@Component("ZhifuBaoPayDispatcher")
public class ZhifuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		
		// Orders must be whole yuan: 100.5 % 1 gives 0.5 and is rejected, while 100.0 % 1 gives 0
		// and passes.
		if ((context.getAmount() % 1) != 0) {
			throw new BusinessException("充值金额不能含有小数点");
		}
		
		String payType = context.getPayType();
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()//
				.add("appid", context.getMerchantParameters().get("appid"), true)//
				.add("out_trade_no", context.getOrderNo(), true)//
				.add("money", MoneyUtils.toYuanStr(context.getAmount()), true)//
				.add("title", context.getOrderNo(), false);//
		// Only pay type "6" also sends bankcode. Every other pay type sends just paytype.
		if (StringUtils.equals(payType,"6")) {
			builder.add("paytype", context.getPayType(), true)//
					.add("bankcode", context.getBankCode(), false);//
		}else{
			builder.add("paytype", context.getPayType(), true);//
		}
		
		builder.add("notify_url", context.getAsyncCallbackUrl(), false)//
				.add("return_url", context.getSyncCallbackUrl(), false);
		
			
		// The sign input is appid, order number, yuan amount, pay type and merchant key joined
		// with no names or separators, in this fixed order. It ignores the order the builder holds
		// the fields in.
		StringBuilder signData = new StringBuilder();
		signData.append(context.getMerchantParameters().get("appid")) //
				.append(context.getOrderNo()) //
				.append(MoneyUtils.toYuanStr(context.getAmount()))
				.append(context.getPayType())
				.append(context.getMerchantParameters().get("key"));
		// The gateway expects the digest in lowercase, whereas the callback check below compares
		// an uppercase digest.
		String sign = SecurityUtil.getMD5(signData.toString()).toLowerCase();

		builder.add("sign", sign, false);

		return builder.convertToMap();
	}
	
	
	/**
	 * 异步回调
	 */
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// 接收解析 data数据
		if (MapUtils.isEmpty(callbackParameters)) {
			// Falls back to parsing the raw body only when no request parameters were bound. If
			// that body is blank, the map stays empty and "data" is null.
			callbackParameters = getSign(requestBody);
		}
		String returnData = callbackParameters.get("data");
		// decodeData returns null for a null input, so a missing "data" field reaches
		// JSON.parseObject as null.
		String backJson = decodeData(returnData);
		
		JSONObject json = JSON.parseObject(backJson);
		
		// 验证返回签名
		StringBuilder signData = new StringBuilder();
		signData.append("appid").append("=").append(json.getString("appid"))
				.append("&").append("out_trade_no").append("=").append(json.getString("out_trade_no"))
				.append("&").append("trade_no").append("=").append(json.getString("trade_no"))
				.append("&").append("money").append("=").append(json.getString("money"))
				.append("&key=").append(context.getMerchantParameters().get("key"));
		// The digest is uppercased and compared case-sensitively, so the sign in the payload must
		// be uppercase hex to match.
		String backsign = SecurityUtil.getMD5(signData.toString()).toUpperCase();	
		String sign = json.getString("sign");
		if (!StringUtils.equals(sign, backsign)) {
			throw new Exception("签名错误");
		}
		
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		
		// Success is driven by the gateway's "statu" field equalling "success". A failed payment
		// still gets the "success" acknowledgement below.
		result.setSuccess(StringUtils.equals("success", json.getString("statu")));
		// 回调金额与订单金额相差不足0.5时按订单金额入账
		Double backMoney = MoneyUtils.fromYuanStr(json.getString("money"));
		Double amount = context.getAmount();
		// The amount is set only when the paid money is within 0.5 of the order. For example,
		// order 100 with callback "99.60" differs by 0.4 and books 100, while callback "99"
		// differs by 1 and leaves the amount unset.
		if (Math.abs(backMoney - amount) <0.5) {
			result.setAmount(context.getAmount());	
		}
		
		result.setTpOrderNo(json.getString("out_trade_no"));
		result.setAsyncResponse("success");

		return result;
	}
	
	
	// 获取支付结果参数
	private Map<String, String> getSign(String requestBody) {
		if (StringUtils.isBlank(requestBody)) {
			return Maps.newHashMap();
		}
		Map<String, String> paramMap = Maps.newHashMap(); 
		
		// Splitting the multipart body on "name=" leaves each part starting with the quoted field
		// name. Parts with no quote character at all are skipped.
		String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
		for(String str :nameArr){
			int length = str.lastIndexOf("\"");
			if (length == -1) {
				continue;
			}
			String[] array = str.split("\\r?\\n", -1);  
			String name = array[0].substring(1, array[0].length()-1);
			String value = array.length > 2 ? array[2] : null;
			if (("data".equals(name)) && StringUtils.isNotEmpty(value)) {
				paramMap.put(name,value);
			}
		}
		  
		
		return paramMap;
	}
	
	// base64 解码
	public static String decodeData(String data) {  
	    try {  
	        if (null == data) {  
	            return null;  
	        } else {  
	           // Encodes the string as UTF-8 bytes, Base64-decodes them and reads the result as
	           // UTF-8. The catch only covers an unsupported charset name.
	           return new String(Base64.decodeBase64(data.getBytes("UTF-8")), "UTF-8");
	        }  
	    } catch (UnsupportedEncodingException e) {  
	        return null;  
	    }  
	} 
}
