/*
 * Plugs the SB bet record into the shared staging-and-merge DAO and adds code-checked wrappers
 * around its staging steps. Each wrapper throws unless it is given SB's own live code, and only
 * then runs the inherited step.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.SbBetRecord;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 沙巴体育注单, staged and merged by bill_no.
 */
@Repository
public class SbBetRecordDao extends BaseBetRecordDao<SbBetRecord, String> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.SB.getCode();
    }

    @Override
    protected String[] getSaveFields() {
        return betSaveFields("bet_content");
    }

    @Override
    protected String[] toStringArray(SbBetRecord bean) {
        return betValues(bean.getBillNo(), bean, text(bean.getBetContent()));
    }

    /**
     * The *(String code) forms name the live code whose tables they work on; only SB's own code is
     * accepted.
     */
    public void deleteTemp(String code) {
        checkCode(code);
        // Runs only after checkCode passes, so a wrong code throws before anything is deleted.
        deleteTemp();
    }

    public void batchSaveTemp(List<SbBetRecord> list, String code) {
        checkCode(code);
        batchSaveTemp(list);
    }

    public void batchSaveByTemp(String code) {
        checkCode(code);
        // Same guard, then the inherited merge from the staged rows.
        batchSaveByTemp();
    }

    private void checkCode(String code) {
        // equals is called on the expected code rather than on the argument, so a null code leads
        // to IllegalArgumentException, not NullPointerException.
        if (!getLiveCode().equals(code)) {
            throw new IllegalArgumentException("not an SB live code: " + code);
        }
    }
}
