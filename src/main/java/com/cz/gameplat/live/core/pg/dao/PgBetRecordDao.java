/*
 * Tells the shared bet-record persistence in BaseBetRecordDao how PG bet records map onto table
 * columns. It supplies the live code that selects the PG data, the key column, the columns to
 * insert and the columns to refresh. It also flattens one record into text values for those
 * columns.
 */
package com.cz.gameplat.live.core.pg.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.BaseBetRecordDao;
import com.cz.gameplat.live.core.dao.BetRecordDao;
import com.cz.gameplat.live.core.pg.entity.PgBetRecord;

import org.springframework.stereotype.Repository;

@Repository
public class PgBetRecordDao extends BaseBetRecordDao<PgBetRecord, Long> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.PG.getCode();
    }

    /**
     * Lists the columns that are rewritten for an existing record; identifying and account columns
     * such as bill_no and account are left out.
     */
    @Override
    public String[] getUpdateFields() {
        return new String[]{"win_amount", "bet_amount", "valid_amount", "settle", "update_time", "rebate_time", "ames_time", "row_version"};
    }

    @Override
    public String getPrimaryKey() {
        return "bill_no";
    }

    @Override
    public String[] getSaveFields() {
        return new String[]{"bill_no", "parent_bet_id", "account", "agent_name", "game_type", "win_amount", "bet_amount",
                "valid_amount", "settle", "bet_time", "add_time", "gmt_bet_time", "stat_time", "update_time", "ames_time",
                "rebate_time", "row_version", "game_kind"};
    }

    /**
     * Returns exactly 18 values in the same order as getSaveFields, so adding or moving a column
     * means editing both arrays together. Date fields are formatted by DateUtil.dateToYMDHMS,
     * while statTime and rebateTime are already strings and pass through unchanged.
     */
    @Override
    protected String[] toStringArray(PgBetRecord betRecord) {
        return new String[]{betRecord.getBillNo(), String.valueOf(betRecord.getParentBetId()), betRecord.getAccount(),
                betRecord.getAgentName(), String.valueOf(betRecord.getGameType()), String.valueOf(betRecord.getWinAmount()),
                String.valueOf(betRecord.getBetAmount()), String.valueOf(betRecord.getValidAmount()), String.valueOf(betRecord.getSettle()),
                DateUtil.dateToYMDHMS(betRecord.getBetTime()), DateUtil.dateToYMDHMS(betRecord.getAddTime()),
                DateUtil.dateToYMDHMS(betRecord.getGmtBetTime()), betRecord.getStatTime(),
                DateUtil.dateToYMDHMS(betRecord.getUpdateTime()), DateUtil.dateToYMDHMS(betRecord.getAmesTime()),
                betRecord.getRebateTime(), String.valueOf(betRecord.getRowVersion()), betRecord.getGameKind()};
    }
}
