/*
 * Plugs the KY bet record into the shared staging-and-merge DAO, uses the game id as the bill
 * number, and writes game_name, revenue and bet_content after the base columns.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.KyBetRecord;

import org.springframework.stereotype.Repository;

/**
 * 开元棋牌注单, staged and merged by bill_no (the KY GameID).
 */
@Repository
public class KyBetRecordDao extends BaseBetRecordDao<KyBetRecord, Long> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.KY.getCode();
    }

    @Override
    protected String[] getSaveFields() {
        return betSaveFields("game_name", "revenue", "bet_content");
    }

    @Override
    protected String[] toStringArray(KyBetRecord bean) {
        // The three extra values follow the order of the names in getSaveFields, so reordering
        // only one side would put values under the wrong columns.
        return betValues(bean.getGameId(), bean, text(bean.getGameName()), text(bean.getRevenue()),
                text(bean.getBetContent()));
    }
}
