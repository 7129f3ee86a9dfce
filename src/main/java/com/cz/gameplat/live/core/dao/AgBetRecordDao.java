/*
 * Plugs the AG bet record into the shared staging-and-merge DAO by giving its live code, its one
 * extra column, and how a record becomes column text.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.AgBetRecord;

import org.springframework.stereotype.Repository;

/**
 * AG注单, staged and merged by bill_no through BaseBetRecordDao.
 */
@Repository
public class AgBetRecordDao extends BaseBetRecordDao<AgBetRecord, String> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.AG.getCode();
    }

    @Override
    protected String[] getSaveFields() {
        return betSaveFields("bet_content");
    }

    @Override
    protected String[] toStringArray(AgBetRecord bean) {
        // The one extra value, bet_content, lines up with the one extra column named in
        // getSaveFields.
        return betValues(bean.getBillNo(), bean, text(bean.getBetContent()));
    }
}
