/*
 * Drives a gateway that exchanges XML documents, for payment requests, QR or redirect URLs, order
 * queries and asynchronous notices. Outgoing maps are signed with "&key=" plus the merchant key,
 * upper-cased, and serialized to an XML body by setHttpPostParameters. Every incoming document is
 * parsed with DOCTYPE and external entities disabled and flattened into a TreeMap of element name
 * to text. The callers check return_code and result_code on that map, and then recompute the
 * signature over all remaining fields in ascending key order. The same parse-and-verify sequence
 * is repeated in asyncCallback, getQrCodeData and handleHttpClientView, so a change to the signing
 * rule must be made in all three.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.CollectionUtils;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.constant.TpViewType;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.springframework.stereotype.Component;

@Component("miBeiPayDispatcher")
public class MiBeiPayDispatcher extends AbstractThirdPartyDispatcher{


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {
        // The body arrives URL-encoded. After decoding, only the span from "<xml>" through
        // "</xml>" is kept; the +6 is the length of "</xml>", so the closing tag is included, and
        // any text around the block is dropped.
        String reqBody = URLDecoder.decode(requestBody, context.getCharset());
        Document doc = parseXml(reqBody.substring(reqBody.indexOf("<xml>"), reqBody.indexOf("</xml>") + 6));
        Element root = doc.getRootElement();
        Map<String, String> responseData = new TreeMap<>();

        // Only element children of the root are kept; text and whitespace nodes are filtered out.
        // If an element name repeats, the later text overwrites the earlier one in the map.
        List<DefaultElement> data = (List) root.content().stream().filter(n -> (n instanceof DefaultElement)).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(data)){
            data.forEach(e -> {
                String s = responseData.put(e.getQName().getName(), e.getText());
            });
        }
        // A failed return_code throws with the gateway's return_msg before any signature check.
        if (!StringUtils.equals(responseData.get("return_code"),"SUCCESS")) {
            throw new Exception(responseData.get("return_msg"));
        }
        // Removing "sign" keeps it out of the recomputed string. The TreeMap walk then gives, for
        // example, {a=1, b=2} as "a=1&b=2&key=K". Empty values are included, unlike gateways that
        // drop blanks.
        String sign = responseData.remove("sign");
        StringBuilder strSign = new StringBuilder();
        responseData.forEach((k, v) -> strSign.append(k).append("=").append(v).append("&"));
        strSign.append("key=").append(context.getMerchantParameters().get("key"));
        // The MD5 is upper-cased and compared case-sensitively, so a lower-case sign from the
        // gateway fails.
        if (!StringUtils.equals(sign,SecurityUtil.getMD5(strSign.toString()).toUpperCase())) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success depends on result_code alone. total_fee is read as cents, matching the toCentStr
        // used when dispatching.
        result.setSuccess(StringUtils.equals("SUCCESS", responseData.get("result_code")));
        result.setAmount(MoneyUtils.fromCentStr(responseData.get("total_fee")));
        result.setTpOrderNo(responseData.get("transaction_id"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // Fields are added in ascending name order, with the WAP-only jd_userId and return_url
        // inserted in their places. That keeps the signed list in key order without an explicit
        // sort.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("body",context.getOrderName(),true)
                .add("fee_type", "CNY",true);

        // For WAP views the order number is also sent as jd_userId, and the sync return URL is
        // added further down.
        if(context.getViewType()== TpViewType.WAP.getValue()){
            builder.add("jd_userId",context.getOrderNo(),true);
        }

        builder.add("mch_id",context.getMerchantParameters().get("mch_id"),true)
                .add("nonce_str",context.getOrderName(),true)
                .add("notify_url", context.getAsyncCallbackUrl(),true)
                .add("out_trade_no",context.getOrderNo(),true);

        if(context.getViewType()== TpViewType.WAP.getValue()){
            builder.add("return_url", context.getSyncCallbackUrl(),true);
        }

        builder.add("spbill_create_ip",context.getUserIpAddress(),true)
                .add("total_fee", MoneyUtils.toCentStr(context.getAmount()),true)
                .add("trade_type",context.getPayType(),true);

        // The signature is computed before "sign" is added, so it covers only the fields above.
        builder.add("sign",
                DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(),true);

        return builder.convertToMap();
    }

    @Override
    protected void setHttpPostParameters(HttpPost post, ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        // The request body is the XML document from getXml in the context charset, rather than
        // form fields.
        post.setEntity(new StringEntity(getXml(parameters), context.getCharset()));
    }

    /**
     * Wraps each map entry as <name>value</name> inside <xml>…</xml>, in the map's iteration
     * order. Names and values are written as-is.
     */
    private String getXml(Map map){
        StringBuilder str = new StringBuilder("<xml>");
        map.forEach((k, v) -> str.append("<").append(k).append(">").append(v).append("</").append(k).append(">"));
        str.append("</xml>");
        return str.toString();
    }

    // Parses XML with DOCTYPE declarations and external entities disabled
    private Document parseXml(String text) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return reader.read(new StringReader(text));
    }

    /**
     * Both return_code and result_code must be "SUCCESS", each failing with its own gateway
     * message, before the signature is checked. After that, WAP views get prepay_url and the
     * others get code_url.
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Document doc = parseXml(responseBody);
        Element root = doc.getRootElement();
        Map<String, String> responseData = new TreeMap<>();

        List<DefaultElement> data = (List) root.content().stream().filter(n -> (n instanceof DefaultElement)).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(data)){
            data.forEach(e -> {
                String s = responseData.put(e.getQName().getName(), e.getText());
            });
        }
        if (!StringUtils.equals(responseData.get("return_code"),"SUCCESS")){
            throw new Exception(responseData.get("return_msg"));
        }
        if (!StringUtils.equals(responseData.get("result_code"),"SUCCESS")){
            throw new Exception(responseData.get("err_code_des"));
        }
        String sign = responseData.remove("sign");
        StringBuilder strSign = new StringBuilder();
        responseData.forEach((k, v) -> strSign.append(k).append("=").append(v).append("&"));
        strSign.append("key=").append(context.getMerchantParameters().get("key"));
        if (!StringUtils.equals(sign,SecurityUtil.getMD5(strSign.toString()).toUpperCase())){
            throw new Exception("签名错误");
        }
        if(context.getViewType()== TpViewType.WAP.getValue()){
            return responseData.get("prepay_url");
        }
        return responseData.get("code_url");
    }

    /**
     * The query is signed with the same "&key=" rule and upper-casing as the payment request, over
     * mch_id, nonce_str and out_trade_no in that order.
     */
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build().
                add("mch_id",context.getMerchantParameters().get("mch_id"),true)
                .add("nonce_str",context.getOrderName(),true)
                .add("out_trade_no",context.getOrderNo(),true);
        builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(),
                "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(),true);
        return builder.convertToMap();
    }

    /**
     * Maps the query response to a ReturnMessage. It returns code 2 with the gateway message when
     * return_code or result_code fails, code 1 with trade_state_des when the trade is not yet
     * SUCCESS, code 2 on a signature mismatch, and code 0 otherwise.
     */
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Document doc = parseXml(responseBody);
        Element root = doc.getRootElement();
        Map<String, String> responseData = new TreeMap<>();

        List<DefaultElement> data = (List) root.content().stream().filter(n -> (n instanceof DefaultElement)).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(data)){
            data.forEach(e -> {
                String s = responseData.put(e.getQName().getName(), e.getText());
            });
        }
        if (!StringUtils.equals(responseData.get("return_code"),"SUCCESS")){
            return new ReturnMessage(2,responseData.get("return_msg"));
        }

        if (!StringUtils.equals(responseData.get("result_code"),"SUCCESS")) {
            return new ReturnMessage(2,responseData.get("err_code_des"));
        }

        // This status check comes before the signature check, so a non-SUCCESS trade_state returns
        // code 1 without the signature being verified.
        if (!StringUtils.equals(responseData.get("trade_state"),"SUCCESS")) {
            return new ReturnMessage(1,responseData.get("trade_state_des"));
        }

        // The signature is recomputed exactly as in asyncCallback, but a mismatch is reported as
        // code 2 instead of thrown.
        String sign = responseData.remove("sign");
        StringBuilder strSign = new StringBuilder();
        responseData.forEach((k, v) -> strSign.append(k).append("=").append(v).append("&"));
        strSign.append("key=").append(context.getMerchantParameters().get("key"));
        if (!StringUtils.equals(sign,SecurityUtil.getMD5(strSign.toString()).toUpperCase())){
            return new ReturnMessage(2,"签名错误");
        }
        return new ReturnMessage( 0,"入款成功");
    }
}
