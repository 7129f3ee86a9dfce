package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.qly.bean.QlyBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.QlyBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
    protected String getPrimaryKey() {
        return "bill_no";
    }

    @Override
    protected String[] getUpdateFields() {
        return new String[]{"win_amount", "bet_amount", "valid_amount", "settle", "update_time", "ames_time", "stat_time",
                "rebate_time", "revenue"};
    }

    @Override
    protected String[] getSaveFields() {
        return new String[]{"bill_no", "account", "game_type", "game_kind", "bet_amount", "valid_amount", "win_amount",
                "settle", "bet_time", "gmt_bet_time", "ames_time", "stat_time", "rebate_time", "add_time",
                "update_time", "revenue", "bet_content"};
    }

    @Override
    protected String[] toStringArray(QlyBetRecord bean) {
        return new String[]{bean.getBillNo(), bean.getAccount(), text(bean.getGameType()), text(bean.getGameKind()),
                String.valueOf(bean.getBetAmount()), String.valueOf(bean.getValidAmount()),
                String.valueOf(bean.getWinAmount()), String.valueOf(bean.getSettle()),
                DateUtil.dateToYMDHMS(bean.getBetTime()), DateUtil.dateToYMDHMS(bean.getGmtBetTime()),
                DateUtil.dateToYMDHMS(bean.getAmesTime()), bean.getStatTime(), bean.getRebateTime(),
                time(bean.getAddTime()), time(bean.getUpdateTime()), text(bean.getRevenue()),
                text(bean.getBetContent())};
    }

    /**
     * Stages 棋乐游 records: all is the stake, realput the valid stake, chg the company's win and
     * tax the platform's revenue. The stat day is the Beijing day of ctime.
     */
    public void batchSaveTemp(List<QlyBetRecordRep> list) {
        List<QlyBetRecord> records = new ArrayList<>();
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

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String time(Date value) {
        return value == null ? DateUtil.getNowTime() : DateUtil.dateToYMDHMS(value);
    }
}
