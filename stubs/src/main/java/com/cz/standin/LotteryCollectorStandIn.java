/*
 * Stand-in for the lottery result collector (config system_config.lottery_api_url), which
 * LotteryManager.collect asks for a turn's draw: GET /api/gatherLotter/get?gameId=&turnNum=&time=&sign=
 * answers the draw as a JSON object (CollectLottery: gameId, turnNum, turn, openNum, openTime, ...),
 * or 404 when it holds none. It serves only the draws a run gives it: POST /standin/draws with such
 * a JSON object as body keeps it, by gameId and turnNum, in memory.
 */
package com.cz.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "standins.enabled", havingValue = "true")
public class LotteryCollectorStandIn extends StandInServer {

    private final Map<String, String> draws = new ConcurrentHashMap<>();

    @Value("${standins.lottery.port:18084}")
    private int port;

    @Override
    protected int getPort() {
        return port;
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, String body) {
        if ("POST".equals(method) && "/standin/draws".equals(path)) {
            JSONObject draw = JSON.parseObject(body);
            draws.put(draw.getString("gameId") + "_" + draw.getString("turnNum"), body);
            return Reply.json("{\"code\":200}");
        }
        if ("GET".equals(method) && "/api/gatherLotter/get".equals(path)) {
            String draw = draws.get(params.get("gameId") + "_" + params.get("turnNum"));
            return draw == null ? Reply.notFound() : Reply.json(draw);
        }
        return Reply.notFound();
    }
}
