/*
 * Sends a payment request whose single body field is Base64 of the JSON form of the signed
 * parameters, and decodes callbacks from the same kind of body field. The sign is MD5 applied to
 * the md5WithQs result, which ends with a key suffix built from the pay_key merchant value. The
 * callback side hashes a fixed list of eight fields in the listed order and treats ontype 102 as
 * success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("daBaiPayDispatcher")
public class DaBaiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		String payType = context.getPayType();
		// The pay type must hold a bank code and a scene separated by an underscore: "X_Y" gives
		// bank X and scene Y. Without an underscore, reading payTypes[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] payTypes = payType.split("_");
        
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
				.build()
				.add("pay_version", context.getVersion(), true)
				.add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("pay_bankcode", payTypes[0], true)
				.add("pay_scene", payTypes[1], true)
				.add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
				.add("pay_orderid", context.getOrderNo(), true)
				.add("pay_notifyurl", context.getAsyncCallbackUrl(), true)
				.add("pay_callbackurl", context.getSyncCallbackUrl(), true)
				.add("pay_rand", String.valueOf((Math.random() * 9 + 1) * 100000).split("\\.")[0], true);

		// Fields are hashed in insertion order, not sorted, with "&pay_key=" plus the key
		// appended.
		String sign = SecurityUtil.getMD5(DispatcherUtils.md5WithQs(builder.getParameters(), "&pay_key=" + context.getMerchantParameters().get("pay_key"), context.getCharset()));
		builder.add("pay_sign", sign, false);

		Map<String, String> map = new HashMap<String, String>();
		// The whole parameter map, sign included, is turned into JSON, encoded as UTF-8 and
		// Base64, and sent as one body field.
		map.put("body", Base64.encode(JSON.toJSONString(builder.convertToMap()).getBytes("UTF-8")));
		return map;
	}

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        String callbackString = new String(Base64.decode(callbackParameters.get("body")));
        JSONObject json = JSON.parseObject(callbackString);
        json.put("memberid", json.getString("memberid"));
        Map<String, String> map = (Map) json;
        // Fields are hashed in exactly this order without sorting. The suffix here is "&key=",
        // though its value is still the pay_key merchant parameter.
        List<ThirdPartyParameter> signParameters = Stream.of("amount", "moeny","bankcode","scene","memberid","orderid","rand","ontype")
                .map(k -> new ThirdPartyParameter(k, map.get(k), true))
                .collect(Collectors.toList());
        
        String sign = map.get("sign");
        
        String signMsg = SecurityUtil.getMD5(DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("pay_key"),context.getCharset()));
        
        // The comparison is case-sensitive, and a missing sign fails it and throws.
        if (!signMsg.equals(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("102", map.get("ontype")));
        result.setAmount(MoneyUtils.fromYuanStr(map.get("amount")));
        result.setTpOrderNo(map.get("orderid")); 
        result.setAsyncResponse("success");
        return result;
    }
}
