/*
 * Looks up an IP through a JSON API and concatenates, with no separators, the non-blank country,
 * area, region, city and ISP fields of its data object.
 */
package com.cz.gameplat.sys.manager;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.springframework.stereotype.Component;

/**
 * 淘宝协议
 *
 */
@Component
public class IpParserTaoBao extends IpParserSupport {

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) {
        return new HttpGet(String.format("http://ip.taobao.com/service/getIpInfo.php?ip=%s", ip));
    }

    @Override
    protected String parseResult(String result) throws Exception {
        // A reply without a data object leaves data null, so the next line throws
        // NullPointerException.
        JsonNode data = OBJECT_MAPPER.readTree(result).get("data");
        StringBuilder sb = new StringBuilder();
        appendIfy(sb, data.get("country"));
        appendIfy(sb, data.get("area"));
        appendIfy(sb, data.get("region"));
        appendIfy(sb, data.get("city"));
        appendIfy(sb, data.get("isp"));
        // For example, country China, empty area, region Guangdong, city Shenzhen and ISP Telecom
        // give "ChinaGuangdongShenzhenTelecom".
        return sb.toString();
    }

    private void appendIfy(StringBuilder sb, JsonNode jsonNode){
        // A field absent from data comes back from get as null and is skipped here.
        if(jsonNode == null) return;
        String text = jsonNode.asText();
        if(StringUtils.isNotBlank(text)) sb.append(text);
    }
}
