package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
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
                "update_time", "game_name"};
    }

    @Override
    protected String[] toStringArray(PtBetRecord bean) {
        return new String[]{bean.getBillNo(), bean.getAccount(), text(bean.getGameType()), text(bean.getGameKind()),
                String.valueOf(bean.getBetAmount()), String.valueOf(bean.getValidAmount()),
                String.valueOf(bean.getWinAmount()), String.valueOf(bean.getSettle()),
                DateUtil.dateToYMDHMS(bean.getBetTime()), DateUtil.dateToYMDHMS(bean.getGmtBetTime()),
                DateUtil.dateToYMDHMS(bean.getAmesTime()), bean.getStatTime(), bean.getRebateTime(),
                time(bean.getAddTime()), time(bean.getUpdateTime()), text(bean.getGameName())};
    }

    /**
     * Stages records from the PT bet log.
     */
    public void batchSaveTemp(List<PtBetRecordRep> list) {
        List<PtBetRecord> records = new ArrayList<>();
        Date now = new Date();
        for (PtBetRecordRep rep : list) {
            PtBetRecord record = new PtBetRecord();
            record.setBillNo(rep.getBillNo());
            record.setAccount(rep.getAccount());
            record.setGameType(rep.getGameType());
            record.setGameKind(rep.getGameKind());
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
            record.setAddTime(rep.getAddTime());
            record.setUpdateTime(now);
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
