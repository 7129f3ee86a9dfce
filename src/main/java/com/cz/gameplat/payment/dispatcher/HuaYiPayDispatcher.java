/*
 * Signs outgoing payment requests and checks asynchronous callbacks for this gateway with one MD5
 * scheme, held in getSign. Parameters sorted by name are joined as name=value with no separator,
 * the merchant "key" entry is appended, and the whole string is hashed. generateDispatchParameters
 * builds and signs the order fields, and getQrCodeData pulls the code link from the JSON reply.
 * asyncCallback recomputes the signature over every received field except "sign" before it reports
 * the result. Amounts go out through toCentStr and come back through fromCentStr.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("huaYiPayDispatcher")
public class HuaYiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");

        // Every callback field except "sign" is signed, so any extra field the gateway sends
        // changes the expected signature. Sorting by name gives the same order the dispatch side
        // uses.
        List<ThirdPartyParameter> signParameters = getSignParams(callbackParameters);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String verifySign = getSign(signParameters, context.getMerchantParameters().get("key"));

        // The comparison ignores case, so upper- and lower-case hex digests both match; a mismatch
        // throws with the received sign in the message.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a code of exactly "1" counts as paid; "total" is converted with fromCentStr,
        // mirroring the toCentStr used when dispatching.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("code")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("total")));
        result.setAsyncResponse("success"); // 回调成功
        return result;
    }

    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String[] payType = context.getPayType().split("_");

        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("name", context.getOrderName(), true)
                .add("total", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("merchantNo", context.getMerchantParameters().get("merchantNo"), true)
                .add("nofityUrl", context.getAsyncCallbackUrl(), true)
                .add("timestamp", String.valueOf(context.getOrderTime().getTime()), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // After sorting, the fields are signed in the order merchantNo, name, nofityUrl, orderNo,
        // timestamp, total, which is the order asyncCallback rebuilds.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = getSign(signParameters, context.getMerchantParameters().get("key"));

        // sign is added only after the digest is taken and is flagged false, so its own value
        // never feeds the hash.
        return builder.add("sign", sign, false).convertToMap();
    }
    
    /**
     * Only parameters flagged as signed are joined, in list order, so callers sort first. For
     * example, name=a and total=100 with key K give the MD5 of "name=atotal=100K".
     */
    public static String getSign(List<ThirdPartyParameter> parameters, String key) throws Exception {
		StringBuilder stringBuffer = new StringBuilder();
		parameters.stream()
				.filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getName()).append("=").append(p.getValue()));
		String argPreSign = stringBuffer.append(key).toString();
		String signStr = SecurityUtil.getMD5(argPreSign);
		return signStr;
	}

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // code is compared as text, so a JSON number 1 also passes; any other code throws with the
        // gateway's msg.
        if (!StringUtils.equalsIgnoreCase("1", resultMap.get("code").toString())) {
            throw new Exception(resultMap.get("msg").toString());
        }

        // The link sits under result.codeUrl; a missing result or codeUrl ends in a
        // NullPointerException.
        @SuppressWarnings("unchecked")
        Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("result");
        return dataMap.get("codeUrl").toString();
    }


}
