/*
 * Turns a payment dispatch context into an HTML or image-source string that sends the payer to a
 * third party, either as a self-submitting form or by calling the third party over HTTP and
 * converting its reply. dispatch chooses the path from the dispatch type. Both paths get their
 * parameters from the subclass's generateDispatchParameters via getDispatchParameters. The HTTP
 * path sends GET or POST, reads the body in the context charset, and passes it to
 * createHttpClientView(context, responseBody). That method relies on getQrCodeData, which
 * subclasses must override. Order queries follow the same HTTP pattern and only work when a
 * subclass overrides both getQueryParameters and handleHttpClientView.
 */
package com.cz.gameplat.payment.thirdparty;

import com.cz.framework.NumUtil;
import com.cz.framework.QRCodeUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.DispatchType;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.entity.ReturnMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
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

/**
 * <p>Description: 抽象第三方调度器 </p>
 */
public abstract class AbstractThirdPartyDispatcher implements ThirdPartyDispatcher {

    /**
     * Name of the extra form field that carries the real dispatch URL when the form is posted to a
     * transport URL instead.
     */
    private static final String TRANSPORT_DISPATCH_URL_PARAMETER_NAME = "requestUrl";

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractThirdPartyDispatcher.class);

    @Override
    public String dispatch(ThirdPartyDispatchContext context) throws Exception {
        // FORM and HTTP_CLIENT are the only dispatch types handled. Any other value reaches the
        // generic exception below.
        if (context.getDispatchType().intValue() == DispatchType.FORM.getValue()) { // form跳转
            return createFormView(context);
        } else if (context.getDispatchType().intValue() == DispatchType.HTTP_CLIENT.getValue()) { // HttpClient请求
            return createHttpClientView(context);
        }
        throw new Exception("Dispatch type unsupported.");
    }

    /**
     * Default synchronous callback reports success without reading the callback parameters or
     * body. Subclasses override it when the return page must be verified.
     */
    @Override
    public ThirdPartyCallBackResult syncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(true);
        return result;
    }

    /**
     * 构建HttpClient方式请求响应
     *
     * @param context      调度上下文
     * @param responseBody 响应内容
     * @return String
     */
    protected String createHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // QR_CODE returns a 300x300 image source built from getQrCodeData. Every other view type
        // gets an HTML page that redirects the browser to that same data, treated as a URL.
        if (context.getViewType().intValue() == TpViewType.QR_CODE.getValue()) { // 二维码
            return createQrCodeHttpClientView(context, responseBody);
        } else { // URL
            return createUrlHttpClientView(context, responseBody);
        }
    }

    /**
     * 构建HttpClient方式请求响应之二维码部分
     *
     * @param context      调度上下文
     * @param responseBody 响应内容
     * @return String
     */
    protected String createQrCodeHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // getQrCodeData must be overridden, or this call throws "Method unsupported.", which the
        // HTTP caller wraps into a BusinessException.
        return QRCodeUtil.generateImageSrc(getQrCodeData(context, responseBody), 300, 300);
    }

    /**
     * 构建HttpClient方式请求响应之URL跳转部分
     *
     * @param context      调度上下文
     * @param responseBody 响应内容
     * @return String
     */
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta charset=\"" + context.getCharset() + "\">");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html;\">");
        sb.append("<title>正在跳转至支付页面...</title>");
        sb.append("</head><body>");
        // 跳转
        sb.append("<script>window.location.href = \"" + StringEscapeUtils.escapeEcmaScript(getQrCodeData(context, responseBody)) + "\";</script>");
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * 获取二维码（URL）内容
     *
     * @param context      调度上下文
     * @param responseBody 响应内容
     * @return 二维码（URL）地址
     */
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Default for dispatchers that never use the HTTP-client path. Any subclass dispatched
        // with HTTP_CLIENT must override this to pull the QR or URL out of the response body.
        throw new Exception("Method unsupported.");
    }

    /**
     * 构建HttpClient方式请求
     *
     * @param context 调度上下文
     */
    protected String createHttpClientView(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> parameters = this.getDispatchParameters(context);
        return this.createHttpClientView(context, parameters);
    }

    /**
     * 构建HttpClient方式请求
     *
     * @param context 调度上下文
     */
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        // Connect and pool-lease timeouts are 5 s each, and socket read is 10 s. A new client is
        // built per call and closed by try-with-resources.
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(5000).setSocketTimeout(10000)
                .setConnectionRequestTimeout(5000).build();
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build()) {
            String action = context.getDispatchUrl();
            HttpUriRequest uriRequest;
            // Only a case-insensitive "GET" builds a query string. Any other method, including
            // null, is sent as POST.
            if (StringUtils.equalsIgnoreCase(context.getDispatchMethod(), "GET")) {
                StringBuilder sb = new StringBuilder(action);
                if (parameters != null && !parameters.isEmpty()) {
                    sb.append("?");
                    List<NameValuePair> list = new ArrayList<>();
                    parameters.forEach((k, v) -> list.add(new BasicNameValuePair(k, v)));
                    // Pairs are form-encoded in the context charset and joined with "&". For
                    // example, {a=1, b="x y"} appended to action "/pay" gives "/pay?a=1&b=x+y".
                    sb.append(URLEncodedUtils.format(list, context.getCharset()));
                }
                uriRequest = new HttpGet(sb.toString());
            } else {
                HttpPost httpPost = new HttpPost(action);
                if (parameters != null && !parameters.isEmpty()) {
                    this.setHttpPostParameters(httpPost, context, parameters);
                }
                uriRequest = httpPost;
            }
            try (CloseableHttpResponse response = httpClient.execute(uriRequest)) {
                // The body is decoded with the context charset, so a wrong charset corrupts what
                // getQrCodeData has to parse.
                String responseBody = EntityUtils.toString(response.getEntity(), context.getCharset());
                LOGGER.info("HttpClient请求响应内容: {}", responseBody);
                return this.createHttpClientView(context, responseBody);
            }
        } catch (Exception e) {
            LOGGER.info("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

    /**
     * 构建HttpClient方式请求之表单参数
     *
     * @param httpPost  POST请求
     * @param context   调度上下文
     * @param paramters 表单参数
     */
    protected void setHttpPostParameters(HttpPost httpPost, ThirdPartyDispatchContext context, Map<String, String> paramters) throws Exception {
        List<NameValuePair> list = new ArrayList<>();
        paramters.forEach((k, v) -> {
            list.add(new BasicNameValuePair(k, v));
        });
        // The POST body is application/x-www-form-urlencoded and encoded in the context charset.
        httpPost.setEntity(new UrlEncodedFormEntity(list, context.getCharset()));
    }

    /**
     * 构建form表单提交方式
     *
     * @param context 调度上下文
     */
    protected String createFormView(ThirdPartyDispatchContext context) throws Exception {
        String action;
        Map<String, String> parameters = this.getDispatchParameters(context);
        // When transport is required, the form targets the transport URL and the real dispatch URL
        // travels in the requestUrl field. This put needs generateDispatchParameters to return a
        // modifiable map.
        if (context.isTransportRequired()) {
            action = context.getTransportUrl();
            // 需要中转
            parameters.put(TRANSPORT_DISPATCH_URL_PARAMETER_NAME, context.getDispatchUrl());
        } else {
            action = context.getDispatchUrl();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta charset=\"" + context.getCharset() + "\">");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html;\">");
        sb.append("<title>正在跳转至支付页面...</title>");
        sb.append("</head><body>");
        // 创建form表单
        String formId = NumUtil.getOrderNo();
        // The dispatch method is copied as given into the form's method attribute.
        sb.append("<form id=\"" + formId + "\" action=\"" + action + "\" method=\"" + context.getDispatchMethod() + "\">");
        parameters.forEach((k, v) -> {
            sb.append(this.createFormField(k, v));
        });
        sb.append("</form><script>document.getElementById('" + formId + "').submit();</script>");
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * 构建form表单隐藏域
     *
     * @param key   参数名
     * @param value 参数值
     * @return String
     */
    protected String createFormField(String key, String value) {
        // Both name and value are HTML4-escaped, so quotes or angle brackets in parameters cannot
        // close the attribute or tag.
        return "<input type=\"hidden\" name=\"" + StringEscapeUtils.escapeHtml4(key) + "\" value=\""
                + StringEscapeUtils.escapeHtml4(value) + "\">";
    }

    /**
     * 获取调度所需参数
     *
     * @param context 调度上下文
     * @return Map<String, String>
     */
    private Map<String, String> getDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Both dispatch paths pass through here, so the generated parameters are logged once per
        // dispatch.
        Map<String, String> parameters = this.generateDispatchParameters(context);
        LOGGER.info("调度参数: {}", parameters);
        return parameters;
    }

    /**
     * 生成调度所需参数
     *
     * @param context 调度上下文
     * @return Map<String, String>
     */
    protected abstract Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception;

    @Override
    public ReturnMessage queryOnlinePay(ThirdPartyDispatchContext context) throws Exception {
        // With the defaults, getQueryParameters throws before any HTTP request is made. Only
        // subclasses that override it and handleHttpClientView can query orders.
        return this.queryHttpClientView(context, this.getQueryParameters(context));
    }

    /**
     * 获取查询所需参数
     *
     * @param context 调度上下文
     * @return Map<String, String>
     */
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        throw new BusinessException("错误信息：商家未开通查询接口，请到商家后台查询");
    }

    /**
     * 查询接口 构建HttpClient方式请求
     *
     * @param context 调度上下文
     */
    protected ReturnMessage queryHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        // Mirrors the dispatch request building: same timeouts, same GET/POST choice and same
        // encoding, against the dispatch URL.
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(5000).setSocketTimeout(10000)
                .setConnectionRequestTimeout(5000).build();
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build()) {
            String action = context.getDispatchUrl();
            HttpUriRequest uriRequest;
            if (StringUtils.equalsIgnoreCase(context.getDispatchMethod(), "GET")) {
                StringBuilder sb = new StringBuilder(action);
                if (parameters != null && !parameters.isEmpty()) {
                    sb.append("?");
                    List<NameValuePair> list = new ArrayList<>();
                    parameters.forEach((k, v) -> list.add(new BasicNameValuePair(k, v)));
                    sb.append(URLEncodedUtils.format(list, context.getCharset()));
                }
                uriRequest = new HttpGet(sb.toString());
            } else {
                HttpPost httpPost = new HttpPost(action);
                if (parameters != null && !parameters.isEmpty()) {
                    this.setHttpPostParameters(httpPost, context, parameters);
                }
                uriRequest = httpPost;
            }
            try (CloseableHttpResponse response = httpClient.execute(uriRequest)) {
                String responseBody = EntityUtils.toString(response.getEntity(), context.getCharset());
                LOGGER.info("查询订单响应内容: {}", responseBody);
                return this.handleHttpClientView(context, responseBody);
            }
        } catch (Exception e) {
            LOGGER.info("查询订单失败！", e);
            throw new BusinessException("错误信息：" + e.getMessage());
        }
    }

    /**
     * 处理查询HttpClient方式请求响应
     *
     * @param context      调度上下文
     * @param responseBody 响应内容
     * @return ReturnMessage
     */
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Subclasses override this to turn the query response body into a ReturnMessage.
        throw new BusinessException("错误信息：商家未开通查询接口，请到商家后台查询");
    }

}
