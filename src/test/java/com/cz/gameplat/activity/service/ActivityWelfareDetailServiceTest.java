/*
 * Runs the welfare-detail service, which holds payout rows for activities, against the ActRepTest
 * database. Rows are added as pending. The list query returns a count together with a totalMoney
 * sum in its other data, and that sum follows the same filters as the rows. Settling a row, singly
 * or in a batch, credits the wallet once. Deleting a row removes it from later lists. slaveIsLimit
 * is checked for combinations of IP and account.
 */
package com.cz.gameplat.activity.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.activity.bean.ActivityWelfareDetailBean;
import com.cz.gameplat.activity.bean.ActivityWelfareDetailQueryBean;
import com.cz.gameplat.activity.constant.ActivityType;
import com.cz.gameplat.activity.constant.RuleCycle;
import com.cz.gameplat.activity.model.ActivityWelfareDetailVO;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class ActivityWelfareDetailServiceTest extends ActRepTest {

    @Resource
    private ActivityWelfareDetailService service;

    private int add(UserInfo user, int activityId, double money) throws Exception {
        ActivityWelfareDetailBean bean = new ActivityWelfareDetailBean();
        bean.setUserId(String.valueOf(user.getUserId()));
        bean.setAccount(user.getAccount());
        bean.setActivityId(activityId);
        bean.setRuleId(1);
        bean.setMoney(money);
        bean.setStatus("0");
        bean.setSettlementType("1");
        bean.setRequestIp("10.0.0.3");
        bean.setCreateDatetime(new Date());
        return service.addActivityWelfareDetail(bean).getCode();
    }

    @Test
    void pendingPayoutsAreListedWithTheirTotalSettledOnceAndDeleted() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        int activityId = activity(ActivityType.AUTOMATIC.getType(), "[]", RuleCycle.DAY.getCode(), null);
        int first = add(user, activityId, 5.0);
        int second = add(user, activityId, 2.5);
        int third = add(user, activityId, 1.0);
        // Pending rows have not yet moved any money.
        assertEquals(0.0, money(user.getUserId()), 1e-9);

        ActivityWelfareDetailQueryBean query = new ActivityWelfareDetailQueryBean();
        query.setActivityId(activityId);
        PageData<ActivityWelfareDetailVO> page = service.slaveQueryActivityWelfareDetailList(new PageBean(), query);
        assertEquals(3, page.getTotalCount());
        // 5.0 + 2.5 + 1.0 = 8.5 is summed over all three rows, whatever their page.
        assertEquals(8.5, ((Number) ((Map<?, ?>) page.getOtherData()).get("totalMoney")).doubleValue(), 1e-9);

        assertEquals(200, service.settlementActivityWelfareDetail((long) first, admin).getCode());
        // Settling an already settled row returns 500 and pays nothing more.
        assertEquals(500, service.settlementActivityWelfareDetail((long) first, admin).getCode());
        // The batch call takes the ids as a string, here a single id.
        assertEquals(200, service.batchSettlementActivityWelfareDetail(String.valueOf(second), admin).getCode());
        // 5.0 + 2.5 = 7.5. The third row was never settled.
        assertEquals(7.5, money(user.getUserId()), 1e-9);
        // deleteById returns the number of rows removed.
        assertEquals(1, (int) service.deleteById(String.valueOf(third)));
        assertEquals(2, service.slaveQueryActivityWelfareDetailList(new PageBean(), query).getTotalCount());

        // The member's own account with the IP its rows carry returns true.
        assertTrue(service.slaveIsLimit("10.0.0.3", activityId, user.getAccount(), user.getUserId(), new Date()));
        // A different account and user on that same IP returns false.
        assertFalse(service.slaveIsLimit("10.0.0.3", activityId, "other", 1L, new Date()));
        // The same different account on an IP with no rows returns true.
        assertTrue(service.slaveIsLimit("10.0.0.4", activityId, "other", 1L, new Date()));
    }

    @Test
    void theTotalOfAListFilteredByRuleCoversOnlyThatRulesRows() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        int activityId = activity(ActivityType.AUTOMATIC.getType(), "[]", RuleCycle.DAY.getCode(), null);
        add(user, activityId, 5.0);
        ActivityWelfareDetailBean other = new ActivityWelfareDetailBean();
        other.setUserId(String.valueOf(user.getUserId()));
        other.setAccount(user.getAccount());
        other.setActivityId(activityId);
        // The second row sits under rule 2 and carries no request IP.
        other.setRuleId(2);
        other.setMoney(3.0);
        other.setStatus("0");
        other.setSettlementType("1");
        other.setCreateDatetime(new Date());
        service.addActivityWelfareDetail(other);

        ActivityWelfareDetailQueryBean query = new ActivityWelfareDetailQueryBean();
        query.setActivityId(activityId);
        query.setRuleId(2);
        PageData<ActivityWelfareDetailVO> page = service.slaveQueryActivityWelfareDetailList(new PageBean(), query);
        assertEquals(1, page.getTotalCount());
        // The total follows the rule filter, so it is 3.0 rather than 3.0 + 5.0.
        assertEquals(3.0, ((Number) ((Map<?, ?>) page.getOtherData()).get("totalMoney")).doubleValue(), 1e-9);
    }
}
