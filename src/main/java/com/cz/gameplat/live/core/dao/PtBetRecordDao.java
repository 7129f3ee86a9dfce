/*
 * Plugs the PT bet record into the shared staging-and-merge DAO with game_name as its extra
 * column, and converts rows from the PT bet log into entities for staging.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.gameplat.live.core.api.pt.bean.PtBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.PtBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PT注单, staged and merged by bill_no through BaseBetRecordDao.
 */
@Repository
public class PtBetRecordDao extends BaseBetRecordDao<PtBetRecord, String> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.PT.getCode();
    }

    @Override
    protected String[] getSaveFields() {
        return betSaveFields("game_name");
    }

    @Override
    protected String[] toStringArray(PtBetRecord bean) {
        // game_name is the only extra value, matching the single extra column named in
        // getSaveFields.
        return betValues(bean.getBillNo(), bean, text(bean.getGameName()));
    }

    /**
     * Stages records from the PT bet log.
     */
    public void batchSaveTemp(List<PtBetRecordRep> list) {
        List<PtBetRecord> records = new ArrayList<>();
        // One timestamp for the whole batch, used only for updateTime.
        Date now = new Date();
        for (PtBetRecordRep rep : list) {
            PtBetRecord record = new PtBetRecord();
            record.setBillNo(rep.getBillNo());
            record.setAccount(rep.getAccount());
            record.setGameType(rep.getGameType());
            record.setGameKind(rep.getGameKind());
            // Copied here so that toStringArray can later write it out as the game_name value.
            record.setGameName(rep.getGameName());
            record.setBetAmount(rep.getBetAmount());
            record.setValidAmount(rep.getValidAmount());
            record.setWinAmount(rep.getWinAmount());
            record.setSettle(rep.getSettle());
            record.setBetTime(rep.getBetTime());
            record.setGmtBetTime(rep.getGmtBetTime());
            record.setAmesTime(rep.getAmesTime());
            record.setStatTime(rep.getStatTime());
            record.setRebateTime(rep.getRebateTime());
            // Unlike the M8 and OG converters, addTime comes from the log row rather than from the
            // batch time.
            record.setAddTime(rep.getAddTime());
            record.setUpdateTime(now);
            records.add(record);
        }
        batchSaveTemp(records);
    }
}
