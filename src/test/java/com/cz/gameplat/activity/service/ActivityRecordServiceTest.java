/*
 * Takes one activity record and its single rule through reading, editing, switching status and
 * deletion, via recordService and ruleService. A rule that belongs to a live activity can be
 * neither removed nor invalidated. It can be removed only after its activity record has been
 * deleted.
 */
package com.cz.gameplat.activity.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.activity.bean.ActivityRecordBean;
import com.cz.gameplat.activity.constant.ActivityStatus;
import com.cz.gameplat.activity.constant.ActivityType;
import com.cz.gameplat.activity.constant.RuleCycle;
import com.cz.gameplat.activity.model.ActivityRecordVO;

import org.junit.jupiter.api.Test;

class ActivityRecordServiceTest extends ActRepTest {

    @Test
    void anActivityIsReadWithItsRuleEditedSwitchedAndDeletedAndItsRuleIsKeptWhileInUse() throws Exception {
        // An empty type is passed, yet the record reads back as MANPOWER with NORMAL status and
        // the block unchanged.
        int id = activity("", "[{\"money\":100,\"count\":1}]", RuleCycle.DAY.getCode(), "1");
        ActivityRecordVO vo = recordService.slaveGetActivityRecordVO((long) id);
        // The rule id is kept so that the rule can be acted on directly after the record is gone.
        int ruleId = vo.getRuleList().get(0).getId();
        assertEquals(ActivityType.MANPOWER.getType(), vo.getActivityRecord().getActivityType());
        assertEquals(ActivityStatus.NORMAL.getType(), vo.getActivityRecord().getActivityRecordStatus());
        assertEquals("[{\"money\":100,\"count\":1}]", vo.getRuleList().get(0).getBlock());

        // Removing the rule fails while the activity still uses it.
        assertThrows(BusinessException.class, () -> ruleService.removeActivityRule((long) ruleId, admin));
        // Invalidating the rule fails for the same reason.
        assertThrows(BusinessException.class, () -> ruleService.updateActivityRuleStatus((long) ruleId, ActivityStatus.INVALID.getType(), admin));

        ActivityRecordBean edit = new ActivityRecordBean();
        edit.setId(id);
        edit.setActivityRecordTitle("new title");
        // Only the title is set on the edit bean, and the returned VO shows the new title.
        assertEquals("new title", recordService.updateActivityRecord(edit, admin).getActivityRecord().getActivityRecordTitle());
        assertEquals(ActivityStatus.INVALID.getType(), recordService.updateActivityRecordStatus((long) id,
                ActivityStatus.INVALID.getType(), admin).getActivityRecord().getActivityRecordStatus());

        // Deleting the record makes it unreadable but leaves its rule in place.
        assertEquals(200, recordService.removeActivityRecord((long) id, admin).getCode());
        assertNull(recordService.slaveGetActivityRecordVO((long) id));
        // With the record gone, the rule can now be removed.
        assertEquals(200, ruleService.removeActivityRule((long) ruleId, admin).getCode());
        assertNull(ruleService.slaveGetActivityRule((long) ruleId));
    }
}
