/*
 * Reads the XML reply of a payment order for a gateway whose request building and callbacks come
 * from DdBillDispatcher, so only the QR code step is overridden here. The reply is parsed with
 * external entities and external DTD loading turned off. It must pass two success checks and a
 * signature check against the merchant's server_public_key. Only then is it turned into the link
 * or code shown to the user.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

/**
 * 盈宝支付
 *
 * 接口是在智付接口上二次修改 所以主要部分走智付
 */
@Component("ybPayDispatcher")
public class YingBaoPayDispatcher extends DdBillDispatcher {

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Document doc = parseXml(responseBody);
        Element root = doc.getRootElement();
        Element response = root.element("response");
        // Both resp_code SUCCESS and result_code 0 must hold; the first failing check throws with
        // its own description text as the message.
        if(!StringUtils.equals("SUCCESS", response.elementText("resp_code"))){
            throw new Exception(response.elementText("resp_desc"));
        }
        if(!StringUtils.equals("0", response.elementText("result_code"))){
            throw new Exception(response.elementText("result_desc"));
        }

        String sign = StringUtils.replace(response.elementText("sign"), " ", "+");
        // Seventeen response fields, each marked as a sign parameter, go to verifySignWithQs
        // together with the server_public_key merchant setting and the received sign.
        List<ThirdPartyParameter> signParameters = Stream.of("error_code", "extend_param", "extra_return_param",
                "interface_version", "isRedirect", "merchant_code", "order_amount", "order_no", "order_time",
                "payURL", "qrcode", "resp_code", "resp_desc", "result_code", "result_desc", "trade_no", "trade_time")
                .map(k -> new ThirdPartyParameter(k, response.elementText(k), true))
                .collect(Collectors.toList());
        if(!DispatcherUtils.verifySignWithQs(signParameters, context.getMerchantParameters().get("server_public_key"), sign)){
            throw new Exception("签名错误");
        }

        // An empty payURL falls back to qrcode, which is URL-decoded only when isRedirect is Y; a
        // non-empty payURL is always URL-decoded as UTF-8.
        if(StringUtils.isEmpty(response.elementText("payURL"))){
            if("Y".equals(response.elementText("isRedirect"))){
                return URLDecoder.decode(response.elementText("qrcode"), "UTF-8");
            }
            return response.elementText("qrcode");
        }

        return URLDecoder.decode(response.elementText("payURL"), "UTF-8");
    }

    private static Document parseXml(String text) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(text));
    }
}
