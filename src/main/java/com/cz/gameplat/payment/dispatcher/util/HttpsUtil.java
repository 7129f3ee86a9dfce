package com.cz.gameplat.payment.dispatcher.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP(S) requests of the dispatchers that send their own bodies. Bodies go out in UTF-8; the
 * String methods return the response body whatever its status.
 */
public class HttpsUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpsUtil.class);

    private static final int TIMEOUT = 10000;

    private HttpsUtil() {
    }

    /**
     * A client for http and https whose host names are checked by {@link HttpHostnameVerifier}.
     */
    public static CloseableHttpClient getNewHttpClient() {
        try {
            SSLConnectionSocketFactory socketFactory =
                    new SSLConnectionSocketFactory(SSLContext.getDefault(), new HttpHostnameVerifier());
            return HttpClients.custom().setSSLSocketFactory(socketFactory).build();
        } catch (Exception e) {
            LOGGER.error("创建HttpClient失败，使用默认配置", e);
            return HttpClients.createDefault();
        }
    }

    /**
     * POSTs a JSON body. Returns null when the URL is empty or the status is not 200.
     */
    public static byte[] httpsPost(String url, String body) throws Exception {
        if (StringUtils.isEmpty(url)) {
            LOGGER.info("httpsPost, url is empty");
            return null;
        }
        HttpPost post = new HttpPost(url);
        post.setHeader("Accept", "application/json");
        post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        try (CloseableHttpClient client = getNewHttpClient();
             CloseableHttpResponse response = client.execute(withTimeout(post, TIMEOUT))) {
            if (response.getStatusLine().getStatusCode() != 200) {
                LOGGER.info("httpsPost fail, status code = {}", response.getStatusLine().getStatusCode());
                return null;
            }
            return EntityUtils.toByteArray(response.getEntity());
        }
    }

    /**
     * POSTs the parameters as an url-encoded form.
     */
    public static String doPostData(String url, Map<String, String> parameters) throws Exception {
        List<NameValuePair> pairs = new ArrayList<>();
        parameters.forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v)));
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        return execute(post, TIMEOUT, StandardCharsets.UTF_8).getBody();
    }

    /**
     * POSTs a JSON body.
     */
    public static String request(String url, String body) throws Exception {
        return post(url, body, ContentType.APPLICATION_JSON);
    }

    /**
     * POSTs an already encoded form body such as {@code a=1&b=2}.
     */
    public static String sendPost(String url, String body) throws Exception {
        return post(url, body, ContentType.APPLICATION_FORM_URLENCODED.withCharset(StandardCharsets.UTF_8));
    }

    /**
     * POSTs a body as plain text, for bodies that are encrypted or encoded by the caller.
     */
    public static String sendData(String url, String body) throws Exception {
        return post(url, body, ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
    }

    public static String sendPostXml(String url, String xml) throws Exception {
        return post(url, xml, ContentType.TEXT_XML.withCharset(StandardCharsets.UTF_8));
    }

    /**
     * POSTs a JSON body to a provider that answers with an HTML page.
     */
    public static String sendPostHtml(String url, String body) throws Exception {
        return post(url, body, ContentType.APPLICATION_JSON);
    }

    /**
     * Sends body with the given method (a GET carries it as the query string) in the given
     * charset, with the given timeout in milliseconds.
     */
    public static HttpResponse doHttpResHttpResponse(String url, String method, String charset, String body,
                                                     String timeoutMs) throws Exception {
        Charset cs = Charset.forName(StringUtils.defaultIfBlank(charset, "UTF-8"));
        int timeout = StringUtils.isNumeric(timeoutMs) ? Integer.parseInt(timeoutMs) : TIMEOUT;
        HttpRequestBase request;
        if (StringUtils.equalsIgnoreCase("GET", method)) {
            request = new HttpGet(StringUtils.isEmpty(body) ? url : url + (url.contains("?") ? "&" : "?") + body);
        } else {
            HttpPost post = new HttpPost(url);
            if (body != null) {
                post.setEntity(new StringEntity(body, ContentType.APPLICATION_FORM_URLENCODED.withCharset(cs)));
            }
            request = post;
        }
        return execute(request, timeout, cs);
    }

    private static String post(String url, String body, ContentType contentType) throws Exception {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(body, contentType));
        return execute(post, TIMEOUT, StandardCharsets.UTF_8).getBody();
    }

    private static HttpResponse execute(HttpRequestBase request, int timeout, Charset charset) throws Exception {
        try (CloseableHttpClient client = getNewHttpClient();
             CloseableHttpResponse response = client.execute(withTimeout(request, timeout))) {
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), charset);
            return new HttpResponse(body);
        }
    }

    private static HttpRequestBase withTimeout(HttpRequestBase request, int timeout) {
        request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
                .setConnectionRequestTimeout(timeout).build());
        return request;
    }
}
