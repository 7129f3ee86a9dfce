package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.KyBetRecord;

import java.util.Date;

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
    protected String getPrimaryKey() {
        return "bill_no";
    }

    @Override
    protected String[] getUpdateFields() {
        return new String[]{"win_amount", "bet_amount", "valid_amount", "settle", "update_time", "ames_time", "stat_time",
                "rebate_time"};
    }

    @Override
    protected String[] getSaveFields() {
        return new String[]{"bill_no", "account", "game_type", "game_kind", "bet_amount", "valid_amount", "win_amount",
                "settle", "bet_time", "gmt_bet_time", "ames_time", "stat_time", "rebate_time", "add_time",
                "update_time", "game_name", "revenue", "bet_content"};
    }

    @Override
    protected String[] toStringArray(KyBetRecord bean) {
        return new String[]{bean.getGameId(), bean.getAccount(), text(bean.getGameType()), text(bean.getGameKind()),
                String.valueOf(bean.getBetAmount()), String.valueOf(bean.getValidAmount()),
                String.valueOf(bean.getWinAmount()), String.valueOf(bean.getSettle()),
                DateUtil.dateToYMDHMS(bean.getBetTime()), DateUtil.dateToYMDHMS(bean.getGmtBetTime()),
                DateUtil.dateToYMDHMS(bean.getAmesTime()), bean.getStatTime(), bean.getRebateTime(),
                time(bean.getAddTime()), time(bean.getUpdateTime()), text(bean.getGameName()),
                text(bean.getRevenue()), text(bean.getBetContent())};
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String time(Date value) {
        return value == null ? DateUtil.getNowTime() : DateUtil.dateToYMDHMS(value);
    }
}
