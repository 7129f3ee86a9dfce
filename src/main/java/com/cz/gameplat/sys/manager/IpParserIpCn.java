/*
 * Fetches a lookup page for the IP and returns the trimmed text found below the element whose id
 * is result.
 */
package com.cz.gameplat.sys.manager;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.jsoup.Jsoup;
import org.springframework.stereotype.Component;

/**
 * IP.cn查询
 *
 *
 */
@Component
public class IpParserIpCn extends IpParserSupport {

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) {
        return new HttpGet(String.format("https://www.ip.cn/index.php?ip=%s", ip));
    }

    @Override
    protected String parseResult(String result) {
        // selectFirst returns null when no element has that id, so a changed page throws
        // NullPointerException; the child indexes then go 0, 1, 0.
        return Jsoup.parse(result)
                .selectFirst("#result")
                .child(0)
                .child(1)
                .child(0)
                .text().trim();
    }
}
