/*
 * Builds order requests for one payment channel and signs them with MD5 over the name-sorted
 * parameters plus "&key=" and the merchant key, upper-cased; notifications are verified the same
 * way. The context pay type is read as an underscore-separated value: the part before the first
 * underscore is sent as pay_type, and for the prefix held in PAY_WANGYIN the second part becomes
 * card_type, sent along with the bank code. Amounts pass through aquireMoney, which accepts only
 * whole yuan values whose last digit is not 0, 1 or 9. Notifications, and requests of non-zero
 * dispatch type, carry all fields as JSON inside one reqData value.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("sHPayDispatcher")
public class SHPayDispatcher extends AbstractThirdPartyDispatcher {

	/**
	 * Compared against the pay type prefix to decide whether the bank fields are added.
	 */
	private static final String PAY_WANGYIN = "37";



    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("store_id", context.getMerchantParameters().get("store_id"), true)
                .add("mch_id", context.getMerchantParameters().get("mch_id"), true )
				.add("pay_type", context.getPayType().split("_")[0], true )
				.add("out_trade_no", context.getOrderNo(), true )
				.add("trans_amt",  aquireMoney(context.getAmount()), true )
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("body",  context.getOrderName(), true)
				.add("ip", context.getUserIpAddress(),true);

		// Pay type "37_2" gives pay_type "37" and card_type "2", so a pay type with this prefix
		// must contain a second part after an underscore.
		if(PAY_WANGYIN.equals(context.getPayType().split("_")[0])){
			builder.add("bank_english_code", context.getBankCode(),true)
				   .add("card_type", context.getPayType().split("_")[1], true);
		}

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        builder.add("sign", DispatcherUtils.md5WithQs(
                partyParameters, "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase(), false);

        Map<String, String> map = new HashMap<>();
        // The signed fields, sign included, are serialized to JSON and URL-encoded in the context
        // charset.
        map.put("reqData", URLEncoder.encode(JSON.toJSONString(builder.convertToMap()), context.getCharset()));
		// Dispatch type 0 sends the flat signed fields; every other type sends only the reqData
		// wrapper.
		if(context.getDispatchType() == 0)
			return builder.convertToMap();

        return map;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
		if (! "00".equals(response.getString("ret_code")))
			throw new Exception(URLDecoder.decode(response.getString("ret_msg"), context.getCharset()));
		return response.getString("img_url");
    }

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		Map<String, String> response = (Map) JSON.parseObject(callbackParameters.get("reqData"));

		// The eight fields are listed already in name order, so the sort below leaves them
		// unchanged.
		List<ThirdPartyParameter> signParameters =
			Stream.of("body", "mch_id", "order_no", "out_trade_no", "pay_type", "ret_code", "store_id", "trans_amt")
				.map(k -> new ThirdPartyParameter(k, response.get(k), true)).collect(Collectors.toList());
		String sign = response.get("sign");

		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		String textSign = DispatcherUtils.md5WithQs(
			signParameters, "&key=" + context.getMerchantParameters().get("key"),
			context.getCharset()).toUpperCase();

		if (! sign.equalsIgnoreCase(textSign)) {
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// The result is successful only for ret_code "00". The channel's own order number is kept
		// from order_no.
		result.setSuccess(StringUtils.equals("00", response.get("ret_code")));
		result.setAmount(MoneyUtils.fromYuanStr(response.get("trans_amt")));
		result.setTpOrderNo(response.get("order_no"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}


    /**
	 * 金额处理
	 */
	public static String aquireMoney(Double amount) throws Exception  {

		String money = MoneyUtils.toYuanStr(amount);

		// Example: "125.00" returns "125", while "125.50" fails the fractional check and "120.00"
		// fails the digit check. A string without a decimal point is returned as is, without the
		// last-digit check.
		if(money.contains(".")){
			int index = money.indexOf(".");
			Integer decimalMoney = Integer.valueOf(money.substring(index + 1));
			if(decimalMoney != 0){ //判断是否为整数
				throw new BusinessException("请输入整数金额！");
			}
			Integer integerMoney = Integer.valueOf(money.substring(0, index));
			if(integerMoney%10 == 0 || integerMoney%10 == 1 || integerMoney%10 == 9){ //判断个位数是否为 0,1,9
				throw new BusinessException("请输入个位数不为0,1,9的整数金额!");
			}
			return  money.substring(0, index);
		}
		return  money;

	}

  	
}
