/*
 * Runs the chat red-packet service against the database fixture that ActRepTest provides. The
 * packet helper stores a packet and returns its generated id. Each test then alternates between
 * award, which draws the amount of one share, and consumeChatRedpacket, which pays that share to a
 * member. The checks cover four things: the shares add up to the packet total, the room and dead
 * time are enforced, paid shares are listed, and a share that award handed to two claims is paid
 * only once.
 */
package com.cz.gameplat.activity.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.activity.constant.ActivityType;
import com.cz.gameplat.activity.constant.RuleCycle;
import com.cz.gameplat.activity.enity.ActivityChatRedpacket;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class ActivityChatRedpacketServiceTest extends ActRepTest {

    @Resource
    private ActivityChatRedpacketService service;

    /**
     * Builds an unused packet in room 7 with nothing consumed yet and stores it. A negative
     * deadInMs gives a packet whose dead time has already passed.
     */
    private int packet(int activityId, int count, double money, long deadInMs) {
        ActivityChatRedpacket packet = new ActivityChatRedpacket();
        packet.setActivityId(activityId);
        packet.setRedpacketName(unique("rp"));
        packet.setRoomId(7);
        packet.setCount(count);
        packet.setConsumeCount(0);
        packet.setTotalMoney(money);
        packet.setConsumeMoney(0.0);
        packet.setCreateDatetime(new Date());
        packet.setDeadTime(new Date(System.currentTimeMillis() + deadInMs));
        service.addChatRedpacketService(packet);
        // The id is read from the same entity after the add, so the service fills in the generated
        // key on the object it was passed.
        return packet.getId();
    }

    @Test
    void thePacketIsSharedOutToTheLastCentAndEachShareIsPaid() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        int activityId = activity(ActivityType.AUTOMATIC.getType(), "[]", RuleCycle.DAY.getCode(), null);
        int id = packet(activityId, 3, 10.0, 600000);

        // Room 8 differs from the packet's room 7, so award refuses before any share is drawn.
        assertThrows(BusinessException.class, () -> service.award(id, 8));
        double total = 0;
        for (int i = 0; i < 3; i++) {
            double share = service.award(id, 7);
            // Every share is at least one cent, even though the last share takes whatever remains.
            assertTrue(share >= 0.01, "share " + share);
            total += share;
            service.consumeChatRedpacket(share, String.valueOf(user.getUserId()), id, activityId, user.getAccount(), "nick",
                    "a.png", "10.0.0.2");
        }
        // The three shares must sum to the 10.0 total to within 1e-9, so no cent is lost or
        // created by rounding the split.
        assertEquals(10.0, total, 1e-9);
        // A fourth award fails because the three shares have all been consumed.
        assertThrows(BusinessException.class, () -> service.award(id, 7));
        // The response for the packet lists one detail row per paid share.
        assertEquals(3, service.response("ok", id, activityId).getDetails().size());
        assertEquals(10.0, money(user.getUserId()), 1e-9);

        // The dead time is one second in the past, so award refuses this packet even though
        // nothing in it has been consumed.
        int expired = packet(activityId, 3, 10.0, -1000);
        assertThrows(BusinessException.class, () -> service.award(expired, 7));
    }

    @Test
    void theLastShareOfAPacketIsPaidOnlyOnceWhenTwoClaimsWereAwardedIt() throws Exception {
        UserInfo first = user("1", "/webRoot/");
        UserInfo second = user("1", "/webRoot/");
        int activityId = activity(ActivityType.AUTOMATIC.getType(), "[]", RuleCycle.DAY.getCode(), null);
        int id = packet(activityId, 1, 10.0, 600000);

        // Award does not reserve the share, so both claims are handed the only share of a
        // one-share packet.
        double firstShare = service.award(id, 7);
        double secondShare = service.award(id, 7);
        service.consumeChatRedpacket(firstShare, String.valueOf(first.getUserId()), id, activityId, first.getAccount(), "nick",
                "a.png", "10.0.0.2");
        // The first payment has already raised consume_count to the packet's count of 1, so the
        // second payment is refused.
        assertThrows(BusinessException.class, () -> service.consumeChatRedpacket(secondShare, String.valueOf(second.getUserId()),
                id, activityId, second.getAccount(), "nick", "a.png", "10.0.0.3"));
        assertEquals(0.0, money(second.getUserId()), 1e-9);
        // The refused payment left the counter at 1 and did not credit the second wallet.
        assertEquals(1, jdbc.queryForObject("SELECT consume_count FROM activity_chat_redpacket WHERE id = ?", Integer.class, id));
    }
}
