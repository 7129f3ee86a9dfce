/*
 * Exercises PushMessageService from both sides. It covers messages saved for one user or for a
 * list of accounts resolved by getPartUser, the unread count and inbox a user sees on the web,
 * marking as read and removal, and the admin listing. It also covers the pop-up queue, which only
 * top-shown messages enter.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cz.framework.bean.PageBean;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.bean.QueryPushMessage;
import com.cz.gameplat.user.bean.RegPushMessage;
import com.cz.gameplat.user.entity.PushMessage;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.MessageEnum;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class PushMessageServiceTest extends UserTestSupport {

    @Resource
    private PushMessageService pushMessageService;

    /**
     * Counts the user's unread messages through the read-side query.
     */
    private int unread(UserInfo u) {
        QueryPushMessage query = new QueryPushMessage();
        query.setUserId(u.getUserId());
        return pushMessageService.slaveQueryNotReadCount(query);
    }

    /**
     * Titles on the first page of the user's web inbox, in the order the service returns them.
     */
    private List<String> inbox(UserInfo u) throws Exception {
        return pushMessageService.slaveQueryPageWeb(u.getUserId(), new PageBean()).getData().stream()
                .map(PushMessage::getMessageTitle).collect(Collectors.toList());
    }

    @Test
    void messagesUnreadCountsReadStatusAndRemoval() throws Exception {
        UserInfo u = member(null, 0);
        UserInfo v = member(null, 0);

        // The single-user save shows up under the title 系统消息, as the key set checked below shows.
        pushMessageService.save(u.getUserId(), "您的订单已处理");
        assertEquals(1, unread(u));

        RegPushMessage reg = new RegPushMessage();
        reg.setMessageTitle("公告");
        reg.setMessageContent("周末活动");
        // Accounts are separated by a full-width comma here and by ASCII commas later, so
        // getPartUser accepts both separators.
        reg.setUserAccountStr(u.getAccount() + "，" + v.getAccount());
        pushMessageService.save(pushMessageService.getPartUser(reg, "admin"), 0);

        assertEquals(2, unread(u));
        assertEquals(1, unread(v));
        Map<String, Long> mine = pushMessageService.slaveQueryAllWeb(u.getUserId()).stream()
                .collect(Collectors.toMap(PushMessage::getMessageTitle, PushMessage::getId));
        assertEquals(Set.of("公告", "系统消息"), mine.keySet());

        pushMessageService.modifyReadStatus(mine.get("系统消息"));
        assertEquals(1, unread(u));
        // Removing the still-unread notice also takes it out of the unread count.
        pushMessageService.removeWeb(mine.get("公告"), u.getUserId());
        assertEquals(List.of("系统消息"), inbox(u));
        assertEquals(0, unread(u));
        QueryPushMessage sent = new QueryPushMessage();
        sent.setUserAccount(u.getAccount());
        // The admin listing still counts both messages for u, so removeWeb hides a message from
        // the web inbox without removing it from the admin listing.
        assertEquals(2, pushMessageService.slaveQueryPageAdmin(sent, new PageBean()).getTotalCount());

        reg.setUserAccountStr(v.getAccount() + "," + unique("none"));
        // One unknown account in the list makes the whole lookup fail.
        assertRefused("UC/USER_NOT_EXIST", () -> pushMessageService.getPartUser(reg, "admin"));
    }

    @Test
    void popUpMessagesAreQueuedOnlyWhenShownAtTop() throws Exception {
        UserInfo u = member(null, 0);
        UserInfo v = member(null, 0);
        RegPushMessage reg = new RegPushMessage();
        reg.setMessageTitle("置顶公告");
        reg.setMessageContent("今晚维护");
        reg.setUserAccountStr(u.getAccount() + "," + v.getAccount());
        pushMessageService.save(pushMessageService.getPartUser(reg, "admin"), MessageEnum.MESSAGE_SHOW_TOP_YES.getValue());

        // The messages are queued on a thread of their own.
        for (UserInfo w : List.of(u, v)) {
            // Polls every 100 ms for up to ten seconds, since the queue is filled on another
            // thread.
            long deadline = System.currentTimeMillis() + 10_000;
            PushMessage popped = pushMessageService.queryPop(w.getUserId());
            while (popped == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
                popped = pushMessageService.queryPop(w.getUserId());
            }
            assertEquals("置顶公告", popped == null ? null : popped.getMessageTitle());
            // Reached only when a message was popped, since the title check above fails on null.
            assertEquals(w.getUserId(), popped.getUserId());
            // A second pop finds nothing, because each queued message is taken once.
            assertNull(pushMessageService.queryPop(w.getUserId()));
        }

        reg.setMessageTitle("普通公告");
        pushMessageService.save(pushMessageService.getPartUser(reg, "admin"), MessageEnum.MESSAGE_SHOW_TOP_NO.getValue());
        // On success there is nothing to wait for, so a fixed one-second pause gives a wrongly
        // queued message time to appear before the null checks.
        Thread.sleep(1000);
        assertNull(pushMessageService.queryPop(u.getUserId()));
        assertNull(pushMessageService.queryPop(v.getUserId()));
    }
}
