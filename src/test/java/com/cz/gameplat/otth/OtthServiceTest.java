/*
 * Checks that OtthService.accept moves a member's balance for lucky-game money in both directions.
 * It also checks that accept writes a user_bill row per order and adds the valid money to the
 * member's lucky_dml.
 */
package com.cz.gameplat.otth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.otth.bean.Otth;
import com.cz.gameplat.otth.service.OtthService;
import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class OtthServiceTest extends SysTestSupport {

    @Resource
    private OtthService otthService;

    private static Otth otth(double money, double validMoney, String orderNo) {
        Otth o = new Otth();
        o.setBusType("lucky");
        o.setMoney(money);
        o.setValidMoney(validMoney);
        o.setDesc("幸运游戏");
        o.setOrderNo(orderNo);
        return o;
    }

    @Test
    void luckyGameMoneyMovesTheBalanceWithABillAndItsBetAmount() throws Exception {
        UserInfo user = new UserInfo();
        user.setAccount(unique("lk"));
        // The member starts at 100: the in bill records balance 100, and the final money is 100 +
        // 50 - 30 = 120.
        user.setUserId(user(user.getAccount(), "HY", "2024-01-01 00:00:00", "1", 100, 0, 0));
        user.setSuperPath("/" + user.getAccount() + "/");
        // The test writes the member's valid_withdraw row itself, and lucky_dml is later read from
        // that row.
        jdbc.update("INSERT INTO valid_withdraw (user_id, user_account, type, add_time) VALUES (?, ?, 0, NOW())",
                user.getUserId(), user.getAccount());
        String in = unique("in"), out = unique("out");

        otthService.accept(otth(50, 20, in), user);
        otthService.accept(otth(-30, 0, out), user);

        assertEquals(120d, jdbc.queryForObject("SELECT money FROM user_ext_info WHERE user_id = ?", Double.class, user.getUserId()));
        // lucky_dml ends at 20 because the in order brings 20 and the out order brings 0.
        assertEquals(20d, jdbc.queryForObject("SELECT lucky_dml FROM valid_withdraw WHERE user_id = ?", Double.class, user.getUserId()));
        Map<String, Object> bill = jdbc.queryForMap("SELECT tran_type, money, balance FROM user_bill WHERE order_no = ?", in);
        // A bill's balance is the one before the move. The in bill (type 60) shows 100, and the
        // out bill (type 61) shows 150, the balance after the +50.
        assertEquals(60, ((Number) bill.get("tran_type")).intValue());
        assertEquals(50d, ((Number) bill.get("money")).doubleValue());
        assertEquals(100d, ((Number) bill.get("balance")).doubleValue());
        bill = jdbc.queryForMap("SELECT tran_type, money, balance FROM user_bill WHERE order_no = ?", out);
        assertEquals(61, ((Number) bill.get("tran_type")).intValue());
        assertEquals(150d, ((Number) bill.get("balance")).doubleValue());
        jdbc.update("DELETE FROM valid_withdraw WHERE user_id = ?", user.getUserId());
        jdbc.update("DELETE FROM user_bill WHERE user_id = ?", user.getUserId());
    }
}
