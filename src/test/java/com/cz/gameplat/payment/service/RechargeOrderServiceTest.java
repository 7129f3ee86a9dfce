/*
 * Checks two RechargeOrderService calls against the database. activityDiscount credits a member
 * and records a finished order, and slaveQueryDayRechargeOrderVO sums a day's recharges per
 * member. Members and archived orders come from the PaymentTest helpers.
 */
package com.cz.gameplat.payment.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.PaymentTest;
import com.cz.gameplat.payment.constant.RechargeMode;
import com.cz.gameplat.payment.constant.RechargeStatus;
import com.cz.gameplat.payment.entity.RechargeOrderHistory;
import com.cz.gameplat.payment.query.RechargeOrderHistoryQuery;
import com.cz.gameplat.payment.vo.DayRechargeOrderVO;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.UserService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

/** An activity discount credited to a member, and a day's recharges per member. */
class RechargeOrderServiceTest extends PaymentTest {

    @Resource
    private RechargeOrderService rechargeOrderService;

    @Resource
    private UserService userService;

    @Test
    void activityDiscountCreditsTheBalanceAsAFinishedOrder() throws Exception {
        UserInfo user = user("1", 100);

        // Crediting 18.8 to a member holding 100 gives 118.8, and the assertion's delta absorbs
        // floating-point rounding.
        rechargeOrderService.activityDiscount(user.getUserId(), 18.8, 37.6, "红包优惠", "系统审批");

        assertEquals(118.8, userService.getUserExtInfo(user.getUserId()).getMoney(), 1e-9);
        Map<String, Object> order = jdbc.queryForMap("SELECT * FROM recharge_order_history WHERE user_id = ?",
                user.getUserId());
        // The order is stored as a successful manual order with amount 0. The money appears only
        // as discount_amount 18.8, with discount_dml 37.6 and the given auditor.
        assertEquals(RechargeStatus.SUCCESS.getValue(), order.get("status"));
        assertEquals(RechargeMode.MANUAL.getValue(), order.get("mode"));
        assertEquals(0, ((Number) order.get("amount")).doubleValue());
        assertEquals(18.8, ((Number) order.get("discount_amount")).doubleValue());
        assertEquals(37.6, ((Number) order.get("discount_dml")).doubleValue());
        assertEquals("系统审批", order.get("auditor_account"));
        // The same order number also has exactly one row in recharge_order.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM recharge_order WHERE order_no = ?", Integer.class,
                order.get("order_no")));

        // An unknown user id such as -1 is refused with a BusinessException.
        assertThrows(BusinessException.class, () -> rechargeOrderService.activityDiscount(-1L, 1d, 1d, "x", "y"));
    }

    @Test
    void dayRechargesAreSummedPerMember() throws Exception {
        UserInfo user = user("3", 0);
        Date now = new Date();
        recharge(user, 100, RechargeStatus.SUCCESS, now);
        recharge(user, 50.5, RechargeStatus.SUCCESS, now);
        // Two recharges fall today, and one falls two days back, outside the range that runs from
        // midnight today up to now.
        recharge(user, 30, RechargeStatus.SUCCESS, DateUtils.addDays(now, -2));
        RechargeOrderHistoryQuery query = new RechargeOrderHistoryQuery();
        query.setUserAccount(user.getAccount());
        query.setAddTimeFrom(DateUtils.truncate(now, java.util.Calendar.DATE));
        query.setAddTimeTo(now);
        query.setStatus(RechargeStatus.SUCCESS.getValue());

        List<DayRechargeOrderVO> day = rechargeOrderService.slaveQueryDayRechargeOrderVO(query);

        // Only the two orders of today are summed: 100 + 50.5 = 150.5. They come back in one row
        // for the member, carrying the member's level 3.
        assertEquals(1, day.size());
        assertEquals(150.5, day.get(0).getDayTotalAmount());
        assertEquals(user.getUserId(), day.get(0).getUserId());
        assertEquals("3", day.get(0).getUserLevel());
    }

    /**
     * Archives an order of the given status for the member, with the member's account and level
     * copied in and the same add and audit time.
     */
    private void recharge(UserInfo user, double amount, RechargeStatus status, Date time) {
        RechargeOrderHistory order = new RechargeOrderHistory();
        order.setUserId(user.getUserId());
        order.setUserAccount(user.getAccount());
        order.setUserLevel(user.getHyLevel());
        order.setMode(RechargeMode.ONLINE_PAY.getValue());
        order.setAmount(amount);
        order.setTotalAmount(amount);
        order.setStatus(status.getValue());
        order.setAddTime(time);
        order.setAuditTime(time);
        archive(order);
    }
}
