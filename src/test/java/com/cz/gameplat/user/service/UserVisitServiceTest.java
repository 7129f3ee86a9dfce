/*
 * Drives UserVisitService through save, query, modify, get and queryPage for one newly made
 * member. It then checks that saving for an unknown account and modifying a missing id are each
 * refused with the given code.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.bean.QueryUserVisit;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.UserVisit;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class UserVisitServiceTest extends UserTestSupport {

    @Resource
    private UserVisitService userVisitService;

    @Test
    void customerVisitsAreLoggedAndEdited() throws Exception {
        UserInfo u = member(null, 0);

        userVisitService.save(u.getAccount(), 1, 1, "called", "cs1");
        QueryUserVisit query = new QueryUserVisit();
        query.setUserAccount(u.getAccount());
        List<UserVisit> visits = userVisitService.query(query);
        assertEquals(1, visits.size());
        // query finds the visit by account, yet the stored row carries the member's user id, so
        // save resolves the account to its user.
        assertEquals(u.getUserId(), visits.get(0).getUserId());

        userVisitService.modify(visits.get(0).getId(), 0, 2, "no answer", "cs2");
        UserVisit edited = userVisitService.get(visits.get(0).getId());
        assertEquals("no answer", edited.getRemark());
        assertEquals("cs2", edited.getOperatorAccount());
        // A total of 1 after modify shows that modify rewrites the existing row instead of adding
        // a second one.
        assertEquals(1, userVisitService.queryPage(query, new com.cz.framework.bean.PageBean()).getTotalCount());

        // The account from unique("none") is expected to match no member.
        assertRefused("UC/USER_NOT_EXIST", () -> userVisitService.save(unique("none"), 1, 1, "x", "cs1"));
        assertRefused("RowEmptyError", () -> userVisitService.modify(-1L, 1, 1, "x", "cs1"));
    }
}
