/*
 * Drives the live bet-record job end to end. Each test posts records to the collect center or to a
 * platform feed under GAME, or drops a zipped JDB file. It then runs the job's collectors or the
 * AG fetch and reads the outcome back with SQL from the platform's bet-record table and the day
 * report. The collectors take their window from the work-info marks, so the first test moves those
 * marks behind its records before collecting. Payloads are built with rec or inline Map entries
 * and serialized with fastjson, and num turns SQL sums into strings that compare equal.
 */
package com.cz.gameplat.live.core.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.gameplat.live.LiveTestSupport;
import com.cz.gameplat.live.core.config.JdbConfig;
import com.cz.gameplat.live.core.service.AgBetRecordService;
import com.cz.gameplat.live.core.service.LiveWorkInfoService;
import com.cz.gameplat.live.core.service.QueryBetRecordService;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.user.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Each platform's collector takes the records its platform (or the collect center) holds
 * for the window, merges them into the platform's table, allocates their bet volume and rebuilds
 * the day report; then the merge by bill number and the hourly re-check against the center.
 */
class LiveBetRecordJobTest extends LiveTestSupport {

    /**
     * The job whose collect methods are called one by one, after all the feeds and the JDB file
     * are in place.
     */
    @Resource
    private LiveBetRecordJob job;
    @Resource
    private LiveWorkInfoService liveWorkInfoService;
    /**
     * Fetches AG records over an explicit start and end, which the merge test uses to pull each
     * state of one bill.
     */
    @Resource
    private QueryBetRecordService queryBetRecordService;
    /**
     * Reports the hours whose local totals still need to be fetched again from the center.
     */
    @Resource
    private AgBetRecordService agBetRecordService;
    /**
     * Supplies the FTP directory under which dropJdbFile writes its zip.
     */
    @Resource
    private JdbConfig jdbConfig;

    /**
     * One settled bet of 100 (the platform won 30, so win_amount is -30) for the member on every
     * platform, each given in the platform's own record form, two minutes ago; the collect center
     * books it to yesterday's rebate (day-report) day.
     */
    @Test
    void collectsEveryPlatformIntoItsTableAndTheDayReport() throws Exception {
        UserInfo u = member(0);
        String acc = u.getAccount();
        // Every record in this test is stamped t, two minutes before now.
        Date t = new Date(System.currentTimeMillis() - 120_000L);
        // id is the clock times 100, so it is new on each run; it makes bill numbers and vendor
        // ids, and id / 100 gives the millisecond clock back.
        long id = System.currentTimeMillis() * 100;
        // bj is t in the local date-time format; utc is the same moment shifted by aquireBJToUTC,
        // for the platforms whose records carry UTC stamps (pt2 and hb).
        String bj = DateUtil.dateToYMDHMS(t);
        String utc = DateUtil.dateToStr(DateUtils.aquireBJToUTC(t), "yyyy-MM-dd'T'HH:mm:ss");
        // These thirteen marks go three minutes before t, five minutes before now, so the record
        // at t falls after each platform's mark.
        for (String code : List.of("ag", "bbin", "og", "mg", "sb", "pt2", "qly", "ky", "gg", "cq9", "jb", "pt", "hb")) {
            liveWorkInfoService.update(code, new Date(t.getTime() - 180_000L));
        }
        // pg's mark comes from id / 100 less 1000 ms, one second before now, not from t; the pg
        // record's rowVersion carries the same id / 100.
        liveWorkInfoService.update("pg", new Date(id / 100 - 1000));

        // The six center platforms share one record shape; billNo, orderNo and parentBetId are
        // code + id, so each platform gets its own bill.
        for (String code : List.of("ag", "bbin", "og", "mg", "sb", "pg")) {
            post(COLLECT + code + "/feed", JSON.toJSONString(List.of(Map.ofEntries(Map.entry("billNo", code + id),
                    Map.entry("orderNo", code + id), Map.entry("account", acc), Map.entry("gameType", "BAC"), Map.entry("gameKind", "LIVE"),
                    Map.entry("betAmount", 100), Map.entry("validAmount", 100), Map.entry("winAmount", -30), Map.entry("settle", 1),
                    Map.entry("betTime", t.getTime()), Map.entry("gmtBetTime", t.getTime()), Map.entry("amesTime", t.getTime()),
                    Map.entry("statTime", DateUtil.dateToYMD(t)), Map.entry("rebateTime", DateUtil.dateToYMD(DateUtil.addDate(t, -1))),
                    Map.entry("addTime", t.getTime()), Map.entry("updateTime", t.getTime()), Map.entry("result", "W"),
                    Map.entry("subGameKind", ""), Map.entry("tableId", "T1"), Map.entry("agentName", "local"), Map.entry("cancelAmount", 0),
                    Map.entry("vendorId", id), Map.entry("parentBetId", code + id), Map.entry("rowVersion", id / 100)))));
        }
        // Each platform's own form must land as bet 100, valid 100, win -30; for ky that comes
        // from allBet 100 and profit 30.
        feed("ky", rec("accounts", "ky_" + acc, "gameID", "ky" + id, "kindID", 620, "gameEndTime", bj, "revenue", 0,
                "allBet", 100, "profit", 30, "cellScore", 100));
        // qly amounts are 10000 times larger: realput 1000000 and chg 300000 must be stored as 100
        // and -30.
        feed("qly", rec("logid", "q" + id, "acc", "qly" + acc, "kind", 1, "ctime", bj, "chg", 300000, "realput", 1000000,
                "allput", 1000000, "tax", 0));
        // Kind 1 here is the kind the qly record above carries.
        feed("qly-kind", rec("kindid", 1, "name", "抢庄牛牛", "gamename", "qznn", "gameid", "620"));
        feed("gg", rec("billNo", id, "account", "LOCAL" + acc, "gameType", "101", "betAmount", 100, "winAmount", 30, "betTime", bj));
        // cq9 gives a payout of 130 on a stake of 100, and its bet time in the RFC3999 pattern in
        // GMT-4.
        feed("cq9", rec("account", acc, "round", "c" + id, "gamehall", "cq9", "gametype", "slot", "gamecode", "1",
                "gameplat", "web", "betAmount", 100, "winAmount", 130, "betTime", DateUtils.format(t, DateUtils.RFC3999, "GMT-4")));
        // jb amounts are 100 times larger: realblet 10000 must become 100, and goldwin 3000 must
        // become 30.
        feed("jb", rec("gameid", "620", "recordname", "j" + id, "recordtime", bj, "act", acc, "realblet", 10000, "goldwin", 3000));
        feed("pt", rec("billNo", "p" + id, "account", "pt" + acc, "gameName", "Blackjack (bj)", "betAmount", 100, "winAmount", 130,
                "progressiveWin", 0, "betTime", bj));
        // pt2 stamps are the utc string with Z appended.
        feed("pt2", rec("roundId", "r" + id, "playerCode", "pt2_" + acc, "gameCode", "g1", "bet", 100, "win", 130, "revenue", -30,
                "firstTs", utc + "Z", "ts", utc + "Z", "finished", true));
        // hb's dtCompleted is the utc string without a Z.
        feed("hb", rec("gameInstanceId", "h" + id, "friendlyGameInstanceId", "1", "username", acc, "gameKeyName", "SGx",
                "stake", 100, "payout", 130, "brandGameId", "b1", "brandId", "local", "dtCompleted", utc));
        // The dg record has isRevocation 1 and is still expected once, with bet 100.
        feed("dg", rec("billNo", id, "account", "dg" + acc, "gameType", "1", "isRevocation", 1, "betTime", bj,
                "betAmount", 100, "validAmount", 100, "winAmount", 130));
        feed("lmg", rec("id", id, "sequenceNo", id, "userName", acc, "gameType", "BAC", "bankerResult", "1",
                "stakeAmount", 100, "validStake", 100, "winLoss", 30, "comm", 0, "endTime", t.getTime()));
        feed("m8", rec("fid", id, "id", "m" + id, "t", bj, "u", acc, "b", 100, "w", 30, "a", 100, "status", "W",
                "game", "FT", "trandate", bj));
        // The JDB record states its bet as -100, with win 130 and total 30, and its date in
        // day-month-year order.
        dropJdbFile(JSON.toJSONString(List.of(rec("gType", "0", "seqNo", id, "playerId", "jdb" + acc, "mtype", "8001",
                "gameDate", DateUtil.dateToStr(t, "dd-MM-yyyy HH:mm:ss"), "bet", -100, "win", 130, "total", 30))));

        job.collectAg();
        job.collectBbin();
        job.collectOg();
        job.collectMg();
        job.collectSb();
        job.collectPg();
        job.collectPt2();
        job.collectQly();
        job.collectKy();
        job.collectGg();
        job.collectCq9();
        job.collectJb();
        job.collectPt();
        job.collectHb();
        job.collectDg();
        job.collectLmg();
        job.collectM8();
        job.collectJdb();

        // These are the eighteen codes collected above, and each has a live_<code>_bet_record
        // table.
        List<String> codes = List.of("ag", "bbin", "og", "mg", "sb", "pg", "pt2", "qly", "ky", "gg", "cq9", "jb", "pt", "hb", "dg",
                "lmg", "m8", "jdb");
        for (String code : codes) {
            // Count and sums go into one string, so a failing platform shows all four values at
            // once, with its code as the message.
            Map<String, Object> row = jdbcTemplate.queryForMap("SELECT SUM(bet_amount) bet, SUM(valid_amount) valid, SUM(win_amount) win,"
                    + " COUNT(*) n FROM live_" + code + "_bet_record WHERE account = ?", acc);
            assertEquals("1 100.0 100.0 -30.0", row.get("n") + " " + num(row.get("bet")) + " " + num(row.get("valid")) + " "
                    + num(row.get("win")), code);
            // The day report row for this code must hold the 100, so collecting also rebuilt the
            // report.
            assertEquals(100d, jdbcTemplate.queryForObject("SELECT SUM(bet_amount) FROM live_user_day_report WHERE account = ?"
                    + " AND game_code = ?", Double.class, acc, code), code);
        }
        // The member's allocated bet volume is 100 for each of the 18 platforms, 1800 in all.
        assertEquals(100d * codes.size(), videoDml(u), 0.001);
        // The ky collector moved its mark forward past the record's time t.
        assertTrue(liveWorkInfoService.getLastTime("ky").after(t));
    }

    /** A JDB file whose reading breaks partway saves none of its records, not the ones before the break. */
    @Test
    void aJdbFileThatBreaksPartwayIsNotSaved() throws Exception {
        String acc = member(0).getAccount();
        // A valid one-record array is followed by a newline and cut-off JSON, so the first line
        // parses but the file as a whole does not.
        dropJdbFile(JSON.toJSONString(List.of(rec("gType", "0", "seqNo", System.currentTimeMillis() * 100, "playerId", "jdb" + acc,
                "mtype", "8001", "gameDate", DateUtil.dateToStr(new Date(), "dd-MM-yyyy HH:mm:ss"), "bet", -100, "win", 130,
                "total", 30))) + "\n[{\"seqNo\":");
        job.collectJdb();
        // No row at all for the member means the record on the good first line was dropped too.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM live_jdb_bet_record WHERE account = ?", Integer.class, acc));
    }

    /**
     * A bill collected again replaces its row: first unsettled, then settled (its valid amount
     * now counts toward the bet volume), then re-settled with another amount (only the change
     * counts).
     */
    @Test
    void mergesRecollectedBillsByBillNumber() throws Exception {
        UserInfo u = member(0);
        Date t = new Date(System.currentTimeMillis() - 60_000L);
        // The bill number comes from the clock, so each run merges its own bill.
        String bill = "m" + System.currentTimeMillis();
        // The window runs from one minute before t to one minute after, which holds the bet time.
        String start = DateUtil.dateToYMDHMS(new Date(t.getTime() - 60_000L));
        String end = DateUtil.dateToYMDHMS(new Date(t.getTime() + 60_000L));
        // Each state is {settle, valid, win}: unsettled with nothing valid, then settled with 100
        // and -30, then re-settled with 120 and 50. betAmount stays 120 throughout.
        for (double[] state : new double[][] {{0, 0, 0}, {1, 100, -30}, {1, 120, 50}}) {
            post(COLLECT + "ag/feed", JSON.toJSONString(List.of(Map.ofEntries(Map.entry("billNo", bill),
                    Map.entry("account", u.getAccount()), Map.entry("gameType", "BAC"), Map.entry("gameKind", "LIVE"),
                    Map.entry("betAmount", 120), Map.entry("validAmount", state[1]), Map.entry("winAmount", state[2]),
                    Map.entry("settle", (int) state[0]), Map.entry("betTime", t.getTime()), Map.entry("gmtBetTime", t.getTime()),
                    Map.entry("amesTime", t.getTime()), Map.entry("statTime", DateUtil.dateToYMD(t)),
                    Map.entry("rebateTime", DateUtil.dateToYMD(t))))));
            // Each pass fetches the same window again, so the same bill arrives three times.
            queryBetRecordService.getAGBet(start, end, "ALL", null);
            Map<String, Object> row = jdbcTemplate.queryForMap("SELECT COUNT(*) n, MAX(settle) settle, SUM(valid_amount) valid,"
                    + " SUM(win_amount) win FROM live_ag_bet_record WHERE bill_no = ?", bill);
            // There is one row per pass holding the newest state; a second row would make n 2 and
            // double the sums.
            assertEquals("1 " + (int) state[0] + " " + state[1] + " " + state[2],
                    row.get("n") + " " + row.get("settle") + " " + num(row.get("valid")) + " " + num(row.get("win")));
            // Volume tracks the current valid amount: 0, then 100, then 120, so the re-settle adds
            // only the change of 20.
            assertEquals(state[1], videoDml(u), 0.001);
        }
    }

    /**
     * After minute 40 the previous hour is checked against the center's totals; it stays pending
     * until its records are fetched and the totals agree.
     */
    @Test
    void refetchesHoursWhoseTotalsDiffer() throws Exception {
        UserInfo u = member(0);
        // hour is a fixed base plus 0 to 99999 whole hours taken from the current seconds, so
        // separate runs seldom share an hour.
        Date hour = new Date(1577808000000L + System.currentTimeMillis() / 1000 % 100_000 * 3_600_000L);
        // The check time is 105 minutes after the hour starts.
        Date check = new Date(hour.getTime() + 6_300_000L);
        // One settled record of 80, ten minutes into the hour, sits at the center but has not been
        // fetched, so the local totals differ.
        post(COLLECT + "ag/feed", JSON.toJSONString(List.of(rec("billNo", "r" + System.currentTimeMillis(),
                "account", u.getAccount(), "betAmount", 80, "validAmount", 80, "winAmount", 20, "settle", 1,
                "betTime", hour.getTime() + 600_000L, "gmtBetTime", hour.getTime() + 600_000L, "amesTime", hour.getTime(),
                "statTime", DateUtil.dateToYMD(hour), "rebateTime", DateUtil.dateToYMD(hour)))));
        // The hour is reported as pending both at 105 minutes and at 90 minutes.
        assertEquals(List.of(hour), agBetRecordService.getNeedRefetchRecordTimeList(check));
        assertEquals(List.of(hour), agBetRecordService.getNeedRefetchRecordTimeList(new Date(hour.getTime() + 5_400_000L)));
        // Fetching the hour's window, from hour to one hour later, brings the record in, after
        // which the same check returns nothing.
        queryBetRecordService.getAGBet(DateUtil.dateToYMDHMS(hour), DateUtil.dateToYMDHMS(DateUtil.getHour(hour, 1)), "ALL", null);
        assertEquals(List.of(), agBetRecordService.getNeedRefetchRecordTimeList(check));
    }

    /**
     * The single record is wrapped in a list, the form each feed endpoint takes.
     */
    private static void feed(String platform, Map<String, Object> record) throws Exception {
        post(GAME + "/feed/" + platform, JSON.toJSONString(List.of(record)));
    }

    /** A zip of the lines, records as JDB writes them, in the FTP drop's record directory. */
    private void dropJdbFile(String lines) throws Exception {
        // The zip is built in memory and written to disk in one go.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("bet.txt"));
            out.write(lines.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            // The drop skips files of 176 bytes or less.
            out.setComment("x".repeat(200));
        }
        // The path is the temp directory plus gameplat-jdb-ftp plus the configured FTP dir; mkdirs
        // also creates any missing parents.
        File dir = new File(System.getProperty("java.io.tmpdir") + "/gameplat-jdb-ftp" + jdbConfig.getFtpDir());
        dir.mkdirs();
        // RUN and nanoTime make every dropped file name new, so an earlier drop is never
        // overwritten.
        Files.write(new File(dir, "bet" + RUN + System.nanoTime() + ".zip").toPath(), zip.toByteArray());
    }

    /**
     * Arguments alternate key and value. LinkedHashMap keeps the given order in the JSON. An odd
     * count throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * SUM may come back as an integer or a decimal type, and doubleValue then valueOf gives 100.0
     * for either; a null sum, when no row matches, prints as null instead of throwing.
     */
    private static String num(Object value) {
        return value == null ? "null" : String.valueOf(((Number) value).doubleValue());
    }
}
