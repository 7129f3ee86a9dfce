package com.cz.gameplat.payment.dispatcher.util;

/**
 * Body of a response read by {@link HttpsUtil#doHttpResHttpResponse}.
 */
public class HttpResponse {

    private String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
