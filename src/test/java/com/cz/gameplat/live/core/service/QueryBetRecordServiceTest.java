/*
 * Tests queryPageBetRecord over platform tables and the esports order table, and the AG fetch
 * through getAGBet. Rows are inserted with SQL or posted to the collect center, and a dictionary
 * entry is saved so the query has a name to attach. param builds each query for one member over a
 * window from an hour before now to an hour after, so rows stamped now fall inside it.
 */
package com.cz.gameplat.live.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.LiveTestSupport;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The unified bet-record query over any platform's table (settled records only, named from
 * the game dictionary, with the totals) and over the esports orders (wzry).
 */
class QueryBetRecordServiceTest extends LiveTestSupport {

    @Resource
    private QueryBetRecordService queryBetRecordService;
    @Resource
    private LiveGameDataDictService liveGameDataDictService;

    @Test
    void queriesPlatformRecordsAndEsportsOrders() throws Exception {
        UserInfo u = member(0);
        String gameType = unique("g");
        GameDataDict dict = new GameDataDict();
        dict.setLiveCode("ky");
        dict.setGameType(gameType);
        dict.setGameKind("QP");
        dict.setChineseName("抢庄牛牛");
        dict.setIsH5(0);
        // The entry maps this ky game type to the name the page must show.
        liveGameDataDictService.save(dict);
        Date now = new Date();
        // Two rows are inserted, one with settle 0 and one with 1; only the settled row may be
        // returned or counted in the totals.
        for (int settle = 0; settle < 2; settle++) {
            jdbcTemplate.update("INSERT INTO live_ky_bet_record (bill_no, account, game_type, game_kind, bet_amount, valid_amount,"
                    + " win_amount, settle, bet_time, gmt_bet_time, ames_time, stat_time, rebate_time, add_time)"
                    + " VALUES (?, ?, ?, 'QP', 100, 100, -30, ?, ?, ?, ?, CURDATE(), CURDATE(), ?)",
                    unique("b"), u.getAccount(), gameType, settle, now, now, now, now);
        }
        QueryBetRecordParam param = param("ky", u);
        PageData<GameBetRecord> page = queryBetRecordService.queryPageBetRecord(param, new PageBean());
        assertEquals(1, page.getData().size());
        assertEquals("抢庄牛牛", page.getData().get(0).getChineseName());
        // The totals sit in otherData under totalData; their win is -30, from the single settled
        // row.
        assertEquals(-30d, Double.parseDouble(((GameBetRecord) ((java.util.Map<?, ?>) page.getOtherData()).get("totalData")).getWinAmount()));

        // jb selects t.* with a bill_no of its own: a page of 2 of the 3 records, with the total of all 3
        for (int i = 0; i < 3; i++) {
            // Each bill_no is the account, an underscore, RUN and the index.
            jdbcTemplate.update("INSERT INTO live_jb_bet_record (bill_no, account, game_type, game_kind, bet_amount, valid_amount,"
                    + " win_amount, settle, bet_time, gmt_bet_time, ames_time, stat_time, rebate_time, add_time)"
                    + " VALUES (?, ?, 'fish', 'BY', 10, 10, 5, 1, ?, ?, ?, CURDATE(), CURDATE(), ?)",
                    u.getAccount() + "_" + RUN + i, u.getAccount(), now, now, now, now);
        }
        PageBean two = new PageBean();
        // With a page size of 2 the total stays 3 and the page holds 2, and each bill comes back
        // as RUN plus a digit, without the account and underscore.
        two.setRows(2);
        PageData<GameBetRecord> jb = queryBetRecordService.queryPageBetRecord(param("jb", u), two);
        assertEquals(3, jb.getTotalCount());
        assertEquals(2, jb.getData().size());
        assertTrue(jb.getData().stream().allMatch(r -> r.getBillNo().matches(RUN + "[012]")));

        param = param("ky", u);
        // A superAccount equal to the member's own account still finds the row.
        param.setSuperAccount(u.getAccount());
        assertEquals(1, queryBetRecordService.queryPageBetRecord(param, new PageBean()).getData().size());
        param.setSuperAccount(unique("nobody"));
        // An effectively final copy of param, so the lambda can use it.
        QueryBetRecordParam unknown = param;
        assertEquals("UC/USER_NOT_EXIST", assertThrows(BusinessException.class,
                () -> queryBetRecordService.queryPageBetRecord(unknown, new PageBean())).getCode());

        // One esports order: a stake of 100, can_win 90, team AG, title 胜.
        jdbcTemplate.update("INSERT INTO esports_orders (money, return_point, return_money, can_win, result, create_date, settle_date,"
                + " account, user_id, status, team_h, team_c, league, competition_type, title, odds, competition_team, result_id, round)"
                + " VALUES (100, 0, 0, 90, 190, ?, ?, ?, ?, 18, 'AG', 'QG', 'KPL', 1, '胜', 1.9, 'AG', 0, 0)",
                now, now, u.getAccount(), u.getUserId());
        GameBetRecord order = queryBetRecordService.queryPageBetRecord(param("wzry", u), new PageBean()).getData().get(0);
        // Expected are bet 100.0, win -90.0, and content made of a full-match label, the team and
        // the title, with a trailing space.
        assertEquals("100.0 -90.0 全场 AG 胜 ", order.getBetAmount() + " " + order.getWinAmount() + " " + order.getBetContent());
    }

    private static QueryBetRecordParam param(String code, UserInfo u) {
        QueryBetRecordParam p = new QueryBetRecordParam();
        p.setGameCode(code);
        p.setAccount(u.getAccount());
        // timeType 0, with the bet start and end dates set just below.
        p.setTimeType(0);
        p.setBetStartDate(new Date(System.currentTimeMillis() - 3_600_000L));
        p.setBetEndDate(new Date(System.currentTimeMillis() + 3_600_000L));
        return p;
    }

    /** An AG record whose text holds a quote, such as the bet content "Banker's pair", is stored as it is. */
    @Test
    void collectsRecordsWhoseTextHoldsAQuote() throws Exception {
        UserInfo u = member(0);
        Date t = new Date(System.currentTimeMillis() - 60_000L);
        String bill = unique("q");
        post(COLLECT + "ag/feed", JSON.toJSONString(List.of(Map.ofEntries(Map.entry("billNo", bill),
                Map.entry("account", u.getAccount()), Map.entry("gameType", "BAC"), Map.entry("gameKind", "LIVE"),
                Map.entry("betAmount", 100), Map.entry("validAmount", 100), Map.entry("winAmount", -30), Map.entry("settle", 1),
                Map.entry("betTime", t.getTime()), Map.entry("gmtBetTime", t.getTime()), Map.entry("amesTime", t.getTime()),
                Map.entry("statTime", DateUtil.dateToYMD(t)), Map.entry("rebateTime", DateUtil.dateToYMD(t)),
                Map.entry("betContent", "Banker's pair")))));
        // The fetch window runs from one minute before t to one minute after.
        queryBetRecordService.getAGBet(DateUtil.dateToYMDHMS(new Date(t.getTime() - 60_000L)),
                DateUtil.dateToYMDHMS(new Date(t.getTime() + 60_000L)), "ALL", null);
        // The stored row holds the apostrophe unchanged.
        assertEquals(List.of("Banker's pair"), jdbcTemplate.queryForList(
                "SELECT bet_content FROM live_ag_bet_record WHERE bill_no = ?", String.class, bill));
    }
}
