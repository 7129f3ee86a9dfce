/*
 * Tests ReportService's report queries over a small agent line built in line(): an agent at level
 * 1 under webRoot, one member under the agent's path, and one user outside the line. figures()
 * loads one day of deposits, withdrawals, a lottery bet and an agent rebate for that line. It then
 * runs UserBusDayReportService.save for that day so the business day table holds the lottery and
 * rebate figures. The tests query company, team, personal, level-list, general, detail, export,
 * third-party and per-draw reports, mostly comparing several figures joined into one string. Tests
 * that insert into shard or live tables use a day in a fixed past year picked by nanoTime and
 * delete their rows in finally.
 */
package com.cz.gameplat.report.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.core.export.Task;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.report.bean.QueryCompanyReportReq;
import com.cz.gameplat.report.bean.QueryGeneralReport;
import com.cz.gameplat.report.bean.QueryGeneralReportForUserDetail;
import com.cz.gameplat.report.bean.QueryRWReport;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.bean.QueryThirdPartyReportReq;
import com.cz.gameplat.report.bean.ReportBettingVO;
import com.cz.gameplat.report.bean.ReportCompanyVO;
import com.cz.gameplat.report.bean.ReportThirdPartyVo;
import com.cz.gameplat.report.bean.ReportUserRwVO;
import com.cz.gameplat.report.bean.ReportUserWorksVO;
import com.cz.gameplat.report.bean.TeamReportVO;
import com.cz.gameplat.report.enums.BusReportType;
import com.cz.gameplat.report.req.BetReportReq;
import com.cz.gameplat.report.entity.ReportUserBet;
import com.cz.gameplat.user.entity.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportServiceTest extends ActRepTest {

    @Resource
    private ReportService service;
    @Resource
    private UserBusDayReportService busService;

    private UserInfo agent;
    private UserInfo member;
    private LocalDate day;
    private Date date;

    /** An agent at level 1 under webRoot and a member of its line, with the figures of one day. */
    @BeforeEach
    void line() {
        agent = user("1", "/webRoot/");
        // The agent is marked with is_dl = 1 and dl_level = 1 after creation, so the reports below
        // treat it as a level-1 agent.
        jdbc.update("UPDATE user_info SET is_dl = 1, dl_level = 1 WHERE user_id = ?", agent.getUserId());
        // The member is created under the agent's super path, which puts it in the agent's line.
        member = user("1", agent.getSuperPath());
        // This third user is outside the line, so none of the line figures may include it.
        user("1", "/webRoot/");
        day = LocalDate.now();
        // Local midnight of today is the form the request beans take for both begin and end date.
        date = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * For the given day: the member deposits 100 and withdraws 30, and the agent gets an empty row
     * and then 20 of online deposits in one order. The member bets 200 over 3 bets, wins 150 and
     * gets rebate 4, with the agent as dgd_account. The agent earns an agent rebate of 6.
     */
    private void figures(LocalDate day) {
        rw(member, day, 100, 30);
        rw(agent, day, 0, 0);
        jdbc.update("UPDATE user_rw_report SET online_money = 20, online_count = 1 WHERE user_id = ?", agent.getUserId());
        jdbc.update("INSERT INTO user_bet_day_report (user_id, account, full_name, user_paths, user_type, game_id, bet_money, "
                + "win_money, rebate_money, bet_count, stat_time, dgd_account, add_time) VALUES (?, ?, ?, ?, 'HY', 1, 200, 150, 4, 3, "
                + "?, ?, NOW())", member.getUserId(), member.getAccount(), member.getAccount(), member.getSuperPath(), day.toString(),
                agent.getAccount());
        jdbc.update("INSERT INTO dl_rebate_report (account, user_id, game_id, turn_num, money, paths, add_time, stat_time) "
                + "VALUES (?, ?, 1, 't1', 6, ?, NOW(), ?)", agent.getAccount(), agent.getUserId(), agent.getSuperPath(), day.toString());
        // The two BusReportType values are combined by bitwise OR, so one save call fills both the
        // lottery and the agent-rebate figures for the day.
        busService.save(BusReportType.CP.getValue() | BusReportType.DL_REBATE.getValue(), day.toString());
    }

    /**
     * Each call writes one user_rw_report row with a count of 1 for both the deposit and the
     * withdrawal.
     */
    private void rw(UserInfo user, LocalDate day, double bank, double withdraw) {
        jdbc.update("INSERT INTO user_rw_report (user_id, user_account, super_path, stat_time, bank_money, bank_count, "
                + "withdraw_money, withdraw_count, add_time) VALUES (?, ?, ?, ?, ?, 1, ?, 1, NOW())", user.getUserId(), user.getAccount(),
                user.getSuperPath(), day.toString(), bank, withdraw);
    }

    @Test
    void theCompanyTeamAndPersonalFiguresCoverTheChosenLineOnly() throws Exception {
        figures(day);
        // An outside user deposits 999 on the same day. The expected bank total of 100 shows it is
        // left out.
        rw(user("1", "/webRoot/"), day, 999, 0);

        QueryCompanyReportReq company = new QueryCompanyReportReq();
        company.setAccount(agent.getAccount());
        company.setBeginDate(date);
        company.setEndDate(date);
        ReportCompanyVO vo = service.slaveQueryListCompany(company);
        // By agent account: bank 100 is the member's (the agent's is 0), online 20 is the agent's,
        // the 2 registrations are agent and member, and only the member bet on lottery.
        assertEquals("100.0/20.0/2/1", vo.getBankMoney() + "/" + vo.getOnlineMoney() + "/" + vo.getRegisterUserCount() + "/"
                + vo.getCaipiaoUserCount());
        // Win/close 46 equals bet 200 minus win 150 minus rebate 4. The agent rebate of 6 is
        // reported separately.
        assertEquals("200.0/46.0/6.0", vo.getCpBetReport().getBettingMoney() + "/" + vo.getCpBetReport().getWinOrcloseMoney() + "/"
                + vo.getDlRebateMoney());

        QueryCompanyReportReq team = new QueryCompanyReportReq();
        team.setUserId(agent.getUserId());
        team.setSuperPath(agent.getSuperPath());
        team.setBeginDate(date);
        team.setEndDate(date);
        TeamReportVO teamVo = service.slaveQqueryTeamReport(team);
        // The team figures for the agent's path: recharge 120 is bank 100 plus online 20,
        // withdrawal is 30, the bet is 200 and the agent rebate is 6.
        assertEquals("120.0/30.0/200.0/6.0/2", teamVo.getRwReport().getRechMoney() + "/" + teamVo.getRwReport().getWithdrawMoney()
                + "/" + teamVo.getCpBetReport().getBettingMoney() + "/" + teamVo.getDlRebate() + "/" + teamVo.getRegistCount());

        QueryCompanyReportReq personal = new QueryCompanyReportReq();
        personal.setUserId(member.getUserId());
        personal.setBeginDate(date);
        personal.setEndDate(date);
        TeamReportVO personalVo = service.slaveQqueryPersonalReport(personal);
        // The member alone gives the same 100 deposit and 46 win/close, since it placed the only
        // bet.
        assertEquals("100.0/46.0", personalVo.getRwReport().getRechMoney() + "/" + personalVo.getCpBetReport().getWinOrcloseMoney());

        QueryReport works = new QueryReport();
        works.setSuperName(agent.getAccount());
        works.setBeginDate(date);
        works.setEndDate(date);
        ReportUserWorksVO worksVo = service.slaveQueryReportUserWorks(works);
        // The rebate of 10.0 equals the member's rebate 4 plus the agent's rebate 6.
        assertEquals("100.0/20.0/30.0/10.0", worksVo.getBankMoney() + "/" + worksVo.getOnlineMoney() + "/" + worksVo.getWithdrawMoney()
                + "/" + worksVo.getRebateMoney());
    }

    @Test
    void theLevelListsShowOneRowPerAccountOfTheNextLevel() throws Exception {
        figures(day);
        QueryRWReport rw = new QueryRWReport();
        // nextAccount set to the agent lists the agent and its next level, one row per account:
        // the agent with bank 0 and the member with 100.
        rw.setNextAccount(agent.getAccount());
        rw.setBeginDate(date);
        rw.setEndDate(date);
        // With true as the third argument the result is read as a PageData. The betting query
        // below passes false and reads a plain List.
        @SuppressWarnings("unchecked")
        PageData<ReportUserRwVO> rows = (PageData<ReportUserRwVO>) service.slaveQueryListUserRw(rw, new PageBean(), true);
        assertEquals(Map.of(agent.getAccount(), 0.0, member.getAccount(), 100.0), rows.getData().stream()
                .collect(Collectors.toMap(ReportUserRwVO::getAccount, ReportUserRwVO::getBankMoney)));
        QueryRWReport top = new QueryRWReport();
        top.setUserAccount(agent.getAccount());
        top.setBeginDate(date);
        top.setEndDate(date);
        // Querying by the agent's own account gives a first row with bank 100, the line's total.
        assertEquals(100.0, ((PageData<ReportUserRwVO>) service.slaveQueryListUserRw(top, new PageBean(), true)).getData().get(0)
                .getBankMoney());

        BetReportReq bet = new BetReportReq();
        bet.setNextAccount(agent.getAccount());
        bet.setBeginDate(date);
        bet.setEndDate(date);
        @SuppressWarnings("unchecked")
        List<ReportBettingVO> bets = (List<ReportBettingVO>) service.slaveQueryPageBetting(bet, new PageBean(), false);
        assertEquals(1, bets.size());
        // Only the member bet, so the next-level betting list has one row, showing its 200.
        assertEquals(member.getAccount() + "/200.0", bets.get(0).getUserAccount() + "/" + bets.get(0).getBetMoney());

        QueryReport detail = new QueryReport();
        detail.setUserAccount(agent.getAccount());
        detail.setFilterFlag(true);
        detail.setBeginDate(date);
        detail.setEndDate(date);
        // With the filter flag and the agent's account, the register detail counts two users:
        // agent and member.
        assertEquals(2, service.slaveQueryReportDetailRegister(detail, new PageBean()).getTotalCount());
    }

    @Test
    void theGeneralReportGroupsByTheNextLevelAndIsExportedSheetBySheet() throws Exception {
        // nanoTime modulo 365 picks one day of 2001, so the general report's range holds only this
        // run's rows.
        LocalDate old = LocalDate.of(2001, 1, 1).plusDays(System.nanoTime() % 365);
        figures(old);
        // The history bet goes into the shard table user_bet_<userId mod TABLE_SIZE> for the
        // member.
        jdbc.update("INSERT INTO user_bet_" + (member.getUserId() % CloudatlasShardUtils.TABLE_SIZE) + " (order_no, user_id, account, game_id, turn_num, status, "
                + "total_money, total_nums, stat_time, add_time) VALUES (?, ?, ?, 1, 't1', 1, 200, 2, ?, NOW())", unique("ob"),
                member.getUserId(), member.getAccount(), old.toString());
        QueryGeneralReport query = new QueryGeneralReport();
        query.setStart(old.toString());
        query.setEnd(old.toString());
        query.setGameType(-1);
        query.setLevel(-1);
        // The "cp" group has a single row, keyed by the agent as dgd_account, carrying the
        // member's bet of 200.
        List<?> cp = service.slaveQueryGeneralReportManager(query).get("cp");
        assertEquals(1, cp.size());
        assertEquals(agent.getAccount() + "/200.0", ((Map<?, ?>) cp.get(0)).get("dgd_account") + "/"
                + ((Number) ((Map<?, ?>) cp.get(0)).get("bet_money")).doubleValue());

        QueryGeneralReportForUserDetail detail = new QueryGeneralReportForUserDetail();
        detail.setType("cp");
        detail.setSubType(-1);
        detail.setAccount(member.getAccount());
        detail.setStart(old.toString());
        detail.setEnd(old.toString());
        // The lottery detail for the member finds the one shard row inserted above.
        assertEquals(1, service.slaveQueryGeneralReportForUserDetail(detail, new PageBean()).getTotalCount());

        Task<QueryGeneralReport> task = new Task<>();
        File file = File.createTempFile("general", ".xlsx");
        task.setExportFilePath(file.getPath());
        // export writes the workbook to the temp path. It is expected to have 4 sheets, the third
        // named "彩票 " plus the day, with "合计" in the first cell of its third row.
        service.export(task, query);
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(file))) {
            assertEquals(4, book.getNumberOfSheets());
            assertTrue(book.getSheetAt(2).getSheetName().startsWith("彩票 " + old));
            assertEquals("合计", book.getSheetAt(2).getRow(2).getCell(0).getStringCellValue());
        } finally {
            jdbc.update("DELETE FROM user_bet_" + (member.getUserId() % CloudatlasShardUtils.TABLE_SIZE) + " WHERE user_id = ?", member.getUserId());
            file.delete();
        }
    }

    @Test
    void aBetDetailWithoutAnAccountReadsEveryHistoryShard() throws Exception {
        LocalDate old = LocalDate.of(2001, 1, 1).plusDays(System.nanoTime() % 365);
        String table = "user_bet_" + (member.getUserId() % CloudatlasShardUtils.TABLE_SIZE);
        String order = unique("ob");
        String turn = unique("t");
        // A nanoTime-based alias makes the gameIds filter match only this row.
        int alias = (int) (System.nanoTime() % 1000000000L);
        // add_time at 10:00 on the chosen day falls inside the one-day range of the query.
        jdbc.update("INSERT INTO " + table + " (order_no, user_id, account, game_id, alias_id, turn_num, status, total_money, stat_time, "
                + "add_time) VALUES (?, ?, ?, 1, ?, ?, 1, 200, ?, ?)", order, member.getUserId(), member.getAccount(), alias, turn,
                old.toString(), old + " 10:00:00");
        try {
            QueryReport query = new QueryReport();
            query.setBeginDate(Date.from(old.atStartOfDay(ZoneId.systemDefault()).toInstant()));
            query.setEndDate(query.getBeginDate());
            query.setGameId(1);
            query.setTurnNum(turn);
            query.setGameIds(String.valueOf(alias));
            // No account is set, so the bet detail must search the history shards and find the row
            // in the member's shard.
            PageData<?> page = service.slaveQueryReportDetailBet(query, new PageBean());
            assertEquals(1, page.getTotalCount());
            // otherData is a map whose "map" entry is a UserBet holding the totals, here the 200
            // of the single bet.
            assertEquals(200.0, ((UserBet) ((Map<?, ?>) page.getOtherData()).get("map")).getTotalMoney());
        } finally {
            jdbc.update("DELETE FROM " + table + " WHERE order_no = ?", order);
        }
    }

    /** A member's bet analysis counts the sport win as the company report's sport figures do. */
    @Test
    void aMembersSportAnalysisWinsAsTheSportReportDoes() throws Exception {
        // The sport row has bet 100, draw 10, win 30 and return 2 for the member on today's date.
        jdbc.update("INSERT INTO sport_order_day_report (user_id, account, user_paths, user_type, bet_money, draw_money, win_money,"
                + " return_money, start_at) VALUES (?, ?, ?, 'HY', 100, 10, 30, 2, ?)", member.getUserId(), member.getAccount(),
                member.getSuperPath(), day.toString());
        try {
            QueryCompanyReportReq company = new QueryCompanyReportReq();
            company.setAccount(member.getAccount());
            company.setBeginDate(date);
            company.setEndDate(date);
            // Both reports must give 58, which is what 100 - 10 - 30 - 2 yields.
            assertEquals("58.0/58.0", service.slaveQueryListCompany(company).getFtBetReport().getWinMoney() + "/" + service
                    .slaveQueryUserAnalysis(member.getAccount(), day.toString(), day.toString()).getSportBetAnalysis().getWinMoney());
        } finally {
            jdbc.update("DELETE FROM sport_order_day_report WHERE user_id = ?", member.getUserId());
        }
    }

    @Test
    void eachLiveGroupOfTheGeneralReportGetsItsOwnRebate() throws Exception {
        // A unique top account keeps this test's groups apart. Each group's gd_account is that
        // name plus g1 or g2.
        String dgd = unique("dgd");
        LocalDate old = LocalDate.of(2003, 1, 1).plusDays(System.nanoTime() % 365);
        // Two groups under the same dgd, each with one live bet of 100, get rebates of 5 and 7.
        for (Object[] gd : new Object[][] {{"g1", 5}, {"g2", 7}}) {
            jdbc.update("INSERT INTO live_user_day_report (user_id, account, game_code, bet_amount, valid_amount, bet_count, stat_time, "
                    + "dgd_account, gd_account) VALUES (?, ?, 'ag', 100, 100, 1, ?, ?, ?)", member.getUserId(), member.getAccount(),
                    old.toString(), dgd, dgd + gd[0]);
            jdbc.update("INSERT INTO live_rebate_detail (user_id, account, real_rebate_money, status, stat_time, period_name, dgd_account, "
                    + "gd_account) VALUES (?, ?, ?, 1, ?, ?, ?, ?)", member.getUserId(), member.getAccount(), gd[1], old.toString(),
                    old.toString(), dgd, dgd + gd[0]);
        }
        try {
            QueryGeneralReport query = new QueryGeneralReport();
            query.setStart(old.toString());
            query.setEnd(old.toString());
            query.setGameType(-1);
            query.setLevel(0);
            query.setLevelTypeVal(dgd);
            query.setHasChildLevel(1);
            Map<String, List> all = service.slaveQueryGeneralReportManager(query);
            // The second query adds levelType "live". The "all" and "live" lists of the first
            // query, and the "live" list of the second, must each map g1 to 5 and g2 to 7, so no
            // group takes another's rebate.
            query.setLevelType("live");
            Map<String, List> live = service.slaveQueryGeneralReportManager(query);
            Map<Object, Double> expected = Map.of(dgd + "g1", 5.0, dgd + "g2", 7.0);
            for (List<?> rows : List.of(all.get("all"), all.get("live"), live.get("live"))) {
                assertEquals(expected, rows.stream().map(r -> (Map<?, ?>) r).collect(Collectors.toMap(r -> r.get("gd_account"),
                        r -> ((Number) r.get("rebate_money")).doubleValue())));
            }
        } finally {
            jdbc.update("DELETE FROM live_user_day_report WHERE dgd_account = ?", dgd);
            jdbc.update("DELETE FROM live_rebate_detail WHERE dgd_account = ?", dgd);
        }
    }

    @Test
    void aFutureRangeGivesAnEmptyLotteryDetail() throws Exception {
        // Tomorrow holds no bets, so the lottery detail total must be 0.
        LocalDate next = LocalDate.now().plusDays(1);
        QueryGeneralReportForUserDetail detail = new QueryGeneralReportForUserDetail();
        detail.setType("cp");
        detail.setSubType(-1);
        detail.setAccount(member.getAccount());
        detail.setStart(next.toString());
        detail.setEnd(next.toString());
        assertEquals(0, service.slaveQueryGeneralReportForUserDetail(detail, new PageBean()).getTotalCount());
    }

    @Test
    void aVhyMembersLotteryFiguresAddTheTodayAndHistoryTables() throws Exception {
        String table = "user_bet_" + (member.getUserId() % CloudatlasShardUtils.TABLE_SIZE);
        // One VHY bet of 50 goes in user_bet dated today and one in the member's shard dated
        // yesterday. The range from yesterday to today must add both to 100.
        for (String t : new String[] {"user_bet", table}) {
            jdbc.update("INSERT INTO " + t + " (order_no, user_id, account, game_id, turn_num, status, total_money, user_type, stat_time, "
                    + "add_time) VALUES (?, ?, ?, 1, 't1', 1, 50, 'VHY', ?, NOW())", unique("ob"), member.getUserId(), member.getAccount(),
                    t.equals(table) ? day.minusDays(1).toString() : day.toString());
        }
        try {
            QueryCompanyReportReq req = new QueryCompanyReportReq();
            req.setUserId(member.getUserId());
            req.setBeginDate(Date.from(day.minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant()));
            req.setEndDate(date);
            assertEquals(100.0, service.slaveQueryPesonalReportVHY(req).getCpBetReport().getBettingMoney());
        } finally {
            jdbc.update("DELETE FROM " + table + " WHERE user_id = ?", member.getUserId());
        }
    }

    @Test
    void theThirdPartyReportMergesAutoAndManualOrdersByDayInterfaceAndPayType() throws Exception {
        LocalDate old = LocalDate.of(2002, 1, 1).plusDays(System.nanoTime() % 365);
        // WeChat gets two orders with no auditor, 100 and 50, and one audited by admin, 30. Alipay
        // gets a single audited order of 7.
        online(old, null, "WeChat", 100);
        online(old, null, "WeChat", 50);
        online(old, "admin", "WeChat", 30);
        online(old, "admin", "Alipay", 7);
        QueryThirdPartyReportReq req = new QueryThirdPartyReportReq();
        req.setBeginDate(Date.from(old.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        req.setEndDate(req.getBeginDate());

        Map<String, ReportThirdPartyVo> rows = service.slaveQueryThirdParty(req).stream()
                .collect(Collectors.toMap(ReportThirdPartyVo::getTpPayTypeName, r -> r));
        // Grouping by pay type name gives two rows. WeChat shows auto 2 orders for 150, manual 1
        // for 30, and 3 in total.
        assertEquals(2, rows.size());
        ReportThirdPartyVo weChat = rows.get("WeChat");
        assertEquals("2/150.0/1/30.0/3", weChat.getAutoCount() + "/" + weChat.getAutoAmount() + "/" + weChat.getManualCount() + "/"
                + weChat.getManualAmount() + "/" + weChat.getTotalCount());
        // The audit time is reported as the date alone, not the 10:00 time stored.
        assertEquals(old.toString(), rows.get("Alipay").getAuditTime());
    }

    private void online(LocalDate day, String auditor, String payType, double amount) {
        // Each row is an order with mode 2 and status 3 through interface TP, audited and added at
        // 10:00 on the given day. A null auditor is what the assertions count as automatic.
        jdbc.update("INSERT INTO recharge_order_history (order_no, user_id, user_account, mode, amount, total_amount, status, "
                + "tp_interface, tp_interface_name, pay_type, pay_type_name, auditor_account, audit_time, add_time) VALUES (?, ?, ?, 2, "
                + "?, ?, 3, 'tp', 'TP', ?, ?, ?, ?, ?)", unique("ro"), member.getUserId(), member.getAccount(), amount, amount, payType,
                payType, auditor, day + " 10:00:00", day + " 10:00:00");
    }

    @Test
    void aDrawsBetReportHoldsOneRowPerMemberAndModelUntilRemoved() throws Exception {
        String turn = unique("t");
        // Bets with status 1 of 10 and of 20 (reward 15), and a bet with status 0 of 40, all on
        // the same draw.
        bet(turn, 10, 0, 1);
        bet(turn, 20, 15, 1);
        bet(turn, 40, 0, 0);

        // save builds the report for game 1 and the draw. One row for the member and model must
        // hold 30/15/2, leaving out the status-0 bet.
        service.save(1, turn);
        List<ReportUserBet> rows = service.queryListReportUserBet(1, turn);
        assertEquals(1, rows.size());
        assertEquals("30.0/15.0/2", rows.get(0).getBetMoney() + "/" + rows.get(0).getWinMoney() + "/" + rows.get(0).getBetCount());

        // After remove, the draw's report rows are gone.
        service.remove(1, turn);
        assertEquals(0, service.queryListReportUserBet(1, turn).size());
    }

    private void bet(String turn, double money, double reward, int status) {
        // Every bet uses model 1 and today's date, so all three fall in the same member and model
        // group.
        jdbc.update("INSERT INTO user_bet (order_no, user_id, account, user_paths, user_type, game_id, turn_num, status, total_money, "
                + "reward, model, stat_time, add_time) VALUES (?, ?, ?, ?, 'HY', 1, ?, ?, ?, ?, 1, CURDATE(), NOW())", unique("ub"),
                member.getUserId(), member.getAccount(), member.getSuperPath(), turn, status, money, reward);
    }
}
