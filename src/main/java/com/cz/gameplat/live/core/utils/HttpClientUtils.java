/*
 * Sends GET, PUT, JSON POST and form POST requests through one shared static client and returns
 * the response text. Each public request method builds an Apache request, and all of them go
 * through execute, which copies the caller's headers onto it, runs it on the pooled client and
 * reads the entity as UTF-8. getQueryStr only builds text that callers put into their own URLs.
 */
package com.cz.gameplat.live.core.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP calls to the game platforms and other outside services, over one pooled client. Every
 * method returns the response body as UTF-8 text, whatever the status code; callers read the
 * platform's own result code from it.
 */
public class HttpClientUtils {

    /**
     * Thirty seconds, used alike for connecting, for each socket read and for waiting on a free
     * pooled connection.
     */
    private static final int TIMEOUT = 30 * 1000;

    private static final CloseableHttpClient CLIENT;

    static {
        // The manager is shared by every call in the process: at most 500 open connections in all
        // and 100 to any one route, so a slow platform can tie up no more than 100 of them.
        PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager();
        connMgr.setMaxTotal(500);
        connMgr.setDefaultMaxPerRoute(100);
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(TIMEOUT)
                .setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();
        CLIENT = HttpClients.custom().setConnectionManager(connMgr).setDefaultRequestConfig(requestConfig).build();
    }

    private HttpClientUtils() {
    }

    public static String doGet(String url, Header[] headers) throws IOException {
        return execute(new HttpGet(url), headers);
    }

    /**
     * Sends body as JSON unless a Content-Type header says otherwise.
     */
    public static String doPost(String url, String body, Header... headers) throws IOException {
        // withBody sends an empty JSON entity when body is null, instead of failing.
        return execute(withBody(new HttpPost(url), body), headers);
    }

    /**
     * Sends params as an application/x-www-form-urlencoded form.
     */
    public static String doPost(String url, Map<String, String> params, Header... headers) throws IOException {
        HttpPost post = new HttpPost(url);
        List<NameValuePair> pairs = new ArrayList<>();
        // A null map sends an empty form body instead of failing.
        if (params != null) {
            params.forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v)));
        }
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        return execute(post, headers);
    }

    public static String doPut(String url, String body, Header[] headers) throws IOException {
        return execute(withBody(new HttpPut(url), body), headers);
    }

    /**
     * Joins the entries as k=v pairs with "&" in iteration order. Values are taken as given, so a
     * caller encodes those that need it.
     */
    public static String getQueryStr(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            params.forEach((k, v) -> {
                // The separator goes in before every pair but the first, and a null value gives
                // "k=", so {a=1, b=null} becomes "a=1&b=".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(k).append('=').append(v == null ? "" : v);
            });
        }
        return sb.toString();
    }

    private static HttpEntityEnclosingRequestBase withBody(HttpEntityEnclosingRequestBase request, String body) {
        request.setEntity(new StringEntity(body == null ? "" : body, ContentType.APPLICATION_JSON));
        return request;
    }

    private static String execute(HttpRequestBase request, Header[] headers) throws IOException {
        // setHeader replaces any header of the same name, so a Content-Type passed here wins over
        // the entity's JSON type. A null array and null entries are skipped.
        if (headers != null) {
            for (Header header : headers) {
                if (header != null) {
                    request.setHeader(header);
                }
            }
        }
        // Closing the response after EntityUtils has read the entity returns the connection to the
        // pool. Without that, the 100-per-route limit fills up and later calls wait for a
        // connection until TIMEOUT.
        try (CloseableHttpResponse response = CLIENT.execute(request)) {
            HttpEntity entity = response.getEntity();
            // A response with no entity yields null, not an empty string.
            return entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
        }
    }
}
