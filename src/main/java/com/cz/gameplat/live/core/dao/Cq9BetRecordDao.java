/*
 * Stages CQ9 bet records in live_cq9_bet_record_temp and merges them into live_cq9_bet_record by
 * bill_no. It also answers paged and summed queries over the merged table, limited to accounts
 * found in user_info. batchSaveTemp writes one multi-row INSERT, and batchSaveByTemp merges
 * whatever rows the temp table holds. deleteTemp empties the temp table, so any row not cleared is
 * merged again next time. Both queries share one filter chain and take their time column from
 * TimeType.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.api.cq.bean.CqBetRecordRep;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.live.core.entity.Cq9BetRecord;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/***
 *
 *cq9的db操作层
 */


@Component
public class Cq9BetRecordDao extends MysqlBaseDaoImpl<Cq9BetRecord, Long> implements BetRecordDao {

    // 删除缓存表的数据
    public void deleteTemp() {
        // Clears every staged row, because batchSaveByTemp merges all rows present.
        String sql = "DELETE FROM live_cq9_bet_record_temp";
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.execSQL();
    }

    public List<Cq9BetRecord> getTempStatTime() {
        // Gives each distinct stat date and rebate date pair in the staged rows, so a caller can
        // tell which days the batch touches.
        SQLUtil sqlUtil = buildSQL("SELECT distinct stat_time,rebate_time FROM live_cq9_bet_record_temp");
        List<Cq9BetRecord> list = sqlUtil.queryList();
        return list;
    }


    public void batchSaveTemp(List<CqBetRecordRep> list) {
        StringBuilder sb = new StringBuilder();//sql语句拼接使用
        StringBuilder formSb = new StringBuilder();//格式转换占位符
        //批量insert  value
        sb.append("INSERT INTO `live_cq9_bet_record_temp`")
                .append(" ( `account`, `bet_amount`, `win_amount`, `valid_amount`, `bet_time` ")
                .append(", `round`, `game_hall`, `game_code`, `game_type`, `game_plat`, `settle`")
                .append(", `game_kind`, `gmt_bet_time`, `stat_time`, `add_time`, `update_time`, `ames_time`, `rebate_time`, `bet_content`, `bill_no`");
        sb.append(" ) VALUES ");
        // In MessageFormat a doubled quote is a literal quote, so ''{0}'' renders the value
        // between single quotes. Every tuple ends with a comma that is cut off after the loop.
        formSb.append("(''{0}'',''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}''")
                .append(",''{7}'', ''{8}'',''{9}'',''{10}'',''{11}'',''{12}'',''{13}'',''{14}'',''{15}'',''{16}'',''{17}'',''{18}'',''{19}''),");
        MessageFormat form = new MessageFormat(formSb.toString());
        // Read once, so add_time and update_time are the same for every row of the batch.
        String curTime = DateUtil.getNowTime();
        for (CqBetRecordRep pt : list) {
            // Numbers become strings here so MessageFormat applies no locale number formatting; a
            // Double 1234.5 passed as-is would render as 1,234.5. A null ends up as the text null.
            // bill_no is account, underscore, round: account abc with round 123 gives abc_123.
            // stat_time and rebate_time are both the date of amesTime.
            String[] args = {pt.getAccount(), pt.getBetAmount() + "", pt.getWinAmount() + "", pt.getValidAmount() + "", pt.getBetTime(),
                    pt.getRound(), pt.getGamehall(), pt.getGamecode(), pt.getGametype(), pt.getGameplat(), pt.getSettle() + "", pt.getGameKind(),
                    DateUtil.dateToYMDHMS(pt.getGmtBetTime()), DateUtil.dateToYMD(pt.getAmesTime()), curTime, curTime, DateUtil.dateToYMDHMS(pt.getAmesTime()), DateUtil.dateToYMD(pt.getAmesTime()),
                    pt.getBetContent(), pt.getAccount() + "_" + pt.getRound()
            };
            // 转义反斜杠和单引号，防止数据破坏sql语句
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    // For example O'Brien becomes O''Brien and a\b becomes a\\b, so each value
                    // stays inside its quotes. MessageFormat does not re-parse argument text.
                    args[i] = args[i].replace("\\", "\\\\").replace("'", "''");
                }
            }
            sb.append(form.format(args));
        }
        // Cutting the last character removes the final tuple's comma, which assumes the list has
        // at least one element.
        String sql = sb.toString();
        //去除sql语句的最后一个逗号
        sql = sql.substring(0, sql.length() - 1);
        batchUpdate(new String[]{sql});
    }

    /**
     * The update runs before the insert, so it only changes rows that existed before this merge.
     * The LEFT JOIN ... IS NULL insert then adds only bill_no values still absent. Existing rows
     * keep their add_time, bet_time and bet_content.
     */
    public void batchSaveByTemp() {
        // 先更新做修改操作
        String updateSql = "update live_cq9_bet_record, live_cq9_bet_record_temp set live_cq9_bet_record.update_time=live_cq9_bet_record_temp.update_time,live_cq9_bet_record.bet_amount=live_cq9_bet_record_temp.bet_amount,live_cq9_bet_record.win_amount=live_cq9_bet_record_temp.win_amount,live_cq9_bet_record.valid_amount=live_cq9_bet_record_temp.valid_amount,live_cq9_bet_record.ames_time=live_cq9_bet_record_temp.ames_time,live_cq9_bet_record.rebate_time=live_cq9_bet_record_temp.rebate_time,live_cq9_bet_record.stat_time=live_cq9_bet_record_temp.stat_time,live_cq9_bet_record.settle=live_cq9_bet_record_temp.settle "
                + " where live_cq9_bet_record.bill_no = live_cq9_bet_record_temp.bill_no";

        //新增保存未在正式表中存在的数据
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("INSERT INTO `live_cq9_bet_record`")
                .append(" ( `account`, `bet_amount`, `win_amount`, `valid_amount`, `bet_time` ")
                .append(", `round`, `game_hall`, `game_code`, `game_type`, `game_plat`, `settle`")
                .append(", `game_kind`, `gmt_bet_time`, `stat_time`, `add_time`, `update_time`, `ames_time`, `rebate_time`, `bet_content`, `bill_no`");
        insertSql.append(" ) ");
        insertSql.append("SELECT t.`account`, t.`bet_amount`, t.`win_amount`, t.`valid_amount`,t.`bet_time` ")
                .append(",t.`round`,t.`game_hall`, t.`game_code`,t.`game_type`,t.`game_plat`,t.`settle`")
                .append(",t.`game_kind`,t.`gmt_bet_time`, t.`stat_time`,t.`add_time`,t.`update_time`,t.`ames_time`,t.`rebate_time`, t.`bet_content`, t.`bill_no` ")
                .append(" FROM live_cq9_bet_record_temp t LEFT JOIN live_cq9_bet_record m ON t.bill_no=m.bill_no WHERE m.bill_no IS NULL");
        batchUpdate(new String[]{updateSql, insertSql.toString()});

    }

    @Override
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean) {
        // round comes back under the bill_no label and game_code under game_type. The join keeps
        // only accounts present in user_info.
        String sql = "SELECT t.*, t.round AS bill_no, t.game_code as game_type  FROM live_cq9_bet_record  t inner join user_info u on t.account=u.account WHERE 1=1 ";
        SQLUtil sqlUtil = buildSQL(sql);
        TimeType tt = TimeType.getValue(param.getTimeType());
        // The column used in the BETWEEN filter comes from TimeType, not from the caller's text.
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`game_kind`=?", param.getGameKind())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ", new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        //增加排序，只接受合法的字段名和排序方向
        String orderSort = StringUtils.trimToEmpty(param.getOrderBySort());
        // The caller's sort is spliced into the SQL only if the field is all word characters and
        // the direction is empty, ASC or DESC. Field bet_amount with sort " desc " gives ORDER BY
        // t.`bet_amount` desc. A field containing a space falls back to the TimeType order field,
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
        // Only settled rows (settle=1) are summed, and with no grouping the query yields one row.
        String sql = "SELECT SUM(win_amount) AS win_amount,SUM(bet_amount) AS bet_amount,SUM(valid_amount) AS valid_amount FROM live_cq9_bet_record t inner join user_info u on t.account=u.account WHERE t.`settle`=1 ";
        SQLUtil sqlUtil = buildSQL(sql);
        TimeType tt = TimeType.getValue(param.getTimeType());
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`game_kind`=?", param.getGameKind())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ", new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
        // Returns the first row, or null when the list is null or empty.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

}
