/*
 * Connects orders to an RSA-signed gateway that answers in XML and sends form-style notifications.
 * generateDispatchParameters signs the name-sorted order fields with the merchant private_key.
 * getQrCodeData parses the XML reply, checks two status codes in turn, verifies the reply against
 * server_public_key and returns the URL-decoded qrcode. asyncCallback verifies a fixed field set
 * from callbackParameters with the same public key before building the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

@Component("feiPayDispatcher")
public class FeiPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // 禁止 DOCTYPE，防止外部实体注入
        SAXReader reader = new SAXReader();
        // The feature is set before read, so the DOCTYPE ban applies to this document.
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = reader.read(new StringReader(responseBody));

        Element root = doc.getRootElement();
        // All fields come from the response child of the root; a reply without that child makes
        // the next line throw a NullPointerException.
        Element response = root.element("response");

        // The checks run in order, so a reply that fails on resp_code throws with resp_desc and
        // result_code is never checked. Each failure uses the gateway's own description as the
        // message.
        if (!StringUtils.equals("SUCCESS", response.elementText("resp_code"))) {
            throw new Exception(response.elementText("resp_desc"));
        }
        if (!StringUtils.equals("0", response.elementText("result_code"))) {
            throw new Exception(response.elementText("result_desc"));
        }
        String sign = response.elementText("sign");
        // 验证签名
        List<ThirdPartyParameter> signParameters = Stream.of("merchant_code", "interface_version", "resp_code", "resp_desc",
                "result_code", "error_code", "result_desc", "qrcode", "order_no", "order_time", "order_amount", "trade_no", "trade_time")
                .map(k -> new ThirdPartyParameter(k, response.elementText(k), true)).collect(Collectors.toList());
        // Only these 13 elements are signed, sorted by name; elementText returns null for an
        // absent element, and verifySignWithQs decides how such values enter the string.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifySignWithQs(signParameters, context.getMerchantParameters().get("server_public_key")
                , sign)) {
            throw new Exception("签名错误");
        }

        // Decoding happens after verification, so the signature is checked against the
        // still-encoded qrcode text.
        return URLDecoder.decode(response.elementText("qrcode"), "UTF-8");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The sign and the 11 signed fields come from form parameters, not requestBody; any other
        // posted parameter plays no part in the check.
        String sign = callbackParameters.get("sign");
        final List<ThirdPartyParameter> signParameters = Stream
                .of("merchant_code", "notify_type", "notify_id", "interface_version", "order_no", "order_time", "order_amount",
                        "trade_no", "trade_time", "trade_status", "bank_seq_no")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifySignWithQs(signParameters, context.getMerchantParameters().get("server_public_key"), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means trade_status is exactly SUCCESS; that status is also stored as the error
        // message, so a failed notification carries its status text.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setErrorMessage(callbackParameters.get("trade_status"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // 是否是网银支付
        boolean isBankMode = StringUtils.equals(context.getPayType(), "b2c");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("input_charset", context.getCharset(), true)
                .add("interface_version", context.getVersion(), true)
                .add("merchant_code", context.getMerchantParameters().get("merchant_code"), true)
                .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_no", context.getOrderNo(), true)
                .add("order_time", DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), true)
                .add("service_type", isBankMode ? "direct_pay" : context.getPayType(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("sign_type", "RSA-S", false)
                .add("client_ip", context.getUserIpAddress(), true)
                .add("product_name", "商品名称", true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // sign is added only after the sorted list is signed, so it never covers itself.
        builder.add("sign", DispatcherUtils.signWithQs(signParameters, context.getMerchantParameters().get("private_key")), false);
        return builder.convertToMap();
    }

}
