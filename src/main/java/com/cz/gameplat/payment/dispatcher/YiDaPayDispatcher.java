/*
 * Connects orders to a payment gateway that signs with RSA over SHA-1. generateDispatchParameters
 * builds the outgoing order fields, sorts them by name and signs them with the merchant
 * private_key. getQrCodeData then reads the gateway's JSON reply. asyncCallback checks a payment
 * notice against the merchant public_key before turning it into a ThirdPartyCallBackResult.
 * Amounts leave through MoneyUtils.toCentStr and come back through fromCentStr, so both directions
 * use the same unit.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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

@Component("yiDaPayDispatcher")
public class YiDaPayDispatcher extends AbstractThirdPartyDispatcher{

	
	 @SuppressWarnings("WeakerAccess")
	    public YiDaPayDispatcher() {
	        super();
	    }

	@Override
	protected Map<String, String> generateDispatchParameters(
			ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
        		.add("inputCharset", "1",true)
                .add("partnerId", context.getMerchantParameters().get("partnerId"),true)
                .add("signType", "1", false)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("orderAmount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("orderCurrency", "156",true)
                .add("orderDatetime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"),true)
                .add("payMode", context.getPayType(), true)
                .add("subject", context.getOrderName(), true)
                .add("body", context.getOrderName(), true);
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting with String.compareTo puts the fields in ascending code-point order, e.g. body,
        // inputCharset, notifyUrl, orderAmount, orderCurrency and so on. The string signed on the
        // next line follows that key order, so the sort has to happen before signing.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = RSAUtils.signBySHA1(DispatcherUtils.concatAsQs(partyParameters, true),
                context.getMerchantParameters().get("private_key"));
        // signMsg is added only after the signature is computed, so it never covers itself.
        builder.add("signMsg", sign, false);
        return builder.convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any errCode other than "0000", including a missing one, aborts with the gateway's errMsg
        // as the exception message.
        if (!"0000".equals(response.getString("errCode"))) {
            throw new Exception(response.getString("errMsg"));
        }
        // Mobile requests get the retHtml markup; other requests get the qrCode value.
        if(context.isMobile()) {
            return response.getString("retHtml");
        } else {
            return response.getString("qrCode");
        }
	}

	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) {
		// The raw response body is handed back unchanged as the view.
		return responseBody;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these nine fields are checked, and a field absent from the callback enters as null.
        // The list is sorted by name before it is joined, mirroring the dispatch side.
        List<ThirdPartyParameter> signParameters = Stream.of(
        		"inputCharset", "partnerId", "tradeSeq", "orderNo", "orderAmount",
        		"orderDatetime", "payDatetime", "payResult", "returnDatetime"
        ).map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("signMsg");
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Verification checks signMsg against the merchant public_key, and a mismatch throws
        // before any result is built.
        if (!RSAUtils.verifyBySHA1(DispatcherUtils.concatAsQs(signParameters, true),
                context.getMerchantParameters().get("public_key"), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // payResult "1" marks success; any other value, or none, gives an unsuccessful result.
        // tradeSeq becomes the provider's order number, and "success" is the reply sent back.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("payResult")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("orderAmount")));
        result.setTpOrderNo(callbackParameters.get("tradeSeq"));
        result.setAsyncResponse("success");
        return result;
	}

}
