package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.gg.GgBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.GgBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * GG注单, staged and merged by bill_no through BaseBetRecordDao.
 */
@Repository
public class GgBetRecordDao extends BaseBetRecordDao<GgBetRecord, Long> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.GG.getCode();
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
                "update_time", "bet_content"};
    }

    @Override
    protected String[] toStringArray(GgBetRecord bean) {
        return new String[]{String.valueOf(bean.getBillNo()), bean.getAccount(), text(bean.getGameType()),
                text(bean.getGameKind()), String.valueOf(bean.getBetAmount()),
                String.valueOf(bean.getValidAmount()), String.valueOf(bean.getWinAmount()),
                String.valueOf(bean.getSettle()), DateUtil.dateToYMDHMS(bean.getBetTime()),
                DateUtil.dateToYMDHMS(bean.getGmtBetTime()), DateUtil.dateToYMDHMS(bean.getAmesTime()),
                bean.getStatTime(), bean.getRebateTime(), time(bean.getAddTime()), time(bean.getUpdateTime()),
                text(bean.getBetContent())};
    }

    /**
     * Stages records from the GG API; their times arrive as text.
     */
    public void batchSaveTemp(List<GgBetRecordRep> list) {
        List<GgBetRecord> records = new ArrayList<>();
        for (GgBetRecordRep rep : list) {
            GgBetRecord record = new GgBetRecord();
            record.setBillNo(rep.getBillNo());
            record.setAccount(rep.getAccount());
            record.setGameType(rep.getGameType());
            record.setGameKind(rep.getGameKind());
            record.setBetAmount(rep.getBetAmount());
            record.setValidAmount(rep.getValidAmount());
            record.setWinAmount(rep.getWinAmount());
            record.setSettle(rep.getSettle());
            record.setBetTime(rep.getBetTime());
            record.setGmtBetTime(DateUtil.strToDate(rep.getGmtBetTime()));
            record.setAmesTime(DateUtil.strToDate(rep.getAmesTime()));
            record.setStatTime(rep.getStatTime());
            record.setRebateTime(rep.getRebateTime());
            record.setAddTime(DateUtil.strToDate(rep.getAddTime()));
            record.setBetContent(rep.getBetContent());
            records.add(record);
        }
        batchSaveTemp(records);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String time(Date value) {
        return value == null ? DateUtil.getNowTime() : DateUtil.dateToYMDHMS(value);
    }
}
