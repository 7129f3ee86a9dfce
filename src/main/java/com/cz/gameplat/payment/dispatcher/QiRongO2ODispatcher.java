/*
 * Sends payment orders to an O2O gateway and verifies its asynchronous callbacks. A request
 * carries the order code, the merchant id, the amount in yuan and the notify URL. A callback is
 * checked with DispatcherUtils.verifyMd5WithQs against its keyCode field.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("qiRongO2ODispatcher")
public class QiRongO2ODispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
	String requestBody) throws Exception {
	   // The signature input is built in this order: the merchant key itself as a parameter, then
	   // the callback's orderMoney under the name money, then the order code, then the merchant id
	   // from settings.
	   List<ThirdPartyParameter> signParameters = new ArrayList<ThirdPartyParameter>();
	    signParameters.add(new ThirdPartyParameter("key", context.getMerchantParameters().get("key"), true));
	    signParameters.add(new ThirdPartyParameter("money", callbackParameters.get("orderMoney"), true));
	    signParameters.add(new ThirdPartyParameter("orderCode", callbackParameters.get("orderCode"), true));
	    signParameters.add(new ThirdPartyParameter("platMerchantId", context.getMerchantParameters().get("platMerchantId"), true));
	    
	    String sign = callbackParameters.get("keyCode");
	    if (!DispatcherUtils.verifyMd5WithQs(signParameters, "", context.getCharset(), sign)){
	        throw new Exception("签名错误");
	    }
	    
	    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
	    // Once the signature passes, the result is always marked successful; no status field is
	    // read.
	    result.setSuccess(true);
	    // Here orderMoney is parsed as cents, while the request sends payMoney as a yuan string.
	    result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("orderMoney")));
	    // The gateway's orderCode is stored as the third-party order number.
	    result.setTpOrderNo(callbackParameters.get("orderCode"));
	    // Acknowledgement text sent back to the gateway.
	    result.setAsyncResponse("success");
	    return result;
	}

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
    	ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("orderCode", context.getOrderNo(), true)
                .add("platMerchantId", context.getMerchantParameters().get("platMerchantId"), true)
                .add("payMoney", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("noticeUrl",context.getAsyncCallbackUrl(),true);
        return  builder.convertToMap();
    }
}
