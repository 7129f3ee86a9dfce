/*
 * Plugs one payment gateway's XML protocol into AbstractThirdPartyDispatcher.
 * generateDispatchParameters builds the order fields, signs them with the merchant key, renders
 * them as XML and URL-encodes that text with GBK into a single "req" field. getQrCodeData
 * URL-decodes the gateway's reply, parses it with getXmlData and returns the qrcode element only
 * when code is "0000". asyncCallback parses the XML carried in the callback's "req" field, checks
 * its signature with the same key, and maps it into a ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

@Component("huiHongPayDispatcher")
public class HuiHongPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        
        // istype is the pay type text before the first underscore, so "12_abc" sends "12". price
        // is the amount as a yuan string from MoneyUtils.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("orderid", context.getOrderNo(), true)
                .add("istype", context.getPayType().split("_")[0], true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("mchno", context.getMerchantParameters().get("mchno"), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorts the fields by name (istype, mchno, notify_url, orderid, price) so the signing step
        // below sees them in that order.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset());

        // The sign field is added only after the signature is computed, so it is not part of its
        // own input.
        builder.add("sign", sign, false);

        Map<String, String> map = new HashMap<>();
        // The whole field set becomes one XML document. It is URL-encoded with GBK and sent as the
        // single "req" parameter.
        map.put("req", URLEncoder.encode(getXml(builder.convertToMap()), "GBK"));
        return map;
    }

    /**
     * Converts the text to GBK bytes, parses it with DOCTYPE declarations rejected, and returns
     * the root element. Callers then read child elements by name. A null body fails in getBytes.
     */
    protected Element getXmlData(String responseBody) throws Exception {
        
        SAXReader reader = new SAXReader();
        // 禁止 DOCTYPE，防止外部实体注入
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = reader.read(new ByteArrayInputStream(responseBody.getBytes("GBK")));
        Element node = document.getRootElement();
        return node;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        
        // The reply arrives URL-encoded, so it is decoded with GBK before the XML parse.
        String decodeResponse = URLDecoder.decode(responseBody, "GBK");

        Element node = getXmlData(decodeResponse);

        // Any code other than "0000" throws, carrying the reply's message text. This includes a
        // missing code element, which reads as null.
        if (!"0000".equals(node.elementTextTrim("code"))) {
            throw new Exception(node.elementTextTrim("message"));
        }

        return node.elementTextTrim("qrcode");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        
        // The callback XML is read straight from the "req" parameter. If that parameter is absent,
        // getXmlData fails.
        Element node = getXmlData(callbackParameters.get("req"));

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("code", node.elementTextTrim("code"), true)
                .add("orderid", node.elementTextTrim("orderid"), true)
                .add("price", node.elementTextTrim("price"), true)
                .add("realprice", node.elementTextTrim("realprice"), true)
                .add("mchno", node.elementTextTrim("mchno"), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();

        String sign = node.elementTextTrim("sign");

        // Name order for verification is code, mchno, orderid, price, realprice. The received sign
        // is kept out of the list.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // A signature mismatch throws, so no result is returned for that callback.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters,
                "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means code "0000". The amount comes from price rather than realprice.
        result.setSuccess(StringUtils.equals("0000", node.elementTextTrim("code")));
        result.setAmount(MoneyUtils.fromYuanStr(node.elementTextTrim("price")));
        result.setTpOrderNo(node.elementTextTrim("orderid"));
        // "1" is the text sent back to the gateway to acknowledge the callback.
        result.setAsyncResponse("1");

        return result;
    }

    /**
     * 将map转换成xml
     */
    private static String getXml(Map map) {
        // Writes each entry as <key>value</key> inside a root <xml> element, in the map's
        // iteration order, with values written as they are. For example {orderid=A1} gives the
        // declaration followed by <xml><orderid>A1</orderid></xml>.
        StringBuilder str = new StringBuilder();
        str.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        str.append("<xml>");
        map.forEach((k, v) -> str.append("<").append(k).append(">").append(v).append("</").append(k).append(">"));
        str.append("</xml>");
        return str.toString();
    }


}
