package com.cz.gameplat.sports;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.sports.bean.BetItemParam;
import com.cz.gameplat.sports.bean.BetParam;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.entity.UserInfo;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Players, matches and results of this run (names and gids carry a per-run suffix), fed to the
 * sports collector stand-in as the collector would serve them.
 */
public abstract class SportsTestSupport extends UserTestSupport {

    private static final AtomicInteger GIDS = new AtomicInteger();
    private static final long GID_BASE = (System.currentTimeMillis() / 1000 % 10_000_000L) * 100;
    private static final String COLLECTOR = "http://127.0.0.1:18085";

    /** A gid nobody else uses (the result table keeps it in an int). */
    protected static long gid() {
        return GID_BASE + GIDS.incrementAndGet();
    }

    protected UserInfo member(double money) {
        String account = unique("sp");
        UserInfo u = new UserInfo();
        u.setAccount(account);
        u.setFullName("N" + account);
        u.setState(1);
        u.setType("HY");
        u.setIsDl(false);
        u.setRegIp("127.0.0.1");
        u.setSuperPath("/s" + RUN + "/" + account + "/");
        return saveWithMoney(u, money);
    }

    /**
     * A start time on the collector's clock, which the code takes for 12 hours behind this one
     * (US Eastern; the "today" filters and the started-match check count that way), hours from now.
     */
    protected static LocalDateTime start(int hours) {
        return LocalDateTime.now().minusHours(12).plusHours(hours).withSecond(0).withNano(0);
    }

    /** One match of a market, with its odds as text, as the collector serves it. */
    protected static Map<String, Object> match(long gid, String league, String teamH, String teamC, LocalDateTime start,
                                               Object... fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gid", String.valueOf(gid));
        m.put("league", league);
        m.put("team_h", teamH);
        m.put("team_c", teamC);
        m.put("datetime", start.format(DateTimeFormatter.ofPattern("MM-dd HH:mm")));
        m.put("strong", "H");
        for (int i = 0; i < fields.length; i += 2) {
            m.put((String) fields[i], String.valueOf(fields[i + 1]));
        }
        return m;
    }

    /** A basketball result as the collector serves it: full and first-half scores. */
    protected static Map<String, Object> bkResult(long gid, String league, String teamH, String teamC, LocalDateTime start,
                                                  int hFull, int cFull, int hHalf, int cHalf) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("gid", gid);
        r.put("league", league);
        r.put("team_h", teamH);
        r.put("team_c", teamC);
        r.put("gameDate", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.put("updateDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.put("hfull", hFull);
        r.put("cfull", cFull);
        r.put("hhalf", hHalf);
        r.put("chalf", cHalf);
        r.put("resultType", 0);
        return r;
    }

    /** A football result as the collector serves it: the basketball fields and the scores as text. */
    protected static Map<String, Object> ftResult(long gid, String league, String teamH, String teamC, LocalDateTime start,
                                                  int hFull, int cFull, int hHalf, int cHalf) {
        Map<String, Object> r = bkResult(gid, league, teamH, teamC, start, hFull, cFull, hHalf, cHalf);
        r.put("hfullStr", String.valueOf(hFull));
        r.put("cfullStr", String.valueOf(cFull));
        r.put("hhalfStr", String.valueOf(hHalf));
        r.put("chalfStr", String.valueOf(cHalf));
        return r;
    }

    /** Gives the collector stand-in what it serves (see SportsCollectorStandIn). */
    protected static void feed(String path, Object body) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(COLLECTOR + path))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body instanceof String ? (String) body : JSON.toJSONString(body)))
                .build(), HttpResponse.BodyHandlers.ofString());
        if (r.statusCode() != 200) {
            throw new IllegalStateException(path + " -> " + r.statusCode());
        }
    }

    protected static String today() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    protected static BetItemParam item(String sportType, long gid, String betType, float odds, String betInfo) {
        BetItemParam i = new BetItemParam();
        i.setSportType(sportType);
        i.setGid(gid);
        i.setBetType(betType);
        i.setOdds(odds);
        i.setBetInfo(betInfo);
        return i;
    }

    protected static BetParam bet(float money, BetItemParam... items) {
        BetParam p = new BetParam();
        p.setMoney(money);
        p.setCanWin(0f);
        p.setBetItems(items);
        return p;
    }

    protected Map<String, Object> order(Orders o) {
        return jdbcTemplate.queryForMap("SELECT * FROM orders WHERE OrderID = ?", o.getOrderID());
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
    }
}
