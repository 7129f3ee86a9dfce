/*
 * Connects orders to a payment gateway whose signature is the lowercase MD5 of concatenated field
 * values, with the merchant key among them. generateDispatchParameters signs shop_id, user_id,
 * money, type and sign_key, and createHttpClientView posts the map as JSON. getQrCodeData verifies
 * the reply's signature before choosing pay_url or qrcode_url. asyncCallback applies the same
 * check to the JSON notice and reports the status, the yuan amount and the trade number. getSign
 * is shared by all three paths, so the order of fields in each builder decides each signature.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("shouKuanBaoPayDispatcher")
public class ShouKuanBaoPayDispatcher extends AbstractThirdPartyDispatcher{

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		 // The notice is read from the JSON body; a missing user_id, order_no, money, type, sign,
		 // status or trade_no makes toString throw NullPointerException.
		 Map<String, Object> resultMap = JsonUtil.toMapObject(requestBody);
	        // shop_id and the key come from merchant settings, not from the notice; the values are
	        // joined in this order: shop_id, user_id, order_no, sign_key, money, type.
	        ThirdPartyParameter.ThirdPartyParameterBuilder builder =
	                ThirdPartyParameter.ThirdPartyParameterBuilder.build()
	                        .add("shop_id", context.getMerchantParameters().get("shop_id"),  true)
	                        .add("user_id", resultMap.get("user_id").toString(), true)
	                        .add("order_no", resultMap.get("order_no").toString(), true)
	                        .add("sign_key", context.getMerchantParameters().get("key"),  true)
	                        .add("money", resultMap.get("money").toString(), true)
	                        .add("type", resultMap.get("type").toString(), true);
	        String sign = resultMap.get("sign").toString();
	        String verifySign = getSign(builder.getParameters()); 
	        // Case is ignored, so an uppercase digest from the gateway still matches getSign's
	        // lowercase one.
	        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
	            throw new Exception("签名不一致,sign:"+sign);
	        }
	        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
	        // status 0 marks success; the notice is acknowledged with success either way.
	        result.setSuccess(StringUtils.equals("0", resultMap.get("status").toString()));
	        result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("money").toString()));
	        result.setTpOrderNo(resultMap.get("trade_no").toString());
	        result.setAsyncResponse("success");
	        return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore is sent as type, and a pay type with no
        // underscore is sent whole; getQrCodeData still checks the full pay type for wap.
        String[] payTypes = context.getPayType().split("_");
        // shop_no and the two URLs are sent unsigned; the signature joins the values of shop_id,
        // user_id, money, type and sign_key in that order.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("shop_id", context.getMerchantParameters().get("shop_id"), true)
                .add("user_id", context.getUserAccount(), true)
                .add("money", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("type", payTypes[0],true)
                .add("sign_key", context.getMerchantParameters().get("key"), true)
                .add("shop_no", context.getOrderNo(), false)
                .add("notify_url", context.getAsyncCallbackUrl(), false).add("return_url", context.getSyncCallbackUrl(), false);
        String sign = getSign(builder.getParameters());
        return builder.add("sign", sign, false).convertToMap();
	}
	
    /**
     * Joins the values of parameters flagged for signing in list order with no separator, then
     * returns the lowercase MD5. With values 1, u and 10.00 the hashed text is 1u10.00, so
     * reordering fields or adding a flagged one changes the signature.
     */
    public static String getSign(List<ThirdPartyParameter> parameters) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(ThirdPartyParameter::isSignParameter)
        .forEach((p) ->{
            stringBuffer.append(p.getValue());
        });
        String signStr = SecurityUtil.getMD5(stringBuffer.toString()).toLowerCase();
        return signStr;
    }
    
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		   // The reply is verified like a notice, here joined in the order shop_id, user_id,
		   // order_no, sign_key, type, money.
		   Map<String, String> resultMap = JsonUtil.toMapObject(responseBody);
	        ThirdPartyParameter.ThirdPartyParameterBuilder builder =
	                ThirdPartyParameter.ThirdPartyParameterBuilder.build()
	                        .add("shop_id", context.getMerchantParameters().get("shop_id"),  true)
	                        .add("user_id", resultMap.get("user_id"), true)
	                        .add("order_no", resultMap.get("order_no"), true)
	                        .add("sign_key",  context.getMerchantParameters().get("key"),  true)
	                        .add("type", resultMap.get("type"), true)
	                        .add("money", resultMap.get("money"), true);
	        String sign = resultMap.get("sign");
	        String verifySign = getSign(builder.getParameters()); 
	        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
	            throw new Exception("签名不一致,sign:"+sign);
	        }
	        System.out.println(resultMap.get("pay_url"));
	        System.out.println(resultMap.get("qrcode_url"));
	        // A pay type containing wap returns pay_url; any other pay type returns qrcode_url.
	        if(StringUtils.contains(context.getPayType(), "wap"))
	        	return resultMap.get("pay_url").toString();
	        return resultMap.get("qrcode_url").toString();
	}


    /**
     * 通过HttpClient发送Post请求
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {        
        try {
        	String paramJson =  JSON.toJSONString(parameters);
             LogUtil.info("发送报文:" + paramJson);        
            // httpsPost returns raw bytes; a null result is treated as an empty reply rather than
            // as an error.
            byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
            String returnStr = "";
            if (null == resByte) {
            	LogUtil.info("HttpClient请求响应内容为空");
            	
            } else {
            	// 返回的结果进行UTF-8转码
            	returnStr = new String(resByte, "UTF-8");
            	LogUtil.info("HttpClient请求响应内容:" + returnStr); 
            }                   
           
            // The decoded text, possibly empty, goes to the inherited overload that takes the
            // response string.
            return createHttpClientView(context, returnStr);
        } catch (Exception e) {
           // Failures are logged and rethrown as a BusinessException that carries the cause's
           // message.
           LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

}
