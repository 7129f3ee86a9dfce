/*
 * Stand-in for the third-party game platforms that live.core.api calls (a game's server is not
 * rebuilt): one small server that speaks, under /<platform>/..., what each platform client sends
 * and parses - player creation, balance, transfer in and out (with the order kept for the
 * platform's order check), launch URL and bet records - for ag, bbin, cq9, dg, gg, jb, jdb, ky,
 * lmg, m8, mg, og, pg, pt, pt2, qly, sb and hb. Keys, signatures and passwords are not checked;
 * encrypted parameters are read with the keys of live/*-config.properties.
 *   POST /feed/<platform> with a JSON array of bet records (in the platform's own record fields)
 *     gives it records to serve; window queries answer those whose time falls in the window.
 *   POST /control/<platform>?refuse=true|false makes the platform refuse (or accept again) every
 *     transfer, as a platform does for a locked or short account.
 */
package com.cz.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "standins.enabled", havingValue = "true")
public class GamePlatformStandIn extends StandInServer {

    private static final String BASE = "http://127.0.0.1:";
    private static final String[] TIME_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH.mm.ss", "yyyyMMddHHmmss"};
    private static final Pattern XML_ATTR = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    @Value("${standins.game.port:18090}")
    private int port;
    @Value("${ag.des.key}")
    private String agKey;
    @Value("${gg.des.key}")
    private String ggKey;
    @Value("${jb.api.desKey}")
    private String jbKey;
    @Value("${jdb.key}")
    private String jdbKey;
    @Value("${jdb.iv}")
    private String jdbIv;
    @Value("${ky.deskey}")
    private String kyKey;

    /** Balances by platform and player; a player exists once it has a balance. */
    private final Map<String, BigDecimal> wallets = new ConcurrentHashMap<>();
    /** Transfer orders done, by platform and order number. */
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final Set<String> refusing = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();

    @Override
    protected int getPort() {
        return port;
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, String body) throws Exception {
        String[] seg = path.substring(1).split("/", 2);
        String p = seg[0];
        String rest = seg.length > 1 ? "/" + seg[1] : "";
        switch (p) {
            case "feed":
                List<JSONObject> list = records.computeIfAbsent(rest.substring(1), k -> new ArrayList<>());
                synchronized (list) {
                    JSON.parseArray(body).forEach(o -> list.add((JSONObject) o));
                }
                return Reply.json("{\"records\":" + list.size() + "}");
            case "control":
                if (Boolean.parseBoolean(params.get("refuse"))) {
                    refusing.add(rest.substring(1));
                } else {
                    refusing.remove(rest.substring(1));
                }
                return Reply.json("{}");
            case "ag":
                return agOrGg(p, des(params.get("params"), agKey), true);
            case "gg":
                return agOrGg(p, des(params.get("params"), ggKey), false);
            case "bbin":
                return bbin(rest.substring(rest.lastIndexOf('/') + 1), JSON.parseObject(body));
            case "cq9":
                return cq9(rest, params);
            case "dg":
                return dg(rest.split("/")[1] + "/" + rest.split("/")[2], JSON.parseObject(body));
            case "jb":
                return jb(form(aes(params.get("param"), jbKey, null).replaceAll("^\\(|\\)$", ""), "&"));
            case "jdb":
                return jdb(JSON.parseObject(aes(params.get("x"), jdbKey, jdbIv)));
            case "ky":
                return ky(form(aes(params.get("param"), kyKey, null), "&"));
            case "lmg":
                return lmg(JSON.parseObject(body));
            case "m8":
                return m8(params);
            case "mg":
                return mg(rest, params, body);
            case "og":
                return og(form(new String(Base64.getDecoder().decode(plus(params.get("params"))), StandardCharsets.UTF_8), "\\$"));
            case "pg":
                return pg(rest, params);
            case "pt":
                return pt(method, rest, body);
            case "pt2":
                return pt2(method, rest, params);
            case "qly":
                return qly(params);
            case "sb":
                return sb(rest.substring(1), params);
            case "hb":
                return hb(rest.substring(1), JSON.parseObject(body));
            default:
                return Reply.notFound();
        }
    }

    // ---- AG and GG: DES "k=v/\\/k=v" params; AG answers <result info msg/>, GG answers JSON ----

    private Reply agOrGg(String p, Map<String, String> q, boolean ag) {
        String player = q.get("loginname");
        String info;
        String extra = "";
        switch (q.get("method")) {
            case "lg":
            case "ca":
                create(p, player);
                info = "0";
                break;
            case "gb":
                info = money(balance(p, player));
                extra = ",\"balance\":" + info;
                break;
            case "tc":
                if (ag) {
                    info = refusing.contains(p) ? "error" : "0";
                } else {
                    info = move(p, player, q.get("billno"), signed(q.get("type"), "IN", q.get("credit"))) ? "0" : "1";
                }
                break;
            case "tcc":
                info = move(p, player, q.get("billno"), signed(q.get("type"), "IN", q.get("credit"))) ? "0" : "1";
                break;
            case "qos":
                info = orders.contains(p + q.get("billno")) ? "0" : "1";
                break;
            case "fw":
                info = "0";
                extra = ",\"url\":\"" + BASE + port + "/gg/game?loginname=" + player + "\"";
                break;
            case "br":
            case "hbr":
                info = "0";
                extra = ",\"recordList\":" + JSON.toJSONString(window(p, "betTime", q.get("startdate"), q.get("enddate")));
                break;
            default:
                info = "error";
        }
        if (ag) {
            return new Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><result info=\"" + info + "\" msg=\"\"/>");
        }
        boolean ok = !"1".equals(info) && !"error".equals(info);
        return Reply.json("{\"code\":" + (ok ? 0 : 1) + ",\"msg\":\"" + (ok ? "" : "refused") + "\"" + extra + "}");
    }

    // ---- BBIN: JSON posts to /app/WebService/JSON/display.php/<Action>; {result, data} ----

    private Reply bbin(String action, JSONObject q) {
        String player = q.getString("username");
        boolean known = exists("bbin", player);
        switch (action) {
            case "CreateMember":
                if (known) {
                    return Reply.json("{\"result\":false,\"data\":{\"code\":\"21001\",\"message\":\"The account is repeated\"}}");
                }
                create("bbin", player);
                return Reply.json("{\"result\":true,\"data\":{\"code\":\"21100\",\"message\":\"Add account succeeded\"}}");
            case "CheckUsrBalance":
                if (!known) {
                    return Reply.json("{\"result\":false,\"data\":{\"code\":\"22002\",\"message\":\"The user is not exist\"}}");
                }
                return Reply.json("{\"result\":true,\"data\":[{\"balance\":" + money(balance("bbin", player)) + "}]}");
            case "Transfer":
                if (!known) {
                    return Reply.json("{\"result\":false,\"data\":{\"code\":\"22002\",\"message\":\"The user is not exist\"}}");
                }
                if (!move("bbin", player, q.getString("remitno"), signed(q.getString("action"), "IN", q.getString("remit")))) {
                    return Reply.json("{\"result\":false,\"data\":{\"code\":\"10003\",\"message\":\"Transfer failed\"}}");
                }
                return Reply.json("{\"result\":true,\"data\":{\"code\":\"11100\",\"message\":\"Transfer successful\"}}");
            case "CheckTransfer":
                return Reply.json("{\"result\":" + orders.contains("bbin" + q.getString("transid")) + ",\"data\":{\"code\":\"14047\"}}");
            default:
                return Reply.notFound();
        }
    }

    // ---- CQ9: REST under /gameboy; {data, status:{code}} ----

    private Reply cq9(String rest, Map<String, String> q) {
        String[] seg = rest.split("/");
        String action = seg.length > 3 ? seg[3] : "";
        String player = seg.length > 4 ? seg[4] : q.get("account");
        if (rest.startsWith("/gameboy/order/view")) {
            List<JSONObject> all = window("cq9", "betTime", q.get("starttime"), q.get("endtime"));
            int size = Integer.parseInt(q.get("pagesize"));
            JSONObject data = new JSONObject(map("TotalSize", all.size(),
                    "Data", page(all, (Integer.parseInt(q.get("page")) - 1) * size, size)));
            return cq9Reply("0", data);
        }
        switch (action) {
            case "check":
                return cq9Reply("0", exists("cq9", player));
            case "":
                create("cq9", player);
                return cq9Reply("0", new JSONObject(map("account", player)));
            case "token":
            case "login":
                return cq9Reply("0", new JSONObject(map("usertoken", "cq9-" + player, "status", "login")));
            case "balance":
                return exists("cq9", player) ? cq9Reply("0", new JSONObject(map("balance", balance("cq9", player))))
                        : cq9Reply("2", null);
            case "deposit":
            case "withdraw":
                if (!exists("cq9", player)) {
                    return cq9Reply("2", null);
                }
                return move("cq9", player, q.get("mtcode"), signed(action, "deposit", q.get("amount")))
                        ? cq9Reply("0", new JSONObject(map("balance", balance("cq9", player)))) : cq9Reply("1", null);
            case "gamelink":
                return cq9Reply("0", new JSONObject(map("url", BASE + port + "/cq9/game?token=" + q.get("usertoken")
                        + "&gamecode=" + q.get("gamecode"))));
            default:
                return Reply.notFound();
        }
    }

    private Reply cq9Reply(String code, Object data) {
        return Reply.json(new JSONObject(map("data", data, "status", map("code", code))).toJSONString());
    }

    // ---- DG: JSON posts to /<group>/<action>/<agent>/; {codeId, ...} ----

    private Reply dg(String action, JSONObject q) {
        JSONObject member = q.getJSONObject("member");
        String player = member == null ? null : member.getString("username");
        switch (action) {
            case "user/signup":
                if (exists("dg", player)) {
                    return Reply.json("{\"codeId\":\"116\"}");
                }
                create("dg", player);
                return Reply.json("{\"codeId\":\"0\"}");
            case "user/login":
            case "user/free":
                if (player != null && !exists("dg", player)) {
                    return Reply.json("{\"codeId\":\"114\"}");
                }
                String game = BASE + port + "/dg/game?token=";
                return Reply.json(new JSONObject(map("codeId", "0", "token", "dg-" + player,
                        "list", List.of(game, game.replace("game", "mobile")))).toJSONString());
            case "user/getBalance":
                return exists("dg", player) ? Reply.json("{\"codeId\":\"0\",\"member\":{\"balance\":" + money(balance("dg", player)) + "}}")
                        : Reply.json("{\"codeId\":\"114\"}");
            case "account/transfer":
                if (!exists("dg", player)) {
                    return Reply.json("{\"codeId\":\"114\"}");
                }
                return Reply.json(move("dg", player, q.getString("data"), member.getBigDecimal("amount")) ? "{\"codeId\":\"0\"}" : "{\"codeId\":\"120\"}");
            case "account/checkTransfer":
                return Reply.json(orders.contains("dg" + q.getString("data")) ? "{\"codeId\":\"0\"}" : "{\"codeId\":\"324\"}");
            case "game/getReport":
                return Reply.json(new JSONObject(map("codeId", "0", "list", all("dg"))).toJSONString());
            case "game/markReport":
                List<String> ids = q.getJSONArray("list").stream().map(String::valueOf).collect(Collectors.toList());
                remove("dg", r -> ids.contains(r.getString("billNo")));
                return Reply.json("{\"codeId\":\"0\"}");
            default:
                return Reply.notFound();
        }
    }

    // ---- HB: JSON posts to /<Method>; an object with Found, Success, Token, ...; records as an array ----

    private Reply hb(String action, JSONObject q) {
        String player = q.getString("Username");
        switch (action) {
            case "LoginOrCreatePlayer":
                boolean known = exists("hb", player);
                create("hb", player);
                return Reply.json(new JSONObject(map("Authenticated", true, "Token", "hb-" + player, "PlayerCreated", !known)).toJSONString());
            case "QueryPlayer":
                return Reply.json("{\"Found\":" + exists("hb", player) + ",\"RealBalance\":" + money(balance("hb", player)) + "}");
            case "DepositPlayerMoney":
            case "WithdrawPlayerMoney":
                boolean done = exists("hb", player)
                        && move("hb", player, q.getString("RequestId"), signed(action, "DepositPlayerMoney", q.getString("Amount")));
                return Reply.json("{\"Success\":" + done + ",\"RealBalance\":" + money(balance("hb", player)) + "}");
            case "QueryTransfer":
                return Reply.json("{\"Success\":" + orders.contains("hb" + q.getString("RequestId")) + "}");
            // No password is stored, so a password change here only reports whether the player
            // exists and changes nothing, unlike HB, which sets the new password.
            case "UpdatePlayerPassword":
                return Reply.json("{\"Success\":" + exists("hb", player) + "}");
            case "GetBrandCompletedGameResults":
                return Reply.json(JSON.toJSONString(window("hb", "dtCompleted", q.getString("DtStartUTC"), q.getString("DtEndUTC"))));
            default:
                return Reply.notFound();
        }
    }

    // ---- JB: AES "(action=..&..)" param; {result:{code, ...}}, gold in cents ----

    private Reply jb(Map<String, String> q) {
        String player = q.get("act");
        String code = "0";
        Map<String, Object> result = new LinkedHashMap<>();
        switch (q.get("action")) {
            case "0":
                create("jb", player);
                result.put("url", BASE + port + "/jb/game?act=" + player + "&gameid=" + q.get("gameid"));
                break;
            case "1":
            case "5":
                if (!exists("jb", player)) {
                    code = "2";
                }
                result.put("gold", balance("jb", player).movePointRight(2).toPlainString());
                result.put("status", "1");
                break;
            case "2":
            case "3":
                if (!exists("jb", player)) {
                    code = "2";
                } else if (!move("jb", player, q.get("orderid"), signed(q.get("action"), "2", q.get("gold")).movePointLeft(2))) {
                    code = "3";
                }
                break;
            case "12":
                int offset = Integer.parseInt(q.get("offset"));
                result.put("list", page(window("jb", "recordtime", q.get("start"), q.get("end")), offset, Integer.parseInt(q.get("count"))));
                break;
            default:
                code = "1";
        }
        result.put("code", code);
        return Reply.json(new JSONObject(map("result", result)).toJSONString());
    }

    // ---- JDB: AES-CBC JSON in x; {status, ...} ----

    private Reply jdb(JSONObject q) {
        String player = q.getString("uid");
        switch (q.getIntValue("action")) {
            case 15:
                return exists("jdb", player) ? Reply.json("{\"status\":\"0000\",\"data\":[{\"balance\":" + money(balance("jdb", player)) + "}]}")
                        : Reply.json("{\"status\":\"7501\",\"err_text\":\"User not found\"}");
            case 12:
                if (exists("jdb", player)) {
                    return Reply.json("{\"status\":\"7602\",\"err_text\":\"User already exists\"}");
                }
                create("jdb", player);
                return Reply.json("{\"status\":\"0000\"}");
            case 19:
                return move("jdb", player, q.getString("serialNo"), q.getBigDecimal("amount"))
                        ? Reply.json("{\"status\":\"0000\",\"userBalance\":" + money(balance("jdb", player)) + "}")
                        : Reply.json("{\"status\":\"6901\",\"err_text\":\"Transfer refused\"}");
            case 11:
                return Reply.json("{\"status\":\"0000\",\"path\":\"" + BASE + port + "/jdb/game?uid=" + player + "&mType=" + q.getString("mType") + "\"}");
            default:
                return Reply.json("{\"status\":\"9999\",\"err_text\":\"Unknown action\"}");
        }
    }

    // ---- KY: AES "s=..&.." param; {s, m, d:{code, ...}} ----

    private Reply ky(Map<String, String> q) {
        String player = q.get("account");
        Map<String, Object> d = new LinkedHashMap<>();
        int code = 0;
        switch (q.get("s")) {
            case "0":
                create("ky", player);
                d.put("url", BASE + port + "/ky/game?account=" + player + "&KindID=" + q.get("KindID"));
                break;
            case "1":
                if (exists("ky", player)) {
                    d.put("money", balance("ky", player));
                } else {
                    code = 35;
                }
                break;
            case "2":
            case "3":
                code = move("ky", player, q.get("orderid"), signed(q.get("s"), "2", q.get("money"))) ? 0 : 31;
                break;
            case "6":
                List<JSONObject> list = window("ky", "gameEndTime", q.get("startTime"), q.get("endTime"));
                if (list.isEmpty()) {
                    code = 16;
                } else {
                    JSONObject columns = new JSONObject();
                    list.forEach(r -> r.forEach((k, v) -> columns.computeIfAbsent(k, x -> new JSONArray())));
                    list.forEach(r -> columns.forEach((k, v) -> ((JSONArray) v).add(r.get(k))));
                    d.put("count", list.size());
                    d.put("list", columns);
                }
                break;
            default:
                code = 1;
        }
        d.put("code", code);
        return Reply.json(new JSONObject(map("s", 100 + Integer.parseInt(q.get("s")), "m", "/channelHandle", "d", d)).toJSONString());
    }

    // ---- LMG: JSON {command, params}; {errorCode, errorMessage, params} ----

    private Reply lmg(JSONObject q) {
        JSONObject in = q.getJSONObject("params");
        String player = in.getString("username");
        Map<String, Object> out = new LinkedHashMap<>();
        String code = "0";
        switch (q.getString("command")) {
            case "LOGIN":
                create("lmg", player);
                out.put("link", BASE + port + "/lmg/game?username=" + player);
                break;
            case "GET_BALANCE":
                if (exists("lmg", player)) {
                    out.put("balance", money(balance("lmg", player)));
                } else {
                    code = "6605";
                }
                break;
            case "DEPOSIT":
            case "WITHDRAW":
                if (!exists("lmg", player)) {
                    code = "6605";
                } else if (!move("lmg", player, in.getString("ref"), signed(q.getString("command"), "DEPOSIT", in.getString("amount")))) {
                    code = "6611";
                }
                break;
            case "CHECK_REF":
                code = orders.contains("lmg" + in.getString("ref")) ? "6601" : "6602";
                break;
            case "GET_RECORD_BY_SEQUENCENO":
                long begin = in.getLongValue("beginId");
                List<JSONObject> after = all("lmg").stream().filter(r -> r.getLongValue("sequenceNo") > begin)
                        .collect(Collectors.toList());
                out.put("recordList", JSON.toJSONString(page(after, 0, in.getIntValue("count"))));
                break;
            default:
                code = "6600";
        }
        return Reply.json(new JSONObject(map("errorCode", code, "errorMessage", "0".equals(code) ? "" : "error " + code,
                "params", out)).toJSONString());
    }

    // ---- M8: GET /api.aspx?action=..; XML <response><errcode/><errtext/><result/></response> ----

    private Reply m8(Map<String, String> q) {
        String player = q.get("username");
        String code = "0";
        String result = "";
        switch (q.get("action")) {
            case "create":
                code = exists("m8", player) ? "1" : "0";
                create("m8", player);
                break;
            case "balance":
                if (exists("m8", player)) {
                    result = money(balance("m8", player));
                } else {
                    code = "-8";
                }
                break;
            case "deposit":
            case "withdraw":
                code = move("m8", player, q.get("serial"), signed(q.get("action"), "deposit", q.get("amount"))) ? "0" : "-5";
                break;
            case "login":
                if (!exists("m8", player)) {
                    code = "-8";
                } else {
                    result = "<login><host>" + BASE + port + "/m8/game</host><param><us>" + player + "</us><k>m8-" + player
                            + "</k><lang>" + q.get("lang") + "</lang><accType>" + q.get("accType") + "</accType><r>1</r></param></login>";
                }
                break;
            case "fetch":
                StringBuilder tickets = new StringBuilder();
                for (JSONObject r : all("m8")) {
                    tickets.append("<ticket>");
                    r.forEach((k, v) -> tickets.append('<').append(k).append('>').append(v).append("</").append(k).append('>'));
                    tickets.append("</ticket>");
                }
                result = tickets.toString();
                break;
            case "mark_fetched":
                List<String> ids = List.of(q.get("fetch_ids").split(","));
                remove("m8", r -> ids.contains(r.getString("fid")));
                break;
            default:
                code = "-1";
        }
        return new Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><errcode>" + code
                + "</errcode><errtext>" + ("0".equals(code) ? "" : "error") + "</errtext><result>" + result + "</result></response>");
    }

    // ---- MG: XML calls to /member-api-web/member-api, JSON to the /lps network API ----

    private Reply mg(String rest, Map<String, String> q, String body) {
        if (rest.startsWith("/lps/j_spring_security_check")) {
            return Reply.json("{\"id\":\"1\",\"token\":\"mg-lps\"}");
        }
        if (rest.startsWith("/lps/secure/network/")) {
            String player = JSON.parseObject(body).getString("username");
            boolean known = exists("mg", player);
            create("mg", player);
            return Reply.json(known ? "{\"success\":false,\"message\":\"Username existed.\"}" : "{\"success\":true}");
        }
        Map<String, String> a = new LinkedHashMap<>();
        Matcher m = XML_ATTR.matcher(body);
        while (m.find()) {
            a.put(m.group(1), m.group(2));
        }
        String call = body.substring(body.indexOf('<') + 1).split("[\\s/>]")[0];
        String resp = call.replace("-call", "-resp");
        String player = a.containsKey("token") ? a.get("token").substring("mg-".length()) : a.get("username");
        switch (call) {
            case "mbrapi-login-call":
                return mgReply(resp, exists("mg", player) ? "0\" token=\"mg-" + player : "2003");
            case "mbrapi-account-call":
                return mgReply(resp, "0\" credit-balance=\"" + money(balance("mg", player)));
            case "mbrapi-changecredit-call":
                return mgReply(resp, move("mg", player, a.get("tx-id"), signed(a.get("operation"), "topup", a.get("amount"))) ? "0" : "1001");
            case "mbrapi-launchurl-call":
                return mgReply(resp, "0\" launchUrl=\"" + BASE + port + "/mg/game?token=mg-" + player + "&amp;gameId=" + a.get("gameId"));
            default:
                return mgReply(resp, "1");
        }
    }

    private Reply mgReply(String element, String status) {
        return new Reply(200, "application/xml", "<" + element + " status=\"" + status + "\"/>");
    }

    // ---- OG: base64 "k=v$k=v" params; XML root text ----

    private Reply og(Map<String, String> q) {
        String player = q.get("username");
        String result;
        switch (q.get("method")) {
            case "caca":
                create("og", player);
                result = "1";
                break;
            case "gb":
                result = exists("og", player) ? money(balance("og", player)) : "0";
                break;
            case "ptc":
                result = !exists("og", player) ? "account_no_exist"
                        : move("og", player, q.get("billno"), signed(q.get("type"), "in", q.get("credit"))) ? "1" : "0";
                break;
            default:
                result = "No_Data";
        }
        return new Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>" + result + "</result>");
    }

    // ---- PG: form posts to /v1|v3/...; {data, error} ----

    private Reply pg(String rest, Map<String, String> q) {
        String player = q.get("player_name");
        Object data;
        switch (rest.substring(rest.lastIndexOf('/') + 1)) {
            case "Check":
                if (!exists("pg", player)) {
                    return Reply.json("{\"data\":null,\"error\":{\"code\":\"1305\",\"message\":\"Player does not exist\"}}");
                }
                data = map("status", 1);
                break;
            case "Create":
                create("pg", player);
                data = map("action_result", 1);
                break;
            case "Reinstate":
            // Reinstating or kicking a player changes nothing in this stub and always reports
            // success, whatever the player's state.
            case "Kick":
                data = map("action_result", 1);
                break;
            case "GetPlayerWallet":
                data = map("totalBalance", balance("pg", player));
                break;
            case "TransferIn":
            case "TransferOut":
                if (!move("pg", player, q.get("transfer_reference"), signed(rest, "/v3/Cash/TransferIn", q.get("amount")))) {
                    return Reply.json("{\"data\":null,\"error\":{\"code\":\"3202\",\"message\":\"Transfer refused\"}}");
                }
                data = map("balanceAmount", balance("pg", player));
                break;
            default:
                return Reply.notFound();
        }
        return Reply.json(new JSONObject(map("data", data, "error", null)).toJSONString());
    }

    // ---- PT: REST with merchant headers; {Code, Message, ...} ----

    private Reply pt(String method, String rest, String body) {
        String[] seg = rest.split("/");
        JSONObject q = body.startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        String player = q.getString("membercode");
        switch (seg[1] + "/" + seg[2]) {
            case "player/createplayer":
                boolean known = exists("pt", player);
                create("pt", player);
                return Reply.json(known ? "{\"Code\":54,\"Message\":\"Player exists\"}" : "{\"Code\":0,\"Message\":\"\"}");
            case "account/getbalance":
                return Reply.json("{\"Code\":0,\"Message\":\"\",\"Balance\":" + money(balance("pt", seg[4])) + "}");
            // Ending a session or launching a game creates or closes no session here; both always
            // answer Code 0.
            case "player/killsession":
            case "game/launchgame":
                return Reply.json("{\"Code\":0,\"Message\":\"\"}");
            case "chip/createtransaction":
                boolean done = move("pt", player, q.getString("externaltransactionid"), q.getBigDecimal("amount"));
                return Reply.json("{\"Code\":0,\"Message\":\"\",\"Status\":\"" + (done ? "Approved" : "Declined") + "\"}");
            case "chip/checktransaction":
                return Reply.json("{\"Code\":0,\"Message\":\"\",\"Status\":\"" + (orders.contains("pt" + seg[6]) ? "Approved" : "Declined") + "\"}");
            case "report/getbetlog":
                List<JSONObject> all = window("pt", "betTime", seg[4], seg[6]);
                int pageNo = Integer.parseInt(seg[8]);
                int size = Integer.parseInt(seg[10]);
                return Reply.json(new JSONObject(map("Code", 0, "Message", "", "Pagination", map("CurrentPage", pageNo,
                        "TotalPage", (all.size() + size - 1) / size, "ItemsPerPage", size, "TotalCount", all.size()),
                        "Result", page(all, (pageNo - 1) * size, size))).toJSONString());
            default:
                return Reply.notFound();
        }
    }

    // ---- PT2: REST with a token; JSON, 201 on creation and transfer ----

    private Reply pt2(String method, String rest, Map<String, String> q) {
        if (rest.equals("/v1/login")) {
            return Reply.json("{\"accessToken\":\"pt2-token\"}");
        }
        if (rest.startsWith("/v1/history/game")) {
            boolean byTs = q.containsKey("ts__gt");
            List<JSONObject> all = byTs ? window("pt2", "ts", q.get("ts__gt"), q.get("ts__lt"))
                    : window("pt2", "firstTs", q.get("firstTs__gte"), q.get("firstTs__lt"));
            return Reply.json(JSON.toJSONString(page(all, Integer.parseInt(q.get("offset")), Integer.parseInt(q.get("limit")))));
        }
        if (rest.startsWith("/v1/payments/transfers/")) {
            boolean done = move("pt2", q.get("playerCode"), q.get("extTrxId"), signed(rest, "/v1/payments/transfers/in", q.get("amount")));
            return done ? new Reply(201, "application/json", "{\"extTrxId\":\"" + q.get("extTrxId") + "\"}")
                    : new Reply(400, "application/json", "{\"code\":730,\"message\":\"Transfer refused\"}");
        }
        String[] seg = rest.split("/");
        if ("POST".equals(method) && seg.length == 3) {
            create("pt2", q.get("code"));
            return new Reply(201, "application/json", "{\"id\":\"" + q.get("code") + "\",\"code\":\"" + q.get("code") + "\"}");
        }
        String player = seg[3];
        if (!exists("pt2", player)) {
            return Reply.json("{\"code\":102,\"message\":\"Player not found\"}");
        }
        if (seg.length > 4) {
            return Reply.json("{\"url\":\"" + BASE + port + "/pt2/game?player=" + player + "&game=" + seg[5] + "\"}");
        }
        return Reply.json("{\"id\":\"" + player + "\",\"code\":\"" + player + "\",\"balances\":{\"CNY\":{\"main\":"
                + money(balance("pt2", player)) + "}}}");
    }

    // ---- QLY: GET with s; {code, m, d} ----

    private Reply qly(Map<String, String> q) {
        String player = q.get("account");
        Object d = null;
        int code = 0;
        switch (q.get("s")) {
            case "0":
                create("qly", player);
                d = map("url", BASE + port + "/qly/game?account=" + player + "&gameid=" + q.get("gameid"));
                break;
            case "1":
                create("qly", player);
                d = map("money", balance("qly", player));
                break;
            case "2":
            case "3":
                create("qly", player);
                code = move("qly", player, q.get("orderid"), signed(q.get("s"), "2", q.get("money"))) ? 0 : 3;
                break;
            case "6":
                List<JSONObject> all = window("qly", "ctime", q.get("startTime"), q.get("endTime"));
                int pageNo = Integer.parseInt(q.get("page"));
                int rows = Integer.parseInt(q.get("rows"));
                d = map("data", page(all, (pageNo - 1) * rows, rows), "total", all.size(), "curpage", pageNo);
                break;
            case "7":
                d = all("qly-kind");
                break;
            default:
                code = 1;
        }
        return Reply.json(new JSONObject(map("code", code, "m", code == 0 ? "" : "error " + code, "d", d)).toJSONString());
    }

    // ---- SB: form posts to /<Action>; {error_code, message, Data} ----

    private Reply sb(String action, Map<String, String> q) {
        switch (action) {
            case "CheckUserBalance":
                String player = q.get("vendor_member_ids");
                return Reply.json("{\"error_code\":0,\"message\":\"\",\"Data\":[{\"vendor_member_id\":\"" + player + "\",\"error_code\":"
                        + (exists("sb", player) ? 0 : 2) + ",\"balance\":" + money(balance("sb", player)) + "}]}");
            case "FundTransfer":
                String member = q.get("vendor_member_id");
                if (!exists("sb", member)) {
                    return Reply.json("{\"error_code\":0,\"message\":\"\",\"Data\":{\"status\":2}}");
                }
                return move("sb", member, q.get("vendor_trans_id"), signed(q.get("direction"), "1", q.get("amount")))
                        ? Reply.json("{\"error_code\":0,\"message\":\"\",\"Data\":{\"status\":0}}")
                        : Reply.json("{\"error_code\":3,\"message\":\"Transfer refused\"}");
            case "CreateMember":
                boolean known = exists("sb", q.get("vendor_member_id"));
                create("sb", q.get("vendor_member_id"));
                return Reply.json("{\"error_code\":" + (known ? 6 : 0) + ",\"message\":\"\"}");
            case "SetMemberBetSetting":
            // Bet settings and member updates are accepted and thrown away: the stub stores none
            // of the sent values and always answers error_code 0.
            case "UpdateMember":
                return Reply.json("{\"error_code\":0,\"message\":\"\"}");
            default:
                return Reply.notFound();
        }
    }

    // ---- wallets and records ----

    private boolean exists(String p, String player) {
        return wallets.containsKey(p + "|" + player);
    }

    private void create(String p, String player) {
        wallets.putIfAbsent(p + "|" + player, BigDecimal.ZERO);
    }

    private BigDecimal balance(String p, String player) {
        return wallets.getOrDefault(p + "|" + player, BigDecimal.ZERO);
    }

    /** Moves amount (into the platform when positive); refused, or short of money, it moves nothing. */
    private synchronized boolean move(String p, String player, String order, BigDecimal amount) {
        BigDecimal after = balance(p, player).add(amount);
        if (refusing.contains(p) || after.signum() < 0 || !orders.add(p + order)) {
            return false;
        }
        wallets.put(p + "|" + player, after);
        return true;
    }

    /** The amount with the sign of its direction: positive when direction equals in. */
    private static BigDecimal signed(String direction, String in, String amount) {
        BigDecimal a = new BigDecimal(amount).abs();
        return in.equals(direction) ? a : a.negate();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private List<JSONObject> all(String p) {
        List<JSONObject> list = records.getOrDefault(p, new ArrayList<>());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void remove(String p, java.util.function.Predicate<JSONObject> which) {
        List<JSONObject> list = records.getOrDefault(p, new ArrayList<>());
        synchronized (list) {
            list.removeIf(which);
        }
    }

    /** The records whose time field lies in [start, end). */
    private List<JSONObject> window(String p, String field, String start, String end) {
        Date from = time(start);
        Date to = time(end);
        return all(p).stream().filter(r -> {
            Date t = time(r.getString(field));
            return t != null && !t.before(from) && t.before(to);
        }).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> list, int offset, int size) {
        return list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size()));
    }

    /** Epoch milliseconds or one of the platforms' time texts (a trailing Z is read as local). */
    private static Date time(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (text.matches("\\d{13}")) {
            return new Date(Long.parseLong(text));
        }
        String value = text.endsWith("Z") ? text.substring(0, text.length() - 1) : text;
        for (String format : TIME_FORMATS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(format);
                f.setLenient(false);
                return f.parse(value);
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> form(String text, String separator) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return m;
    }

    /** A query value whose '+' the form decoding turned into a space. */
    private static String plus(String base64) {
        return base64.replace(' ', '+');
    }

    private static Map<String, String> des(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        String text = new String(cipher.doFinal(Base64.getDecoder().decode(plus(base64))), StandardCharsets.UTF_8);
        return form(text, Pattern.quote("/\\\\/"));
    }

    /** AES/ECB with Base64, or AES/CBC with URL-safe Base64 when an IV is given. */
    private static String aes(String text, String key, String iv) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher;
        byte[] data;
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            data = Base64.getDecoder().decode(plus(text));
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            data = Base64.getUrlDecoder().decode(text);
        }
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
