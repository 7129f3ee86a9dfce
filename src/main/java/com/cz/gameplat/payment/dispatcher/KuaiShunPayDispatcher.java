/*
 * Builds signed payment requests for one payment provider, reads its JSON reply for a QR code, and
 * checks its asynchronous callbacks. Both request and callback signing go through DispatcherUtils
 * with "&" plus the merchant parameter apikey as suffix, so both depend on the customerid and
 * apikey merchant parameters being configured.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 快顺支付分发器
 */
@Component("kuaiShunPayDispatcher")
public class KuaiShunPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * The signature is computed over the parameters collected so far, and sign is added only
	 * afterwards, so it never enters its own input; total_fee is the context amount converted to a
	 * yuan string by MoneyUtils, and the same string is both signed and sent.
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

		//初始化参数
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("version",context.getVersion(),true)
				.add("customerid",context.getMerchantParameters().get("customerid"),true)
				.add("total_fee",MoneyUtils.toYuanStr(context.getAmount()),true)
				.add("sdorderno",context.getOrderNo(),true)
				.add("paytype",context.getPayType(),false)
				.add("bankcode",context.getBankCode(),false)
				.add("notifyurl",context.getAsyncCallbackUrl(),true);

		//计算参数签名
		String sign=DispatcherUtils.md5WithQs(
				builder.getParameters(),
				"&"+context.getMerchantParameters().get("apikey"),
				context.getCharset()
		);

		//往请求参数中增加签名
		builder.add("sign",sign,false);

		//返回请求参数
		return builder.convertToMap();
	}
	
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context,String responseBody) throws Exception{
		// Any status other than exactly "Success" (case matters) throws with the provider's msg as
		// the message; otherwise the qr_code field is returned, which is null if the reply lacks
		// it.
		JSONObject response=JSON.parseObject(responseBody);
		if(!"Success".equals(response.getString("status"))){
			throw new Exception(response.getString("msg"));
		}
		return response.getString("qr_code");
	}
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		// Only the six fields below are signed, in that fixed order rather than name order; a
		// missing field becomes a parameter with a null value instead of failing here.
		String sign=callbackParameters.get("sign");
		
		//初始化回调参数
		List<ThirdPartyParameter> signParameters=Stream.of("customerid","status","sdpayno","sdorderno","total_fee","paytype")
				.map(k->new ThirdPartyParameter(k,callbackParameters.get(k),true))
				.collect(Collectors.toList());
		
		//验证回调参数签名
		if(!DispatcherUtils.verifyMd5WithQs(signParameters,"&"+context.getMerchantParameters().get("apikey"),context.getCharset(),sign)){
			// A bad signature aborts before any result is built, so nothing is returned to the
			// caller.
			throw new Exception("签名错误");
		}
		
		//生成返回结果
		ThirdPartyCallBackResult result=new ThirdPartyCallBackResult();
        // Only status "1" counts as paid; any other status still returns a result, with success
        // false and the reply "success", because the signature was valid.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
        result.setTpOrderNo(callbackParameters.get("sdpayno"));
        result.setAsyncResponse("success");
        return result;
	}

}
