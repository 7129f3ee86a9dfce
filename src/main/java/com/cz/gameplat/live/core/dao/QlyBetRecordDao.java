/*
 * Plugs the QLY bet record into the shared staging-and-merge DAO and converts QLY API rows into
 * entities for staging. It differs from the other DAOs in two ways. First, it adds revenue to the
 * columns updated on merge, so revenue is refreshed along with whatever columns the base class
 * lists. Second, it derives the stat day from ctime instead of copying it from the row.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.qly.bean.QlyBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.QlyBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Repository;

/**
 * 棋乐游注单, staged and merged by bill_no through BaseBetRecordDao.
 */
@Repository
public class QlyBetRecordDao extends BaseBetRecordDao<QlyBetRecord, String> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.QLY.getCode();
    }

    @Override
    protected String[] getUpdateFields() {
        // ArrayUtils.add returns a new array with revenue appended, so the base class's array
        // stays as it was.
        return ArrayUtils.add(super.getUpdateFields(), "revenue");
    }

    @Override
    protected String[] getSaveFields() {
        return betSaveFields("revenue", "bet_content");
    }

    @Override
    protected String[] toStringArray(QlyBetRecord bean) {
        return betValues(bean.getBillNo(), bean, text(bean.getRevenue()), text(bean.getBetContent()));
    }

    /**
     * Stages 棋乐游 records: all is the stake, realput the valid stake, chg the company's win and
     * tax the platform's revenue. The stat day is the Beijing day of ctime.
     */
    public void batchSaveTemp(List<QlyBetRecordRep> list) {
        List<QlyBetRecord> records = new ArrayList<>();
        // Used only for addTime; updateTime comes from the row itself.
        Date now = new Date();
        for (QlyBetRecordRep rep : list) {
            QlyBetRecord record = new QlyBetRecord();
            record.setBillNo(rep.getLogid());
            record.setAccount(rep.getAcc());
            record.setGameType(rep.getGameType());
            record.setGameKind(rep.getGameKind());
            record.setBetAmount(rep.getAllput());
            record.setValidAmount(rep.getRealput());
            record.setWinAmount(rep.getChg());
            record.setRevenue(rep.getTax());
            record.setSettle(rep.getSettle());
            // ctime feeds three fields: the bet time, the GMT bet time and, through
            // DateUtil.dateToYMD, the stat day.
            record.setBetTime(rep.getCtime());
            record.setGmtBetTime(rep.getCtime());
            record.setAmesTime(rep.getAmesTime());
            record.setStatTime(DateUtil.dateToYMD(rep.getCtime()));
            record.setRebateTime(rep.getRebateTime());
            record.setAddTime(now);
            record.setUpdateTime(rep.getUpdateTime());
            record.setBetContent(rep.getBetContent());
            records.add(record);
        }
        batchSaveTemp(records);
    }
}
