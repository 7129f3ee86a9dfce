/*
 * Stand-in for the sports data collector (SportManager's apiBaseUrl, setting
 * gameplat.sports.api-base-url), which the sports collectors ask for odds, results and notices:
 *   GET /sports/api/matches/{apiName}            JSON array of one market's matches (ft_r, bk_re, ...)
 *   GET /sports/api/matches/type/{tail|t|u}      JSON object apiName -> JSON-array text, the live
 *                                                (*_re), early (*_fu_*) or today's markets
 *   GET /sports/api/ftResults?gameDate=yyyy-MM-dd and /sports/api/bkResults?gameDate=...  JSON array
 *   GET /sports/api/message/list?updateDate=yyyy-MM-dd  JSON array of notices created on or after it
 *   GET /sports/api/domain/queryPriorityDomain   text host[:port], or "null"
 * It serves only what a run gives it: POST /standin/matches/{apiName} (JSON array, replaces the
 * market), POST /standin/ftResults|bkResults?gameDate= (JSON array, replaces that day), POST
 * /standin/messages (JSON array, added) and POST /standin/domain (text).
 * The collector also serves the esports sync (/sports/esports/..., SportManager hands its address to
 * SyncEsportsDataService): those paths are answered by the esports data center stand-in.
 */
package com.cz.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "standins.enabled", havingValue = "true")
public class SportsCollectorStandIn extends StandInServer {

    private final Map<String, String> matches = new ConcurrentHashMap<>();
    private final Map<String, String> results = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<JSONObject> messages = new CopyOnWriteArrayList<>();
    private volatile String domain = "null";

    @Value("${standins.sports.port:18085}")
    private int port;

    @Autowired(required = false)
    private EsportsDataCenterStandIn esports;

    @Override
    protected int getPort() {
        return port;
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.startsWith("/sports/esports/") && esports != null) {
            return esports.handle(method, path, params, body);
        }
        if ("POST".equals(method)) {
            if (path.startsWith("/standin/matches/")) {
                matches.put(path.substring("/standin/matches/".length()), JSON.parseArray(body).toJSONString());
            } else if (path.equals("/standin/ftResults") || path.equals("/standin/bkResults")) {
                results.put(path.substring("/standin/".length()) + "_" + params.get("gameDate"), JSON.parseArray(body).toJSONString());
            } else if (path.equals("/standin/messages")) {
                JSON.parseArray(body).forEach(m -> messages.add((JSONObject) m));
            } else if (path.equals("/standin/domain")) {
                domain = body.trim();
            } else {
                return Reply.notFound();
            }
            return Reply.json("{\"code\":200}");
        }
        if (path.startsWith("/sports/api/matches/type/")) {
            String type = path.substring("/sports/api/matches/type/".length());
            JSONObject feed = new JSONObject();
            matches.forEach((apiName, list) -> {
                String catalog = apiName.endsWith("_re") ? "tail" : apiName.contains("_fu_") ? "u" : "t";
                if (catalog.equals(type)) {
                    feed.put(apiName, list);
                }
            });
            return Reply.json(feed.toJSONString());
        }
        if (path.startsWith("/sports/api/matches/")) {
            return Reply.json(matches.getOrDefault(path.substring("/sports/api/matches/".length()), "[]"));
        }
        if (path.equals("/sports/api/ftResults") || path.equals("/sports/api/bkResults")) {
            return Reply.json(results.getOrDefault(path.substring("/sports/api/".length()) + "_" + params.get("gameDate"), "[]"));
        }
        if (path.equals("/sports/api/message/list")) {
            String since = params.getOrDefault("updateDate", "");
            JSONArray list = new JSONArray();
            messages.stream().filter(m -> String.valueOf(m.getString("create_at")).compareTo(since) >= 0).forEach(list::add);
            return Reply.json(list.toJSONString());
        }
        if (path.equals("/sports/api/domain/queryPriorityDomain")) {
            return Reply.text(domain);
        }
        return Reply.notFound();
    }
}
