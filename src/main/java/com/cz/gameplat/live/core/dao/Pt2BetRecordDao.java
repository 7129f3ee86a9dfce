/*
 * Configures the inherited BaseBetRecordDao for PT2 bet records through overrides. They name the
 * live code, the key column, the columns to update and the columns to save, and they turn one
 * record into string values in the saved-column order.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.Pt2BetRecord;

import org.springframework.stereotype.Repository;

@Repository
public class Pt2BetRecordDao extends BaseBetRecordDao<Pt2BetRecord, Long> implements BetRecordDao {
    /**
     * 返回live开放游戏对应枚举code
     */
    @Override
    protected String getLiveCode() {
        return LiveGame.PT2.getCode();
    }

    /**
     * 返回表主键字段
     */
    @Override
    protected String getPrimaryKey() {
        // Records are keyed on bill_no rather than on a numeric id.
        return "bill_no";
    }

    /**
     * 返回需要拼接更新的表字段
     */
    @Override
    protected String[] getUpdateFields() {
        // These seven columns are a subset of the save columns. account, bet_time and bet_content
        // are not among them.
        return new String[]{"win_amount", "bet_amount", "valid_amount", "settle", "update_time", "rebate_time", "ames_time"};
    }

    /**
     * 返回保存表字段
     */
    @Override
    protected String[] getSaveFields() {
        return new String[]{"bill_no", "account", "game_type", "win_amount", "bet_amount", "valid_amount", "settle",
                "bet_time","gmt_bet_time", "add_time", "stat_time", "update_time", "ames_time", "rebate_time", "game_kind","bet_content"};
    }

    /**
     * 返回与字段匹配的字符串数组元素值
     */
    @Override
    protected String[] toStringArray(Pt2BetRecord betRecord) {
        // Values must line up with getSaveFields position by position. Both arrays have sixteen
        // entries, and index 3, for example, is win_amount in each. statTime and rebateTime are
        // already strings and pass through as they are.
        return new String[]{
                betRecord.getBillNo(),
                betRecord.getAccount(),
                String.valueOf(betRecord.getGameType()),
                String.valueOf(betRecord.getWinAmount()),
                String.valueOf(betRecord.getBetAmount()),
                String.valueOf(betRecord.getValidAmount()),
                String.valueOf(betRecord.getSettle()),
                DateUtil.dateToYMDHMS(betRecord.getBetTime()),
                DateUtil.dateToYMDHMS(betRecord.getGmtBetTime()),
                DateUtil.dateToYMDHMS(betRecord.getAddTime()),
                betRecord.getStatTime(),
                DateUtil.dateToYMDHMS(betRecord.getUpdateTime()),
                DateUtil.dateToYMDHMS(betRecord.getAmesTime()),
                betRecord.getRebateTime(),
                betRecord.getGameKind(),
                betRecord.getBetContent()
        };
    }
}
