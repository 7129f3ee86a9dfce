/*
 * Builds RSA-signed order requests for a gateway, verifies its form-style callbacks against the
 * server public key, and reads the pay link or QR code out of its XML reply.
 * generateDispatchParameters and asyncCallback both sort parameters by name before signing or
 * verifying. The callback's reply is the plain text SUCCESS.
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

@Component("weiSuTongPayDispatcher")
public class WeiSuTongPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // Only the direct_pay type adds input_charset and bank_code; other types send neither.
        if ("direct_pay".equals(context.getPayType())) {
            builder.add("input_charset",context.getCharset(),true)
                    .add("bank_code",context.getBankCode(),true);
        }
        // sign_type is added with the flag false, as sign is later, unlike every other field; the
        // amount is in yuan, and product_name reuses the order number.
        builder.add("merchant_code", context.getMerchantParameters().get("merchant_code"),true)
                .add("service_type", context.getPayType(),true)
                .add("notify_url", context.getAsyncCallbackUrl(),true)
                .add("client_ip", context.getUserIpAddress(),true)
                .add("sign_type", "RSA-S",false)
                .add("interface_version", context.getVersion(),true)
                .add("order_no", context.getOrderNo(),true)
                .add("order_time", DateUtil.dateToStr(context.getOrderTime(),"yyyy-MM-dd HH:mm:ss"),true)
                .add("order_amount", MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("product_name", context.getOrderNo(),true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Name order decides the text that signWithQs signs with the merchant private_key, so
        // adding a field changes the signed text.
        partyParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
        builder.add("sign", DispatcherUtils.signWithQs(partyParameters,context.getMerchantParameters().get("private_key")),false);

        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
    		String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        // The verified fields are this fixed list of twelve names, whatever else the callback
        // carries; a name absent from the map still appears in the list.
        List<ThirdPartyParameter> signParameters = Stream.of(
                "merchant_code", "notify_type", "notify_id", "interface_version", "order_no",
                "order_time", "order_amount", "extra_return_param", "trade_no", "trade_time",
                "trade_status", "bank_seq_no").map(k -> new ThirdPartyParameter(k,callbackParameters.get(k),true))
                .collect(Collectors.toList());
        signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
        // Verification uses server_public_key against the sign field, and a failure throws before
        // the result is built.
        if (!DispatcherUtils.verifySignWithQs(signParameters,context.getMerchantParameters().get("server_public_key"),sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // trade_status must equal SUCCESS exactly, case included; order_amount is read as yuan.
        result.setSuccess(StringUtils.equals("SUCCESS",callbackParameters.get("trade_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("order_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // 禁止DOCTYPE声明，防止XML外部实体注入
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = reader.read(new StringReader(responseBody));
        Element root = document.getRootElement();
        Element response = root.element("response");
        // Any resp_code other than SUCCESS throws, with result_desc as the message.
        if (!StringUtils.equals("SUCCESS",response.elementText("resp_code"))) {
            throw new Exception(response.elementText("result_desc"));
        }
        // A non-empty payURL wins and is URL-decoded as UTF-8, so %2F becomes /; otherwise the
        // qrcode text is returned unchanged.
        if (StringUtils.isEmpty(response.elementText("payURL"))) {
            return response.elementText("qrcode");
        } else {
            return URLDecoder.decode(response.elementText("payURL"),"UTF-8");
        }
    }

}
