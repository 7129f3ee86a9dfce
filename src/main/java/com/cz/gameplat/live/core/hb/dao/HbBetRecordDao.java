/*
 * Adapts HB bet records to the shared bet-record persistence in BaseBetRecordDao by supplying the
 * live code, the key column, the insert and update column lists, and the per-record values. The
 * record's values are turned into strings in the same order as the insert column list.
 */
package com.cz.gameplat.live.core.hb.dao;

import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.BaseBetRecordDao;
import com.cz.gameplat.live.core.dao.BetRecordDao;
import com.cz.gameplat.live.core.hb.entity.HbBetRecord;

import org.springframework.stereotype.Component;

@Component
public class HbBetRecordDao extends BaseBetRecordDao<HbBetRecord, Long> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.HB.getCode();
    }

    @Override
    protected String getPrimaryKey() {
        // bill_no holds the feed's game instance id, which HbBetRecordService copies into billNo.
        return "bill_no";
    }

    @Override
    protected String[] getUpdateFields() {
        // Compared with getSaveFields, this list leaves out bill_no, account, brand_id, game_kind
        // and add_time.
        return new String[] {"update_time", "bet_amount", "win_amount", "valid_amount", "game_type",
                "game_instance_id", "brand_game_id", "stat_time", "ames_time", "rebate_time", "bet_time",
                "gmt_bet_time", "settle"};
    }

    @Override
    protected String[] getSaveFields() {
        return new String[] {"bill_no", "account", "game_type", "brand_id", "bet_amount", "win_amount",
                "valid_amount", "settle", "game_kind", "game_instance_id", "brand_game_id", "bet_time",
                "gmt_bet_time", "ames_time", "stat_time", "rebate_time", "add_time", "update_time"};
    }

    @Override
    protected String[] toStringArray(HbBetRecord betRecord) {
        // Each of the 18 values lines up by position with the 18 column names in getSaveFields, so
        // any column added, removed or reordered must change in both arrays together.
        return new String[] {betRecord.getBillNo(), betRecord.getAccount(), betRecord.getGameType(),
                betRecord.getBrandId(), String.valueOf(betRecord.getBetAmount()),
                String.valueOf(betRecord.getWinAmount()), String.valueOf(betRecord.getValidAmount()),
                String.valueOf(betRecord.getSettle()), betRecord.getGameKind(), betRecord.getGameInstanceId(),
                betRecord.getBrandGameId(), betRecord.getBetTime(), betRecord.getGmtBetTime(),
                betRecord.getAmesTime(), betRecord.getStatTime(), betRecord.getRebateTime(),
                betRecord.getAddTime(), betRecord.getUpdateTime()
        };
    }
}
