/*
 * Tests the daily agent wage: tiers are made with tier and periods with period, and each id is
 * recorded so that AfterEach can delete them together with the wage rows and this run's bet rows.
 * Bets are inserted straight into user_bet_day_report on the private date day. A period goes from
 * settleAccount (status 1) to distribute (2) to cancelPeriod (3), and each step refuses the wrong
 * order.
 */
package com.cz.gameplat.wage.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.wage.bean.QueryWage;
import com.cz.gameplat.wage.entity.DayWage;
import com.cz.gameplat.wage.entity.DayWageConfig;
import com.cz.gameplat.wage.entity.DayWagePeriods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DayWageServiceTest extends UserTestSupport {

    @Resource
    private DayWageService dayWageService;
    @Resource
    private DayWageConfigService dayWageConfigService;

    private final List<Long> configs = new ArrayList<>();
    private final List<Integer> periods = new ArrayList<>();
    /** A day of its own for this run's bets, long past. */
    private final Date day = DateUtil.addDate(DateUtil.strToDate("2001-01-01", "yyyy-MM-dd"),
            (int) (System.currentTimeMillis() / 1000 % 7000));

    @AfterEach
    void removeTheRunsTiersPeriodsAndBets() {
        // Wage rows go first because they refer to their period by periods_id.
        periods.forEach(id -> jdbcTemplate.update("DELETE FROM dl_day_wage WHERE periods_id = ?", id));
        periods.forEach(id -> jdbcTemplate.update("DELETE FROM dl_day_wage_periods WHERE id = ?", id));
        configs.forEach(id -> jdbcTemplate.update("DELETE FROM dl_day_wage_config WHERE id = ?", id));
        // Removes every bet row under "/" + RUN + "/", which covers the superPath of each member
        // that bets inserted.
        jdbcTemplate.update("DELETE FROM user_bet_day_report WHERE user_paths LIKE ?", "/" + RUN + "/%");
    }

    /**
     * Reading the assertions below, wageType 1 pays wageRatio percent of the bet capped at max,
     * and wageType 2 pays wageRatio as a fixed amount; sort is the settlement priority and must be
     * unique.
     */
    private DayWageConfig tier(int sort, double betMoney, int userCount, int wageType, double ratio, double max) throws Exception {
        DayWageConfig c = new DayWageConfig();
        c.setGameType(0);
        c.setDlLevel(1);
        c.setSort(sort);
        c.setProfitAmount(0d);
        c.setBetMoney(betMoney);
        c.setUserCount(userCount);
        c.setDayRechMoney(0d);
        c.setWageType(wageType);
        c.setWageRatio(ratio);
        c.setMaxWageMoney(max);
        dayWageConfigService.save(c);
        configs.add(c.getId());
        return c;
    }

    private DayWagePeriods period(String levels, Date begin, Date end) throws Exception {
        DayWagePeriods p = new DayWagePeriods();
        p.setBeginDate(begin);
        p.setEndDate(end);
        p.setGameType("0");
        p.setDlLevels(levels);
        dayWageService.save(p);
        periods.add(p.getId());
        return p;
    }

    private void bets(UserInfo m, double bet, double win) {
        jdbcTemplate.update("INSERT INTO user_bet_day_report (user_id, account, user_paths, user_type, game_id, bet_money, win_money,"
                + " stat_time) VALUES (?, ?, ?, 'HY', 1, ?, ?, ?)", m.getUserId(), m.getAccount(), m.getSuperPath(), bet, win, day);
    }

    /**
     * Keyed by agent; toMap would throw if a period held two wages for one user.
     */
    private Map<Long, DayWage> wages(DayWagePeriods p) {
        QueryWage query = new QueryWage();
        query.setPeriodId(p.getId());
        return dayWageService.queryPage(query, new PageBean()).getData().stream()
                .collect(Collectors.toMap(DayWage::getUserId, w -> w));
    }

    @Test
    void aPeriodIsSettledByTierPaidOutEditedAndTakenBack() throws Exception {
        // Trace: big's two members bet 3000 + 4000 = 7000 and win 1000 + 5000 = 6000, so profit is
        // 7000 - 6000 = 1000.
        tier(1, 5000, 2, 1, 2, 50);
        tier(2, 1000, 1, 2, 10, 0);
        UserInfo big = agent(null, 100);
        bets(member(big, 0), 3000, 1000);
        bets(member(big, 0), 4000, 5000);
        UserInfo small = agent(null, 100);
        // Small's single member of 1500 misses tier 1, which needs 5000 and 2 members, but meets
        // tier 2 (1000, 1 member).
        bets(member(small, 0), 1500, 0);
        UserInfo none = agent(null, 100);
        bets(member(none, 0), 500, 0);
        // Levels "1" matches the dlLevel 1 of both tiers.
        DayWagePeriods p = period("1", day, day);

        dayWageService.settleAccount(p.getId());

        Map<Long, DayWage> wages = wages(p);
        // 2% of 7000 is capped at 50; 1500 by one member reaches only the fixed tier; 500 reaches none.
        assertEquals(50.0, wages.get(big.getUserId()).getWage());
        assertEquals(7000.0, wages.get(big.getUserId()).getBetMoney());
        assertEquals(1000.0, wages.get(big.getUserId()).getProfitAmount());
        assertEquals(2, wages.get(big.getUserId()).getUserCount());
        assertEquals(10.0, wages.get(small.getUserId()).getWage());
        assertEquals(0.0, wages.get(none.getUserId()).getWage());
        // An agent with no tier still gets a wage row, with wage 0 and status 0.
        assertEquals(0, wages.get(none.getUserId()).getStatus());
        assertEquals(1, dayWageService.getPeriodName(p.getId()).getStatus());

        DayWage edit = wages.get(small.getUserId());
        edit.setWage(12d);
        // Edits are allowed only while the period is not yet distributed, so the 12 replaces the
        // fixed 10 before payout.
        dayWageService.updateWage(edit, admin());
        Admin admin = admin();
        dayWageService.distribute(p.getId(), admin);

        // Trace: 100 + 50 = 150 and 100 + 12 = 112; none, with a wage of 0, keeps 100.
        assertEquals(150.0, money(big));
        assertEquals(112.0, money(small));
        assertEquals(100.0, money(none));
        assertEquals(2, dayWageService.getPeriodName(p.getId()).getStatus());
        String today = DateUtil.dateToYMD(new Date());
        // statTime becomes the distribution day, not the betting day.
        assertEquals(today, wages(p).get(big.getUserId()).getStatTime());
        assertTrue(dayWageService.slaveGetStatTime(DateUtil.getDateStart(new Date()), DateUtil.getDateEnd(new Date())).contains(today));
        DayWage paid = wages(p).get(small.getUserId());
        paid.setWage(20d);
        assertRefused("非未派发状态，不可修改日工资", () -> dayWageService.updateWage(paid, admin));

        // Cancelling takes the paid wages back, shown as a type 21 bill of +50 followed by -50 and
        // a second message.
        dayWageService.cancelPeriod(p.getId(), admin);

        assertEquals(100.0, money(big));
        assertEquals(100.0, money(small));
        assertEquals(3, dayWageService.getPeriodName(p.getId()).getStatus());
        assertEquals(List.of("21:50.000", "21:-50.000"), jdbcTemplate.queryForList(
                "SELECT CONCAT(tran_type, ':', money) FROM user_bill WHERE user_id = ? ORDER BY id", String.class, big.getUserId()));
        assertEquals(2, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM push_message WHERE user_id = ?", Integer.class, big.getUserId()));
    }

    private static Admin admin() {
        Admin admin = new Admin();
        admin.setAccount("admin");
        return admin;
    }

    @Test
    void tiersAndPeriodsAreChecked() throws Exception {
        tier(1, 1000, 1, 2, 10, 0);
        // Priority 1 is already taken; a type 1 tier with ratio 0 and a negative bet amount are
        // refused too.
        assertRefused("该结算优先级已存在", () -> tier(1, 2000, 1, 2, 20, 0));
        assertRefused("代理工资比例设置异常", () -> tier(2, 2000, 1, 1, 0, 10));
        assertRefused("有效下注金额设置不小于0", () -> tier(2, -1, 1, 2, 10, 0));

        // Level 2 has no tier, so a period naming it is refused.
        assertRefused("日工资未配置：(彩票|二级代理)", () -> period("1,2", day, day));
        DayWagePeriods p = period("1", day, DateUtil.addDate(day, 1));
        // The name joins the begin and end dates with "~".
        assertEquals(DateUtil.dateToYMD(day) + "~" + DateUtil.dateToYMD(DateUtil.addDate(day, 1)), p.getName());
        // Day + 1 is already covered by p, so an overlapping range is refused.
        assertRefused("已包含该时间段的记录", () -> period("1", DateUtil.addDate(day, 1), DateUtil.addDate(day, 3)));

        // Distribution needs settlement first, and cancellation needs distribution first.
        assertRefused("该期数还未结算", () -> dayWageService.distribute(p.getId(), admin()));
        dayWageService.settleAccount(p.getId());
        assertRefused("该期数还未派发", () -> dayWageService.cancelPeriod(p.getId(), admin()));
        dayWageService.distribute(p.getId(), admin());
        // After distribution the period can be neither settled again nor deleted.
        assertRefused("该期数已结算", () -> dayWageService.settleAccount(p.getId()));
        assertRefused("已派发数据不可删除", () -> dayWageService.delete(p.getId()));
    }
}
