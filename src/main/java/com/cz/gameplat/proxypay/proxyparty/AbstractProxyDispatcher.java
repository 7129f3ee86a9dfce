/*
 * Sends a payout request to a third-party endpoint over HTTP and turns the reply into the string
 * the caller sees. dispatch asks the subclass for parameters through generateDispatchParameters.
 * It sends them as a GET query or a POST form, reads the body in the context's charset and hands
 * it to handleResponseMsg. Each call builds and closes its own HTTP client, so calls share no
 * connection state.
 */
package com.cz.gameplat.proxypay.proxyparty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractProxyDispatcher implements ProxyDispatcher {

    private static final Logger logger =
            LoggerFactory.getLogger(AbstractProxyDispatcher.class);

    @Override
    public String dispatch(ProxyDispatchContext context) throws Exception {
        return createHttpClientView(context);
    }

    protected String createHttpClientView(ProxyDispatchContext context) throws Exception {
        // 获取调度参数
        Map<String, String> parameters = getDispatchParameters(context);
        return createHttpClientView(context, parameters);
    }

    private Map<String, String> getDispatchParameters(ProxyDispatchContext context)
            throws Exception {
        // 生成调度参数
        Map<String, String> parameters = generateDispatchParameters(context);
        // Only the parameter names are logged, not their values; a null map logs as null and is
        // passed on unchanged.
        logger.info("调度参数: {}", parameters == null ? null : parameters.keySet());
        return parameters;
    }





    /**
     * 生成调度参数
     *
     * @param context 调度参数封装对象
     * @return 调度参数
     */
    protected abstract Map<String, String> generateDispatchParameters(ProxyDispatchContext context)
            throws Exception;



    protected String createHttpClientView(ProxyDispatchContext context, Map<String, String> parameters) throws Exception {
        // Timeouts are in milliseconds: 8 s to connect, 16 s waiting for data on the socket, and 8
        // s to obtain a pooled connection.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(8000)
                .setSocketTimeout(16000)
                .setConnectionRequestTimeout(8000)
                .build();
        // The client is built per call and closed by try-with-resources whether the request
        // succeeds or throws.
        try (CloseableHttpClient client = HttpClients.custom()
                    .setDefaultRequestConfig(requestConfig)
                    .build()) {
            String action = context.getDispatchUrl();
            HttpUriRequest request;
            // The method match ignores case, so "get" also sends a GET; any other value, null
            // included, sends a POST.
            if (StringUtils.equalsIgnoreCase(context.getDispatchMethod(),
                    "GET")) {
                StringBuilder sb = new StringBuilder(action);
                // With a null or empty map no '?' is appended and the bare dispatch URL is
                // requested.
                if (parameters != null && !parameters.isEmpty()) {
                    sb.append("?");
                    // Pairs are appended URL-encoded, in map iteration order. For example, {a=1, b=2}
                    // gives "url?a=1&b=2".
                    List<NameValuePair> pairs = new ArrayList<>();
                    parameters.forEach((key, value) -> pairs.add(new BasicNameValuePair(key, value)));
                    sb.append(URLEncodedUtils.format(pairs, context.getCharset()));
                }
                request = new HttpGet(sb.toString());
            } else {
                HttpPost post = new HttpPost(action);
                // A POST without parameters is sent with no entity at all.
                if (parameters != null && !parameters.isEmpty()) {
                    setHttpPostParameters(post, context, parameters);
                }
                request = post;
            }
            String responseBody;
            try (CloseableHttpResponse response = client.execute(request)) {
                responseBody = EntityUtils.toString(response.getEntity(),
                        context.getCharset());
            }
            logger.info("HttpClient代付请求响应内容: {}", responseBody);
            // The subclass handler runs inside the outer try, so an exception it throws is also
            // caught below.
            return handleResponseMsg(context, responseBody);
        } catch (Exception e) {
            // Any failure is logged and replaced by a plain Exception with a fixed message, with
            // no cause attached.
            logger.error("代付请求失败，错误信息为：{}", e);
            throw new Exception("代付请求失败！");
        }
    }

    /**
     * Encodes the map as a URL-encoded form body in the context's charset; it is called only with
     * a non-empty map and is protected, so subclasses can override it.
     */
    protected void setHttpPostParameters(HttpPost post,
                                         ProxyDispatchContext context,
                                         Map<String, String> parameters) throws Exception {
        List<NameValuePair> pairs = new ArrayList<>();
        parameters.forEach((key, value) -> pairs.add(new BasicNameValuePair(key, value)));
        post.setEntity(new UrlEncodedFormEntity(pairs, context.getCharset()));
    }


    /**
     * 处理代付返回结果
     *
     * @param context 调度参数封装对象
     * @param msg     请求返回结果
     * @return 回调client所见内容
     */
    protected abstract String handleResponseMsg(ProxyDispatchContext context,
                                                String msg) throws Exception;

}
