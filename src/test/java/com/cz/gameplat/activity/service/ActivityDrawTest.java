/*
 * Runs the qualification service's draw paths against the ActRepTest database. Qualification rows
 * are either inserted directly or granted in the background by ActivityManager's weekend job,
 * which the tests poll for. Rain draws, rotary draws and weekend-packet draws each lower the
 * qualification's count. Each draw writes an activity_welfare_detail row, and the tests check
 * those rows, the pushed message, the remaining prize stock and the wallet. A qualification
 * reaches the USED status once its count reaches 0.
 */
package com.cz.gameplat.activity.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.cz.framework.DateUtil;
import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.activity.bean.ActivityWeekendRedenvelope;
import com.cz.gameplat.activity.constant.ActivityType;
import com.cz.gameplat.activity.constant.QualificationStatus;
import com.cz.gameplat.activity.constant.RuleCycle;
import com.cz.gameplat.activity.enity.ActivityQualification;
import com.cz.gameplat.activity.manager.ActivityManager;
import com.cz.gameplat.activity.model.ActivityRecordVO;
import com.cz.gameplat.activity.util.ActivityHelper;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class ActivityDrawTest extends ActRepTest {

    @Resource
    private ActivityQualificationService service;
    @Resource
    private ActivityManager activityManager;

    /**
     * This is the day key, in year-month-day form, under which every qualification in these tests
     * is looked up.
     */
    private final String today = DateUtil.dateToYMD(new Date());

    /**
     * Inserts a row with status '1' and the given count by plain SQL, then reads it back through
     * the service so that the caller gets the entity the service would see.
     */
    private ActivityQualification qualification(UserInfo user, int activityId, int count) throws Exception {
        jdbc.update("INSERT INTO activity_qualification (activity_id, user_id, account, status, count, create_datetime) "
                + "VALUES (?, ?, ?, '1', ?, NOW())", activityId, String.valueOf(user.getUserId()), user.getAccount(), count);
        return service.slaveHaveQualification(user.getUserId(), today, activityId);
    }

    /** The weekend job grants its qualification in the background. */
    private ActivityQualification awaitQualification(UserInfo user, int activityId) throws Exception {
        // Polls up to 100 times at 100 ms intervals, about ten seconds in all, and returns null if
        // the job has granted nothing by then.
        ActivityQualification aq = null;
        for (int i = 0; i < 100 && aq == null; i++) {
            Thread.sleep(100);
            aq = service.slaveHaveQualification(user.getUserId(), today, activityId);
        }
        return aq;
    }

    /**
     * Rows come back in insertion order (by id), so index 0 is the first draw's payout.
     */
    private List<Map<String, Object>> welfare(int activityId) {
        return jdbc.queryForList("SELECT money, status, settlement_type, type, prize FROM activity_welfare_detail "
                + "WHERE activity_id = ? ORDER BY id", activityId);
    }

    /**
     * The newest push message of the member, which is the one written by the latest draw.
     */
    private String lastMessage(UserInfo user) {
        return jdbc.queryForObject("SELECT message_content FROM push_message WHERE user_id = ? ORDER BY id DESC LIMIT 1",
                String.class, user.getUserId());
    }

    @Test
    void eachRainDrawUsesOneDrawAndIsPaidAtOnceWhenAutoDistributed() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        // The rule block grants 2 draws.
        int id = activity(ActivityType.AUTOMATIC.getType(), "[{\"money\":0,\"count\":2}]", RuleCycle.DAY.getCode(), null);
        // With automatic distribution on, each welfare row is paid at once, which is why the first
        // row's status is "1" and the wallet is credited.
        config("redenvelope_is_auto_distribute", "true");
        ActivityQualification aq = qualification(user, id, 2);

        // The count goes 2 → 1 → 0 over the first two draws.
        assertEquals(1, service.consumeQualification(user, aq, today, 3.5, id, "10.0.0.1").getCount());
        assertEquals(0, service.consumeQualification(user, aq, today, 1.5, id, "10.0.0.1").getCount());
        // A third draw with no count left returns null and writes nothing.
        assertNull(service.consumeQualification(user, aq, today, 2.0, id, "10.0.0.1"));

        // The last draw also switches the qualification's status to USED.
        assertEquals(List.of("0/" + QualificationStatus.USED.getType()), jdbc.queryForList(
                "SELECT CONCAT(count, '/', status) FROM activity_qualification WHERE activity_id = ?", String.class, id));
        assertEquals(2, welfare(id).size());
        assertEquals("1", welfare(id).get(0).get("status"));
        // 3.5 + 1.5 = 5.0. The refused 2.0 draw was never paid.
        assertEquals(5.0, money(user.getUserId()), 1e-9);
    }

    @Test
    void aRotaryDrawRecordsCashAsCashAndAPrizeAsAPrizeAndLowersItsStock() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        // Two prizes: prize 1 is 8 in cash with 3 in stock, and prize 2 is the "phone" prize with
        // no money and 1 in stock.
        String block = "[{\"prizeId\":1,\"probability\":0.5,\"quantity\":3,\"min\":\"0\",\"max\":\"45\",\"prizeMoney\":\"8\","
                + "\"prizeName\":\"8元\"},{\"prizeId\":2,\"probability\":0.1,\"quantity\":1,\"min\":\"46\",\"max\":\"90\","
                + "\"prizeMoney\":\"0\",\"prizeName\":\"phone\"}]";
        int id = activity(ActivityType.AUTOMATIC.getType(), block, RuleCycle.DAY.getCode(), null);
        ActivityQualification aq = qualification(user, id, 3);

        // The record is read again before each draw so that the prize list carries the current
        // stock.
        ActivityRecordVO arv = recordService.slaveGetActivityRecordVO((long) id);
        service.consumeRotaryQualification(user, aq, today, id, 1, ActivityHelper.getPrizes(arv.getRuleList().get(0).getBlock()), arv);
        // The message for prize 1 is the cash wording.
        assertEquals("您抽得现金8元，稍后为您派奖!", lastMessage(user));
        arv = recordService.slaveGetActivityRecordVO((long) id);
        service.consumeRotaryQualification(user, aq, today, id, 2, ActivityHelper.getPrizes(arv.getRuleList().get(0).getBlock()), arv);
        // The message for prize 2 is the prize wording.
        assertEquals("您抽得奖品phone，稍后为您派奖!", lastMessage(user));

        List<Map<String, Object>> rows = welfare(id);
        // A cash win is written with type 1 and a prize with type 0, each with its prize name.
        assertEquals("1/8元", rows.get(0).get("type") + "/" + rows.get(0).get("prize"));
        assertEquals("0/phone", rows.get(1).get("type") + "/" + rows.get(1).get("prize"));
        // Automatic distribution is not switched on in this test, so the cash row stays pending
        // with status "0".
        assertEquals("0", rows.get(0).get("status"));
        // Two draws from a count of 3 leave 1.
        assertEquals(1, jdbc.queryForObject("SELECT count FROM activity_qualification WHERE activity_id = ?", Integer.class, id));
        String stock = recordService.slaveGetActivityRecordVO((long) id).getRuleList().get(0).getBlock();
        // Each draw lowers its prize's stock in the stored block: 3 → 2 for prize 1 and 1 → 0 for
        // prize 2.
        assertEquals(List.of(2, 0), JSONArray.parseArray(stock).stream()
                .map(p -> ((Map<?, ?>) p).get("quantity")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void aRechargeOnAWeekendDayGrantsItsTiersAndTheLastPacketUsesTheDraw() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        // Two tiers, listed with the higher one first: tier 2 at 500 and tier 1 at 100.
        int id = activity(ActivityType.AUTOMATIC.getType(), "[{\"id\":2,\"money\":500},{\"id\":1,\"money\":100}]",
                RuleCycle.DAY.getCode(), null);
        config("weekend_redenvelope_id", String.valueOf(id));
        // The day setting covers every weekday, so the job grants on whatever day the test runs.
        config("weekend_redenvelope_day", "1234567");

        // A recharge of 600 reaches tier 2.
        activityManager.doWeekendRedPacketJob(600.0, user);
        ActivityQualification aq = awaitQualification(user, id);
        // A second recharge of 150 reaches tier 1 on the same qualification.
        activityManager.doWeekendRedPacketJob(150.0, user);
        List<ActivityWeekendRedenvelope> tiers = null;
        // The second grant is also made in the background, so the test polls until the expand JSON
        // lists both tiers.
        for (int i = 0; i < 100 && (tiers == null || tiers.size() < 2); i++) {
            Thread.sleep(100);
            aq = service.slaveHaveQualification(user.getUserId(), today, id);
            tiers = JSONArray.parseArray(aq.getExpand(), ActivityWeekendRedenvelope.class);
        }
        // Two tiers still count as a single draw.
        assertEquals(1, aq.getCount());
        // The tiers are kept in grant order, tier 2 then tier 1, and neither is used yet.
        assertEquals("2:0,1:0", tiers.get(0).getId() + ":" + tiers.get(0).getIsUsed() + "," + tiers.get(1).getId() + ":"
                + tiers.get(1).getIsUsed());

        List<ActivityWeekendRedenvelope> rest = new ArrayList<>(List.of(tiers.get(1)));
        // Using one tier while another remains in the rest list leaves the count at 1.
        service.consumeWeekendRedPacketQualification(user, aq, today, 6.0, id, tiers.get(0), rest);
        assertEquals(1, service.slaveHaveQualification(user.getUserId(), today, id).getCount());
        rest = new ArrayList<>(List.of(tiers.get(0)));
        // Using the last tier uses up the draw: the count drops to 0 and the status becomes USED.
        service.consumeWeekendRedPacketQualification(user, aq, today, 2.0, id, tiers.get(1), rest);
        aq = service.slaveHaveQualification(user.getUserId(), today, id);
        assertEquals(0 + "/" + QualificationStatus.USED.getType(), aq.getCount() + "/" + aq.getStatus());
        // 6.0 + 2.0 = 8.0 was paid across the two tiers.
        assertEquals(8.0, money(user.getUserId()), 1e-9);
    }

    @Test
    void aRechargeReachingTheOnlyWeekendTierGrantsThatTier() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        int id = activity(ActivityType.AUTOMATIC.getType(), "[{\"id\":1,\"money\":100}]", RuleCycle.DAY.getCode(), null);
        config("weekend_redenvelope_id", String.valueOf(id));
        config("weekend_redenvelope_day", "1234567");

        // A recharge of 150 reaches the single tier of 100, so exactly that tier is granted.
        activityManager.doWeekendRedPacketJob(150.0, user);
        ActivityQualification aq = awaitQualification(user, id);
        List<ActivityWeekendRedenvelope> tiers = JSONArray.parseArray(aq.getExpand(), ActivityWeekendRedenvelope.class);
        assertEquals(1, tiers.size());
        assertEquals(1, (int) tiers.get(0).getId());
    }
}
