/*
 * Connects one payment provider that exchanges XML. generateDispatchParameters builds the order
 * fields, signs them with signature plus an upper-cased MD5, and for the WY pay type wraps
 * everything as XML in a single req_data entry. createHttpClientView serializes the map it
 * receives with toXml and posts it. getQrCodeData and asyncCallback both parse the provider's XML
 * with xmlStr2Map. The callback recomputes the same signature over every received field before
 * trusting the status and amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

@Component("tiXianBaoPayDispatcher")
public class TiXianBaoPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("version", context.getVersion());
        paramMap.put("spid", context.getMerchantParameters().get("spid"));
        paramMap.put("spbillno", context.getOrderNo());
        paramMap.put("backUrl", context.getSyncCallbackUrl());
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());

        // WY sends the amount as tranAmt in cents, along with card, channel and bank fields. Every
        // other pay type sends only tran_amt.
        if ("WY".equals(context.getPayType())) {
            paramMap.put("tranAmt", MoneyUtils.toCentStr(context.getAmount()));
            paramMap.put("cardType", "1");
            // The channel is 2 for a mobile request and 1 otherwise.
            paramMap.put("channel", context.isMobile() ? "2" : "1");
            paramMap.put("userType", "1");
            paramMap.put("bankSegment", context.getBankCode());
            paramMap.put("productName", "productName");
            paramMap.put("productDesc", "productDesc");
        } else {
            paramMap.put("tran_amt", MoneyUtils.toCentStr(context.getAmount()));
        }

        // The sign string skips the empty version or URL fields, as the signature method
        // describes.
        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        paramMap.put("sign", sign);
        String xml = toXml(paramMap, false);
        Map<String, String> sendParam = new HashMap<String, String>();
        sendParam.put("req_data", xml);
        // For WY the caller gets one req_data entry holding the signed XML. Other pay types get
        // the flat signed map.
        if ("WY".equals(context.getPayType())) {
            return sendParam;
        }

        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody)
            throws Exception {

        // If the body fails to parse, xmlStr2Map throws with the parse error.
        Map<String, String> backData = xmlStr2Map(requestBody);
        String backSign = backData.get("sign");

        // The whole parsed body is signed, so every field the provider sends, except sign,
        // sign_type and blank values, must match its own signing.
        String signData = signature(backData, context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(signData).toUpperCase();
        // The comparison is case-sensitive against the upper-cased local digest.
        if(!StringUtils.equals(sign, backSign)) {
            throw new Exception("签名错误,return backSign :"+backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success requires result to be exactly "1". The amount is read from tran_amt in cents,
        // and the provider's order number from spbillno.
        result.setSuccess(StringUtils.equals("1", backData.get("result")));
        result.setAmount(MoneyUtils.fromCentStr(backData.get("tran_amt")));
        result.setTpOrderNo(backData.get("spbillno"));
        result.setAsyncResponse("success");

        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {
        Map<String, String> backData = xmlStr2Map(responseBody);
        // Any retcode other than "0" throws with retmsg. On success the result is openUrl, or null
        // if that element is absent.
        if(!"0".equals(backData.get("retcode"))) {
            throw new Exception(backData.get("retmsg"));
        }
        return  backData.get("openUrl");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // Values are written without CDATA, so they go out as raw element text.
            String xml = toXml(parameters, false);
            String resByte = HttpsUtil.sendPostXml(context.getDispatchUrl(), xml);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // Logging runs only after the post returns, so a failed send logs only the error
            // below.
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every failure, including a parse error from the response handling, reaches the
            // caller as a BusinessException carrying the underlying message.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Builds key=value pairs in ascending key order, joined by &. It skips null or blank values
     * and the sign and sign_type keys, then appends &key= and the merchant key. Example:
     * {version:"", spid:"S", tran_amt:"100", sign:"X"} with key K gives spid=S&tran_amt=100&key=K.
     * An empty map gives just &key=K.
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        Collections.sort(keys);

        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            if (value == null || value.trim().equals("")) {
                continue;
            }
            if ("sign".equalsIgnoreCase(key)) {
                continue;
            }
            if ("sign_type".equalsIgnoreCase(key)) {
                continue;
            }
            if (!start) {
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start = false;
        }
        sb.append("&key=" + keyValue);
        return sb.toString();
    }

    /**
     * 根据Map转化为xml
     *
     * @param params map参数
     * @param cdata 是否用CDATA包裹值
     * @return
     */
    public static String toXml(Map<String, String> params, boolean cdata) {
        StringBuilder buf = new StringBuilder();
        List<String> keys = new ArrayList<String>(params.keySet());
        // Elements come out in sorted key order, each followed by a newline. Example: {b:"2",
        // a:"1"} becomes <xml><a>1</a>\n<b>2</b>\n</xml>. A null value is appended as the text
        // null.
        Collections.sort(keys);
        buf.append("<xml>");
        for (String key : keys) {
            buf.append("<").append(key).append(">");
            if(cdata) {
                buf.append("<![CDATA[");
            }
            buf.append(params.get(key));
            if(cdata) {
                buf.append("]]>");
            }
            buf.append("</").append(key).append(">\n");
        }
        buf.append("</xml>");
        return buf.toString();
    }

    /**
     * xml转化为Map
     *
     * @param xmlStr
     * @return
     * @throws UnsupportedEncodingException
     */
    public static Map<String, String> xmlStr2Map(String xmlStr) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        try {
            SAXReader reader = new SAXReader();
            // DOCTYPE 禁用，防止外部实体注入
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Only the direct children of the root are read. A repeated element name keeps the
            // last value. A parse error is rethrown with its cause.
            Document doc = reader.read(new StringReader(xmlStr));
            Element root = doc.getRootElement();
            @SuppressWarnings("unchecked")
            List<Element> children = root.elements();
            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    Element child = children.get(i);
                    // getTextTrim strips surrounding whitespace from each value before it is
                    // stored and used in the signature check.
                    map.put(child.getName(), child.getTextTrim());
                }
            }
        } catch (DocumentException | SAXException e) {
            throw new IllegalArgumentException("XML解析失败: " + e.getMessage(), e);
        }
        return map;
    }
}
