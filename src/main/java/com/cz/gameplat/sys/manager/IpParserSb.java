/*
 * Looks up an IP by fetching a page and combining its location text, reordered, with its ISP text.
 */
package com.cz.gameplat.sys.manager;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.springframework.stereotype.Component;

/**
 * https://ip.sb
 *
 *
 */
@Component
public class IpParserSb extends IpParserSupport {

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) throws Exception {
        return new HttpGet(String.format("https://ip.sb/ip/%s", ip));
    }

    @Override
    protected String parseResult(String result) throws Exception {
        Document doc = Jsoup.parse(result);
        // The result is the location, a space and the ISP; if no #v4_conn element matches,
        // selectFirst returns null and this line throws.
        return String.format("%s %s", format(doc.selectFirst("#v4_conn .proto_location").text()), doc.selectFirst("#v4_conn .proto_isp").text());
    }

    /**
     * Drops commas, splits on spaces, reverses and joins with no separator; for example,
     * "Shenzhen, Guangdong, China" becomes "ChinaGuangdongShenzhen".
     */
    private String format(String text) {
        String[] arr = StringUtils.replace(text, ",", "").split(" ");
        ArrayUtils.reverse(arr);
        return StringUtils.join(arr, "");
    }
}
