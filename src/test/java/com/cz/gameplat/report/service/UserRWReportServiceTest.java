/*
 * Tests how UserRWReportService keeps one user_rw_report row per member and day, and how
 * DayReportService reads those figures. recharge() and withdraw() build orders in memory that are
 * passed to addRecharge, addWithdraw and save, and all must land in one row for today. The first
 * test then runs UserBusDayReportService.batchSaveRw for today and checks that the day report
 * shows the same sums. The second test inserts a recharge history row and checks the detail lists.
 */
package com.cz.gameplat.report.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.framework.bean.PageBean;
import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.payment.constant.RechargeMode;
import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.report.bean.DayReportVO;
import com.cz.gameplat.report.bean.QueryDayReportReq;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.UserWithdraw;
import com.cz.gameplat.user.enums.CashEnum;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class UserRWReportServiceTest extends ActRepTest {

    @Resource
    private UserRWReportService service;
    @Resource
    private UserBusDayReportService busService;
    @Resource
    private DayReportService dayReportService;

    private RechargeOrder recharge(int mode, double amount, int discountFlag, double discount) {
        // The order is never stored. pointFlag is 1 and addTime is now, so its figures go to
        // today's row.
        RechargeOrder order = new RechargeOrder();
        order.setMode(mode);
        order.setAmount(amount);
        order.setPointFlag(1);
        order.setDiscountRechargeFlag(discountFlag);
        order.setDiscountAmount(discount);
        order.setAddTime(new Date());
        return order;
    }

    private UserWithdraw withdraw(UserInfo user, int mode, double money, double fee) {
        // Money and approved money are equal, and addTime and operatorTime are now.
        UserWithdraw withdraw = new UserWithdraw();
        withdraw.setUserId(user.getUserId());
        withdraw.setCashMode(mode);
        withdraw.setCashMoney(money);
        withdraw.setApproveMoney(money);
        withdraw.setCounterFee(fee);
        withdraw.setPointFlag(1);
        withdraw.setAddTime(new Date());
        withdraw.setOperatorTime(new Date());
        return withdraw;
    }

    @Test
    void eachRechargeAndWithdrawalIsAddedToTheMembersRowOfTheDay() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        // The transfers of 100 and 30 give bank 130 over 2 orders, and the online 50 goes to
        // online money. The discounted transfers give rech_discount 5+1=6, and the online one with
        // flag 0 gives other_discount 2. First recharge 100 is the amount of the call passed 0.
        service.addRecharge(user, 0, recharge(RechargeMode.TRANSFER.getValue(), 100, 1, 5));
        service.addRecharge(user, 1, recharge(RechargeMode.ONLINE_PAY.getValue(), 50, 0, 2));
        service.addRecharge(user, 2, recharge(RechargeMode.TRANSFER.getValue(), 30, 1, 1));
        // The user-mode 40 counts as both withdrawal and first withdrawal. The hand-mode 20 with
        // fee 1.5 goes to hand_withdraw and counter_fee.
        service.addWithdraw(user, 0, withdraw(user, CashEnum.CASH_MODE_USER.getValue(), 40, 0));
        service.save(withdraw(user, CashEnum.CASH_MODE_HAND.getValue(), 20, 1.5));

        List<Map<String, Object>> rows = jdbc.queryForList("SELECT stat_time, bank_money + 0 AS bank, bank_count, online_money + 0 "
                + "AS online, first_rech_money + 0 AS first_rech, first_rech_type, rech_discount + 0 AS rech_discount, other_discount "
                + "+ 0 AS other_discount, withdraw_money + 0 AS withdraw, first_withdraw_money + 0 AS first_withdraw, "
                + "hand_withdraw_money + 0 AS hand, counter_fee + 0 AS fee, dgd_account FROM user_rw_report WHERE user_id = ?",
                user.getUserId());
        // One row shows that five separate calls all updated the same member-day row.
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("130.0/2/50.0/100.0/1", num(row, "bank") + "/" + row.get("bank_count") + "/" + num(row, "online") + "/"
                + num(row, "first_rech") + "/" + row.get("first_rech_type"));
        assertEquals("6.0/2.0", num(row, "rech_discount") + "/" + num(row, "other_discount"));
        assertEquals("40.0/40.0/20.0/1.5", num(row, "withdraw") + "/" + num(row, "first_withdraw") + "/" + num(row, "hand") + "/"
                + num(row, "fee"));
        // For this user directly under webRoot, dgd_account equals its own account.
        assertEquals(user.getAccount(), row.get("dgd_account"));

        // The day report joins the figures to the member's business row of the day.
        String today = LocalDate.now().toString();
        // batchSaveRw copies today's deposit and withdrawal figures into the business day row. The
        // day report is keyed by date string.
        busService.batchSaveRw(today);
        QueryDayReportReq req = new QueryDayReportReq();
        req.setUserId(user.getUserId());
        req.setBeginDate(new Date());
        req.setEndDate(new Date());
        DayReportVO day = dayReportService.slaveQueryDayReport(req).get(today);
        assertEquals(130.0, day.getBankMoney());
        // Withdrawal 40 plus hand withdrawal 20 gives 60.
        assertEquals(60.0, day.getWithdrawMoney() + day.getHandWithdrawMoney());
        // stat times changed in the last minute must include today. The filter and distinct ignore
        // other dates and repeats.
        assertEquals(List.of(today), service.slaveGetStatTime(new Date(System.currentTimeMillis() - 60000), new Date()).stream()
                .filter(today::equals).distinct().collect(java.util.stream.Collectors.toList()));
    }

    private static double num(Map<String, Object> row, String key) {
        return ((Number) row.get(key)).doubleValue();
    }

    @Test
    void theDayReportDetailsListTheRechargesWithdrawalsAndDiscountsOfTheMembersLine() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        // The history row has recharge 70, discount 4, mode 1 and status 3, with add_time now so
        // it lies inside today's query range.
        jdbc.update("INSERT INTO user_rech_history (rech_order_no, user_account, super_path, rech_name, payee_name, payee_no, "
                + "rech_money, rech_mode, rech_status, discount_money, add_time) VALUES (?, ?, ?, 'bank', 'payee', ?, 70, 1, 3, 4, "
                + "NOW())", unique("rh"), user.getAccount(), user.getSuperPath(), user.getAccount());
        QueryReport query = new QueryReport();
        query.setUserAccount(user.getAccount());
        query.setBeginDate(new Date());
        query.setEndDate(new Date());
        try {
            // The bank recharge list shows 70. Recharge and discount details find one entry each,
            // and since no withdrawal exists for this account the withdrawal list is empty.
            assertEquals(70.0, dayReportService.slaveQueryBankRech(query, new PageBean()).getData().get(0).getRechMoney());
            assertEquals(1, dayReportService.slaveQueryRechDetail(query, new PageBean()).getTotalCount());
            assertEquals(1, dayReportService.slaveQueryDiscount(query, new PageBean()).getTotalCount());
            assertEquals(0, dayReportService.slaveQueryWithdraw(query, new PageBean()).getTotalCount());
        } finally {
            // The history row is deleted even when an assertion fails.
            jdbc.update("DELETE FROM user_rech_history WHERE user_account = ?", user.getAccount());
        }
    }
}
