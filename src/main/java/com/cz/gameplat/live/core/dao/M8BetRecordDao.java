package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.m8.bean.M8BetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.M8BetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * M8体育注单, staged and merged by bill_no (the ticket id).
 */
@Repository
public class M8BetRecordDao extends BaseBetRecordDao<M8BetRecord, String> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.M8.getCode();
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
    protected String[] toStringArray(M8BetRecord bean) {
        return new String[]{bean.getBillNo(), bean.getAccount(), text(bean.getGameType()), text(bean.getGameKind()),
                String.valueOf(bean.getBetAmount()), String.valueOf(bean.getValidAmount()),
                String.valueOf(bean.getWinAmount()), String.valueOf(bean.getSettle()),
                DateUtil.dateToYMDHMS(bean.getBetTime()), DateUtil.dateToYMDHMS(bean.getGmtBetTime()),
                DateUtil.dateToYMDHMS(bean.getAmesTime()), bean.getStatTime(), bean.getRebateTime(),
                time(bean.getAddTime()), time(bean.getUpdateTime()), text(bean.getBetContent())};
    }

    /**
     * Stages M8 tickets; the ticket id is the bill number and the modify time the update time.
     */
    public void batchSaveTemp(List<M8BetRecordRep> list) {
        List<M8BetRecord> records = new ArrayList<>();
        Date now = new Date();
        for (M8BetRecordRep rep : list) {
            M8BetRecord record = new M8BetRecord();
            record.setBillNo(rep.getTicketId());
            record.setAccount(rep.getUsername());
            record.setGameType(rep.getGame());
            record.setGameKind(rep.getGameKind());
            record.setBetAmount(rep.getBetAmount());
            record.setValidAmount(rep.getValidAmount());
            record.setWinAmount(rep.getWinAmount());
            record.setSettle(rep.getSettle());
            record.setBetTime(rep.getTransactionDate());
            record.setGmtBetTime(rep.getGmtBetTime());
            record.setAmesTime(rep.getAmesTime());
            record.setStatTime(rep.getStatTime());
            record.setRebateTime(rep.getRebateTime());
            record.setAddTime(now);
            record.setUpdateTime(rep.getLastModifiedDate() != null ? rep.getLastModifiedDate() : now);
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
