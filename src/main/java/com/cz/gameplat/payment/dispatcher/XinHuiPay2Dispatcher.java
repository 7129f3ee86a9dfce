/*
 * Signs outgoing payment requests and incoming callbacks for one gateway with an SHA digest. The
 * digest is taken over name-value pairs sorted by name, followed by the merchant key, and the
 * result is uppercased. generateDispatchParameters builds the request, getQrCodeData reads the
 * payment URL from the gateway's JSON reply, and asyncCallback recomputes the digest over five
 * fixed callback fields before reporting the payment. concatAsQs supplies the string that both
 * digests are taken over.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.dispatcher.util.SHAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("xinHuiPay2Dispatcher")
public class XinHuiPay2Dispatcher extends AbstractThirdPartyDispatcher {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(XinHuiPay2Dispatcher.class);
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
	    // The true flag marks a parameter as signed; concatAsQs keeps only parameters whose
	    // isSignParameter is true.
	    ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
	            .add("mchid", context.getMerchantParameters().get("mchid"), true)
	            .add("order_id", context.getOrderNo(), true)
	            .add("channel_id", context.getPayType(), true)
	            .add("total_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
	            .add("return_url", context.getAsyncCallbackUrl(), true);
	    
	    List<ThirdPartyParameter> partyParameters = builder.getParameters();
	    // Sorting by name gives the order channel_id, mchid, order_id, return_url, total_amount in
	    // which the digest input is built.
	    partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
	    
	    // The key is appended after the pairs, as in "channel_idXmchidY...total_amount1.00"
	    // followed by the key, and the whole is hashed in the context charset.
	    String sign = SHAUtils.shaSign(
	            XinHuiPay2Dispatcher.concatAsQs(partyParameters, true) + context.getMerchantParameters().get("key"),
	            context.getCharset()).toUpperCase();
	    // Added with false after hashing, so it is sent but would be skipped by concatAsQs.
	    builder.add("sign", sign, false);
	    return builder.convertToMap();
		
	}

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // A false status aborts the dispatch with the gateway's msg as the error text.
        if(!response.getBoolean("status")) {
            throw new Exception(response.getString("msg"));
        }
        LOGGER.info(response.toJSONString());
        return response.getString("url");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // A missing callback field yields a null value, which concatAsQs drops because ignoreEmpty
        // is true, so the digest covers only the fields present.
        List<ThirdPartyParameter> signParameters = Stream.of("mchid", "order_id",
                "order_no", "channel_id", "total_amount").map(k -> 
                new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signLocal = SHAUtils.shaSign(
                XinHuiPay2Dispatcher.concatAsQs(signParameters, true) + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase();
        // The comparison ignores case, so a lowercase hex sign from the gateway still matches the
        // uppercased local value.
        if(!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_amount")));
        result.setTpOrderNo(callbackParameters.get("order_no"));
        // {"status":true,"msg":"支付成功!"}
        result.setAsyncResponse("{\"status\":true,\"msg\":\"支付成功!\"}");
        return result;
    }
    
    
    /**
     * Appends each signed parameter's name and then its value with no separator, in list order;
     * with ignoreEmpty, null or empty values are left out, e.g. [(a,1),(b,""),(c,2)] gives "a1c2".
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter() &&
                (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> 
                    sb.append(p.getName()).append(p.getValue()));
        return sb.toString();
    }
}
