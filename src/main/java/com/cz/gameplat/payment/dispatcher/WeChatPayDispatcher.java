/*
 * Connects the platform to a merchant gateway that exchanges XML. It builds signed order and query
 * parameters, posts them as an XML body, and reads XML replies back into maps sorted by name.
 * generateDispatchParameters and getQueryParameters produce MD5-signed fields, and
 * setHttpPostParameters serialises them through getXml. getQrCodeData and handleHttpClientView
 * check the gateway's answers, and createUrlHttpClientView wraps the payment URL from
 * getQrCodeData in a form that submits itself. asyncCallback verifies a notification and reports
 * its amount, the gateway order number and a fixed XML acknowledgement, and every reply check
 * rebuilds the same signature from the merchant parameter "key".
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.NumUtil;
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
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.springframework.stereotype.Component;

/**
 * 微信支付
 * 参数使用xml格式
 */
@Component("weChatPayDispatcher")
public class WeChatPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * 获取二维码图片数据
     *
     * @param context
     * @param responseBody
     * @return
     * @throws Exception
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // parseXml rejects any DOCTYPE, so a reply that carries one fails here with an exception
        // instead of being read.
        Document doc = parseXml(responseBody);
        Element root = doc.getRootElement();

        // A TreeMap keeps the fields sorted by tag name, which the signature check below relies
        // on. Only element children of the root are kept, so text nodes between them are dropped,
        // and a repeated tag keeps its last value.
        Map<String, String> responseData = new TreeMap<>();
        List<DefaultElement> data = (List) root.content().stream().filter(n -> n instanceof DefaultElement).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(data)) {
            data.forEach(e -> responseData.put(e.getQName().getName(), e.getText()));
        }

        // return_code is checked before result_code. A missing field reads as null and also fails,
        // and the exception then carries whatever message field is present, which may be null.
        if (!StringUtils.equals(responseData.get("return_code"), "SUCCESS")) {
            throw new Exception(responseData.get("return_msg"));
        }

        if (!StringUtils.equals(responseData.get("result_code"), "SUCCESS")) {
            throw new Exception(responseData.get("err_code_des"));
        }

        //验证签名
        String sign = responseData.remove("sign");
        // The sign entry has already been removed, so it is not part of its own input. The
        // remaining fields are joined in name order, empty values included, and then the key is
        // appended. For appid=a, mch_id=m and key K the string is appid=a&mch_id=m&key=K, and its
        // upper-case MD5 must equal sign.
        StringBuilder strSign = new StringBuilder();
        responseData.forEach((k, v) -> strSign.append(k).append("=").append(v).append("&"));
        strSign.append("key=").append(context.getMerchantParameters().get("key"));
        if (!StringUtils.equals(sign, SecurityUtil.getMD5(strSign.toString()).toUpperCase())) {
            throw new Exception("签名错误");
        }

        // A WAP view gets the mweb_url field and any other view type gets code_url; either is null
        // if the gateway left it out.
        if (context.getViewType() == TpViewType.WAP.getValue()) {
            return responseData.get("mweb_url");
        } else {
            return responseData.get("code_url");
        }
    }

    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // The form posts to the transport URL when the context requires transport, and otherwise
        // straight to the dispatch URL.
        String action;
        if (context.isTransportRequired()) {
            action = context.getTransportUrl();
        } else {
            action = context.getDispatchUrl();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");

        //生成表单数据
        String formId = NumUtil.getOrderNo();
        // The form id comes from NumUtil.getOrderNo, and the closing script looks the form up by
        // that same id to submit it on load.
        sb.append("<form id=\"" + formId + "\" action=\"" + action + "\" method=\"" + context.getDispatchMethod() + "\">");
        // getQrCodeData runs here, so a failed status or a signature mismatch in the reply throws
        // out of this method and no page is produced.
        sb.append("<input type=\"hidden\" name=\"requestUrl\" value=\"" + getQrCodeData(context, responseBody) + "\">");
        sb.append("</form><script>document.getElementById('" + formId + "').submit();</script>");

        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * 异步通知
     *
     * @param context            上下文
     * @param callbackParameters 请求参数/请求头
     * @param requestBody        请求包体
     * @return
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The notification body is URL-decoded first. Only the text from <xml> through the end of
        // </xml> (6 characters) is parsed, and a body without <xml> makes indexOf return -1 and
        // substring throw.
        String reqBody = URLDecoder.decode(requestBody, context.getCharset());
        Document doc = parseXml(reqBody.substring(reqBody.indexOf("<xml>"), reqBody.indexOf("</xml>") + 6));
        Element root = doc.getRootElement();

        Map<String, String> responseData = new TreeMap<>();
        List<DefaultElement> data = (List) root.content().stream().filter(n -> n instanceof DefaultElement).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(data)) {
            data.forEach(e -> responseData.put(e.getQName().getName(), e.getText()));
        }

        // Only return_code aborts the callback. result_code is not checked here but decides
        // setSuccess below, so a verified notification with a failed result still returns a
        // result.
        if (!StringUtils.equals(responseData.get("return_code"), "SUCCESS")) {
            throw new Exception(responseData.get("return_msg"));
        }

        //验证签名
        String sign = responseData.remove("sign");
        // This uses the same signature rule as getQrCodeData: fields sorted by name without sign,
        // joined as k=v&, then key= and the merchant key, with the MD5 upper-cased.
        StringBuilder strSign = new StringBuilder();
        responseData.forEach((k, v) -> strSign.append(k).append("=").append(v).append("&"));
        strSign.append("key=").append(context.getMerchantParameters().get("key"));
        if (!StringUtils.equals(sign, SecurityUtil.getMD5(strSign.toString()).toUpperCase())) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("SUCCESS", responseData.get("result_code")));
        // total_fee is read with MoneyUtils.fromCentStr, matching the MoneyUtils.toCentStr value
        // sent as total_fee by generateDispatchParameters.
        result.setAmount(MoneyUtils.fromCentStr(responseData.get("total_fee")));
        result.setTpOrderNo(responseData.get("transaction_id"));
        //<xml>
        //  <return_code><![CDATA[SUCCESS]]></return_code>
        //  <return_msg><![CDATA[OK]]></return_msg>
        //</xml>
        result.setAsyncResponse("<xml>\n" +
                "\n" +
                "  <return_code><![CDATA[SUCCESS]]></return_code>\n" +
                "  <return_msg><![CDATA[OK]]></return_msg>\n" +
                "</xml>");
        return result;
    }

    /**
     * 生成支付接口跳转参数
     *
     * @param context
     * @return
     * @throws Exception
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Fields are added in ascending name order, and this method does not sort them before
        // signing, so any new field has to be placed by its name.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("appid", context.getMerchantParameters().get("appid"), true)
                .add("body", "王者荣耀-游戏充值", true);

        // device_info is sent only when the pay type is not MWEB, while scene_info below is sent
        // only for MWEB.
        if (!StringUtils.equals(context.getPayType(), "MWEB")) {
            builder.add("device_info", "WEB", true);
        }

        // nonce_str is the first 29 characters of a random UUID string, hyphens included.
        builder.add("fee_type", "CNY", true)
                .add("mch_id", context.getMerchantParameters().get("mch_id"), true)
                .add("nonce_str", UUID.randomUUID().toString().substring(0, 29), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("product_id", context.getOrderNo(), true);

        // For MWEB, the scene_info JSON from getSceneInfo carries the transport URL as wap_url.
        if (StringUtils.equals(context.getPayType(), "MWEB")) {
            builder.add("scene_info", getSceneInfo(context.getTransportUrl()), true);
        }

        // time_expire is DateUtil.getMinute applied to the order time with 30, formatted as
        // yyyyMMddHHmmss. total_fee goes out through MoneyUtils.toCentStr, and trade_type is the
        // pay type itself. sign is added only after the digest is computed, so it is not hashed.
        builder.add("spbill_create_ip", context.getUserIpAddress(), true)
                .add("time_expire", DateUtil.formatDateToStr(DateUtil.getMinute(context.getOrderTime(), 30), "yyyyMMddHHmmss"), true)
                .add("total_fee", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("trade_type", context.getPayType(), true);

        //生成签名
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false)
                .convertToMap();
    }

    /**
     * Builds the scene_info JSON text for MWEB orders: an h5_info object of type Wap whose wap_url
     * is the given URL.
     */
    private String getSceneInfo(String url) {
        return "{\"h5_info\": {\"type\":\"Wap\",\"wap_url\": \"" + url + "\",\"wap_name\": \"游戏充值\"}}";
    }


    /**
     * 向请求体中设置参数
     *
     * @param post
     * @param context
     * @param parameters
     * @throws Exception
     */
    @Override
    protected void setHttpPostParameters(HttpPost post, ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        // The request body is the XML text from getXml, encoded in the context charset, instead of
        // form fields.
        post.setEntity(new StringEntity(getXml(parameters), context.getCharset()));
    }


    /**
     * Writes each entry as <name>value</name> in the map's iteration order inside a single <xml>
     * element, with values appended as they are.
     */
    private String getXml(Map map) {
        StringBuilder str = new StringBuilder("<xml>");
        map.forEach((k, v) -> str.append("<").append(k).append(">").append(v).append("</").append(k).append(">"));
        str.append("</xml>");
        return str.toString();
    }

    /**
     * 返回查询参数
     *
     * @param context
     * @return
     * @throws Exception
     */
    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // The order query signs appid, mch_id, nonce_str and out_trade_no, again added in name
        // order. It uses the same MD5 rule, with the key appended as &key= and the digest
        // upper-cased.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("appid", context.getMerchantParameters().get("appid"), true)
                .add("mch_id", context.getMerchantParameters().get("mch_id"), true)
                .add("nonce_str", UUID.randomUUID().toString().substring(0, 29), true)
                .add("out_trade_no", context.getOrderNo(), true);

        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false).convertToMap();
    }

    /**
     * 处理第三方支付平台返回的View数据（将跳转至第三方支付平台的端口访问并处理后返回）
     *
     * @param context
     * @param responseBody
     * @return
     * @throws Exception
     */
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Reads a query reply. Code 2 is returned when return_code or result_code is not SUCCESS
        // or the signature differs, code 1 when the trade has not reached SUCCESS, and code 0 only
        // when every check passes.
        Document doc = parseXml(responseBody);
        Element root = doc.getRootElement();

        Map<String, String> responseData = new TreeMap<>();
        List<DefaultElement> data = (List) root.content().stream().filter(n -> n instanceof DefaultElement).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(data)) {
            data.forEach(e -> responseData.put(e.getQName().getName(), e.getText()));
        }

        if (!StringUtils.equals(responseData.get("return_code"), "SUCCESS")) {
            return new ReturnMessage(2, responseData.get("return_msg"));
        }

        if (!StringUtils.equals(responseData.get("result_code"), "SUCCESS")) {
            return new ReturnMessage(2, responseData.get("err_code_des"));
        }

        // trade_state is tested before the signature, so the signature is checked only after all
        // three status fields read SUCCESS.
        if (!StringUtils.equals(responseData.get("trade_state"), "SUCCESS")) {
            return new ReturnMessage(1, responseData.get("trade_state_des"));
        }

        //验证签名
        String sign = responseData.remove("sign");
        // The signature rule is the same as in getQrCodeData, but a mismatch here gives code 2
        // instead of an exception.
        StringBuilder strSign = new StringBuilder();
        responseData.forEach((k, v) -> strSign.append(k).append("=").append(v).append("&"));
        strSign.append("key=").append(context.getMerchantParameters().get("key"));
        if (!StringUtils.equals(sign, SecurityUtil.getMD5(strSign.toString()).toUpperCase())) {
            return new ReturnMessage(2, "签名错误");
        }

        return new ReturnMessage(0, "入款成功");
    }

    /**
     * 解析xml，禁止DTD与外部实体
     */
    private static Document parseXml(String text) throws Exception {
        // DOCTYPE declarations are rejected and external general and parameter entities are turned
        // off before the text is read.
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return reader.read(new StringReader(text));
    }
}
