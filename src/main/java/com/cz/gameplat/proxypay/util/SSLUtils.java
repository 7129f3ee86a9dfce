package com.cz.gameplat.proxypay.util;

import javax.net.ssl.SSLContext;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * HTTP client for payout providers reached over TLS.
 */
public class SSLUtils {

    private SSLUtils() {
    }

    /**
     * A client speaking TLS 1.2 or 1.3 with the JVM's trusted certificates, with the same timeouts
     * as AbstractProxyDispatcher (8 s connect, 16 s read).
     */
    public static CloseableHttpClient SslHttpClientBuild() throws Exception {
        SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory(SSLContext.getDefault(),
                new String[] {"TLSv1.2", "TLSv1.3"}, null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(8000).setSocketTimeout(16000)
                .setConnectionRequestTimeout(8000).build();
        return HttpClients.custom().setSSLSocketFactory(socketFactory).setDefaultRequestConfig(requestConfig).build();
    }
}
