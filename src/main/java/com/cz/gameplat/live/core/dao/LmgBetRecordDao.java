/*
 * Stores and reads LMG live-game bet records in MySQL, with live_lmg_bet_record as the main table
 * and live_lmg_bet_record_temp as a staging table. A load runs in three steps: deleteTemp empties
 * the staging table, batchSaveTemp inserts the fetched records, and batchSaveByTemp merges the
 * staged rows into the main table by bill_no. getTempStatTime reads the stat and rebate dates of
 * the staged batch. batchSaveByTemp merges every staged row, so skipping deleteTemp would merge
 * the previous batch again. queryPageBetRecord and queryBetRecordTotal serve the BetRecordDao read
 * side and use the same filters.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.api.lmg.bean.LmgBetRecordRep;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.live.core.entity.LmgBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * LMG
 */
@Component
public class LmgBetRecordDao extends MysqlBaseDaoImpl<LmgBetRecord, Long> implements BetRecordDao {

    /**
     * 查询最大注单号
     */
    public String queryMaxSequenceNo() throws Exception{
        // The descending sort puts the highest bill_no first, and that row's bill_no is returned.
        // The result is null when the table has no rows.
        SQLUtil sqlUtil = buildSQL("SELECT bill_no FROM live_lmg_bet_record ORDER BY bill_no DESC ");
        String result = null;
        LmgBetRecord po = sqlUtil.queryOne();
        if(po != null){
            result = po.getBillNo();
        }
        return result;
    }

    /**
     * 清空临时表
     */
    public void deleteTemp(){
        String sql = "DELETE FROM live_lmg_bet_record_temp";
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.execSQL();
    }

    /**
     * 查询统计日期
     */
    public List<LmgBetRecord> getTempStatTime(){
        // Only stat_time and rebate_time are selected, so each returned entity carries just those
        // two fields. DISTINCT gives one entity per date pair in the staged batch.
        SQLUtil sqlUtil = buildSQL("SELECT distinct stat_time,rebate_time FROM live_lmg_bet_record_temp");
        List<LmgBetRecord> list = sqlUtil.queryList();
        return list;
    }

    /**
     * 保存到临时表
     */
    public void batchSaveTemp(List<LmgBetRecordRep> list){
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO `live_lmg_bet_record_temp`")
                .append(" (`id`,`bill_no`, `account`, `game_type`, `bet_amount`, `valid_amount`, `win_amount` ")
                .append(", `bet_time`, `settle`, `game_kind`, `add_time`, `gmt_bet_time`, `stat_time`, `update_time`,ames_time, `rebate_time` ");
        sb.append(" ) VALUES ");
        // There are sixteen placeholders, one per column listed above, so the args array built
        // below must keep the same column order.
        sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // The time is taken once, so every row of one batch gets the same add_time and
        // update_time.
        String addTime = DateUtil.getNowTime();
        String sBetTime;
        List<Object[]> batchArgs = new ArrayList<Object[]>();
        for (LmgBetRecordRep lmg : list) {
            // getEndTime is read as epoch milliseconds and formatted, and the same string fills
            // both bet_time and gmt_bet_time.
            sBetTime = DateUtil.dateToYMDHMS(new Date(lmg.getEndTime()));
            String[] args = { lmg.getId() + "", lmg.getSequenceNo() + "", lmg.getUserName(), lmg.getGameType(), lmg.getStakeAmount() + "",
                    lmg.getValidStake() + "", lmg.getWinLoss() + "", sBetTime, lmg.getSettle() + "",
                    lmg.getGameKind(),  addTime, sBetTime, lmg.getRebateTime(), addTime,
                    lmg.getAmesTime(),lmg.getRebateTime() };
            batchArgs.add(args);
        }
        // All rows go to JdbcTemplate as one batch of the same insert statement.
        getJdbcTemplate().batchUpdate(sb.toString(), batchArgs);
    }

    /**
     * 执行入库
     */
    public void batchSaveByTemp(){
        // Step one refreshes main-table rows whose bill_no is also staged. It overwrites the
        // amounts, settle, ames_time, rebate_time and update_time. Other columns, such as account
        // and bet_time, keep their first-saved values.
        String sql1 = "update live_lmg_bet_record, live_lmg_bet_record_temp set live_lmg_bet_record.bet_amount=live_lmg_bet_record_temp.bet_amount,live_lmg_bet_record.valid_amount=live_lmg_bet_record_temp.valid_amount,"
                +"live_lmg_bet_record.win_amount=live_lmg_bet_record_temp.win_amount,live_lmg_bet_record.settle=live_lmg_bet_record_temp.settle,live_lmg_bet_record.ames_time=live_lmg_bet_record_temp.ames_time,"
                +"live_lmg_bet_record.rebate_time=live_lmg_bet_record_temp.rebate_time,live_lmg_bet_record.update_time=live_lmg_bet_record_temp.update_time "
                +"where live_lmg_bet_record.bill_no = live_lmg_bet_record_temp.bill_no";
        StringBuffer sql2 = new StringBuffer();
        sql2.append("INSERT INTO `live_lmg_bet_record`")
        .append(" (`id`, `bill_no`, `account`, `game_type`, `bet_amount`, `valid_amount`, `win_amount`")
        .append(", `bet_time`, `settle`, `game_kind`, `add_time`, `gmt_bet_time`, `stat_time`, `update_time`,ames_time, `rebate_time`");
        sql2.append(" ) ");
        // Step two copies only staged rows whose bill_no has no match in the main table, using
        // LEFT JOIN with IS NULL. A bill_no that arrives in two loads is therefore updated the
        // second time, not duplicated.
        sql2.append("SELECT t.`id`, t.`bill_no`, t.`account`, t.`game_type`, t.`bet_amount`, t.`valid_amount`, t.`win_amount` ")
        .append(", t.`bet_time`, t.`settle`, t.`game_kind`, t.`add_time`, t.`gmt_bet_time`, t.`stat_time`, t.`update_time`,t.ames_time, t.`rebate_time` ")
        .append(" FROM live_lmg_bet_record_temp t LEFT JOIN live_lmg_bet_record m ON t.bill_no=m.bill_no WHERE m.bill_no IS NULL");
        // Both statements go to the inherited batchUpdate in one call, update first. Because the
        // insert runs after the update, the rows it adds are not rewritten by the update.
        batchUpdate(new String[]{sql1, sql2.toString()});
    }

    /**
     * 查询投注分页列表
     *
     * @param param
     *            查询参数
     * @param pageBean
     *            分页参数
     */
    @Override
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean) {
        // WHERE 1=1 lets every optional condition below start with AND. The join to user_info
        // allows filtering on super_path.
        String sql = "SELECT * FROM live_lmg_bet_record t inner join user_info u on t.account=u.account WHERE 1=1 ";
        // The time type picks the column that the bet date range filters on and the column used
        // for the default sort.
        TimeType tt = TimeType.getValue(param.getTimeType());
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=?", param.getGameKind())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ",
                        new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        // only a plain column name and ASC/DESC may reach the ORDER BY clause
        if(StringUtils.isNotBlank(param.getOrderByField()) && param.getOrderByField().matches("\\w+")) {
            String orderBySort = "desc".equalsIgnoreCase(param.getOrderBySort()) ? "DESC" : "ASC";
            sqlUtil.addSql(" ORDER BY t.`" + param.getOrderByField() + "` " + orderBySort);
        }else{
            // When no usable sort field is given, results are ordered newest first on the time
            // type's order column.
            sqlUtil.addSql(" ORDER BY t.`" + tt.getOrderField() + "` DESC");
        }
        return sqlUtil.queryPage(pageBean, GameBetRecord.class);
    }

    /**
     * 查询投注列表小计
     *
     * @param param
     *            查询参数
     */
    @Override
    public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param) {
        // Only settled rows (settle=1) are summed. With no GROUP BY the query yields a single row,
        // and when nothing matches, the SUM columns in that row are NULL.
        String sql = "SELECT SUM(win_amount) AS win_amount,SUM(bet_amount) AS bet_amount,SUM(valid_amount) AS valid_amount FROM live_lmg_bet_record t inner join user_info u on t.account=u.account WHERE t.`settle`=1 ";
        TimeType tt = TimeType.getValue(param.getTimeType());
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=?", param.getGameKind())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ",
                        new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
        // Returns that single row, or null if the list comes back empty.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

}
