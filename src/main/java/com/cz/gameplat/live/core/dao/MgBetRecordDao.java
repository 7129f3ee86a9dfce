/*
 * Stores and reads MG live-game bet records. Fetched rows are staged in live_mg_bet_record_temp
 * and then merged into live_mg_bet_record by order_no. Loading runs deleteTemp, then
 * batchSaveTemp, then batchSaveByTemp, which updates orders already stored and inserts new ones.
 * The merge reads the whole staging table, so the table must be emptied before each batch.
 * getUpdateTime reports the newest stored update_time, and the read methods serve BetRecordDao
 * paging and totals, plus bet and win sums for a time window.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.live.core.entity.MgBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

/**
 * MG
 */
@Component
public class MgBetRecordDao extends MysqlBaseDaoImpl<MgBetRecord, Long> implements BetRecordDao {

    /**
     * 查询更新的最后时间
     */
    public Date getUpdateTime() {
        // The descending order makes the first row carry the latest update_time. The result is
        // null when the table has no rows.
        SQLUtil sqlUtil = buildSQL("SELECT update_time FROM live_mg_bet_record ORDER BY update_time DESC ");
        Date result = null;
        MgBetRecord po = sqlUtil.queryOne();
        if(po != null){
            result = po.getUpdateTime();
        }
        return result;
    }

    /**
     * 清空临时表
     */
    public void deleteTemp(){
        String sql = "DELETE FROM live_mg_bet_record_temp";
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.execSQL();
    }

    /**
     * 查询统计日期
     */
    public List<MgBetRecord> getTempStatTime(){
        // Each result holds only stat_time and rebate_time, one per distinct pair in the staged
        // batch.
        SQLUtil sqlUtil = buildSQL("SELECT distinct stat_time,rebate_time FROM live_mg_bet_record_temp");
        List<MgBetRecord> list = sqlUtil.queryList();
        return list;
    }

    /**
     * 保存到临时表
     */
    public void batchSaveTemp(List<MgBetRecord> list){
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO `live_mg_bet_record_temp`")
                .append(" (`order_no`,`bill_no`, `account`, `game_type`, `bet_time`, `bet_amount` ")
                .append(", `win_amount`, `valid_amount`, `table_id`, `agent_name`, `add_time`,`update_time`,`cancel_amount`")
                .append(",`settle`,`gmt_bet_time`,`stat_time`,`game_kind`,ames_time,rebate_time");
        sb.append(" ) VALUES ");
        // There are nineteen placeholders, matching the nineteen columns above, and the args array
        // below must follow the same order.
        sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        List<Object[]> batchArgs = new ArrayList<Object[]>();
        for (MgBetRecord mg : list) {
            // Dates are formatted to text with DateUtil and numbers are turned into text by
            // concatenation, so every value in the batch is a String.
            String[] args = {
                    mg.getOrderNo(),
                    mg.getBillNo(),
                    mg.getAccount(),
                    mg.getGameType(),
                    DateUtil.dateToYMDHMS(mg.getBetTime()),
                    mg.getBetAmount()+"",
                    mg.getWinAmount()+"",
                    mg.getValidAmount()+"",
                    mg.getTableId(),
                    mg.getAgentName(),
                    DateUtil.dateToYMDHMS(mg.getAddTime()),
                    DateUtil.dateToYMDHMS(mg.getUpdateTime()),
                    mg.getCancelAmount()+"",
                    mg.getSettle()+"",
                    DateUtil.dateToYMDHMS(mg.getGmtBetTime()),
                    mg.getRebateTime(),
                    mg.getGameKind(),
                    DateUtil.dateToYMDHMS(mg.getAmesTime()),
                    mg.getRebateTime()};
            batchArgs.add(args);
        }
        // The whole list is written as one JdbcTemplate batch.
        getJdbcTemplate().batchUpdate(sb.toString(), batchArgs);
    }

    /**
     * 执行入库
     */
    public void batchSaveByTemp(){
        // Step one overwrites the win, bet and valid amounts, settle, ames_time, update_time and
        // cancel_amount on main rows whose order_no is staged. rebate_time, stat_time and the
        // other columns keep their first-saved values.
        String sql1 = "update live_mg_bet_record, live_mg_bet_record_temp set live_mg_bet_record.win_amount=live_mg_bet_record_temp.win_amount,live_mg_bet_record.bet_amount=live_mg_bet_record_temp.bet_amount,"
                +"live_mg_bet_record.valid_amount=live_mg_bet_record_temp.valid_amount,live_mg_bet_record.settle=live_mg_bet_record_temp.settle,live_mg_bet_record.ames_time=live_mg_bet_record_temp.ames_time,"
                +"live_mg_bet_record.update_time=live_mg_bet_record_temp.update_time,live_mg_bet_record.cancel_amount=live_mg_bet_record_temp.cancel_amount where live_mg_bet_record.order_no = live_mg_bet_record_temp.order_no";
        StringBuffer sql2 = new StringBuffer();
        sql2.append("INSERT INTO `live_mg_bet_record`")
                .append(" (`order_no`,`bill_no`, `account`, `game_type`, `bet_time`, `bet_amount` ")
                .append(", `win_amount`, `valid_amount`, `table_id`, `agent_name`, `add_time`,`update_time`,`cancel_amount`")
                .append(",`settle`,`gmt_bet_time`,`stat_time`,`game_kind`,ames_time,rebate_time");
        sql2.append(" ) ");
        // Step two inserts staged rows whose order_no is absent from the main table, using LEFT
        // JOIN with IS NULL. For example, if orders A and B are staged and A is already stored,
        // step one updates A and this step inserts B.
        sql2.append("SELECT temp.`order_no`,temp.`bill_no`, temp.`account`, temp.`game_type`, temp.`bet_time`, temp.`bet_amount`  ")
                .append(", temp.`win_amount`, temp.`valid_amount`, temp.`table_id`, temp.`agent_name`, temp.`add_time`,temp.`update_time`,temp.`cancel_amount`")
                .append(",temp.`settle`,temp.`gmt_bet_time`,temp.`stat_time`,temp.`game_kind`,temp.ames_time,temp.rebate_time")
                .append(" FROM live_mg_bet_record_temp temp LEFT JOIN live_mg_bet_record m ON temp.order_no=m.order_no WHERE m.order_no IS NULL");
        // Both statements run in a single batchUpdate call, update first, so rows inserted by step
        // two are not touched by the update.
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
        // WHERE 1=1 lets each optional filter begin with AND. The user_info join supports the
        // super_path filter.
        String sql = "SELECT * FROM live_mg_bet_record t inner join user_info u on t.account=u.account WHERE 1=1 ";
        // The time type decides which column the BETWEEN date range applies to and which column
        // the default sort uses.
        TimeType tt = TimeType.getValue(param.getTimeType());
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.addSqlAndArgs(" AND t.`account`=? ", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=? ", param.getGameKind())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ",
                        new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        // only a plain column name and ASC/DESC may reach the ORDER BY clause
        if(StringUtils.isNotBlank(param.getOrderByField()) && param.getOrderByField().matches("\\w+")) {
            String orderBySort = "desc".equalsIgnoreCase(param.getOrderBySort()) ? "DESC" : "ASC";
            sqlUtil.addSql(" ORDER BY t.`" + param.getOrderByField() + "` " + orderBySort);
        }else{
            // The fallback sort is newest first on the time type's order column.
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
        // Sums settled rows only. As an aggregate with no GROUP BY it returns one row, and the
        // sums are NULL when no row matches.
        String sql = "SELECT SUM(win_amount) AS win_amount,SUM(bet_amount) AS bet_amount,SUM(valid_amount) AS valid_amount FROM live_mg_bet_record t inner join user_info u on t.account=u.account WHERE t.`settle`=1 ";
        TimeType tt = TimeType.getValue(param.getTimeType());
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.addSqlAndArgs(" AND t.`account`=? ", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=? ", param.getGameKind())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ",
                        new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
        // Returns the first row, or null when the list is empty.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 获取游戏总下注、总赢利金额
     */
    public CheckInfo queryCheckInfo(Date startTime, Date endTime) {
        // If either bound is missing, no query is run and null is returned.
        if (startTime == null || endTime == null) {
            return null;
        }
        // BETWEEN includes both bounds. An aggregate with no GROUP BY yields one row, so
        // queryForObject receives exactly one. With no bets in range the sums are NULL.
        // BeanPropertyRowMapper matches the aliases totalBetMoney and totalWinMoney to CheckInfo
        // properties. There is no settle condition, so unsettled rows are counted too.
        return getJdbcTemplate().queryForObject(
                "SELECT SUM(bet_amount) AS totalBetMoney, SUM(win_amount) AS totalWinMoney FROM live_mg_bet_record "
                        + "WHERE bet_time BETWEEN ? AND ?",
                new BeanPropertyRowMapper<CheckInfo>(CheckInfo.class), startTime, endTime);
    }

}
