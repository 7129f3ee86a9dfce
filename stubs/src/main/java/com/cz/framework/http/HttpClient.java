// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small fluent HTTP client: GET sends the parameters in the query string, POST as a form body.
 * execute() never throws: a failed connection gives status 0 (or the HTTP error status) and the error text.
 */
public class HttpClient {

    private static final int CONNECT_TIMEOUT_MS = 10000;

    private static final int READ_TIMEOUT_MS = 30000;

    private String method = "GET";

    private String url;

    private final Map<String, String> params = new LinkedHashMap<>();

    private final Map<String, String> headers = new LinkedHashMap<>();

    public static HttpClient build() {
        return new HttpClient();
    }

    public HttpClient get(String url) {
        this.method = "GET";
        this.url = url;
        return this;
    }

    public HttpClient post(String url) {
        this.method = "POST";
        this.url = url;
        return this;
    }

    public HttpClient addPara(String name, Object value) {
        params.put(name, value == null ? "" : value.toString());
        return this;
    }

    public HttpClient setPara(Map<String, String> paras) {
        params.putAll(paras);
        return this;
    }

    public HttpClient addHead(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** The URL with the query string a GET sends. */
    public String getReqUrl() {
        String q = query();
        if (!"GET".equals(method) || q.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + q;
    }

    private String query() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    public HttpRespBean execute() {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(getReqUrl()).openConnection();
            con.setConnectTimeout(CONNECT_TIMEOUT_MS);
            con.setReadTimeout(READ_TIMEOUT_MS);
            con.setRequestMethod(method);
            headers.forEach(con::setRequestProperty);
            if ("POST".equals(method)) {
                byte[] body = query().getBytes(StandardCharsets.UTF_8);
                if (!headers.containsKey("Content-Type")) {
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = con.getResponseCode();
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            return new HttpRespBean(status, read(in));
        } catch (IOException | RuntimeException e) {
            return new HttpRespBean(0, e.toString());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            i.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
