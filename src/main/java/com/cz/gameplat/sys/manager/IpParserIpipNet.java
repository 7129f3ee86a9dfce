/*
 * Looks up an IP by posting it as the UTF-8 form field ip and reading the location from the
 * returned HTML.
 */
package com.cz.gameplat.sys.manager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.springframework.stereotype.Component;

/**
 * IPIP.net查询
 *
 *
 */
@Component
public class IpParserIpipNet extends IpParserSupport {

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) throws Exception {
        HttpPost post = new HttpPost("https://www.ipip.net/ip.html");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ip", ip));
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        return post;
    }

    @Override
    protected String parseResult(String result) {
        // Takes the third body div, the third table row inside it, that row's second cell and the
        // cell's first span. A missing position throws IndexOutOfBoundsException, and a missing
        // span throws NullPointerException.
        return Jsoup.parse(result)
                .select("body > div").get(2)
                .select("table > tbody > tr").get(2)
                .select("td").get(1)
                .selectFirst("span")
                .text().trim();
    }
}
