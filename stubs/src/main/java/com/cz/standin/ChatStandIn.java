/*
 * Stand-in for the chat server (config system_config.chat_api_url): it receives the lottery bet and
 * win pushes (POST /api/push/cpbet, /api/push/cpwin: a JSON array) and the system red packets
 * (POST /api/user/sendSystemRedPacket: a JSON object). It keeps every body it receives, by path,
 * and hands them back on GET /standin/received?path=<path>.
 */
package com.cz.standin;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "standins.enabled", havingValue = "true")
public class ChatStandIn extends StandInServer {

    private final Map<String, List<Object>> received = new ConcurrentHashMap<>();

    @Value("${standins.chat.port:18082}")
    private int port;

    @Override
    protected int getPort() {
        return port;
    }

    /** The JSON bodies posted to {@code path}, parsed, oldest first. */
    public List<Object> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, String body) {
        if ("GET".equals(method) && "/standin/received".equals(path)) {
            return Reply.json(JSON.toJSONString(received(params.get("path"))));
        }
        if (!"POST".equals(method) || !path.startsWith("/api/")) {
            return Reply.notFound();
        }
        received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(JSON.parse(body));
        return Reply.json("{\"code\":200,\"msg\":\"ok\"}");
    }
}
