/*
 * Resolves an IP through a JSON city lookup and builds the result from the country, first
 * subdivision and city names, then a space and the ISP. Each name prefers the zh-CN label and
 * falls back to en. It shares the per-IP loop of LoopBatchIpParserSupport and reports 25 as its
 * batch size.
 */
package com.cz.gameplat.sys.manager;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.springframework.stereotype.Component;

/**
 * https://www.maxmind.com
 *
 *
 */
@Component
public class BatchIpParserMaxMind extends LoopBatchIpParserSupport {

    @Override
    public int maxSize() {
        return 25;
    }

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) throws Exception {
        return new HttpGet(String.format("https://www.maxmind.com/geoip/v2.1/city/%s?demo=1", ip));
    }

    @Override
    protected String parseResult(String result) throws Exception {
        JsonNode jsonNode = OBJECT_MAPPER.readTree(result);
        StringBuilder sb = new StringBuilder();
        appendIfy(sb, jsonNode.get("country").get("names"));
        // Only the first subdivision is used. A response without the country node throws.
        appendIfy(sb, jsonNode.path("subdivisions").path(0).path("names"));
        appendIfy(sb, jsonNode.path("city").path("names"));
        // The space and ISP are appended even when traits is absent, because asText on a missing
        // node gives an empty string; the result then ends in a trailing space.
        sb.append(" ").append(jsonNode.path("traits").path("isp").asText());
        return sb.toString();
    }

    /**
     * Appends nothing when neither label exists, and names are joined with no separator. The node
     * must not be null: path() yields a missing node, but the country lookup passes get()'s result
     * directly.
     */
    private void appendIfy(StringBuilder sb, JsonNode jsonNode){
        JsonNode name = jsonNode.get("zh-CN");
        if(null == name) name = jsonNode.get("en");
        if(null != name) sb.append(name.asText());
    }
}
