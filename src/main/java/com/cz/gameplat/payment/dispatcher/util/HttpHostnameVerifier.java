/*
 * Checks the hostname by passing each call to the JVM's default HttpsURLConnection verifier, which
 * is read at call time, so a default replaced later still applies.
 */
package com.cz.gameplat.payment.dispatcher.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Description:主要用SSL验证
 */
class HttpHostnameVerifier implements HostnameVerifier {
	public HttpHostnameVerifier() {
		super();
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
