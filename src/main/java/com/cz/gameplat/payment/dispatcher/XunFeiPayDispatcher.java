/*
 * Talks to one gateway for payment, QR code retrieval and order query. Each signature comes from
 * md5WithQsKeyName with the merchant key under the name key, then upper-cased.
 * generateDispatchParameters and getQueryParameters build, sign and append sign. asyncCallback
 * copies every callback field into a TreeMap, signs all but sign in key order and demands an exact
 * match. getQrCodeData and handleHttpClientView read the JSON code field, where "0" means success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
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
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 迅飞
 */
@Component("xunFeiPayDispatcher")
public class XunFeiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        // 签名的值
        String sign = callbackParameters.get("sign");
        //对返回参数进行key的排序
        Map<String, String> respMap = new TreeMap<>();
        // TreeMap orders keys by natural String order, so the signature covers the fields
        // alphabetically whatever order they arrived in.
        respMap.putAll(callbackParameters);

        // The comparison below is case-sensitive against this upper-cased result, so a lower-case
        // sign from the gateway is rejected.
        String verifySign = DispatcherUtils
                .md5WithQsKeyName(getSignParams(respMap),context.getMerchantParameters().get("key"),
                        "key", context.getCharset())
                .toUpperCase();
        //验签
        if(!StringUtils.equals(verifySign,sign)) {
            throw new Exception("签名错误");
        }
        // status "1" is success; the amount is read as cents, and outOrderId, the merchant order
        // number sent in the request, is kept as the order number.
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        //订单状态
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        //订单金额，第三方已分为单位传输
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("amount")));

        //订单号
        result.setTpOrderNo(callbackParameters.get("outOrderId"));

        result.setAsyncResponse("SUCCESS");

        return result;
    }

    /**
     * Keeps every field except sign, including ones this class never reads, in the map's iteration
     * order; the caller passes a TreeMap, so that order is sorted.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String,String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k,v) -> {
            if(!StringUtils.equals("sign",k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }

        });
        return signParameters;
    }

    /**
     * Fields are added already in name order: amount, merId, notifyUrl, outOrderId, payWay,
     * tradeName. The amount is sent in yuan.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // 创建签名报文参数
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("merId", context.getMerchantParameters().get("merId"), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("outOrderId", context.getOrderNo(), true)
                .add("payWay", context.getPayType(), true)
                .add("tradeName", context.getOrderName(), true);

        String sign = DispatcherUtils
                .md5WithQsKeyName(builder.getParameters(), context.getMerchantParameters().get("key"),
                        "key", context.getCharset())
                .toUpperCase();
        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    /**
     * Both payState "success" and code "0" are required; a missing payState, code or message
     * throws NullPointerException from toString instead of raising the gateway's message.
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // 解析响应数据
        Map<String, Object> response = JsonUtil.toMapObject(responseBody);
        // 优先检查支付状态和状态码
        //如果支付状态不是success或状态码不是0，则返回错误信息
        if(!(StringUtils.equals("success", response.get("payState").toString()) && StringUtils.equals("0", response.get("code").toString()))) {
            throw new Exception(response.get("message").toString());
        }
        return response.get("payImgUrl").toString();
    }

	/**
	 * The merchant id comes from the merchantId merchant parameter, not merId as in payment, and
	 * is signed the same way as the payment request.
	 */
	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		// 创建签名报文参数
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
				.add("merchantId", context.getMerchantParameters().get("merchantId"), true)
				.add("orderNo", context.getOrderNo(), true);
		String sign = DispatcherUtils
				.md5WithQsKeyName(builder.getParameters(), context.getMerchantParameters().get("key"),
						"key", context.getCharset())
				.toUpperCase();
		builder.add("sign", sign, false);
		return builder.convertToMap();
	}

	/**
	 * code "0" yields a ReturnMessage with 0 and a fixed success text; any other code gives 1 with
	 * the gateway message, and a missing code throws NullPointerException.
	 */
	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context,
			String responseBody) throws Exception {
		// 解析响应数据
		Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		// 0表示成功，其他为失败
		if (!StringUtils.equals(response.get("code").toString(), "0")) {
			return new ReturnMessage(1, response.get("message").toString());
		}
		return new ReturnMessage(0, "入款成功");
	}
}
