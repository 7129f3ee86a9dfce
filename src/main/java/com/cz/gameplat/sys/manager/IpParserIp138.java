/*
 * Looks up an IP by fetching a result page, taking the first list item in the table's third row,
 * and removing the site's data-source label from it.
 */
package com.cz.gameplat.sys.manager;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.jsoup.Jsoup;
import org.springframework.stereotype.Component;

/**
 * IP138查询
 *
 *
 */
@Component
public class IpParserIp138 extends IpParserSupport {

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) {
        return new HttpGet(String.format("http://www.ip138.com/ips138.asp?ip=%s&action=2", ip));
    }

    @Override
    protected String parseResult(String result) {
        return Jsoup.parse(result)
                .select("body > table > tbody > tr").get(2)
                .selectFirst("ul > li")
                .text().replace("本站数据：", "").trim();
    }

    /**
     * Because EntityUtils treats this as a fallback, gb2312 applies only when the response
     * declares no charset.
     */
    @Override
    protected String getCharset(HttpEntity entity) {
        return "gb2312";
    }
}
