/*
 * Reads the XML order reply for a provider otherwise handled by DdBillDispatcher, overriding only
 * getQrCodeData. The reply must report SUCCESS and result code 0, and its sign must verify against
 * the configured server_public_key. The payment address is then taken from apiURL or qrcode.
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

@Component("zhiDeBaoDispatcher")
public class ZhiDeBaoDispatcher extends DdBillDispatcher {

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // external entities and DTDs are not resolved
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = reader.read(new StringReader(responseBody));
        Element root = doc.getRootElement();
        Element response = root.element("response");
        // Two checks run in order. resp_code rejects the call itself and result_code rejects the
        // business result, each throwing its matching description.
        if (!StringUtils.equals("SUCCESS", response.elementText("resp_code"))) {
            throw new Exception(response.elementText("resp_desc"));
        }
        if (!StringUtils.equals("0", response.elementText("result_code"))) {
            throw new Exception(response.elementText("result_desc"));
        }
        // Spaces in the sign are turned back into '+', so a signature whose '+' characters arrived
        // as spaces still verifies.
        String sign = StringUtils.replace(response.elementText("sign"), " ", "+");
        // The signed field set is fixed in this order. An element that is absent gives a null
        // value.
        List<ThirdPartyParameter> signParameters = Stream.of("error_code", "extend_param", "extra_return_param",
                "interface_version", "merchant_code", "order_amount", "order_no", "order_time",
                "apiURL", "qrcode", "resp_code", "resp_desc", "result_code",
                "result_desc", "trade_no", "trade_time")
                .map(k -> new ThirdPartyParameter(k, response.elementText(k), true))
                .collect(Collectors.toList());

        if (!DispatcherUtils.verifySignWithQs(signParameters,
                context.getMerchantParameters().get("server_public_key"),
                sign)) {
            throw new Exception("签名错误");
        }
        // apiURL wins when non-empty and is URL-decoded as UTF-8; otherwise qrcode is returned as
        // is.
        if (StringUtils.isEmpty(response.elementText("apiURL"))) {
            return response.elementText("qrcode");
        } else {
            return URLDecoder.decode(response.elementText("apiURL"), "UTF-8");
        }
    }
}
