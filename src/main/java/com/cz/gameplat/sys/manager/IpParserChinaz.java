/*
 * Looks up an IP by fetching a result page and reading the location text from a fixed position in
 * its HTML, adding one extra header to the shared browser headers.
 */
package com.cz.gameplat.sys.manager;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.jsoup.Jsoup;
import org.springframework.stereotype.Component;

/**
 * 站长之家查询
 *
 */
@Component
public class IpParserChinaz extends IpParserSupport {

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) throws Exception {
        return new HttpGet(String.format("http://ip.tool.chinaz.com/%s", ip));
    }

    @Override
    protected String parseResult(String result) throws Exception {
        // Walks a fixed path: the second body div, child indexes 0, 2 and 1, then the second p and
        // its fourth span. Any layout change makes one of these steps throw.
        return Jsoup.parse(result)
                .select("body > div").get(1)
                .child(0)
                .child(2)
                .child(1)
                .select("p").get(1)
                .select("span").get(3)
                .text().trim();
    }

    @Override
    protected void addHeaders(HttpUriRequest request) {
        super.addHeaders(request);
        request.addHeader("X-Powered-By", "APS.NET");
    }
}
