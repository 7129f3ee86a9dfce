/*
 * Checks that TpStatTaskJob.uploadTpStatData posts yesterday's successful online recharges to
 * /api/tpStat/addList. The data holds one row per interface and pay type, split into automatic and
 * manual counts and amounts. Orders are seeded into the history through archive, under an
 * interface code unique to the run.
 */
package com.cz.gameplat.payment.job;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.PaymentTest;
import com.cz.gameplat.payment.constant.RechargeMode;
import com.cz.gameplat.payment.constant.RechargeStatus;
import com.cz.gameplat.payment.entity.RechargeOrderHistory;
import com.cz.standin.ManagerApiStandIn;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;

/** Yesterday's third-party pay stats, uploaded to the manager API. */
class TpStatTaskJobTest extends PaymentTest {

    @Resource
    private TpStatTaskJob tpStatTaskJob;

    @Resource
    private ManagerApiStandIn managerApi;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Test
    void uploadsYesterdaysOnlineRechargesPerInterfaceAndPayType() {
        Date yesterday = DateUtils.addDays(new Date(), -1);
        String code = "stat" + RUN;
        // Seeds two unaudited orders, one order audited by admin, and one order dated today that
        // the test expects to stay out of yesterday's totals.
        paid(code, 100, 5, null, yesterday);
        paid(code, 60, 0, null, yesterday);
        paid(code, 40, 2, "admin", yesterday);
        paid(code, 999, 0, null, new Date());
        // Any thirdparty_report_ keys in Redis are removed before the job runs.
        redisTemplate.delete(redisTemplate.keys("thirdparty_report_*"));

        tpStatTaskJob.uploadTpStatData();

        List<Map<String, String>> posts = managerApi.received("/api/tpStat/addList");
        // The test takes the last post received, and within its data array the row of this run's
        // interface code.
        Map<String, String> post = posts.get(posts.size() - 1);
        assertEquals("DEMO", post.get("siteId"));
        JSONObject row = JSON.parseArray(post.get("data")).stream().map(o -> (JSONObject) o)
                .filter(o -> code.equals(o.getString("tpInterfaceCode"))).findFirst().get();
        // Orders without an auditor count as automatic: 2 orders, 100 + 60 = 160, with discount 5
        // + 0 = 5. The admin order is manual, with total 40 + 2 = 42. The 999 order made today is
        // not counted, so the total count is 3.
        assertEquals(2, row.getIntValue("autoCount"));
        assertEquals(160d, row.getDoubleValue("autoAmount"));
        assertEquals(5d, row.getDoubleValue("autoTotalDiscountAmount"));
        assertEquals(1, row.getIntValue("manualCount"));
        assertEquals(42d, row.getDoubleValue("manualTotalAmount"));
        assertEquals(3, row.getIntValue("totalCount"));
        assertEquals("alipay", row.getString("tpPayTypeCode"));
    }

    private void paid(String code, double amount, double discount, String auditor, Date auditTime) {
        RechargeOrderHistory order = new RechargeOrderHistory();
        order.setUserId(0L);
        order.setMode(RechargeMode.ONLINE_PAY.getValue());
        order.setTpInterface(code);
        order.setTpInterfaceName("Stat " + RUN);
        order.setPayType("alipay");
        order.setPayTypeName("支付宝");
        order.setAmount(amount);
        order.setDiscountAmount(discount);
        // totalAmount is amount plus discount, the figure the manual total is checked against.
        order.setTotalAmount(amount + discount);
        order.setStatus(RechargeStatus.SUCCESS.getValue());
        // addTime equals auditTime, so both place the order on the same day.
        order.setAddTime(auditTime);
        order.setAuditTime(auditTime);
        order.setAuditorAccount(auditor);
        archive(order);
    }
}
