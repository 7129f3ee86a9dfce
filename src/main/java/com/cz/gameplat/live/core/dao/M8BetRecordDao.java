/*
 * Plugs the M8 bet record into the shared staging-and-merge DAO and converts M8 API tickets into
 * entities for staging. The conversion maps the ticket id to the bill number, the username to the
 * account and the transaction date to the bet time. It stamps every record in one batch with a
 * single capture time.
 */
package com.cz.gameplat.live.core.dao;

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
    protected String[] getSaveFields() {
        return betSaveFields("bet_content");
    }

    @Override
    protected String[] toStringArray(M8BetRecord bean) {
        return betValues(bean.getBillNo(), bean, text(bean.getBetContent()));
    }

    /**
     * Stages M8 tickets; the ticket id is the bill number and the modify time the update time.
     */
    public void batchSaveTemp(List<M8BetRecordRep> list) {
        List<M8BetRecord> records = new ArrayList<>();
        // Taken once before the loop, so every record in the batch shares the same addTime and,
        // where it is needed, the same updateTime fallback.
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
            // A ticket with no last-modified date gets the batch time instead, so updateTime is
            // never null here; for example, such a ticket staged at 10:00 records 10:00.
            record.setUpdateTime(rep.getLastModifiedDate() != null ? rep.getLastModifiedDate() : now);
            records.add(record);
        }
        batchSaveTemp(records);
    }
}
