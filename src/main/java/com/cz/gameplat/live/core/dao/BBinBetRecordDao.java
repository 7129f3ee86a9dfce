/*
 * Reads and writes BBin bet records through a staging table. A batch of bets is written into
 * live_bbin_bet_record_temp as one multi-row INSERT, then merged into live_bbin_bet_record by
 * matching bill_no. The merge reads every staged row, so deleteTemp has to run before a new batch
 * is staged, or older rows are merged again. getTempStatTime reads the staged stat and rebate
 * times between staging and clearing. The other methods query the main table: paged rows and
 * totals filtered by QueryBetRecordParam, unsettled bets of a recent window, and bet and win sums
 * over a time range.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.api.bbin.bean.BBinBetRecordRep;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.live.core.entity.BBinBetRecord;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 注单标的Dao
 *
 */
@Repository("bbinBetRecordDao")
public class BBinBetRecordDao extends MysqlBaseDaoImpl<BBinBetRecord, String> implements BetRecordDao {

    public String getMaxAddTime() {
        // Sorted descending, the first row holds the latest update_time. It is aliased add_time so
        // that it fills the addTime property, which is then formatted as a date-time string; null
        // is returned when no row comes back.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = this.buildSQL("SELECT update_time as add_time FROM live_bbin_bet_record ORDER BY update_time DESC ");
        BBinBetRecord po = (BBinBetRecord) sqlUtil.queryOne();
        String result = null;
        if (po != null) {
            result = DateUtil.dateToYMDHMS(po.getAddTime());
        }
        return result;
    }

    public void deleteTemp() {
        // Clears every staged row so the next merge sees only the batch staged after this call.
        String sql1 = "DELETE FROM live_bbin_bet_record_temp";
        SQLUtil sqlUtil = buildSQL(sql1);
        sqlUtil.execSQL();
    }

    public List<BBinBetRecord> getTempStatTime() {
        // Distinct pairs of the staged rows, so a batch with many bets sharing one stat and rebate
        // time yields one entry.
        SQLUtil sqlUtil = this.buildSQL("SELECT distinct stat_time,rebate_time FROM live_bbin_bet_record_temp");
        List<BBinBetRecord> list = sqlUtil.queryList();
        return list;
    }

    /**
     * Stages bets taken from the BBin API response; add_time and update_time are both set to the
     * moment of the call.
     */
    public void batchSaveTemp1(List<BBinBetRecordRep> list) {
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();

        sb.append("INSERT INTO `live_bbin_bet_record_temp`")
                .append(" (`bill_no`, `account`, `bet_time`, `game_kind`, `game_type`,`result`, `bet_amount`, `win_amount` ")
                .append(", `valid_amount`,`sub_game_kind`, `settle`,`gmt_bet_time`")
                .append(",`stat_time`,`add_time`,`update_time`,`ames_time`,`rebate_time` ");
        sb.append(" ) VALUES ");

        // In MessageFormat a doubled quote is a literal quote, so each placeholder becomes a
        // quoted SQL string, for example '{0}' becomes 'W123'. Each tuple ends with a comma that
        // is trimmed after the loop.
        formSb.append("(''{0}'',''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}''")
                .append(",''{7}'', ''{8}'',''{9}'',''{10}'',''{11}'',''{12}'',''{13}'',''{14}'',''{15}'',''{16}''),");

        // Every argument is passed as a String, so MessageFormat inserts it as is and applies no
        // locale number formatting such as grouping separators. A null argument is written as the
        // text null inside the quotes.
        MessageFormat form = new MessageFormat(formSb.toString());
        String curTime = DateUtil.getNowTime();

        for (BBinBetRecordRep bbin : list) {
            // Values follow the column list: bet_time and ames_time both take the wagers date,
            // gmt_bet_time takes the same date converted by getAMESToUS, and stat_time and
            // rebate_time both take the rebate time.
            String[] args = new String[]{
                    bbin.getWagersId(),
                    bbin.getUsername(),
                    DateUtil.dateToYMDHMS(bbin.getWagersDate()),
                    bbin.getGameKind(),
                    bbin.getGameType(),
                    bbin.getResult(),
                    bbin.getBetAmount() + "",
                    bbin.getPayoff() + "",
                    bbin.getCommissionable() + "",
                    bbin.getSubGameKind(),
                    bbin.getSettle() + "",
                    DateUtil.dateToYMDHMS(DateUtil.getAMESToUS(bbin.getWagersDate())),
                    bbin.getRebateTime(),
                    curTime,
                    curTime,
                    DateUtil.dateToYMDHMS(bbin.getWagersDate()),
                    bbin.getRebateTime()
            };
            // Quotes and backslashes are escaped before formatting so a value cannot end its
            // string literal early.
            sb.append(form.format(escapeSql(args)));
        }
        String sql3 = sb.toString();
        // Removes the comma after the last tuple. With a non-empty list this leaves a complete
        // VALUES list; with an empty list it would only cut the trailing space after VALUES.
        sql3 = sql3.substring(0, sql3.length() - 1);
        this.batchUpdate(new String[]{sql3});
    }

    /**
     * Stages records that are already in entity form and keeps their own add, update, GMT and ames
     * times, unlike batchSaveTemp1, which stamps the current time.
     */
    public void newBatchSaveTemp(List<BBinBetRecord> list) {
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();

        sb.append("INSERT INTO `live_bbin_bet_record_temp`")
                .append(" (`bill_no`, `account`, `bet_time`, `game_kind`, `game_type`,`result`, `bet_amount`, `win_amount` ")
                .append(", `valid_amount`,`sub_game_kind`, `settle`,`gmt_bet_time`")
                .append(",`stat_time`,`add_time`,`update_time`,`ames_time`,`rebate_time` ");
        sb.append(" ) VALUES ");

        formSb.append("(''{0}'',''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}''")
                .append(",''{7}'', ''{8}'',''{9}'',''{10}'',''{11}'',''{12}'',''{13}'',''{14}'',''{15}'',''{16}''),");

        MessageFormat form = new MessageFormat(formSb.toString());

        for (BBinBetRecord bbin : list) {
            String[] args = new String[]{
                    bbin.getBillNo() + "",
                    bbin.getAccount(),
                    DateUtil.dateToYMDHMS(bbin.getBetTime()),
                    bbin.getGameKind(),
                    bbin.getGameType(),
                    bbin.getResult(),
                    bbin.getBetAmount() + "",
                    bbin.getWinAmount() + "",
                    bbin.getValidAmount() + "",
                    bbin.getSubGameKind() + "",
                    bbin.getSettle() + "",
                    DateUtil.dateToYMDHMS(bbin.getGmtBetTime()),
                    bbin.getRebateTime(),
                    DateUtil.dateToYMDHMS(bbin.getAddTime()),
                    DateUtil.dateToYMDHMS(bbin.getUpdateTime()),
                    DateUtil.dateToYMDHMS(bbin.getAmesTime()),
                    bbin.getRebateTime()
            };
            sb.append(form.format(escapeSql(args)));
        }
        String sql3 = sb.toString();
        sql3 = sql3.substring(0, sql3.length() - 1);
        this.batchUpdate(new String[]{sql3});
    }

    /**
     * Merges the staged batch in two statements run as one batchUpdate call: the update rewrites
     * the result, amounts, times and settle of stored rows with the same bill_no, then the insert
     * copies the staged rows that have no stored match.
     */
    public void batchSaveByTemp() {
        String sql4 = "update live_bbin_bet_record, live_bbin_bet_record_temp set live_bbin_bet_record.result=live_bbin_bet_record_temp.result,live_bbin_bet_record.update_time=live_bbin_bet_record_temp.update_time,live_bbin_bet_record.bet_amount=live_bbin_bet_record_temp.bet_amount,live_bbin_bet_record.win_amount=live_bbin_bet_record_temp.win_amount,live_bbin_bet_record.valid_amount=live_bbin_bet_record_temp.valid_amount,live_bbin_bet_record.ames_time=live_bbin_bet_record_temp.ames_time,live_bbin_bet_record.rebate_time=live_bbin_bet_record_temp.rebate_time,live_bbin_bet_record.stat_time=live_bbin_bet_record_temp.stat_time,live_bbin_bet_record.settle=live_bbin_bet_record_temp.settle  where live_bbin_bet_record.bill_no = live_bbin_bet_record_temp.bill_no";
        StringBuffer sql5 = new StringBuffer();

        sql5.append("INSERT INTO `live_bbin_bet_record`")
                .append(" (`bill_no`, `account`, `bet_time`, `game_kind`, `game_type`,`result`, `bet_amount`, `win_amount`")
                .append(",`valid_amount`,`sub_game_kind`, `settle`,`gmt_bet_time`,`stat_time`,`add_time`,`update_time`,`ames_time`,`rebate_time` ");
        sql5.append(" ) ");
        // The LEFT JOIN with m.bill_no IS NULL keeps only staged rows whose bill_no is not yet
        // stored. Running it after the update means the update touches only rows that existed
        // before this batch.
        sql5.append("SELECT t.`bill_no`, t.`account`, t.`bet_time`, t.`game_kind`, t.`game_type`,t.`result`, t.`bet_amount`, t.`win_amount` ")
                .append(",t.`valid_amount`,t.`sub_game_kind`, t.`settle`,t.`gmt_bet_time`,t.`stat_time`,t.`add_time`,t.`update_time`,t.`ames_time`,t.`rebate_time` ")
                .append(" FROM live_bbin_bet_record_temp t LEFT JOIN live_bbin_bet_record m ON t.bill_no=m.bill_no WHERE m.bill_no IS NULL");

        batchUpdate(new String[]{sql4, sql5.toString()});
    }

    /**
     * Only the update half of batchSaveByTemp: staged rows whose bill_no is not in the main table
     * are left unmerged.
     */
    public void batchSaveByTemp1() {
        String sql4 = "update live_bbin_bet_record, live_bbin_bet_record_temp set live_bbin_bet_record.result=live_bbin_bet_record_temp.result,live_bbin_bet_record.update_time=live_bbin_bet_record_temp.update_time,live_bbin_bet_record.bet_amount=live_bbin_bet_record_temp.bet_amount,live_bbin_bet_record.win_amount=live_bbin_bet_record_temp.win_amount,live_bbin_bet_record.valid_amount=live_bbin_bet_record_temp.valid_amount,live_bbin_bet_record.ames_time=live_bbin_bet_record_temp.ames_time,live_bbin_bet_record.rebate_time=live_bbin_bet_record_temp.rebate_time,live_bbin_bet_record.stat_time=live_bbin_bet_record_temp.stat_time,live_bbin_bet_record.settle=live_bbin_bet_record_temp.settle  where live_bbin_bet_record.bill_no = live_bbin_bet_record_temp.bill_no";

        SQLUtil sqlUtil = buildSQL(sql4);
        sqlUtil.execSQL();
    }

    @Override
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean) {
        // The inner join drops bets whose account has no user_info row, and it gives access to
        // super_path for the agent-path filter.
        String sql = "SELECT * FROM live_bbin_bet_record t inner join user_info u on t.account=u.account WHERE 1=1 ";
        SQLUtil sqlUtil = this.buildSQL(sql);
        // The time type picks which column the date range applies to, and which column the default
        // ordering uses.
        TimeType tt = TimeType.getValue(param.getTimeType());
        sqlUtil.addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? "
                , new Object[]{param.getBetStartDate(), param.getBetEndDate()})
                .addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=? ", param.getGameKind());
        // order field and direction are concatenated into the SQL, so only plain identifiers and ASC/DESC are accepted
        if (StringUtils.isNotBlank(param.getOrderByField()) && param.getOrderByField().matches("\\w+")) {
            sqlUtil.addSql(" ORDER BY t.`" + param.getOrderByField() + "` "
                    + ("ASC".equalsIgnoreCase(param.getOrderBySort()) ? "ASC" : "DESC"));
        } else {
            // With no usable order field, the newest rows by the time type's order column come
            // first.
            sqlUtil.addSql(" ORDER BY t.`" + tt.getOrderField() + "` DESC");
        }
        return sqlUtil.queryPage(pageBean, GameBetRecord.class);
    }

    @Override
    public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param) {
        // Only settled rows (settle = 1) are summed. The aggregate always yields one row; its sums
        // are NULL when nothing matches.
        String sql = "SELECT  SUM(win_amount) AS win_amount,SUM(bet_amount) AS bet_amount,SUM(valid_amount) AS valid_amount FROM live_bbin_bet_record t inner join user_info u on t.account=u.account WHERE t.`settle`=1";
        SQLUtil sqlUtil = this.buildSQL(sql);
        TimeType tt = TimeType.getValue(param.getTimeType());
        sqlUtil.addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? "
                , new Object[]{param.getBetStartDate(), param.getBetEndDate()});
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=? ", param.getGameKind());

        List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
        // An empty or null list gives null rather than an empty total.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Lists bets in the window from DateUtil.addDate(now, -7) up to now whose settle value is
     * SettleTypes.NO, so older unsettled bets are not returned.
     */
    public List<BBinBetRecord> getNotSettle() {
        Date endTime = new Date();
        Date startTime = DateUtil.addDate(endTime, -7);
        String sql = "SELECT * FROM live_bbin_bet_record t WHERE 1=1 and bet_time BETWEEN ? AND ? ";
        SQLUtil sqlUtil = this.buildSQL(sql).addArgs(new Object[]{startTime, endTime});
        sqlUtil.addSqlAndArgs(" and t.`settle`=?", SettleTypes.NO.getValue());
        return sqlUtil.queryList();
    }

    public CheckInfo queryCheckInfo(Date startTime, Date endTime) {
        // Both bounds are required, so a missing bound gives null instead of an unbounded sum.
        if (startTime == null || endTime == null) {
            return null;
        }
        // BETWEEN includes both bounds. With no matching bets, both sums are SQL NULL.
        return (CheckInfo) getJdbcTemplate()
                .queryForObject("SELECT SUM(bet_amount) AS totalBetMoney, SUM(win_amount) AS totalWinMoney FROM live_bbin_bet_record WHERE bet_time BETWEEN ? AND ?",
                        (RowMapper) new BeanPropertyRowMapper(CheckInfo.class), new Object[]{startTime, endTime});
    }

    /**
     * Escapes in place and returns the same array: each backslash is doubled for MySQL string
     * literals and each quote becomes two quotes, for example O'K\ becomes O''K\\. Null entries
     * are left as null.
     */
    private static String[] escapeSql(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                args[i] = args[i].replace("\\", "\\\\").replace("'", "''");
            }
        }
        return args;
    }

}
