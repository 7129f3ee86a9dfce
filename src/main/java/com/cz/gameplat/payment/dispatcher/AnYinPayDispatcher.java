/*
 * Handles the AnYin gateway, which speaks XML and needs an access token. Dispatch first fetches a
 * token with a signed GET request and appends it to the dispatch URL. It then MD5-signs the order
 * fields. createHttpClientView turns those fields into an XML document, posts it, and passes the
 * reply text to the inherited overload. getQrCodeData picks the payment link out of the parsed
 * reply. Asynchronous notices arrive as XML; every field except sign is re-signed and compared
 * before the result is built. Dom2Map flattens every XML reply used here.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

@Component("anYinPayDispatcher")
public class AnYinPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {

        // The notice comes as an XML body, not as form parameters; an unparseable body gives an
        // empty map, so sign is null and the check below fails.
        Map<String, String> resultMap = Dom2Map(requestBody);

        // Every top-level element except sign is signed, so the check covers whatever fields the
        // gateway sent, and it then sorts them by name.
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = resultMap.get("sign");
        // The digest uses the merchant key under the parameter name "key" and is upper-cased
        // before the comparison.
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("key"),
                "key",
                context.getCharset()).toUpperCase();

        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only pay_result "0" counts as paid; total_fee is converted back from cents.
        result.setSuccess(StringUtils.equals("0", resultMap.get("pay_result")));
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("total_fee")));
        result.setTpOrderNo(resultMap.get("transaction_id"));
        result.setAsyncResponse("success");

        return result;
    }

    /**
     * Empty elements are included with empty text, because Dom2Map maps each child to its text
     * regardless of content.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });

        return signParameters;
    }


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // This must run first: it mutates the context's dispatch URL, so the later XML post goes
        // to the URL carrying the token.
        String token = this.getAccessToken(context);
        context.setDispatchUrl(context.getDispatchUrl() + "?token=" + token);

        String[] payType = context.getPayType().split("_");

        // total_fee is in cents and nonce_str is a fresh 16-character random string, so each
        // dispatch gets a different signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("mch_id", context.getMerchantParameters().get("mch_id"), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("body", context.getOrderNo(), true)
                .add("total_fee", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("mch_create_ip", context.getUserIpAddress(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("nonce_str", StringUtil.randomStr(16), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));


        String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("key"),
                "key",
                context.getCharset()).toUpperCase();


        // The signature is added after the digest is computed, so it is not part of its own input.
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        //解析字符串成Map对象
        Map<String, String> resultMap = Dom2Map(responseBody);

        // The reply must pass two checks, transport status "0" and then result_code "0"; a missing
        // element makes toString throw before either message is used.
        if (!StringUtils.equalsIgnoreCase("0", resultMap.get("status").toString())) {
            throw new Exception(resultMap.get("message").toString());
        }
        if (!StringUtils.equalsIgnoreCase("0", resultMap.get("result_code").toString())) {
            throw new Exception("业务处理响应失败");
        }

        // pay_info is used for types containing WX and code_url for those containing ALIPAY, and
        // ALIPAY wins if both match; other types return an empty string.
        String payurl = "";
        if (StringUtils.contains(context.getPayType(), "WX")) {

            payurl = resultMap.get("pay_info").toString();
        }
        if (StringUtils.contains(context.getPayType(), "ALIPAY")) {
            payurl = resultMap.get("code_url").toString();
        }

        return payurl;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        /*以XML方式请求*/
        try {
            // Builds an <xml> root with one child per parameter, the format both the reply and the
            // notices also use.
            Document doc = DocumentHelper.createDocument();
            Element body = DocumentHelper.createElement("xml");
            doc.add(body);
            __buildMap2xmlBody(body, parameters);
            LogUtil.info("请求地址:" + context.getDispatchUrl());
            LogUtil.info("发送报文:" + body.asXML());

            // httpsPostXml returns null on any failure, and that null is passed on to the
            // inherited overload unchanged.
            String strInput = httpsPostXml(context.getDispatchUrl(), body.asXML());
            LogUtil.info("返回报文为:" + strInput);
            return createHttpClientView(context, strInput);

        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

    /**
     * Returns the token element of the XML reply; a non-200 status leaves the text empty, so
     * Dom2Map returns an empty map and the result is null.
     */
    public String getAccessToken(ThirdPartyDispatchContext context) throws Exception {

        String request_url = context.getMerchantParameters().get("accessToken_url");
        String randomStr = StringUtil.randomStr(32);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appid", context.getMerchantParameters().get("mch_id"));
        paramMap.put("random", randomStr);

        //sign = md5(appid + key + random)
        String sign = SecurityUtil.getMD5(context.getMerchantParameters().get("mch_id") +
                context.getMerchantParameters().get("key") + randomStr);
        paramMap.put("sign", sign);
        LogUtil.info("发送报文:" + urlencode(paramMap));

        CloseableHttpClient httpClient = HttpClients.createDefault();
        // The GET uses 5-second connect, pool and socket timeouts, half of those used for the
        // order post.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(5 * 1000)
                .setConnectionRequestTimeout(5 * 1000)
                .setSocketTimeout(5 * 1000)
                .setRedirectsEnabled(true)
                .build();
        // The query string comes from urlencode, so values go into the URL without
        // percent-encoding.
        HttpGet httpGet = new HttpGet(request_url + "?" + urlencode(paramMap));

        httpGet.setConfig(requestConfig);
        String returnStr = "";
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 获得响应的字符串
                returnStr = EntityUtils.toString(httpResponse.getEntity());
                System.out.println(returnStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtil.info("HttpClient请求响应内容:" + returnStr);

        /*解析reutnr_str*/
        Map<String, String> resultMap = Dom2Map(returnStr);

        // A reply without a token element also yields null, which is then appended to the dispatch
        // URL as text.
        return resultMap.get("token");
    }

    /**
     * Joins entries as key=value& in HashMap iteration order, so parameter order is not fixed,
     * then drops the final '&'.
     */
    public static String urlencode(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry i : data.entrySet()) {
            try {
                sb.append(i.getKey()).append("=").append(i.getValue()).append("&");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String str = sb.toString();
        // For an empty map the string is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        return str.substring(0, str.length() - 1);
    }


    /**
     * Appends one child element per non-empty map key to the given element.
     */
    private static void __buildMap2xmlBody(Element body, Map<String, String> vo) {
        // A null map adds nothing and leaves the root element empty.
        if (null != vo) {
            Iterator it = vo.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (StringUtils.isNotEmpty(key)) {
                    String obj = vo.get(key);
                    Element element = DocumentHelper.createElement(key);
                    // A null value still produces an element, but an empty one.
                    if (null != obj) {
                        element.setText(obj.toString());
                    }
                    body.add(element);
                }
            }
        }
    }

    /**
     * Flattens the direct children of the XML root into a name-to-text map;
     * returns an empty map if the XML cannot be parsed.
     */
    public static HashMap<String, String> Dom2Map(String xml) {
        HashMap<String, String> map = new HashMap<String, String>();
        Document doc = null;
        try {
            SAXReader reader = new SAXReader();
            // Enabling this feature makes the parser reject any document that contains a DOCTYPE
            // declaration; a failure to set it is caught below.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = reader.read(new StringReader(xml));
        } catch (DocumentException | SAXException e) {
            e.printStackTrace();
        }
        // Any parse failure, including null or empty input, ends here with an empty map.
        if (doc == null)
            return map;
        Element root = doc.getRootElement();
        // Only direct children are read; if a name repeats, the later element's text overwrites
        // the earlier one.
        for (Iterator iterator = root.elementIterator(); iterator.hasNext(); ) {
            Element e = (Element) iterator.next();
            map.put(e.getName(), e.getText());
        }
        return map;
    }

    /**
     * Posts the XML body and returns the response text, or null on failure.
     */
    public static String httpsPostXml(String url, String entity) {
        // An empty or null URL is reported on standard output and returns null without any
        // request.
        if (url == null || url.length() == 0) {
            System.out.println("httpPost, url is null");
            return null;
        }

        CloseableHttpClient httpClient = HttpClients.createDefault();

        // The order post allows 10 seconds each for connecting, getting a pooled connection and
        // reading.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(10 * 1000)
                .setConnectionRequestTimeout(10 * 1000)
                .setSocketTimeout(10 * 1000)
                .setRedirectsEnabled(true)
                .build();
        HttpPost httpPost = new HttpPost(url);

        try {

            httpPost.setConfig(requestConfig);

            // The body is sent as UTF-8 with XML content headers.
            httpPost.setEntity(new StringEntity(entity, "utf-8"));
            httpPost.setHeader("Accept", "application/xml");
            httpPost.setHeader("Content-type", "application/xml");

            HttpResponse resp = httpClient.execute(httpPost);
            // Any status other than 200 is logged and returns null, and the body is not read.
            if (resp.getStatusLine().getStatusCode() != 200) {
                System.out.println("httpPost fail, status code = " + resp.getStatusLine().getStatusCode());
                return null;
            }
            // The reply bytes are decoded as UTF-8, whatever charset the response declares.
            return new String(EntityUtils.toByteArray(resp.getEntity()), "UTF-8");
        } catch (Exception e) {
            System.out.println("httpPost exception, e = " + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
