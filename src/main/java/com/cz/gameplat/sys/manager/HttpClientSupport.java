/*
 * Sends one HTTP request with browser-like headers and fixed timeouts and returns the body as
 * text, throwing on any status other than 200. If lookupUrl is set, doRemote first retargets the
 * request to that address, keeping the original host as the first path segment. Each call builds
 * and closes its own client, so only the static timeouts and JSON mapper are shared between calls.
 * Subclasses change the headers or the fallback charset by overriding addHeaders and getCharset.
 */
package com.cz.gameplat.sys.manager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Value;

public class HttpClientSupport {

    /**
     * Where the lookups go: each request is sent to this address as /&lt;site host&gt;&lt;site path&gt;
     * (here the IP-lookup stand-in); blank sends them to the sites themselves.
     */
    @Value("${gameplat.sys.ip-lookup-url:http://127.0.0.1:18083}")
    private String lookupUrl;

    /**
     * Waits at most 1 s for a pooled connection, 5 s to connect, and 5 s of silence between data
     * packets.
     */
    protected static final RequestConfig REQUEST_CONFIG = RequestConfig.custom()
            .setConnectionRequestTimeout(1000)
            .setConnectTimeout(5000)
            .setSocketTimeout(5000)
            .build();

    /**
     * Shared by every subclass; it tolerates unknown and ignored properties, though the parsers
     * here only read trees.
     */
    protected static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);

    /**
     * I/O failures are retried up to retryTimes; a positive count also permits retrying requests
     * already sent, and 0 means no retry.
     */
    protected CloseableHttpClient buildDefault(int retryTimes) {
        return HttpClients.custom()
                .setDefaultRequestConfig(REQUEST_CONFIG)
                .setRetryHandler(new DefaultHttpRequestRetryHandler(retryTimes, retryTimes > 0))
                .build();
    }

    protected String doRemote(HttpUriRequest request, int retryTimes) throws Exception {
        // Only HttpRequestBase requests can be retargeted. For example, host h, path /p and query
        // q=1 become lookupUrl + /h/p?q=1, dropping the original scheme and port.
        if (lookupUrl != null && !lookupUrl.isEmpty() && request instanceof HttpRequestBase) {
            URI uri = request.getURI();
            ((HttpRequestBase) request).setURI(URI.create(lookupUrl + "/" + uri.getHost() + uri.getRawPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())));
        }
        try (CloseableHttpClient client = buildDefault(retryTimes)) {
            addHeaders(request);
            // The body is read before the status check so a failure message can include it.
            try (CloseableHttpResponse response = client.execute(request)) {
                int status = response.getStatusLine().getStatusCode();
                // The charset from getCharset is used only when the response declares none; with
                // null, EntityUtils falls back to ISO-8859-1.
                String body = EntityUtils.toString(response.getEntity(), getCharset(response.getEntity()));
                if (status != HttpStatus.SC_OK) {
                    // The message is the status and body, for example 403 followed by the page
                    // text.
                    throw new Exception(String.format("%d %s", status, body));
                }
                return body;
            }
        }
    }

    protected void addHeaders(HttpUriRequest request) {
        request.addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
        request.addHeader("accept-language", "zh-CN,zh;q=0.9");
        request.addHeader("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.102 Safari/537.36");
    }

    /**
     * Null leaves the response's declared charset, or the library default, in charge.
     */
    protected String getCharset(HttpEntity entity) {
        return null;
    }
}
