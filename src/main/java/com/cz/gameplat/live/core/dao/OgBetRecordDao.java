package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.og.bean.OgBetRecordRep;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.OgBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

/**
 * OG注单, staged and merged by bill_no through BaseBetRecordDao.
 */
@Repository
public class OgBetRecordDao extends BaseBetRecordDao<OgBetRecord, String> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.OG.getCode();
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
                "update_time", "vendor_id"};
    }

    @Override
    protected String[] toStringArray(OgBetRecord bean) {
        return new String[]{bean.getBillNo(), bean.getAccount(), text(bean.getGameType()), text(bean.getGameKind()),
                String.valueOf(bean.getBetAmount()), String.valueOf(bean.getValidAmount()),
                String.valueOf(bean.getWinAmount()), String.valueOf(bean.getSettle()),
                DateUtil.dateToYMDHMS(bean.getBetTime()), DateUtil.dateToYMDHMS(bean.getGmtBetTime()),
                DateUtil.dateToYMDHMS(bean.getAmesTime()), bean.getStatTime(), bean.getRebateTime(),
                time(bean.getAddTime()), time(bean.getUpdateTime()), text(bean.getVendorId())};
    }

    /**
     * 查询更新的最后时间; null for an empty table.
     */
    public Date getUpdateTime() {
        OgBetRecord po = buildSQL("SELECT update_time FROM live_og_bet_record ORDER BY update_time DESC").queryOne();
        return po == null ? null : po.getUpdateTime();
    }

    /**
     * 获取游戏总下注、总赢利金额 of the bets placed between the two times (both included).
     */
    public CheckInfo queryCheckInfo(Date startTime, Date endTime) {
        if (startTime == null || endTime == null) {
            return null;
        }
        return getJdbcTemplate().queryForObject(
                "SELECT SUM(bet_amount) AS totalBetMoney, SUM(win_amount) AS totalWinMoney FROM live_og_bet_record "
                        + "WHERE bet_time BETWEEN ? AND ?",
                new BeanPropertyRowMapper<CheckInfo>(CheckInfo.class), startTime, endTime);
    }

    /**
     * 最大vendorId of the stored records, where the next pull from the OG API starts; null for an
     * empty table.
     */
    public Long getMaxVendorId() {
        return buildSQL("SELECT MAX(vendor_id) FROM live_og_bet_record").queryColVal(Long.class);
    }

    /**
     * Stages records pulled from the OG API itself.
     */
    public void batchSaveTempT(List<OgBetRecordRep> list) {
        List<OgBetRecord> records = new ArrayList<>();
        Date now = new Date();
        for (OgBetRecordRep rep : list) {
            OgBetRecord record = new OgBetRecord();
            record.setBillNo(String.valueOf(rep.getProductID()));
            record.setAccount(rep.getUserName());
            record.setGameType(text(rep.getGameNameID()));
            record.setGameKind(rep.getGameKind());
            record.setBetAmount(rep.getBettingAmount());
            record.setValidAmount(rep.getValidAmount());
            record.setWinAmount(rep.getWinLoseAmount());
            record.setSettle(rep.getSettle());
            record.setBetTime(rep.getAddTime());
            record.setGmtBetTime(rep.getAddTime());
            record.setAmesTime(rep.getAmesTime());
            record.setStatTime(rep.getStatTime());
            record.setRebateTime(rep.getRebateTime());
            record.setAddTime(now);
            record.setUpdateTime(now);
            record.setVendorId(rep.getVendorId());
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
