/*
 * Stages DG bet details in live_dg_bet_record_temp and merges them into live_dg_bet_record by
 * bill_no. It also serves paged and summed queries over the merged table for accounts in
 * user_info. batchSaveTemp builds one multi-row INSERT. batchSaveByTemp updates rows with a
 * matching bill_no and inserts the rest from whatever the temp table holds, and deleteTemp clears
 * that table. The queries add their filters and take the time column from TimeType.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.api.dg.bean.DgBetDetailRep;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.live.core.entity.DgBetRecord;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * dg的db操作层
 *
 */
@Repository
public class DgBetRecordDao extends MysqlBaseDaoImpl<DgBetRecord, Long> implements BetRecordDao {

    // 删除缓存表的数据
    public void deleteTemp() {
        // Removes all staged rows, so the next merge sees only the batch saved after this.
        String sql = "DELETE FROM live_dg_bet_record_temp";
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.execSQL();
    }

    public List<DgBetRecord> getTempStatTime() {
        // Gives the distinct stat and rebate dates of the staged rows, telling a caller which days
        // the batch covers.
        SQLUtil sqlUtil = buildSQL("SELECT distinct stat_time,rebate_time FROM live_dg_bet_record_temp");
        List<DgBetRecord> list = sqlUtil.queryList();
        return list;
    }

    public void batchSaveTemp(List<DgBetDetailRep> list) {
        StringBuilder sb = new StringBuilder();//sql语句拼接使用
        StringBuilder formSb = new StringBuilder();//格式转换占位符
        //批量insert  value
        sb.append("INSERT INTO `live_dg_bet_record_temp`")
                .append(" (`bill_no`, `account`, `game_type`, `win_amount`, `bet_time`, `bet_amount`, `valid_amount` ")
                .append(", `game_kind`, `settle`, `add_time`, `gmt_bet_time`, `stat_time`, `update_time`, `ames_time`, `rebate_time`");
        sb.append(" ) VALUES ");
        // A doubled quote is a literal quote in MessageFormat, so each value renders wrapped in
        // single quotes. Each tuple ends with a comma that is trimmed later.
        formSb.append("(''{0}'',''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}''")
                .append(",''{7}'', ''{8}'',''{9}'',''{10}'',''{11}'',''{12}'',''{13}'',''{14}''),");
        MessageFormat form = new MessageFormat(formSb.toString());
        for (DgBetDetailRep dg : list) {
            // Values become strings so MessageFormat applies no number formatting, and a null
            // becomes the text null. stat_time and rebate_time both take getRebateTime. ames_time
            // and rebate_time are used as the strings supplied. getNowTime is called per row, so
            // update_time can differ within one batch.
            String[] args = {dg.getBillNo() + "", dg.getAccount(), dg.getGameType(), dg.getWinAmount() + "", DateUtil.dateToYMDHMS(dg.getBetTime()),
                    dg.getBetAmount() + "", dg.getValidAmount() + "", dg.getGameKind(), dg.getSettle() + "", DateUtil.dateToYMDHMS(dg.getAddTime())
                    , DateUtil.dateToYMDHMS(dg.getGmtBetTime()), dg.getRebateTime(), DateUtil.getNowTime(), dg.getAmesTime(), dg.getRebateTime()
            };
            // 转义反斜杠和单引号，防止数据破坏sql语句
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    // For example it's becomes it''s and a\b becomes a\\b, keeping each value
                    // inside its quotes.
                    args[i] = args[i].replace("\\", "\\\\").replace("'", "''");
                }
            }
            sb.append(form.format(args));
        }
        // Dropping the last character removes the final tuple's comma, which assumes at least one
        // element.
        String sql = sb.toString();
        //去除sql语句的最后一个逗号
        sql = sql.substring(0, sql.length() - 1);
        batchUpdate(new String[]{sql});
    }

    /**
     * Running the update first means it touches only rows that already existed, and the insert
     * then adds temp rows with no matching bill_no. The update leaves stat_time, add_time and
     * bet_time untouched on existing rows.
     */
    public void batchSaveByTemp() {
        // 先更新做修改操作
        String updateSql = "update live_dg_bet_record, live_dg_bet_record_temp set live_dg_bet_record.win_amount=live_dg_bet_record_temp.win_amount,live_dg_bet_record.bet_amount=live_dg_bet_record_temp.bet_amount,live_dg_bet_record.valid_amount=live_dg_bet_record_temp.valid_amount,live_dg_bet_record.settle=live_dg_bet_record_temp.settle,live_dg_bet_record.update_time=live_dg_bet_record_temp.update_time,live_dg_bet_record.rebate_time=live_dg_bet_record_temp.rebate_time,live_dg_bet_record.ames_time=live_dg_bet_record_temp.ames_time "
                + " where live_dg_bet_record.bill_no = live_dg_bet_record_temp.bill_no";

        //新增保存未在正式表中存在的数据
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("INSERT INTO `live_dg_bet_record`")
                .append(" (`bill_no`, `account`, `game_type`, `win_amount`, `bet_time`, `bet_amount`, `valid_amount` ")
                .append(", `game_kind`, `settle`, `add_time`, `gmt_bet_time`, `stat_time`, `update_time`,ames_time, `rebate_time`");
        insertSql.append(" ) ");
        insertSql.append("SELECT t.`bill_no`, t.`account`, t.`game_type`, t.`win_amount`, t.`bet_time`, t.`bet_amount`, t.`valid_amount` ")
                .append(", t.`game_kind`, t.`settle`, t.`add_time`, t.`gmt_bet_time`, t.`stat_time`, t.`update_time`,t.ames_time, t.`rebate_time`")
                .append(" FROM live_dg_bet_record_temp t LEFT JOIN live_dg_bet_record m ON t.bill_no=m.bill_no WHERE m.bill_no IS NULL");
        batchUpdate(new String[]{updateSql, insertSql.toString()});

    }

    @Override
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean) {
        // SELECT * over the join returns the bet columns and the user_info columns, and only for
        // known accounts.
        String sql = "SELECT * FROM live_dg_bet_record t inner join user_info u on t.account=u.account WHERE 1=1";
        SQLUtil sqlUtil = buildSQL(sql);
        TimeType tt = TimeType.getValue(param.getTimeType());
        // This adds an exact stat_time filter that the CQ9 queries do not have.
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=? ", param.getGameKind())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ", new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        //增加排序，只接受合法的字段名和排序方向
        String orderSort = StringUtils.trimToEmpty(param.getOrderBySort());
        // Field and direction are spliced into the SQL, so the field must be word characters and
        // the direction empty, ASC or DESC. Anything else falls back to the TimeType order field,
        // descending.
        if (StringUtils.isNotBlank(param.getOrderByField()) && param.getOrderByField().matches("\\w+")
                && (orderSort.isEmpty() || "ASC".equalsIgnoreCase(orderSort) || "DESC".equalsIgnoreCase(orderSort))) {
            sqlUtil.addSql(" ORDER BY t.`" + param.getOrderByField() + "` " + orderSort);
        } else {
            sqlUtil.addSql(" ORDER BY t.`" + tt.getOrderField() + "` DESC");
        }
        return sqlUtil.queryPage(pageBean, GameBetRecord.class);
    }

    @Override
    public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param) {
        // Sums only settled rows (settle=1), which yields a single row.
        String sql = "SELECT SUM(win_amount) AS win_amount,SUM(bet_amount) AS bet_amount,SUM(valid_amount) AS valid_amount FROM live_dg_bet_record t inner join user_info u on t.account=u.account WHERE t.`settle`=1";
        SQLUtil sqlUtil = buildSQL(sql);
        TimeType tt = TimeType.getValue(param.getTimeType());
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=? ", param.getGameKind())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ", new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
        // Returns the first row, or null when the list is null or empty.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }
}
