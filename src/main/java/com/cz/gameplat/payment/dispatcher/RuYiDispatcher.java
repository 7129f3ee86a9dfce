/*
 * Signs payment and order-query requests for a provider that uses a merKey, checks its
 * asynchronous notice, and interprets its query reply. Every signature goes through
 * DispatcherUtils with the suffix "&merKey=" plus the merchant key, over fields kept in the fixed
 * order they are listed, not sorted. The notice and the query reply use different status values,
 * "success002" and "002", and different field lists, so each is checked on its own.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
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

@Component("ruYiDispatcher")
public class RuYiDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception{
        String sign = callbackParameters.get("signMsg");
        // These seven names, in this order, make up the signed text. A field missing from the
        // callback enters as null, and any extra field is ignored.
        List<ThirdPartyParameter> signParameters = Stream.of("merId","merOrdId","merOrdAmt","sysOrdId","tradeStatus",
                "remark","signType")
                .map(k->new ThirdPartyParameter(k,callbackParameters.get(k),true))
                .collect(Collectors.toList());
        if(!DispatcherUtils.verifyMd5WithQs(signParameters,"&merKey=" + context.getMerchantParameters().get("merKey"),
                context.getCharset(),sign,false)){
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // The notice counts as paid only when tradeStatus is "success002". The raw status is also
        // kept as the error message, whether or not the payment succeeded.
        result.setSuccess(StringUtils.equals("success002", callbackParameters.get("tradeStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("merOrdAmt")));
        result.setTpOrderNo(callbackParameters.get("sysOrdId"));
        result.setErrorMessage(callbackParameters.get("tradeStatus"));
        // The reply text recorded for the notice is "stopnotify".
        result.setAsyncResponse("stopnotify");
        return result;
    }



	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		 // Fields are hashed in the order they are added here, so reordering these calls changes
		 // signMsg. remark repeats the order number.
		 ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				 .add("merId", context.getMerchantParameters().get("merId"), true)
				 .add("merOrdId", context.getOrderNo(), true)
				 .add("merOrdAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
				 .add("payType", context.getPayType(), true)
				 .add("bankCode", context.getBankCode(), true)
				 .add("remark", context.getOrderNo(), true)
				 .add("returnUrl", context.getSyncCallbackUrl(), true)
				 .add("notifyUrl", context.getAsyncCallbackUrl(), true)
				 .add("signType", "MD5", true);
		 
	        // signMsg is added after md5WithQs has read the parameter list, so it is not part of
	        // its own hash.
	        return builder.add("signMsg",
	        		DispatcherUtils.md5WithQs(builder.getParameters(),
					"&merKey=" + context.getMerchantParameters().get("merKey"), context.getCharset(), false), false)
	                .convertToMap();
	}
	 
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                 .add("merId",context.getMerchantParameters().get("merId"), true)
                .add("timeStamp",DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"),true)
                .add("merOrdId",context.getOrderNo(), true)
                .add("signType","MD5", true);
        return builder.add("signMsg",
                DispatcherUtils.md5WithQs(builder.getParameters(),
                        "&merKey=" + context.getMerchantParameters().get("merKey"), context.getCharset(), false), false)
                .convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = (Map<String, String>) JsonUtil.toMapObject(responseBody);
        // Code 1 is a reply that did not report status "002" and carries retMsg. Code 2 is a reply
        // whose signature fails. Code 0 is a verified paid order.
        if (!StringUtils.equals("002",response.get("tradeStatus"))) {
            return new ReturnMessage(1, response.get("retMsg"));
        } else {
            String sign = response.remove("signMsg");
            // The reply is verified over these five fields in this order, which differs from the
            // callback's list.
            List<ThirdPartyParameter> signParameters = Stream.of("merOrdId","merOrdAmt","merId","sysOrdId","tradeStatus")
                    .map(k->new ThirdPartyParameter(k,response.get(k),true))
                    .collect(Collectors.toList());
            if(!DispatcherUtils.verifyMd5WithQs(signParameters,"&merKey=" + context.getMerchantParameters().get("merKey"),
                    context.getCharset(),sign,false)){
                return new ReturnMessage(2, "签名错误");
            }
            return new ReturnMessage(0, "入款成功");
        }
    }

}
