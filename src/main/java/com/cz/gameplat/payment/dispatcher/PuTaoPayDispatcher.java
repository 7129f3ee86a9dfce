/*
 * Builds MD5-signed payment requests for a gateway in three shapes (bank b2c, scan and wap), and
 * verifies both its QR response and its asynchronous callbacks. All paths share getSign, which
 * joins the values of signed parameters in order, appends the merchant key and returns the MD5
 * hex. The request signature is sent in the case getSign returns, while the callback path
 * uppercases it. Both verifications compare the signatures ignoring case.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("puTaoPayDispatcher")
public class PuTaoPayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
	String requestBody) throws Exception {
	    // The callback digest covers these seven values in this fixed order. A missing field adds
	    // the text null, because StringBuilder appends a null value that way.
	    List<ThirdPartyParameter> signParameters = Stream.of("r1_MerchantNo","r2_OrderNo","r3_Amount","r4_Cur","r5_Status","ra_PayTime","rb_DealTime")
	            .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
	    
	    String sign = callbackParameters.get("sign");
        String verifySign = getSign(signParameters,context.getMerchantParameters().get("key")).toUpperCase();
        // The comparison ignores case, so the uppercasing above does not change the outcome.
        if(!StringUtils.equalsIgnoreCase(sign,verifySign)) {
        	throw new Exception("签名不一致,sign:"+sign);
        }
	    
	    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
	    // Status 100 marks the payment as successful; any other value still returns a result, with
	    // success false.
	    result.setSuccess(StringUtils.equals("100", callbackParameters.get("r5_Status")));
	    // r3_Amount is parsed as yuan.
	    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amount")));
	    result.setAsyncResponse("success");
	    return result;
	}

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    	 // The part before the first underscore is sent as merType or bizType, so alipay_scan
    	 // gives alipay. With no underscore the whole pay type is used.
    	 String[] payTypes=context.getPayType().split("_");
    	 ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
    	 // The b2c, scan and wap tests are independent substring checks, so every branch that
    	 // matches appends its own fields to the same builder.
    	 if(StringUtils.contains(context.getPayType(), "b2c"))
    	 {
    		 // Bank payment: tranChannel is the context's bank code and merData is fixed to 1.
    		 builder.add("merchantNo",context.getMerchantParameters().get("p1_MerchantNo"), true)
				 	.add("orderNo",context.getOrderNo(),  true)
				 	.add("merType",payTypes[0],  true)
				 	.add("tranChannel",context.getBankCode(),  true)
				 	.add("txnAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
				 	.add("merUrl",context.getAsyncCallbackUrl(), true)
				 	.add("pageUrl",context.getSyncCallbackUrl(), true)
				 	.add("merData","1", true);

    	 }
    	 if(StringUtils.contains(context.getPayType(), "scan"))
    	 {
    		 // Scan and wap both send p1 to p6, with the currency fixed to 1; wap also adds the
    		 // page URL and bizType.
    		 builder.add("p1_MerchantNo",context.getMerchantParameters().get("p1_MerchantNo"), true)
				 	.add("p2_OrderNo",context.getOrderNo(),  true)
				 	.add("p3_Amount", MoneyUtils.toYuanStr(context.getAmount()), true)
				 	.add("p4_Cur","1", true)
				 	.add("p5_ProductName",context.getOrderName(),  true)
				 	.add("p6_NotifyUrl",context.getAsyncCallbackUrl(), true);
    		 // Alipay scan orders such as alipay_scan also send tranType 1.
    		 if(StringUtils.contains(context.getPayType(), "alipay")){
				 builder.add("tranType","1", true);
    		 }
    	 }
    	 if(StringUtils.contains(context.getPayType(), "wap"))
    	 {
    		 
    		 builder.add("p1_MerchantNo",context.getMerchantParameters().get("p1_MerchantNo"), true)
			 		.add("p2_OrderNo",context.getOrderNo(),  true)
			 		.add("p3_Amount", MoneyUtils.toYuanStr(context.getAmount()), true)
			 		.add("p4_Cur","1", true)
			 		.add("p5_ProductName",context.getOrderName(),  true)
			 		.add("p6_NotifyUrl",context.getAsyncCallbackUrl(), true)
			 		.add("p7_pageUrl",context.getSyncCallbackUrl(), true)
			 		.add("bizType",payTypes[0], true);
    		 
    	 }
    
		 // Signs every field added above in the order they were added; the digest is sent without
		 // uppercasing.
		 String sign=getSign(builder.getParameters(),context.getMerchantParameters().get("key"));
		 builder.add("sign", sign, false);
        return  builder.convertToMap();
    }
    
    
    
    
    /**
     * Joins the values of parameters flagged as signed, in list order, with no names or
     * separators, appends key, and returns the MD5 of that text. For example, the values M1 and
     * 10.00 with key k hash the text M110.00k.
     */
    public  static String getSign(List<ThirdPartyParameter> parameters,String key) throws Exception{
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> {
        	stringBuffer.append(p.getValue());
        });
        String argPreSign = stringBuffer.append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

    
      	// Response keys are read in the order this map keeps them, and that order decides the
      	// signature input in getSignParams.
      	LinkedHashMap<String, Object> resultMap = (LinkedHashMap<String, Object>) JsonUtil.toMapObject(responseBody);
      	// Any ra_Status other than 100 throws with rc_CodeMsg as the message, before the signature
      	// is checked.
      	if(!StringUtils.equalsIgnoreCase("100",resultMap.get("ra_Status").toString())) {
  			throw new Exception(resultMap.get("rc_CodeMsg").toString());
  		}
      	// The response signature covers every non-null field except sign itself.
      	List<ThirdPartyParameter> signParameters=this.getSignParams(resultMap);
      	String sign = resultMap.get("sign").toString();
          String verifySign = getSign(signParameters,context.getMerchantParameters().get("key"));
          // Logs both the received signature and the computed one.
          LogUtil.info("签名日志:,sign:"+sign+"=======verifySign:"+verifySign);
          if(!StringUtils.equalsIgnoreCase(sign,verifySign)) {
          	throw new Exception("签名不一致");
          }
          // ra_Code is returned as the QR content.
          return resultMap.get("ra_Code").toString();

    }

    /**
     * Turns every entry except sign into a signed parameter, skipping null values and converting
     * each value with toString.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
    	List<ThirdPartyParameter> signParameters = Lists.newArrayList();
    	responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k) && v != null) {
            	signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
            }
        });
		return signParameters;
	}

}
