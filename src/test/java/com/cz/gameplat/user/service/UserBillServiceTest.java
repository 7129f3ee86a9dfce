/*
 * Checks that shardUserBill moves bills of earlier days out of user_bill into the user's shard
 * table and leaves today's bills in place. The admin listing must still find both bills, while a
 * report limited to today returns only today's bill.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.bean.PageBean;
import com.cz.gameplat.game.entity.UserBillQueryReq;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.job.UserTaskJob;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class UserBillServiceTest extends UserTestSupport {

    @Resource
    private UserBillService userBillService;
    @Resource
    private UserTaskJob userTaskJob;

    private List<String> orders(String table, UserInfo u) {
        return jdbcTemplate.queryForList("SELECT order_no FROM " + table + " WHERE user_id = ? ORDER BY id", String.class, u.getUserId());
    }

    @Test
    void billsOfPastDaysMoveToTheUsersShardAndStayListed() throws Exception {
        UserInfo u = member(null, 40);
        String old = unique("o");
        String today = unique("o");

        userBillService.save(u.getUserId(), TranTypes.DL_DAY_RATE.getValue(), 10d, old, "日工资", "admin");
        // Written today with a negative amount, this bill must stay in user_bill.
        userBillService.add(u.getUserId(), today, TranTypes.TRANSFER_OUT.getValue(), -3d, "后台转出", "admin");
        // Backdating by one day makes this the bill the shard job moves.
        jdbcTemplate.update("UPDATE user_bill SET add_time = NOW() - INTERVAL 1 DAY WHERE order_no = ?", old);

        userTaskJob.shardUserBill();

        // The shard index is userId modulo TABLE_SIZE; with a TABLE_SIZE of 10, for example, user
        // 1234 lands in user_bill_4.
        String shard = "user_bill_" + (u.getUserId() % CloudatlasShardUtils.TABLE_SIZE);
        assertEquals(List.of(old), orders(shard, u));
        assertEquals(List.of(today), orders("user_bill", u));
        // The moved row keeps its balance column of 40.0, the money the member was created with.
        assertEquals(40.0, jdbcTemplate.queryForObject("SELECT balance FROM " + shard + " WHERE order_no = ?", Double.class, old));

        UserBillQueryReq req = new UserBillQueryReq();
        req.setAccount(u.getAccount());
        // Listing by account spans both tables, so the moved bill stays visible.
        assertEquals(Set.of(old, today), userBillService.slaveQueryAllPage(req, new PageBean()).getData().stream()
                .map(UserBill::getOrderNo).collect(Collectors.toSet()));
        // A report of today reads only the bills of today.
        req.setUserId(u.getUserId());
        req.setBeginDate(new Date());
        req.setEndDate(new Date());
        assertEquals(List.of(today), userBillService.slaveQueryBillReportPage(u, req, new PageBean()).getData().stream()
                .map(UserBill::getOrderNo).collect(Collectors.toList()));
    }
}
