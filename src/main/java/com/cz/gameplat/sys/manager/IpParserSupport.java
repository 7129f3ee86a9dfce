/*
 * Template for single-IP lookups: parseIp clamps a negative retry count to 0, has the subclass
 * build the request, sends it through the inherited HTTP support, and hands the body to the
 * subclass parser.
 */
package com.cz.gameplat.sys.manager;

import org.apache.http.client.methods.HttpUriRequest;

public abstract class IpParserSupport extends HttpClientSupport implements IpParserProvider {

    @Override
    public String parseIp(String ip, int retryTimes) throws Exception {
        if (retryTimes < 0) {
            retryTimes = 0;
        }
        return parseResult(doRemote(ip, retryTimes));
    }

    /**
     * Overloads the inherited doRemote by taking the IP string; the subclass turns the IP into a
     * request, which is passed to the request-taking version.
     */
    protected String doRemote(String ip, int retryTimes) throws Exception {
        return doRemote(createHttpUriRequest(ip), retryTimes);
    }

    protected abstract HttpUriRequest createHttpUriRequest(String ip) throws Exception;

    protected abstract String parseResult(String result) throws Exception;
}
