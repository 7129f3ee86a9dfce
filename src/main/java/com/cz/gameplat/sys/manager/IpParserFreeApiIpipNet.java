/*
 * Looks up an IP through a JSON API that replies with an array of location parts, and joins the
 * non-blank parts with a space before the last one.
 */
package com.cz.gameplat.sys.manager;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.springframework.stereotype.Component;

/**
 * https://freeapi.ipip.net
 *
 *
 */
@Component
public class IpParserFreeApiIpipNet extends IpParserSupport {

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) throws Exception {
        return new HttpGet(String.format("https://freeapi.ipip.net/%s", ip));
    }

    @Override
    protected String parseResult(String result) throws Exception {
        JsonNode jsonNode = OBJECT_MAPPER.readTree(result);
        StringBuilder sb = new StringBuilder();
        int size = jsonNode.size();
        int lastIndex = size - 1;
        // For example, ["China","Guangdong","Shenzhen","","Telecom"] gives "ChinaGuangdongShenzhen
        // Telecom". The space is added before the last element even when that element is blank,
        // which leaves a trailing space.
        for (int i = 0; i < size; i++) {
            if (i == lastIndex) {
                sb.append(" ");
            }
            appendIfy(sb, jsonNode.get(i));
        }
        return sb.toString();
    }

    /**
     * Skips empty or whitespace-only parts so they add nothing between neighbours.
     */
    private void appendIfy(StringBuilder sb, JsonNode jsonNode){
        String text = jsonNode.asText();
        if(StringUtils.isNotBlank(text)) sb.append(text);
    }
}
