/*
 * Runs the activity scheduled job by hand against rows it sets up, then checks what the job wrote.
 * Two tests cover the daily red-envelope grant: members get draws from the tier their summed
 * recharges reach, and a rule whose tier needs nothing grants draws to a member with no recharge.
 * Two tests cover chat red packets: none are made before the begin time or after deletion, and
 * otherwise they are made one per interval up to the total, and ChatStandIn receives each one.
 */
package com.cz.gameplat.activity.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.activity.constant.ActivityType;
import com.cz.gameplat.activity.constant.RuleCycle;
import com.cz.gameplat.activity.enity.ActivityChatRedpacketConfig;
import com.cz.gameplat.activity.service.ActivityChatRedpacketConfigService;
import com.cz.gameplat.activity.service.ActivityWelfareDetailService;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.standin.ChatStandIn;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class ActivityScheduledJobTest extends ActRepTest {

    /**
     * money is the recharge a tier needs and count is its draws, as the first test shows: 100
     * gives 1 draw, and 600 reaches the 500 tier and gives 3.
     */
    private static final String TIERS = "[{\"money\":100,\"count\":1,\"minMoney\":1,\"maxMoney\":5},"
            + "{\"money\":500,\"count\":3,\"minMoney\":2,\"maxMoney\":8}]";

    @Resource
    private ActivityScheduledJob job;
    @Resource
    private ActivityWelfareDetailService welfareDetailService;
    @Resource
    private ActivityChatRedpacketConfigService chatConfigService;
    @Resource
    private ChatStandIn chat;

    /** A successful recharge, yesterday afternoon (inside the window yesterday 12:00 - today 11:59:59). */
    private void recharge(UserInfo user, double amount) {
        // Dated yesterday at 13:00, which lies inside that window at whatever time of day the test
        // runs; amount and total_amount are the same.
        jdbc.update("INSERT INTO recharge_order_history (order_no, user_id, user_account, user_level, mode, amount, total_amount, "
                + "status, point_flag, add_time) VALUES (?, ?, ?, ?, 1, ?, ?, 3, 1, ?)", unique("ro"), user.getUserId(),
                user.getAccount(), user.getHyLevel(), amount, amount, LocalDate.now().minusDays(1) + " 13:00:00");
    }

    private Map<String, Object> qualification(int activityId, UserInfo user) {
        // user_id is passed as String.valueOf of the id. The method returns null when the member
        // has no row, which the tests use to assert that nothing was granted.
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT status, count, expand FROM activity_qualification "
                + "WHERE activity_id = ? AND user_id = ?", activityId, String.valueOf(user.getUserId()));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    void theDailyRunGrantsDrawsByYesterdaysRechargeTierToTheActivitysLevels() throws Exception {
        // Only levels 1 and 12 may take part, so otherLevel, at level 2, is left out despite
        // having the largest recharge.
        int id = activity(ActivityType.AUTOMATIC.getType(), TIERS, RuleCycle.DAY.getCode(), "1,12");
        config("redenvelope_id", String.valueOf(id));
        UserInfo exact = user("1", "/webRoot/");
        UserInfo twice = user("12", "/webRoot/");
        UserInfo below = user("1", "/webRoot/");
        UserInfo otherLevel = user("2", "/webRoot/");
        recharge(exact, 100);
        // Two recharges of 300 add up to 600, which passes the 500 tier. The test expects 3 draws,
        // so the day's recharges are summed per member.
        recharge(twice, 300);
        recharge(twice, 300);
        // 50 is below the lowest tier of 100, so no row is expected.
        recharge(below, 50);
        recharge(otherLevel, 800);

        job.getRedEnvelopeQualification();

        Map<String, Object> q = qualification(id, exact);
        assertEquals("1", q.get("status"));
        assertEquals(1, q.get("count"));
        // expand is stored as JSON text; the expected map has money 100.0 and the bounds 100.0 and
        // 500.0, all held as strings.
        assertEquals(Map.of("money", "100.0", "minMoney", "100.0", "maxMoney", "500.0"), JSON.parseObject((String) q.get("expand")));
        assertEquals(3, qualification(id, twice).get("count"));
        assertEquals(null, qualification(id, below));
        assertEquals(null, qualification(id, otherLevel));

        // A second run the same day grants nothing more.
        assertEquals(1, welfareDetailService.addQualification());
        assertEquals(4, jdbc.queryForObject("SELECT SUM(count) FROM activity_qualification WHERE activity_id = ?", Integer.class, id));
    }

    @Test
    void aFreeRuleGrantsItsDrawsToEveryValidMember() throws Exception {
        // A tier with money 0 needs no recharge, and the level list is null, so a member with no
        // recharge still gets its 2 draws.
        int id = activity(ActivityType.AUTOMATIC.getType(), "[{\"money\":0,\"count\":2,\"minMoney\":1,\"maxMoney\":2}]",
                RuleCycle.DAY.getCode(), null);
        config("redenvelope_id", String.valueOf(id));
        UserInfo user = user("1", "/webRoot/");

        job.getRedEnvelopeQualification();

        assertEquals(2, qualification(id, user).get("count"));
    }

    private List<Map<String, Object>> packets(int configId) {
        // minutes is the whole number of minutes from now to dead_time, since TIMESTAMPDIFF
        // truncates.
        return jdbc.queryForList("SELECT id, room_id, total_money, TIMESTAMPDIFF(MINUTE, NOW(), dead_time) AS minutes "
                + "FROM activity_chat_redpacket WHERE room_redpacket_id = ? ORDER BY id", configId);
    }

    private ActivityChatRedpacketConfig chatConfig(Date begin) throws Exception {
        // The packets need an activity id under redenvelope_chat; the rule behind that activity
        // has no tiers.
        int id = activity(ActivityType.AUTOMATIC.getType(), "[]", RuleCycle.DAY.getCode(), null);
        config("redenvelope_chat", String.valueOf(id));
        ActivityChatRedpacketConfig config = new ActivityChatRedpacketConfig();
        config.setRedpacketName(unique("rp"));
        // Room 7, two packets in all, one every 30 minutes, each with a dead time of 10 minutes.
        // totalMoney 10 is what each posted packet carries; count 5 is never asserted.
        config.setRoomId(7);
        config.setCount(5);
        config.setTotalCount(2);
        config.setTotalMoney(10.0);
        config.setIntervalConfig(30);
        config.setDeadTime(10);
        config.setBeginDatetime(begin);
        chatConfigService.addActivityChatRedpacketConfig(config, admin);
        return config;
    }

    @Test
    void aChatConfigMakesNoPacketBeforeItsBeginTimeNorOnceDeleted() throws Exception {
        // The begin time is one hour (3600000 ms) ahead, so the run makes nothing.
        ActivityChatRedpacketConfig config = chatConfig(new Date(System.currentTimeMillis() + 3600000L));
        job.chatRedpacketJob();
        assertEquals(0, packets(config.getId()).size());

        chatConfigService.delActivityChatRedpacketConfig(config.getId(), admin);
        // The begin time is moved into the past after deletion, so only the deleted state can keep
        // the run from making a packet.
        jdbc.update("UPDATE activity_chat_redpacket_config SET begin_datetime = NOW() - INTERVAL 1 MINUTE WHERE id = ?", config.getId());
        job.chatRedpacketJob();
        assertEquals(0, packets(config.getId()).size());
    }

    @Test
    void chatPacketsAreMadeOneAnIntervalUntilTheTotalAndPostedToTheChatServer() throws Exception {
        // With a null begin time, the first run makes a packet at once.
        ActivityChatRedpacketConfig config = chatConfig(null);
        int configId = config.getId();

        // Two runs in a row make only one packet, because the second is not due until an interval
        // has passed.
        job.chatRedpacketJob();
        job.chatRedpacketJob();
        List<Map<String, Object>> made = packets(configId);
        assertEquals(1, made.size());
        assertEquals(7, made.get(0).get("room_id"));
        long minutes = ((Number) made.get(0).get("minutes")).longValue();
        // Both 9 and 10 are accepted because TIMESTAMPDIFF truncates and some seconds may pass
        // between the insert and the query.
        assertTrue(minutes == 9 || minutes == 10, "expires in " + minutes);

        // The second is due one interval after the begin time.
        jdbc.update("UPDATE activity_chat_redpacket_config SET begin_datetime = NOW() - INTERVAL 31 MINUTE WHERE id = ?", configId);
        job.chatRedpacketJob();
        job.chatRedpacketJob();
        assertEquals(2, packets(configId).size());
        assertEquals(2, jdbc.queryForObject("SELECT current_count FROM activity_chat_redpacket_config WHERE id = ?", Integer.class,
                configId));

        // The sender thread started with the program posts each packet within 30 s.
        String packetId = String.valueOf(made.get(0).get("id"));
        // Polls every 500 ms for up to 40 s, longer than the 30 s the sender is expected to take,
        // for a post to that path whose id matches the first packet.
        long until = System.currentTimeMillis() + 40000;
        Map<?, ?> posted = null;
        while (posted == null && System.currentTimeMillis() < until) {
            Thread.sleep(500);
            posted = chat.received("/api/user/sendSystemRedPacket").stream().map(o -> (Map<?, ?>) o)
                    .filter(m -> packetId.equals(m.get("id"))).findFirst().orElse(null);
        }
        assertTrue(posted != null, "packet not posted");
        assertEquals(config.getRedpacketName(), posted.get("name"));
        assertEquals(7, ((Number) posted.get("roomId")).intValue());
        // The posted money is the config's totalMoney, 10.0.
        assertEquals(10.0, ((Number) posted.get("money")).doubleValue());
    }
}
