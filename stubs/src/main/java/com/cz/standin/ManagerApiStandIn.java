/*
 * Stand-in for the manager API (config.properties managerApi.host): the head office server that
 * receives the site's system warnings (POST /api/sysWarn/add: typeCode, title, content, siteId) and
 * its third-party payment statistics (POST /api/tpStat/addList: data, siteId). It keeps every form
 * it receives, by path, and hands them back on GET /standin/received?path=<path>.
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
public class ManagerApiStandIn extends StandInServer {

    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    @Value("${standins.manager-api.port:18081}")
    private int port;

    @Override
    protected int getPort() {
        return port;
    }

    /** The forms posted to {@code path}, oldest first. */
    public List<Map<String, String>> received(String path) {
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
        received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(params);
        return Reply.json("{\"code\":200,\"msg\":\"ok\"}");
    }
}
