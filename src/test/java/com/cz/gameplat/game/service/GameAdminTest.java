/*
 * Each test changes a setting through an admin or report service, then checks what the next step
 * sees. Odds are checked through GameOddsManager, refusals through BetService.betG, and stored
 * rows and generated pages directly. Most tests work on credit game 120, built by creditGame. The
 * bonus tests use date ranges in 1990 and 1991 and first delete any periods already inside them,
 * so reruns start from the same state.
 */
package com.cz.gameplat.game.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.AppContext;
import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.game.GameTestSupport;
import com.cz.gameplat.game.bean.ImmediateVO;
import com.cz.gameplat.game.bean.UserBetSummary;
import com.cz.gameplat.game.entity.BonusConfig;
import com.cz.gameplat.game.entity.BonusPeriods;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.GameTime;
import com.cz.gameplat.game.entity.Play;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.entity.UserBetQueryReq;
import com.cz.gameplat.game.entity.UserBetRep;
import com.cz.gameplat.game.odds.GameOddsManager;
import com.cz.gameplat.user.entity.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/** The admin and report services: odds and limits, games and turn times, bet records, the immediate-bets monitor, bonus periods. */
class GameAdminTest extends GameTestSupport {

    @Resource
    private BetService betService;
    @Resource
    private PlayService playService;
    @Resource
    private PlayCateService playCateService;
    @Resource
    private GameOddsManager gameOddsManager;
    @Resource
    private GameService gameService;
    @Resource
    private GameTimeService gameTimeService;
    @Resource
    private UserBetService userBetService;
    @Resource
    private UserBetReportService userBetReportService;
    @Resource
    private ImmediateBetsService immediateBetsService;
    @Resource
    private BonusService bonusService;

    @Test
    void newOddsAndLimitsApplyToTheNextBet() throws Exception {
        String turn = creditGame(120).getTurnNum();
        PlayCate cate = playCateService.get("120103");
        // The first element is the odds for content "10", starting at the 9 that creditGame sets.
        assertEquals("9", gameOddsManager.odds(cate, 0, 0, 0, "10")[0]);

        Play play = playService.get("120103", "10");
        play.setMinOdds(9.5);
        play.setMaxOdds(9.5);
        // Setting both the minimum and the maximum to 9.5 pins the odds the next bet sees.
        playService.updatePlayMaxOdds(List.of(play));
        assertEquals("9.5", gameOddsManager.odds(cate, 0, 0, 0, "10")[0]);

        cate.setMaxMoney(20.0);
        playCateService.updatePlayCates(List.of(cate), 120, null);
        // With the category limit at 20.0, a stake of 21 is refused with that limit in the
        // message.
        assertRefused("下注金额必须小于20.0", () -> betService.betG(bet(120, turn, "120103", "10", 1, 21, CREDIT, "9.5"), member(100), CREDIT));
        // Updating categories also rewrites the game's static page under the system's real path;
        // the file name carries the game id 120.
        File page = new File(AppContext.getInstance().getSysRealPath() + "/data/center/lottery/lottery_t120.html");
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("玩法120103"));
    }

    @Test
    void newTurnTimesMoveTheCurrentTurnAndAClosedGameTakesNoBets() throws Exception {
        Date now = new Date();
        String turn = creditGame(120).getTurnNum();
        GameTime time = gameTimeService.getByGameId(120).get(0);
        Date end = seconds(now, 1200);
        // The end time is stored as HH:mm:ss, so the comparison below drops milliseconds by
        // dividing by 1000.
        gameTimeService.update(time.getId(), time.getTurnNum(), DateUtil.dateToStr(end, "HH:mm:ss"), time.getStartTime());
        assertEquals(end.getTime() / 1000, openInfoManager.getCurLottery(gameDao.get(120), now).getEndTime().getTime() / 1000);

        // A value of 1 closes the game, and the next bet is refused with GAME_IS_CLOSE.
        gameService.updateGameOpen(120, 1);
        assertRefused("GAME/GAME_IS_CLOSE", () -> betService.betG(bet(120, turn, "120103", "10", 1, 1, CREDIT, "9"), member(100), CREDIT));
    }

    @Test
    void anAdditiveGameMovesItsTurnNumberOnOnlyAfterTheDaysLastDraw() throws Exception {
        game(120, "k3", 0, null);
        // With cur_turn_num 1000 and amount 2, the next turn is 1000 + 2 = 1002, which already has
        // a drawn row (status 1).
        jdbcTemplate.update("UPDATE game SET rules = 'additive', cur_turn_num = '1000', amount = 2 WHERE id = 120");
        jdbcTemplate.update("INSERT INTO lottery (game_id, turn_num, turn, open_num, status) VALUES (120, '1002', '2', '1,2,3', 1)");
        // The first call moves the current turn to 1002.
        gameService.updateGameCurTurnNumByAdditive(120);
        assertEquals("1002", gameDao.get(120).getCurTurnNum());
        // The draws do not reach 1004: the numbers are wrong and the game stops taking bets.
        gameService.updateGameCurTurnNumByAdditive(120);
        Game game = gameDao.get(120);
        assertEquals("1002", game.getCurTurnNum());
        // The game is banned (isBan 1) and its turn number stays at 1002.
        assertEquals(1, game.getIsBan());
    }

    @Test
    void theBetRecordsAndTheDayReportShowTheBets() throws Exception {
        String turn = creditGame(120).getTurnNum();
        UserInfo user = member(100);
        // Two bets of 10 and 5, which the page summary and the day report both total to 15.
        betService.betG(bet(120, turn, "120103", "10", 1, 10, CREDIT, "9"), user, CREDIT);
        betService.betG(bet(120, turn, "120103", "11", 1, 5, CREDIT, "9"), user, CREDIT);

        UserBetQueryReq req = new UserBetQueryReq();
        req.setAccount(user.getAccount());
        req.setStartDate(DateUtil.getDateStart(new Date()));
        // With summary on, getOtherData carries a map whose "summary" entry holds the totals.
        req.setSummary(true);
        PageBean page = new PageBean();
        page.setRows(10);
        PageData<UserBetRep> bets = userBetService.slaveQueryUserBetPage(req, page);
        assertEquals(2, bets.getTotalCount());
        assertEquals(15.0, ((UserBetSummary) ((Map<?, ?>) bets.getOtherData()).get("summary")).getTotalMoney());
        // Two bets exist, but the call with 1 as its last argument returns one entry.
        assertEquals(1, userBetService.getLatelyBetInfo(120, user.getUserId(), CREDIT, 1).size());

        // The bets are marked settled directly so that the day report picks them up.
        jdbcTemplate.update("UPDATE user_bet SET status = 1, result = 2, reward = 0, draw_money = 0, rebate_money = 0 WHERE user_id = ?", user.getUserId());
        String today = DateUtil.dateToYMD(new Date());
        userBetReportService.makeUserBetDayReport(today, 120);
        Map<String, Object> day = jdbcTemplate.queryForMap("SELECT * FROM user_bet_day_report WHERE user_id = ? AND game_id = 120", user.getUserId());
        assertEquals(15.0, ((Number) day.get("bet_money")).doubleValue());
    }

    @Test
    void theImmediateBetsSumTheCurrentTurnsBetsByContent() throws Exception {
        String turn = creditGame(120).getTurnNum();
        // Config 901 groups category 120103 for the monitor queried below.
        jdbcTemplate.update("INSERT INTO imme_bet_config (imme_id, game_id, cate_code, name, type) VALUES (901, 120, '120103', '和值', 1)");
        UserInfo a = member(100);
        UserInfo b = member(100);
        betService.betG(bet(120, turn, "120103", "10", 1, 10, CREDIT, "9"), a, CREDIT);
        betService.betG(bet(120, turn, "120103", "10", 1, 4, CREDIT, "9"), b, CREDIT);
        betService.betG(bet(120, turn, "120103", "11", 1, 5, CREDIT, "9"), b, CREDIT);

        // Two members bet, hence "account" is 2. Rows are keyed "A" + category + "-" + content:
        // "10" sums 10 + 4 = 14 and "11" holds 5.
        Map<String, Object> immediate = immediateBetsService.queryImmediate(120, null, 901);
        assertEquals(turn, immediate.get("turnNum"));
        assertEquals(2, immediate.get("account"));
        @SuppressWarnings("unchecked")
        Map<String, ImmediateVO> rows = (Map<String, ImmediateVO>) immediate.get("rows");
        assertEquals(14.0, rows.get("A120103-10").getTotalMoneyNum().doubleValue());
        assertEquals(5.0, rows.get("A120103-11").getTotalMoneyNum().doubleValue());
    }

    @Test
    void aBonusPeriodIsSettledPaidAndThenKept() throws Exception {
        // Clears periods from earlier runs inside 1990 so the save below is not refused as
        // overlapping.
        jdbcTemplate.update("DELETE FROM bonus_periods WHERE begin_date >= '1990-01-01' AND end_date <= '1990-12-31'");
        BonusPeriods period = new BonusPeriods();
        period.setBeginDate("1990-01-01");
        period.setEndDate("1990-01-15");
        bonusService.savePeriod(period);
        BonusPeriods overlapping = new BonusPeriods();
        overlapping.setBeginDate("1990-01-15");
        overlapping.setEndDate("1990-01-31");
        // The second period shares 15 January with the first, which is enough to refuse it.
        assertRefused("已包含该时间段的记录", () -> bonusService.savePeriod(overlapping));

        // A saved period is named by its begin and end dates joined with "~".
        Long id = jdbcTemplate.queryForObject("SELECT id FROM bonus_periods WHERE name = '1990-01-01~1990-01-15'", Long.class);
        bonusService.settle(id);
        bonusService.payBonus(id, null);
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT settle_status, pay_status FROM bonus_periods WHERE id = ?", id);
        assertEquals(1, ((Number) row.get("settle_status")).intValue());
        assertEquals(1, ((Number) row.get("pay_status")).intValue());
        // Once a period is paid it can no longer be removed.
        assertRefused("该记录已经派发,无法删除", () -> bonusService.removePeriods(id));
    }

    /** A bonus tier saved again with some of its amounts keeps the amounts the request leaves out. */
    @Test
    void aBonusTierEditKeepsTheAmountsItLeavesOut() throws Exception {
        BonusConfig tier = new BonusConfig();
        // Amounts are stored with three decimals, so 1e12 reads back as 1000000000000.000.
        tier.setWin(1e12);
        tier.setCaipiao(0.05);
        tier.setXglhc(0.04);
        tier.setSport(0.03);
        tier.setLive(0.02);
        tier.setDianzi(0.01);
        bonusService.saveBonusConfig(tier);
        try {
            BonusConfig edit = new BonusConfig();
            edit.setId(tier.getId());
            edit.setSport(0.06);
            // The edit carries only the id and a new sport amount.
            bonusService.saveBonusConfig(edit);
            // win and caipiao keep their saved values while sport becomes 0.06.
            assertEquals("1000000000000.000 0.050 0.060", jdbcTemplate.queryForObject(
                    "SELECT CONCAT(win, ' ', caipiao, ' ', sport) FROM bonus_config WHERE id = ?", String.class, tier.getId()));
        } finally {
            // The tier is deleted even when the assertion fails, so it does not remain in
            // bonus_config.
            jdbcTemplate.update("DELETE FROM bonus_config WHERE id = ?", tier.getId());
        }
    }

    /** An agent's sport rebate counts in the period's youhui even when no live rebate was accepted. */
    @Test
    void aBonusCountsTheRebateWithoutLiveRebates() throws Exception {
        UserInfo m = member(0);
        // Sets the member's superior to dl_level 1; that superior is the account the settlement
        // credits.
        jdbcTemplate.update("UPDATE user_info SET dl_level = 1 WHERE account = ?", m.getSuperName());
        // One sport day-report row with a return of 5 on 5 March 1991, inside the period saved
        // below; no live rebate rows are added.
        jdbcTemplate.update("INSERT INTO sport_order_day_report (user_id, account, win_money, return_money, start_at, dgd_account)"
                + " VALUES (?, ?, 200, 5, '1991-03-05', ?)", m.getUserId(), m.getAccount(), m.getSuperName());
        jdbcTemplate.update("DELETE FROM bonus_periods WHERE begin_date >= '1991-03-01' AND end_date <= '1991-03-15'");
        BonusPeriods period = new BonusPeriods();
        period.setBeginDate("1991-03-01");
        period.setEndDate("1991-03-15");
        bonusService.savePeriod(period);
        Long id = jdbcTemplate.queryForObject("SELECT id FROM bonus_periods WHERE name = '1991-03-01~1991-03-15'", Long.class);

        bonusService.settle(id);
        // The agent's youhui is exactly the sport return of 5.
        assertEquals(5.0, jdbcTemplate.queryForObject("SELECT youhui FROM bonus WHERE period_id = ? AND account = ?", Double.class,
                id, m.getSuperName()));
    }
}
