/*
 * Overrides three steps of XiangYunPayDispatcher for a gateway that signs with
 * DispatcherUtils.md5WithQs and the merchant key. generateDispatchParameters signs every parameter
 * added before sign. getQrCodeData checks status, re-signs every non-null reply field except sign,
 * compares the result, and returns qrurl. asyncCallback verifies four fixed fields and maps
 * orderstatus "1" to success. Any step not overridden here comes from the parent class.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yuanBaoPayDispatcher")
public class YuanBaoPayDispatcher extends XiangYunPayDispatcher{

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The first "_" segment picks banktype. "b2c", in any letter case, sends the user's bank
		// code instead, while "alipay_scan" would send "alipay".
		String[] payTypes = context.getPayType().split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder
		= ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("version", context.getVersion(), true)
				.add("method","Boh.online.interface", true)
			    .add("partner", context.getMerchantParameters().get("partner"), true)
				.add("banktype", StringUtils.equalsIgnoreCase("b2c", payTypes[0])?context.getBankCode():payTypes[0], true)
				.add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("ordernumber", context.getOrderNo(), true)
				.add("callbackurl", context.getAsyncCallbackUrl(), true)
				.add("hrefbackurl", context.getSyncCallbackUrl(), false);
		
		// Everything added so far, including hrefbackurl, is handed to md5WithQs. sign is added
		// afterwards, so it never becomes part of its own input.
		List<ThirdPartyParameter> partyParameters = builder.getParameters();
		
		String sign = DispatcherUtils.md5WithQs(partyParameters, context.getMerchantParameters().get("key"),context.getCharset());
		
		builder.add("sign", sign, false);
		
		return builder.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        // status, message, sign and qrurl are read through toString, so a reply missing one of
        // them fails with NullPointerException instead of the message exception.
        if (!StringUtils.equals("1", response.get("status").toString())) {
             throw new Exception(response.get("message").toString());
        }
        String sign = response.get("sign").toString();
        // The signed set depends on which fields the reply carries, not on a fixed list.
        List<ThirdPartyParameter> signParameters = getSignParams(response);
        String verifySign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
        // The comparison ignores letter case; a mismatch throws with both signatures in the
        // message.
        if(!StringUtils.equalsIgnoreCase(sign, verifySign)){
             throw new Exception("签名不一致,sign:"+sign+"=======verifySign:"+verifySign);
        }
		 return response.get("qrurl").toString();
	}
	/**
	 * Collects every reply entry except sign whose value is not null, converting each value with
	 * toString.
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k,v)->{
			if(!StringUtils.equals("sign", k) && v != null){
				signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
			}
		});
		return signParameters;
	}

	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,String requestBody) throws Exception {
		// The four fields partner, ordernumber, orderstatus and paymoney are signed in this order.
		List<ThirdPartyParameter> signParameters = Stream.of("partner","ordernumber","orderstatus","paymoney")
				.map(k->new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
		String sign = callbackParameters.get("sign");
		String verifySign = DispatcherUtils.md5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset());
		if(!StringUtils.equalsIgnoreCase(sign, verifySign)){
		    throw new Exception("签名不一致,sign:"+sign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only orderstatus "1" is success. tpOrderNo is taken from sysnumber, and the gateway is
		// answered with "ok".
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
		result.setTpOrderNo(callbackParameters.get("sysnumber"));
		result.setAsyncResponse("ok");
		return result;
	}
}
