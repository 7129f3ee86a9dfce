/*
 * Stand-in for the esports data center that esports.service.SyncEsportsDataService reads (its
 * /sports/esports/sync/... API). It serves, from memory, the data a run gives it:
 *   POST /sports/esports/data/{matchType|match|competitionType|result|competition} with a JSON array
 *   of items (keys as the esports entities' fields) keeps each item by its id, replacing an earlier
 *   one; the GET sync paths answer from them (results split by endStatus, competitions by the
 *   matchResultsId list).
 */
package com.cz.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "standins.enabled", havingValue = "true")
public class EsportsDataCenterStandIn extends StandInServer {

    private static final String DATA = "/sports/esports/data/";
    private static final String SYNC = "/sports/esports/sync/";

    @Value("${standins.esports.port:18092}")
    private int port;

    private final Map<String, Map<String, JSONObject>> data = new ConcurrentHashMap<>();

    @Override
    protected int getPort() {
        return port;
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, String body) {
        if ("POST".equals(method) && path.startsWith(DATA)) {
            Map<String, JSONObject> items = data.computeIfAbsent(path.substring(DATA.length()), k -> new ConcurrentHashMap<>());
            for (Object o : JSON.parseArray(body)) {
                JSONObject item = (JSONObject) o;
                items.put(item.getString("id"), item);
            }
            return Reply.json("{\"saved\":" + items.size() + "}");
        }
        if (!path.startsWith(SYNC)) {
            return Reply.notFound();
        }
        switch (path.substring(SYNC.length())) {
            case "matchType/clientOrCenter":
                return answer("matchType", i -> true);
            case "match/clientOrCenter":
                return answer("match", i -> true);
            case "competitionType/client":
                return answer("competitionType", i -> true);
            case "notFinishedResults/clientOrCenter":
                return answer("result", i -> !Boolean.TRUE.equals(i.getBoolean("endStatus")));
            case "finishedResults/client":
                return answer("result", i -> Boolean.TRUE.equals(i.getBoolean("endStatus")));
            case "competition/client":
                List<String> ids = Arrays.asList(params.getOrDefault("matchResultsId", "").split(","));
                return answer("competition", i -> ids.contains(i.getString("matchResultId")));
            default:
                return Reply.notFound();
        }
    }

    private Reply answer(String kind, Predicate<JSONObject> filter) {
        List<JSONObject> items = data.getOrDefault(kind, Map.of()).values().stream().filter(filter)
                .collect(Collectors.toList());
        return Reply.json(new JSONArray(items.stream().map(i -> (Object) i).collect(Collectors.toList())).toJSONString());
    }
}
