/*
 * Follows one member through applying for a manual-review activity, listing the application and
 * having it reviewed. applyActivityRecord returns a code rather than throwing for a repeat
 * application, but it throws for an automatic activity. slaveQueryActivityQualificationsInfo joins
 * each qualification with its activity record's name and title and pages the results.
 * updateActivityQualificationStatus stores the reviewer and note, and pushes a message to the
 * member.
 */
package com.cz.gameplat.activity.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.activity.bean.ActivityQualificationBean;
import com.cz.gameplat.activity.constant.ActivityType;
import com.cz.gameplat.activity.constant.QualificationStatus;
import com.cz.gameplat.activity.constant.RuleCycle;
import com.cz.gameplat.activity.model.ActivityQualificationVO;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class ActivityQualificationServiceTest extends ActRepTest {

    @Resource
    private ActivityQualificationService service;

    @Test
    void aMemberAppliesOnceAndTheReviewIsRecordedListedAndAnnounced() throws Exception {
        UserInfo user = user("1", "/webRoot/");
        int id = activity(ActivityType.MANPOWER.getType(), "[{\"money\":0,\"count\":1}]", RuleCycle.DAY.getCode(), null);
        // This automatic activity serves only as the type that cannot be applied for.
        int automatic = activity(ActivityType.AUTOMATIC.getType(), "[{\"money\":0,\"count\":1}]", RuleCycle.DAY.getCode(), null);
        jdbc.update("UPDATE activity_record SET activity_record_title = ? WHERE id = ?", "title" + id, id);

        // The first application returns 200.
        assertEquals(200, service.applyActivityRecord((long) id, user).getCode());
        // A repeat application to the same activity returns 500 instead of creating a second row.
        assertEquals(500, service.applyActivityRecord((long) id, user).getCode());
        assertThrows(BusinessException.class, () -> service.applyActivityRecord((long) automatic, user));

        ActivityQualificationBean query = new ActivityQualificationBean();
        query.setUserId(String.valueOf(user.getUserId()));
        List<ActivityQualificationVO> rows = service.slaveQueryActivityQualificationsInfo(new PageBean(), query).getData();
        assertEquals(1, rows.size());
        assertEquals(QualificationStatus.APPLYING.getType(), rows.get(0).getStatus());
        // The listed name and title come from the activity record, including the title set by SQL
        // above.
        assertEquals(recordService.get(id).getActivityRecordName(), rows.get(0).getActivityRecordName());
        assertEquals("title" + id, rows.get(0).getActivityRecordTitle());

        int other = activity(ActivityType.MANPOWER.getType(), "[{\"money\":0,\"count\":1}]", RuleCycle.DAY.getCode(), null);
        assertEquals(200, service.applyActivityRecord((long) other, user).getCode());
        PageBean firstOfOne = new PageBean();
        // With one row per page and two applications, the page holds 1 row while the total still
        // counts 2.
        firstOfOne.setRows(1);
        PageData<ActivityQualificationVO> page = service.slaveQueryActivityQualificationsInfo(firstOfOne, query, "1");
        assertEquals("1 of 2", page.getData().size() + " of " + page.getTotalCount());

        ActivityQualificationBean review = new ActivityQualificationBean();
        review.setId(rows.get(0).getId());
        review.setStatus(QualificationStatus.APPLYED.getType());
        review.setAuditInfo("ok");
        review.setActivityRecordName("A");
        // The audit account stored is the admin fixture's account, "tester".
        service.updateActivityQualificationStatus(review, admin);
        assertEquals(List.of(QualificationStatus.APPLYED.getType() + "/tester/ok"), jdbc.queryForList(
                "SELECT CONCAT(status, '/', audit_account, '/', audit_info) FROM activity_qualification WHERE activity_id = ?",
                String.class, id));
        // The pushed message uses the activity name carried in the review bean ("A"), not the name
        // stored on the record.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM push_message WHERE user_id = ? AND message_content LIKE '%A活动%'",
                Integer.class, user.getUserId()));
    }
}
