/*
 * Drives one gateway whose requests are JSON posted over HTTPS and whose messages carry an
 * uppercase MD5 over the parameters plus "&key=" and the merchant key. generateDispatchParameters
 * picks a messageid from the view type and adds the fields that message needs.
 * createHttpClientView posts them and hands the reply on, and getQrCodeData checks the reply
 * signature and two result codes before returning payUrl. asyncCallback verifies thirteen fixed
 * fields of the JSON body, and getQueryParameters builds a signed status query for an order.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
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
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("xinMaPayDispathcher")
public class XinMaPayDispathcher extends AbstractThirdPartyDispatcher {
    /**
     * getMessageId chooses among these ids; WANG_GUAN adds bank fields, and both WANG_GUAN and
     * H5_PAY add the client IP and the front notify URL.
     */
    private static final String SAO_MA = "200001";
    private static final String WANG_GUAN = "200002";
    private static final String H5_PAY = "200004";
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build();
		
		Integer viewType = context.getViewType();
		// The messageid decides which optional fields follow, so it is worked out before any of
		// them are added.
		String messageid = getMessageId(viewType);
		builder.add("back_notify_url", context.getAsyncCallbackUrl(), true)
				.add("branch_id", context.getMerchantParameters().get("branch_id"), true);
				
		// Only WANG_GUAN carries a bank code, with bank_flag fixed at "0".
		if(isEqual(WANG_GUAN, messageid)){
			builder.add("bank_code", context.getBankCode(), true)
				.add("bank_flag", "0", true);				
		}
		
		if (isEqual(WANG_GUAN, messageid)||isEqual(H5_PAY, messageid)) {
			builder.add("client_ip", context.getUserIpAddress(), true);
		}
		
		if (isEqual(WANG_GUAN, messageid)||isEqual(H5_PAY, messageid)) {
			 builder.add("front_notify_url", context.getSyncCallbackUrl(), true);
		}
		
		// nonce_str is a fresh UUID, so two requests for the same order never carry the same
		// signature.
		builder.add("messageid", messageid, true)
		    .add("nonce_str", UUID.randomUUID().toString(),true)
		    .add("out_trade_no", context.getOrderNo(), true)
		    .add("pay_type", context.getPayType(), true)
		    .add("prod_desc", "product_desc", true)
		    .add("prod_name", "商品-" + context.getOrderNo(), true)
		    .add("total_fee", MoneyUtils.toCentStr(context.getAmount()), true);
		
		// The list is hashed in the order of the add calls above, before sign is added.
		String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                "&key=" + context.getMerchantParameters().get("key"), context.getCharset(),
                true).toUpperCase();
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}
	
	private boolean isEqual(String soure, String target){
		return StringUtils.equals(soure, target);
	}
	
	/**
	 * A viewType of 0 gives WANG_GUAN, 1 gives SAO_MA and any other value H5_PAY; viewType must
	 * not be null, since comparing it with an int unboxes it.
	 */
	private String getMessageId(Integer viewType) {
		String messageid = "";
		if (0==viewType) {
			messageid = WANG_GUAN;
		} else if (1==viewType) {
			messageid = SAO_MA;
		} else {
			messageid = H5_PAY;
		}
		return messageid;
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

		@SuppressWarnings("unchecked")
		Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
        String sign = response.get("sign");
		List<ThirdPartyParameter> signParameters = Lists.newArrayList(); 
		// Every field except sign is signed, sorted by name before verification.
		response.forEach((k, v) -> {
			if(!"sign".equals(k)) {
				signParameters.add(new ThirdPartyParameter(k, v, true));
			}
		});
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The signature is checked first; then resultCode and then resCode must each be "00"
        // before payUrl is returned, and each failure throws with the matching description.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters,
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }		
        if (!"00".equals(response.get("resultCode"))) {
        	throw new Exception(response.get("resultDesc"));
        }
        
        if (!"00".equals(response.get("resCode"))) {
        	throw new Exception(response.get("resDesc"));
        }
		return response.get("payUrl");
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		
		@SuppressWarnings("unchecked")
		Map<String, Object> responseParam = (Map<String, Object>) JsonUtil.toMapObject(requestBody);
		
		// The thirteen names are already in ascending order; each must be present in the body,
		// since toString is called on every value.
		List<ThirdPartyParameter> signParameters = Stream
				.of("branchId", "createTime", "nonceStr", "orderAmt",
				"orderNo", "outTradeNo", "payType", "productDesc",
                "resCode", "resDesc", "resultCode", "resultDesc", "status")
                .map(k ->new ThirdPartyParameter(k, responseParam.get(k).toString() , true))
                .collect(Collectors.toList());
		
		if (!DispatcherUtils.verifyMd5WithQs(signParameters,
				"&key=" + context.getMerchantParameters().get("key"), context.getCharset(),
				responseParam.get("sign").toString())) {
			throw new Exception("签名错误");
		}
				
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only resCode "00" counts as paid; on failure resDesc becomes the error message, and "00"
		// is still returned as the acknowledgement.
		result.setSuccess("00".equals(responseParam.get("resCode")));
		result.setAmount(MoneyUtils.fromCentStr((responseParam.get("orderAmt").toString())));
		result.setTpOrderNo(responseParam.get("orderNo").toString());
		
		if (!result.isSuccess()) {
			result.setErrorMessage(responseParam.get("resDesc").toString());
		}
		
		result.setAsyncResponse("00");
		return result;
	}
	
	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("branch_id", context.getMerchantParameters().get("branch_id"), true)
			    .add("messageid", "200003", true)
    			.add("nonce_str", UUID.randomUUID().toString(),true)
    			.add("out_trade_no", context.getOrderNo(), true);
    	
		String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                "&key=" + context.getMerchantParameters().get("key"), context.getCharset(),
                true).toUpperCase();

    	return builder.add("sign", sign, false).convertToMap();
    }
	
	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {

			try {
				HttpsUtil.getNewHttpClient();
				String paramJson = JSON.toJSONString(parameters);
				
				LogUtil.info( "发送报文:" + paramJson);
				// The parameter map is sent as a JSON body; a null reply is logged and passed on
				// as an empty string.
				byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
				String returnStr = "";
				
				if (null == resByte) {
					LogUtil.info("HttpClient请求响应内容为空");
				} else {
					returnStr = new String(resByte, "UTF-8");
					LogUtil.info("HttpClient请求响应内容:" + returnStr);
				}
				
				// Hands the UTF-8 decoded reply to the overload that takes the response text.
				return createHttpClientView(context, returnStr);
				
			} catch (Exception e) {
				// Any failure, including one from the overload above, is logged and rethrown as a
				// BusinessException that carries the original message.
				LogUtil.error("HttpClient失败！", e);
				throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
			}
	}
}
