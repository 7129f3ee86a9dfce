/*
 * Tests the withdrawal flow against a fixed withdrawal limit that each test installs first and
 * that is put back afterwards. request saves a withdrawal with the support's fund password and
 * reads the stored row back. bills, historyStatus and messages query user_bill,
 * user_withdraw_history and push_message directly to check the side effects of save and modify.
 * The status codes used are 1 after a request, 3 to approve, 4 to cancel with a refund and 5 to
 * confiscate.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.framework.bean.PageBean;
import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.bean.QueryUserCash;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.UserWithdraw;
import com.cz.gameplat.user.entity.ValidWithdraw;
import com.cz.gameplat.user.job.UserTaskJob;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class UserWithdrawServiceTest extends UserTestSupport {

    /** Min 10, no max, the first withdrawal of a day is free and later ones pay 5; a missed audit costs 10% of the recharge. */
    private static final String LIMIT = "{\"singleMinLimit\":10,\"singleMaxLimit\":0,\"dayMaxLimit\":0,\"dayMaxCount\":1,"
            + "\"counterFee\":5,\"counterFeeMode\":0,\"relaxQuota\":0,\"civilMoneyFlag\":1,\"civilMoneyRadio\":10,\"vCode\":0,\"upUntreated\":0}";

    @Resource
    private UserWithdrawService userWithdrawService;
    @Resource
    private ValidWithdrawService validWithdrawService;
    @Resource
    private LimitInfoService limitInfoService;
    @Resource
    private UserTaskJob userTaskJob;

    /**
     * Holds the setting that was stored before each test, so the test's own LIMIT does not outlast
     * it.
     */
    private LimitInfo<?> savedLimit;

    @BeforeEach
    void adminSetsTheWithdrawalLimit() throws Exception {
        // The old value must be read before save overwrites the same named setting.
        savedLimit = limitInfoService.get(LimitEnums.userWithdrawLimit.getName());
        LimitInfo<Object> limit = new LimitInfo<>();
        limit.setName(LimitEnums.userWithdrawLimit.getName());
        limit.setValue(LIMIT);
        limitInfoService.save(limit);
    }

    @AfterEach
    void restoreTheLimit() throws Exception {
        limitInfoService.save(savedLimit);
    }

    private UserWithdraw request(UserInfo u, double cash) throws Exception {
        UserWithdraw w = new UserWithdraw();
        w.setCashMoney(cash);
        userWithdrawService.save(u.getUserId(), FUND_PWD, w, null, equipment(), new MockHttpServletRequest());
        // The row is read again so that the status, fee and approved amount the service computed
        // are visible; this relies on save setting the id on the object passed in.
        return userWithdrawService.get(w.getId());
    }

    private List<String> bills(UserInfo u) {
        return jdbcTemplate.queryForList("SELECT CONCAT(tran_type, ':', money) FROM user_bill WHERE user_id = ? ORDER BY id",
                String.class, u.getUserId());
    }

    private int historyStatus(UserWithdraw w) {
        return jdbcTemplate.queryForObject("SELECT cash_status FROM user_withdraw_history WHERE id = ?", Integer.class, w.getId());
    }

    private int messages(UserInfo u) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM push_message WHERE user_id = ?", Integer.class, u.getUserId());
    }

    @Test
    void aMemberRequestIsPaidOutOnApproval() throws Exception {
        UserInfo u = member(null, 1000);

        UserWithdraw w = request(u, 300);

        // The balance is debited when the request is made, not on approval, and bill type 5
        // records the -300.
        assertEquals(700.0, money(u));
        assertEquals(1, w.getCashStatus());
        assertEquals(300.0, w.getApproveMoney());
        // The fee is 0 because this is the first withdrawal of the day, which dayMaxCount 1 leaves
        // free.
        assertEquals(0.0, w.getCounterFee());
        assertEquals(0, w.getPoliceFlag());
        assertEquals(List.of("5:-300.000"), bills(u));

        userWithdrawService.modify(w.getId(), 3, "ok", "admin");

        assertEquals(3, userWithdrawService.get(w.getId()).getCashStatus());
        assertEquals(3, historyStatus(w));
        assertEquals(1, userExtInfoDao.get(u.getUserId()).getUwCount());
        assertEquals(300.0, userExtInfoDao.get(u.getUserId()).getUwMoney());
        // Approval moves no money: the 300 was already taken at request time.
        assertEquals(700.0, money(u));
        assertEquals(300.0, jdbcTemplate.queryForObject("SELECT SUM(withdraw_money) FROM user_rw_report WHERE user_id = ?",
                Double.class, u.getUserId()));
        assertEquals(1, messages(u));
    }

    @Test
    void aMemberWithoutAFingerprintIsPaidOutOnApprovalToo() throws Exception {
        UserInfo u = member(null, 1000);
        // With the fingerprint column cleared, approval must still reach status 3 in both tables.
        jdbcTemplate.update("UPDATE user_info SET fk = NULL WHERE user_id = ?", u.getUserId());

        UserWithdraw w = request(u, 300);
        userWithdrawService.modify(w.getId(), 3, "ok", "admin");

        assertEquals(3, userWithdrawService.get(w.getId()).getCashStatus());
        assertEquals(3, historyStatus(w));
    }

    @Test
    void aCancelledRequestIsRefundedAndAConfiscatedOneIsNot() throws Exception {
        UserInfo u = member(null, 500);

        UserWithdraw cancelled = request(u, 200);
        userWithdrawService.modify(cancelled.getId(), 4, "bad card", "admin");
        assertEquals(500.0, money(u));
        assertEquals(4, historyStatus(cancelled));

        UserWithdraw kept = request(u, 100);
        userWithdrawService.modify(kept.getId(), 5, "fraud", "admin");
        assertEquals(400.0, money(u));
        assertEquals(5, historyStatus(kept));
        // Once an order has reached a final status, a later modify is refused.
        assertRefused("UW/ORDER_PROCESSED", () -> userWithdrawService.modify(kept.getId(), 3, null, "admin"));

        // Trace: 500 minus 200 is 300, the cancel refunds 200 as type 8 for 500, then 100 is taken
        // for 400, and the confiscation writes a type 8 bill of 0.
        assertEquals(List.of("5:-200.000", "8:200.000", "5:-100.000", "8:0.000"), bills(u));
        assertEquals(2, messages(u));
    }

    @Test
    void requestLimitsAndTheDailyFee() throws Exception {
        UserInfo u = member(null, 100);

        // 5 is below singleMinLimit 10, and 101 is above the balance of 100.
        assertRefused("输入的金额必须大于10.0", () -> request(u, 5));
        assertRefused("取款额度不能超过余额", () -> request(u, 101));
        UserWithdraw wrongPwd = new UserWithdraw();
        wrongPwd.setCashMoney(20d);
        // "0000" differs from FUND_PWD, so the password check refuses the request before anything
        // is debited.
        assertRefused("交易密码输入错误", () -> userWithdrawService.save(u.getUserId(), "0000", wrongPwd, null, equipment(), null));

        UserWithdraw free = request(u, 20);
        assertEquals(0.0, free.getCounterFee());
        // The refused attempts do not count toward the free one: the second accepted request of
        // the day pays counterFee 5.
        UserWithdraw paid = request(u, 20);
        assertEquals(5.0, paid.getCounterFee());
        assertEquals(15.0, paid.getApproveMoney());
        // Trace: 100 - 20 - 20 = 60; the fee of 5 comes out of the payout (20 - 5 = 15), not out
        // of the balance.
        assertEquals(60.0, money(u));
    }

    @Test
    void missedBetVolumeIsDeductedFromTheWithdrawal() throws Exception {
        UserInfo u = member(null, 1100);
        RechargeOrder order = new RechargeOrder();
        order.setId(1L);
        order.setUserId(u.getUserId());
        order.setUserAccount(u.getAccount());
        order.setAmount(1000d);
        order.setNormalDml(1000d);
        order.setDiscountAmount(100d);
        order.setDiscountDml(200d);
        // Registers the recharge for the bet audit, requiring 1000 normal plus 200 discount
        // volume, that is 1200.
        validWithdrawService.addRechargeOrder(order);
        addBets(u, 500);

        ValidWithdraw query = new ValidWithdraw();
        query.setUserId(u.getUserId());
        query.setStatus(0);
        Map<String, Object> audit = validWithdrawService.queryAll(query, new Date());
        // 500 of 1200 bet: the discount (100) is lost, and 10% of the 1000 recharge is kept.
        assertEquals(200.0, audit.get("sumAllDeduct"));
        assertEquals(false, audit.get("allDmlPass"));
        assertEquals(1200.0, audit.get("requireDML"));

        // The fee equals the audit deduction of 200, so 600 - 200 = 400 is approved.
        UserWithdraw w = request(u, 600);
        assertEquals(200.0, w.getCounterFee());
        assertEquals(400.0, w.getApproveMoney());
        // Cancelling refunds the 600, so the later request is drawn from the full 1100 again.
        userWithdrawService.modify(w.getId(), 4, null, "admin");

        // The bet volume accumulates: 500 + 700 = 1200 meets requireDML, so nothing is deducted
        // any more.
        addBets(u, 700);
        audit = validWithdrawService.queryAll(query, new Date());
        assertEquals(0.0, audit.get("sumAllDeduct"));
        assertEquals(true, audit.get("allDmlPass"));

        userWithdrawService.modify(request(u, 600).getId(), 3, null, "admin");
        // The approved withdrawal closes the audit rows before it.
        assertEquals(List.of(1), jdbcTemplate.queryForList("SELECT status FROM valid_withdraw WHERE user_id = ?", Integer.class, u.getUserId()));
    }

    /**
     * Feeds bet volume through batchUpdate as lottery volume; repeated calls add up, as the 1200
     * total above shows.
     */
    private void addBets(UserInfo u, double cp) throws Exception {
        ValidWithdraw bets = new ValidWithdraw();
        bets.setUserId(u.getUserId());
        bets.setCpDml(cp);
        validWithdrawService.batchUpdate(List.of(bets));
    }

    @Test
    void adminPayoutListsAndTheCleanUp() throws Exception {
        UserInfo u = member(null, 300);
        Admin admin = new Admin();
        admin.setAccount("admin");

        // A manual deduction of 50 by the admin, on top of the pending request of 100, leaves 300
        // - 50 - 100 = 150.
        userWithdrawService.save(u.getUserId(), 50d, "manual", 1, equipment(), admin);
        UserWithdraw pending = request(u, 100);

        assertEquals(150.0, money(u));
        // The manual deduction also lowers the points by 50 from 0.
        assertEquals(-50.0, userExtInfoDao.get(u.getUserId()).getPoints());
        QueryUserCash query = new QueryUserCash();
        query.setUserAccount(u.getAccount());
        // Only one row is in the history at this point, while the pending request is not counted
        // there.
        assertEquals(1, userWithdrawService.slaveQueryHistory(query, new PageBean()).getTotalCount());
        Map<?, ?> sums = (Map<?, ?>) userWithdrawService.queryPage(query, new PageBean()).getOtherData();
        // The sum row adds both withdrawals: 50 + 100 = 150.
        assertEquals(150.0, ((UserWithdraw) sums.get("sumAllMoney")).getCashMoney());
        assertEquals("1", ((UserWithdraw) sums.get("sumAllMoney")).getUserAccount());

        // Both rows are backdated 30 days so that their age lets the cleanup job consider them.
        jdbcTemplate.update("UPDATE user_withdraw SET add_time = NOW() - INTERVAL 30 DAY WHERE user_id = ?", u.getUserId());
        userTaskJob.cleanWithdraw();

        // Only the handled row left user_withdraw; its copy stays in the history.
        assertEquals(List.of(pending.getId()), jdbcTemplate.queryForList("SELECT id FROM user_withdraw WHERE user_id = ?", Long.class, u.getUserId()));
        assertEquals(1, userWithdrawService.slaveQueryHistory(query, new PageBean()).getTotalCount());
    }
}
