/*
 * Connects the platform's third-party payment flow to a gateway that exchanges JSON and signs with
 * an uppercase MD5 over name-sorted fields plus the merchant "key". generateDispatchParameters
 * builds and signs the order fields. createHttpClientView posts them as a JSON body over HTTPS and
 * passes the decoded reply to its String overload. createUrlHttpClientView and getQrCodeData
 * unwrap pay_info or pay_qrcode from a successful reply. asyncCallback verifies the gateway's
 * notification and reports amount and gateway order number, while getQueryParameters and
 * handleHttpClientView build and interpret status queries. In every signing path the fields are
 * sorted and hashed before "sign" is appended, so the signature never covers itself.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("jiuFuTongPayDispatcher")
public class JiuFuTongPayDispatcher extends AbstractThirdPartyDispatcher{

	@Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
            String requestBody) throws Exception {

		// the callback JSON body arrives as the single parameter key
		List<String> keyList = Lists.newArrayList();
		// Only the first key is parsed, so an empty parameter map makes get(0) throw
		// IndexOutOfBoundsException and the callback is rejected.
		keyList.addAll(callbackParameters.keySet());
		final Map<String, Object> resultMap = JSONObject.parseObject(keyList.get(0));

        // Exactly these five fields form the signature, and each must be present because a missing
        // one makes toString throw NullPointerException.
        List<ThirdPartyParameter> signParameters = Stream.of("amount", "order_status", "order_down", "order_up", "time")
                .map(k -> new ThirdPartyParameter(k, resultMap.get(k).toString(), true)).collect(Collectors.toList());

        // The sort gives amount, order_down, order_status, order_up, time, the same name order the
        // dispatch side uses before hashing.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        final String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
        final String sign = resultMap.get("sign").toString();
        // The check ignores case, so a lowercase sign from the gateway still matches the
        // uppercased local hash.
        if (!StringUtils.equalsIgnoreCase(verifySign, sign)) {
            throw new Exception("签名错误");
        }
        // Any status other than "1" throws here, so the success flag set below is true whenever a
        // result is returned.
        if (!StringUtils.equals("1", resultMap.get("order_status").toString())) {
            throw new Exception("支付失败");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("1", resultMap.get("order_status").toString()));
        // Reads the amount with the cent parser, matching the toCentStr used when the order was
        // dispatched.
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("amount").toString()));
        result.setTpOrderNo(resultMap.get("order_up").toString());
        result.setAsyncResponse("success");

        return result;
    }

	@Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
        builder.add("down_num", context.getMerchantParameters().get("down_num"), true)
        		.add("pay_service", context.getPayType(), true)
        		.add("amount", MoneyUtils.toCentStr(context.getAmount()), true)
        		.add("order_down", context.getOrderNo(), true)
        		.add("subject", context.getOrderName(), true)
        		.add("client_ip", context.getUserIpAddress(), true)
                .add("version", context.getVersion(), true)
                .add("callback_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("attach", context.getOrderNo(), true)
        		.add("rand_str", StringUtil.randomStr(16), true);

        List<ThirdPartyParameter> parameterList = builder.getParameters();
        parameterList.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The hash is taken over the sorted list first; "sign" is then added with false so it
        // stays outside the signed set.
        builder.add("sign", DispatcherUtils.md5WithQsKeyName(parameterList, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase(), false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    	final Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
    	// A reply whose rst_status is not exactly "SUCCESS" throws with the gateway's rst_msg as
    	// the message.
    	if (!StringUtils.equals("SUCCESS", resultMap.get("rst_status").toString())) {
			throw new Exception(resultMap.get("rst_msg").toString());
		}
    	return resultMap.get("pay_qrcode").toString();
    }
    
    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    	
    	final Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
    	if (!StringUtils.equals("SUCCESS", resultMap.get("rst_status").toString())) {
			throw new Exception(resultMap.get("rst_msg").toString());
		}
    	String pay_info = resultMap.get("pay_info").toString();
		// A non-blank pay_info that already contains a form is returned as HTML, while anything
		// else is treated as a URL and wrapped in a redirect page.
		if(StringUtils.isNotBlank(pay_info)){
			if(!StringUtils.contains(pay_info, "</form>")){
				StringBuilder sb = new StringBuilder();
	    		sb.append("<html>");
	            sb.append("<head>");
	            sb.append("<meta charset=\""+ context.getCharset()+"\">");
	            sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html;\">");
	            sb.append("<title>"+"正在跳转至支付页面..."+"</title>");
	            sb.append("</head>");
	            sb.append("<body>");
	            // escapeJavaScript keeps quotes or backslashes in the URL from ending the
	            // JavaScript string literal.
	            sb.append("<script>window.location.href = \""+StringEscapeUtils.escapeJavaScript(pay_info)+"\";</script>");
	            sb.append("</body>");
	            sb.append("</html>");
				return sb.toString();
			}
			return resultMap.get("pay_info").toString();
		}
		
		// A blank pay_info falls back to pay_qrcode through getQrCodeData, which parses the body
		// again and repeats the status check.
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
        sb.append("<head>");
        sb.append("<meta charset=\""+ context.getCharset()+"\">");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html;\">");
        sb.append("<title>"+"正在跳转至支付页面..."+"</title>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<script>window.location.href = \""+StringEscapeUtils.escapeJavaScript(getQrCodeData(context, responseBody))+"\";</script>");
        sb.append("</body>");
        sb.append("</html>");
		return sb.toString();
    }
    
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
    		throws Exception {
    	try {
			// The parameters go out as one JSON object rather than a form-encoded body.
			String paramJson = JSON.toJSONString(parameters); 
			LogUtil.info("发送报文:" + paramJson);
			
			byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
			String returnStr = "";
			// A null response leaves returnStr empty, and that empty string is still passed on to
			// the String overload.
			if(null == resByte){
				LogUtil.info("HttpClient请求响应内容为空");
			}else{
				// The reply is always decoded as UTF-8, independent of the context charset used
				// for signing.
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}
			return this.createHttpClientView(context, returnStr);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复："+ e.getMessage() +",请与第三方联系");
		}
    }
    
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
    	
    	// Signs down_num, version and order_down, which the sort below puts in the order down_num,
    	// order_down, version.
    	ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
    	builder.add("down_num", context.getMerchantParameters().get("down_num"), true)
    		.add("version", context.getVersion(), true)
    		.add("order_down", context.getOrderNo(), true);
    	
    	List<ThirdPartyParameter> parameterList = builder.getParameters();
    	parameterList.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
    	builder.add("sign", DispatcherUtils.md5WithQsKeyName(parameterList, context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase(), false);
    	return builder.convertToMap();
    }
    
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    	final Map<String, Object> resultMap = JSONObject.parseObject(responseBody);
		// A status other than "1" throws with msg. Otherwise order_status "1" maps to code 0, "2"
		// and "3" to code 1, and any other value to code 2.
		if (!StringUtils.equals("1", resultMap.get("status").toString())) {
			throw new Exception(resultMap.get("msg").toString());
		}
		if(StringUtils.equals(resultMap.get("order_status").toString(), "1")){
			return new ReturnMessage(0, "支付成功");
		}else if(StringUtils.equals(resultMap.get("order_status").toString(), "2")){
			return new ReturnMessage(1, "下单失败");
		} else if(StringUtils.equals(resultMap.get("order_status").toString(), "3")){
			return new ReturnMessage(1, "下单成功，等待支付");
		}

        return new ReturnMessage(2, "支付失败");

    }
    
}
