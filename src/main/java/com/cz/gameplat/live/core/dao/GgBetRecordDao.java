/*
 * Connects the GG bet record to the shared staging-and-merge DAO and adds a converter that turns
 * GG API rows into entities and stages them. Most fields copy across unchanged. Three of the times
 * arrive as text and are parsed with DateUtil.strToDate, and updateTime is never set by this
 * converter.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.gg.GgBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.GgBetRecord;

import java.util.ArrayList;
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
    protected String[] getSaveFields() {
        return betSaveFields("bet_content");
    }

    @Override
    protected String[] toStringArray(GgBetRecord bean) {
        // The Long bill number is turned into text with String.valueOf so it can be joined with
        // the other string values.
        return betValues(String.valueOf(bean.getBillNo()), bean, text(bean.getBetContent()));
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
            // Only gmtBetTime, amesTime and addTime go through strToDate; betTime is copied as it
            // is, because the rep already supplies it in the entity's type.
            record.setGmtBetTime(DateUtil.strToDate(rep.getGmtBetTime()));
            record.setAmesTime(DateUtil.strToDate(rep.getAmesTime()));
            record.setStatTime(rep.getStatTime());
            record.setRebateTime(rep.getRebateTime());
            record.setAddTime(DateUtil.strToDate(rep.getAddTime()));
            record.setBetContent(rep.getBetContent());
            records.add(record);
        }
        // Passes the converted list on to the inherited staging step; an empty input reaches it as
        // an empty list.
        batchSaveTemp(records);
    }
}
