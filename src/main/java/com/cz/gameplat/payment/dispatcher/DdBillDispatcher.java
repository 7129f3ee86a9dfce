/*
 * Drives a gateway that takes RSA-signed form parameters and answers in XML. It covers three
 * calls: placing an order, checking its asynchronous notification, and querying a single trade.
 * Outgoing parameter sets are signed by DispatcherUtils.signWithQs with the merchant
 * "private_key". Incoming XML and notifications are checked by DispatcherUtils.verifySignWithQs
 * against "server_public_key". XML goes through parseXml, and both readers look for a child named
 * response under the root. The pay type decides whether an order is a QR-code order or a bank
 * order, and that choice changes which fields are sent.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

/**
 * DDbill分发
 */
@Component("ddBillDispatcher")
public class DdBillDispatcher extends AbstractThirdPartyDispatcher {

	@SuppressWarnings("unchecked")
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    	Document doc = parseXml(responseBody);
		Element root = doc.getRootElement();
		
		Element response = root.element("response");
		
    	// Failure is checked at two levels. resp_code says whether the call itself worked, and
    	// result_code says whether the order was accepted. Each level throws with its own
    	// description text.
    	if (!StringUtils.equals("SUCCESS", response.elementText("resp_code"))) {
    		throw new Exception(response.elementText("resp_desc")); // 系统异常
		}
    	if (!StringUtils.equals("0", response.elementText("result_code"))) {
    		throw new Exception(response.elementText("result_desc")); // 错误代码
		}
    	
    	// Spaces in the Base64 signature are turned back into '+', because a '+' that has been
    	// through form decoding arrives as a space.
    	String sign = StringUtils.replace(response.elementText("sign"), " ", "+");
    	
    	// The names are listed in ascending order and no sort is applied here. An element that is
    	// absent gives a null value.
    	List<ThirdPartyParameter> signParameters = Stream.of("error_code", "extend_param", "extra_return_param", "interface_version",
                "merchant_code", "order_amount", "order_no", "order_time", "payURL", "qrcode", "resp_code", "resp_desc", "result_code",
                "result_desc", "trade_no", "trade_time").map(k -> new ThirdPartyParameter(k, response.elementText(k), true))
                .collect(Collectors.toList());
    	
        if (!DispatcherUtils.verifySignWithQs(signParameters, context.getMerchantParameters().get("server_public_key"), sign))
            throw new Exception("签名错误");

        // When payURL is empty, the qrcode text is returned as is. Otherwise payURL is URL-decoded
        // as UTF-8, so for example a%2Fb becomes a/b.
        if (StringUtils.isEmpty(response.elementText("payURL")))
            return response.elementText("qrcode");
        return URLDecoder.decode(response.elementText("payURL"), "UTF-8");
    	
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// A pay type containing "b2c", or exactly "union_express", is a bank order. Every other
		// pay type is treated as QR mode.
		boolean isQrCodeMode = !StringUtils.contains(context.getPayType(), "b2c") && !StringUtils.equals(context.getPayType(), "union_express");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // QR orders send the client IP, while bank orders send bank_code and input_charset
        // instead.
        if (isQrCodeMode) {
            builder.add("client_ip", context.getUserIpAddress(), true);
        } else {
            builder.add("bank_code", context.getBankCode(), true).add("input_charset", context.getCharset(), true);
        }
        // Across both branches, fields are added in ascending name order, and no sort happens
        // before signing.
        builder.add("interface_version", context.getVersion(), true).add("merchant_code", context.getMerchantParameters().get("merchant_code"), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true).add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_no", context.getOrderNo(), true).add("order_time", DateUtil.getFormatDate(new Date()), true);
        if (!isQrCodeMode)
            builder.add("pay_type", context.getPayType(), true);
        // service_type carries the pay type itself in QR mode and the fixed value "direct_pay" for
        // bank orders. pay_type is sent only for bank orders.
        builder.add("product_name", context.getOrderName(), true).add("service_type", isQrCodeMode ? context.getPayType() : "direct_pay", true);

        // 签名
        builder.add("sign", DispatcherUtils.signWithQs(builder.getParameters(), context.getMerchantParameters().get("private_key")), false).add("sign_type", "RSA-S", false);

        return builder.convertToMap();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
			String requestBody) throws Exception {
        // The same space-to-'+' restoration is applied as for the order response signature.
        String sign = StringUtils.replace(callbackParameters.get("sign"), " ", "+");

        // The notification fields are also listed in ascending name order, and a field that is
        // absent gives a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("bank_seq_no", "extra_return_param", "interface_version", "merchant_code",
                "notify_id", "notify_type", "order_amount", "order_no", "order_time", "orginal_money", "trade_no", "trade_status",
                "trade_time").map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        if (!DispatcherUtils.verifySignWithQs(signParameters, context.getMerchantParameters().get("server_public_key"), sign))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only trade_status SUCCESS counts as paid. The status is also copied into errorMessage,
        // so a failed result carries it.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setErrorMessage(callbackParameters.get("trade_status"));
        // "SUCCESS" is the acknowledgement body returned to the gateway.
        result.setAsyncResponse("SUCCESS");
        return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		// The query is signed the same way as an order, with service_type fixed to
		// single_trade_query and fields in ascending name order.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        builder.add("interface_version", context.getVersion(), true)
	        .add("merchant_code", context.getMerchantParameters().get("merchant_code"), true)
	        .add("order_no", context.getOrderNo(), true).add("service_type", "single_trade_query", true);

		// 签名
		builder.add("sign",
				DispatcherUtils.signWithQs(builder.getParameters(),
						context.getMerchantParameters().get("private_key")),
						false).add("sign_type", "RSA-S", false);

		return builder.convertToMap();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody)
			throws Exception {

    	// In the query answer, the trade details sit in a trade element nested under response.
    	Document doc = parseXml(responseBody);
		Element root = doc.getRootElement();
		Element response = root.element("response"); 
		Element response1 = response.element("trade"); 
    	
    	// Return codes are as follows. 2 means the call failed (with error_code) or the signature
    	// did not match. 1 means the trade status is not SUCCESS. 0 means the trade is paid and
    	// verified.
    	if (!StringUtils.equals("T", response.elementText("is_success"))) {
    		return new ReturnMessage(2, response.elementText("error_code")); // 系统异常
		}

    	if (!StringUtils.equals("SUCCESS", response1.elementText("trade_status"))) {
    		return new ReturnMessage(1, "交易状态："+response1.elementText("trade_status")); // 系统异常
		}

    	String sign = response.elementText("sign");
    	
    	// The signed fields are read from the trade element, not from response.
    	List<ThirdPartyParameter> signParameters = Stream.of("merchant_code", "order_amount", "order_no", "order_time", "orginal_money",
                "trade_no", "trade_status", "trade_time").map(k -> new ThirdPartyParameter(k, response1.elementText(k), true))
                .collect(Collectors.toList());
    	
    	// The signature is checked only after both status checks, so a non-SUCCESS trade returns 1
    	// without verification.
    	if (!DispatcherUtils.verifySignWithQs(signParameters, context.getMerchantParameters().get("server_public_key"), sign))
    		return new ReturnMessage(2, "签名错误");
    	
    	return new ReturnMessage(0, "入款成功");
	}

	// 解析第三方返回的XML，禁止DOCTYPE以防外部实体注入
	private static Document parseXml(String xml) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return reader.read(new StringReader(xml));
	}

}
