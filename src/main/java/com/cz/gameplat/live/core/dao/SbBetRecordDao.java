package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.SbBetRecord;

import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

/**
 * 沙巴体育注单, staged and merged by bill_no.
 */
@Repository
public class SbBetRecordDao extends BaseBetRecordDao<SbBetRecord, String> implements BetRecordDao {

    @Override
    protected String getLiveCode() {
        return LiveGame.SB.getCode();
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
    protected String[] toStringArray(SbBetRecord bean) {
        return new String[]{bean.getBillNo(), bean.getAccount(), text(bean.getGameType()), text(bean.getGameKind()),
                String.valueOf(bean.getBetAmount()), String.valueOf(bean.getValidAmount()),
                String.valueOf(bean.getWinAmount()), String.valueOf(bean.getSettle()),
                DateUtil.dateToYMDHMS(bean.getBetTime()), DateUtil.dateToYMDHMS(bean.getGmtBetTime()),
                DateUtil.dateToYMDHMS(bean.getAmesTime()), bean.getStatTime(), bean.getRebateTime(),
                time(bean.getAddTime()), time(bean.getUpdateTime()), text(bean.getBetContent())};
    }

    /**
     * 查询更新的最后时间; null for an empty table.
     */
    public Date getUpdateTime() {
        SbBetRecord po = buildSQL("SELECT update_time FROM live_sb_bet_record ORDER BY update_time DESC").queryOne();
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
                "SELECT SUM(bet_amount) AS totalBetMoney, SUM(win_amount) AS totalWinMoney FROM live_sb_bet_record "
                        + "WHERE bet_time BETWEEN ? AND ?",
                new BeanPropertyRowMapper<CheckInfo>(CheckInfo.class), startTime, endTime);
    }

    /**
     * The *(String code) forms name the live code whose tables they work on; only SB's own code is
     * accepted.
     */
    public void deleteTemp(String code) {
        checkCode(code);
        deleteTemp();
    }

    public void batchSaveTemp(List<SbBetRecord> list, String code) {
        checkCode(code);
        batchSaveTemp(list);
    }

    public void batchSaveByTemp(String code) {
        checkCode(code);
        batchSaveByTemp();
    }

    private void checkCode(String code) {
        if (!getLiveCode().equals(code)) {
            throw new IllegalArgumentException("not an SB live code: " + code);
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String time(Date value) {
        return value == null ? DateUtil.getNowTime() : DateUtil.dateToYMDHMS(value);
    }
}
