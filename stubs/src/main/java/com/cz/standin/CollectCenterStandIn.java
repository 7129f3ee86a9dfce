/*
 * Stand-in for the collect center (采集中心) from which the live part downloads the bet records of
 * the ag, bbin, og, mg, sb and pg platforms and checks its hourly totals. It serves, from memory,
 * the records a run gives it:
 *   POST /collect/<platform>/feed with a JSON array of records (the fields of the platform's
 *     live.core entity, betTime in epoch milliseconds; pg records carry rowVersion) adds them, a
 *     record replacing the one of the same billNo (the center keeps each bill's last state);
 *   GET /collect/<platform>/bet?startTime&endTime&gameKind&account&page&rows answers one page,
 *     {data, totalCount}, of those whose betTime lies in the window (pg: rowVersion above the
 *     given one);
 *   GET /collect/<platform>/check?startTime&endTime answers {totalBetMoney, totalWinMoney} over
 *     the window, both ends included.
 */
package com.cz.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
public class CollectCenterStandIn extends StandInServer {

    @Value("${standins.collect.port:18091}")
    private int port;

    private final Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();

    @Override
    protected int getPort() {
        return port;
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, String body) throws Exception {
        String[] seg = path.split("/");
        if (seg.length != 4 || !"collect".equals(seg[1])) {
            return Reply.notFound();
        }
        List<JSONObject> list = records.computeIfAbsent(seg[2], k -> new ArrayList<>());
        if ("feed".equals(seg[3])) {
            synchronized (list) {
                for (Object o : JSON.parseArray(body)) {
                    JSONObject record = (JSONObject) o;
                    list.removeIf(r -> r.getString("billNo").equals(record.getString("billNo")));
                    list.add(record);
                }
            }
            return Reply.json("{\"records\":" + list.size() + "}");
        }
        Predicate<JSONObject> which;
        if (params.containsKey("rowVersion")) {
            long rowVersion = Long.parseLong(params.get("rowVersion"));
            which = r -> r.getLongValue("rowVersion") > rowVersion;
        } else {
            long start = millis(params.get("startTime"));
            long end = millis(params.get("endTime"));
            boolean check = "check".equals(seg[3]);
            which = r -> r.getLongValue("betTime") >= start && (check ? r.getLongValue("betTime") <= end : r.getLongValue("betTime") < end);
        }
        which = which.and(r -> blank(params.get("account")) || params.get("account").equals(r.getString("account")))
                .and(r -> blank(params.get("gameKind")) || "ALL".equals(params.get("gameKind"))
                        || params.get("gameKind").equals(r.getString("gameKind")));
        List<JSONObject> found;
        synchronized (list) {
            found = list.stream().filter(which).collect(Collectors.toList());
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if ("check".equals(seg[3])) {
            answer.put("totalBetMoney", sum(found, "betAmount"));
            answer.put("totalWinMoney", sum(found, "winAmount"));
        } else {
            int rows = Integer.parseInt(params.get("rows"));
            int from = Math.min((Integer.parseInt(params.get("page")) - 1) * rows, found.size());
            answer.put("data", found.subList(from, Math.min(from + rows, found.size())));
            answer.put("totalCount", found.size());
        }
        return Reply.json(JSON.toJSONString(answer));
    }

    /** The sum as the database gives it: null over no records. */
    private static Double sum(List<JSONObject> found, String field) {
        return found.isEmpty() ? null : found.stream().map(r -> r.getBigDecimal(field)).reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue();
    }

    private static boolean blank(String value) {
        return value == null || value.isEmpty();
    }

    private static long millis(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }
}
