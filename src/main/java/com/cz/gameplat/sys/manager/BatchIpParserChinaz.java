/*
 * Looks up an IP's location by posting the address as a form field and unwrapping the JSONP reply.
 * It inherits the per-IP loop of LoopBatchIpParserSupport, so a set of addresses is sent as one
 * request per address. maxSize reports 100 as its batch limit.
 */
package com.cz.gameplat.sys.manager;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.stereotype.Component;

/**
 * 站长之家查询
 *
 *
 */
@Component
public class BatchIpParserChinaz extends LoopBatchIpParserSupport {

    @Override
    public int maxSize() {
        return 100;
    }

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) throws Exception {
        HttpPost post = new HttpPost("http://ip.tool.chinaz.com/ajaxsync.aspx?at=ipbatch&callback=result");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ip", ip));
        // The URL asks for the reply wrapped in a callback named result, which parseResult relies
        // on when it strips the wrapper.
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        return post;
    }

    @Override
    protected String parseResult(String result) throws Exception {
        // 去掉 result(...) 回调包装，取出其中的JSON数组
        JsonNode jsonNode = OBJECT_MAPPER.readTree(result.substring("result(".length(), result.length() - 1));
        // Only the first array element is read; an empty array or a missing location field throws
        // NullPointerException, and the batch loop then leaves this IP out of its map.
        return jsonNode.get(0).get("location").asText();
    }
}
