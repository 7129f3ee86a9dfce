// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.http;

/** Status and body of an HTTP exchange; a failed connection has a status other than 200. */
public class HttpRespBean {

    private Integer status;

    private String respBody;

    public HttpRespBean(Integer status, String respBody) {
        this.status = status;
        this.respBody = respBody;
    }

    public Integer getStatus() {
        return status;
    }

    public String getRespBody() {
        return respBody;
    }

    @Override
    public String toString() {
        return "HttpRespBean{status=" + status + ", respBody=" + respBody + "}";
    }
}
