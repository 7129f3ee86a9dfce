/*
 * Shared DAO logic for live-game bet records, where each subclass names its game code and the
 * tables are derived as live_<code>_bet_record and live_<code>_bet_record_temp. Writes go through
 * the temp table: deleteTemp truncates it, batchSaveTemp writes one multi-row INSERT built from
 * getSaveFields and toStringArray, and batchSaveByTemp updates stored rows matched on the primary
 * key and then inserts the unmatched ones. betSaveFields and betValues give subclasses matching
 * column and value lists for the common bet columns. Reads page and total the settled rows using
 * filters built in setParams, and they return the latest update time and bet and win sums for a
 * range.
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
import com.cz.gameplat.live.core.entity.BaseBetRecord;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

public abstract  class BaseBetRecordDao<T, PK extends Serializable> extends MysqlBaseDaoImpl<T, PK> {

    private static Logger logger = LoggerFactory.getLogger(BaseBetRecordDao.class);

    /**
     * Code placed into every table name, for example "bbin" gives live_bbin_bet_record.
     */
    protected abstract String getLiveCode();

    protected String getPrimaryKey() {
        return "bill_no";
    }

    /**
     * The columns rewritten on a staged row that is already stored.
     */
    protected String[] getUpdateFields() {
        return new String[]{"win_amount", "bet_amount", "valid_amount", "settle", "update_time", "ames_time", "stat_time",
                "rebate_time"};
    }

    /**
     * Column list for staging and for the insert half of the merge; it must name the same columns
     * in both tables.
     */
    protected abstract String[] getSaveFields();
    /**
     * Values for one bean, in the same order and count as getSaveFields, since placeholder i is
     * filled from index i.
     */
    protected abstract String[] toStringArray(T bean);

    /**
     * A null param gives an empty page. Only settled rows are listed, because setParams adds
     * settle = 1.
     */
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean) {
        if(param == null){
            logger.warn(String.format("Live/%s/BetRecord/Param_Null",getLiveCode()));
            return new PageData<GameBetRecord>();
        }

        SQLUtil sqlUtil = super.buildSQL("select lbr.* FROM live_"+ getLiveCode() +"_bet_record lbr ");
        TimeType timeType = TimeType.getValue(param.getTimeType());
        setParams(sqlUtil,param,timeType);
        sqlUtil.addOrderBy("lbr.`stat_time`",
                "lbr." + (StringUtils.isNotEmpty(param.getOrderByField()) && param.getOrderByField().matches("\\w+")
                        ? param.getOrderByField() : timeType.getOrderField()),
                "ASC".equalsIgnoreCase(param.getOrderBySort()) ? "ASC" : "DESC");
        return sqlUtil.queryPage(pageBean, GameBetRecord.class);
    }

    public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param) {
        if(param == null){
            logger.warn(String.format("Live/%s/BetRecordTotal/Param_Null",getLiveCode()));
            return null;
        }

        // Sums over the same joins and filters as the paged query, so the totals match what the
        // pages list.
        String Sql_Total  = "SELECT SUM(lbr.win_amount) AS win_amount,SUM(lbr.bet_amount) AS bet_amount,SUM(lbr.valid_amount) AS valid_amount FROM live_"+getLiveCode()+"_bet_record lbr";

        SQLUtil sqlUtil = buildSQL(Sql_Total);
        setParams(sqlUtil,param,TimeType.getValue(param.getTimeType()));

        List<GameBetRecord> result = sqlUtil.queryList(GameBetRecord.class);
        return CollectionUtils.isNotEmpty(result) ? result.get(0) : null;
    }


    /**
     * The join and WHERE 1=1 are added before the null check so every later clause can start with
     * AND. A null param leaves only the join.
     */
    private void setParams(SQLUtil sqlUtil,QueryBetRecordParam param,TimeType timeType) {
        if(sqlUtil == null){
            return ;
        }
        sqlUtil.addSql(" left join user_info on user_info.account=lbr.account where 1=1 ");
        if(param == null){
            return ;
        }
        sqlUtil.addSqlLikeRight(" AND user_info.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND lbr.`settle`=?",1)
                .addSqlAndArgs(" AND lbr.`account`=?", param.getAccount())
                .addSqlAndArgs(" AND lbr.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND lbr.`game_kind`=? ", param.getGameKind())
                .addSqlAndArgs(" AND lbr.`"+timeType.getField()+"` BETWEEN  ? AND ? " , new Object[]{param.getBetStartDate(), param.getBetEndDate()});
    }

    public void deleteTemp() {
        // TRUNCATE empties the staging table in one statement, so a batch merge later sees only
        // rows staged after it.
        getJdbcTemplate().execute(String.format("TRUNCATE TABLE live_%s_bet_record_temp",getLiveCode()));
    }

    /**
     * An empty or null collection returns at once; the loop below calls next() before hasNext(),
     * so it relies on at least one element.
     */
    public void batchSaveTemp(Collection<T> list) {
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        String[] saveFields = getSaveFields();

        StringBuilder insertDef = new StringBuilder("INSERT INTO live_"+getLiveCode()+"_bet_record_temp ( ");
        StringBuilder valueFmt = new StringBuilder(" ( ");
        //拼装SQL
        for (int idx = 0; idx < saveFields.length ; idx++ ) {
            boolean isNotLastField = (idx != saveFields.length-1) ;
            insertDef.append(saveFields[idx]).append( isNotLastField ? "," :")VALUES");
            valueFmt.append("''{").append(idx).append("}''").append(isNotLastField ? "," : ")");
        }
        MessageFormat valueStrFmt = new MessageFormat(valueFmt.toString());
        // Tuples are joined with a comma only when another element follows, so no trailing comma
        // has to be trimmed.
        for ( Iterator<T> iterator = list.iterator() ; ; ) {
            insertDef.append(valueStrFmt.format(quoteValues(toStringArray(iterator.next()))));
            if(iterator.hasNext()){
                insertDef.append(",");
            }else{
                break;
            }
        }
        getJdbcTemplate().execute(insertDef.toString());
    }

    public void batchSaveByTemp() {
        String persistTableName = String.format("live_%s_bet_record", getLiveCode());
        String tempTableName = String.format("live_%s_bet_record_temp", getLiveCode());
        String[] updateFields = getUpdateFields();
        String primaryKey = getPrimaryKey();
        // An empty primary key from a subclass falls back to the id name of the base DAO.
        if(StringUtils.isEmpty(primaryKey)){
            primaryKey = super.getIdName();
        }
        //需要更新的字段
        StringBuilder updateFormalExists = new StringBuilder(" update ").append(persistTableName).append(",").append(tempTableName).append(" set ");
        int updateFieldSize = updateFields.length;
        // For update fields win_amount and settle this appends
        // "live_x_bet_record.win_amount=live_x_bet_record_temp.win_amount,live_x_bet_record.settle=live_x_bet_record_temp.settle".
        for ( int idx = 0 ; idx< updateFieldSize; idx++ ) {
            updateFormalExists.append(persistTableName).append(".").append(updateFields[idx]).append("=").
                    append(tempTableName).append(".").append(updateFields[idx]);
            updateFormalExists.append(idx != updateFieldSize-1 ? "," :"");
        }
        updateFormalExists.append(" where 1=1 ");
        updateFormalExists.append(" and ").append(persistTableName).append(".").append(primaryKey).append("=")
                .append(tempTableName).append(".").append(primaryKey);

        //新增的字段
        String[] saveFields = getSaveFields();
        StringBuilder insert = new StringBuilder(" insert into  ");
        insert.append(persistTableName).append("(");
        StringBuilder select = new StringBuilder(" select ");
        int saveFieldSize = saveFields.length;
        for ( int idx = 0; idx< saveFieldSize ; idx++ ) {
            boolean isNotLastField = (idx != saveFieldSize-1) ;
            insert.append(saveFields[idx]).append( isNotLastField ? "," : " ) ");
            select.append(tempTableName).append(".").append(saveFields[idx]).append(isNotLastField ? "," : " ");
        }
        // The LEFT JOIN with the "is null" condition keeps only staged rows with no stored match,
        // so the insert adds only new bets.
        select.append(" from ").append(tempTableName).append(" LEFT JOIN ").append(persistTableName)
                .append(" on ").append(persistTableName).append(".").append(primaryKey).append("=")
                .append(tempTableName).append(".").append(primaryKey);
        select.append(" where ").append(persistTableName).append(".").append(primaryKey).append(" is null");

        // The update runs first, so it only rewrites rows that existed before this batch; the
        // insert then adds the rest.
        batchUpdate(new String[]{updateFormalExists.toString(),insert.append(select.toString()).toString()});
    }

    public List<T> getTempStatTime() {
        // One entry for each distinct stat and rebate time pair among the staged rows.
        return this.buildSQL(String.format("SELECT distinct stat_time,rebate_time FROM live_%s_bet_record_temp",getLiveCode())).queryList();
    }

    /**
     * 查询更新的最后时间; null for an empty table.
     */
    public Date getUpdateTime() {
        return buildSQL(String.format("SELECT update_time FROM live_%s_bet_record ORDER BY update_time DESC", getLiveCode()))
                .queryColVal(Date.class);
    }

    /**
     * 获取游戏总下注、总赢利金额 of the bets placed between the two times (both included).
     */
    public CheckInfo queryCheckInfo(Date startTime, Date endTime) {
        if (startTime == null || endTime == null) {
            return null;
        }
        // Both bounds are included by BETWEEN; the table comes from the live code.
        return getJdbcTemplate().queryForObject(
                "SELECT SUM(bet_amount) AS totalBetMoney, SUM(win_amount) AS totalWinMoney FROM live_" + getLiveCode()
                        + "_bet_record WHERE bet_time BETWEEN ? AND ?",
                new BeanPropertyRowMapper<CheckInfo>(CheckInfo.class), startTime, endTime);
    }

    /**
     * The saved columns of a table of BaseBetRecord rows, in the order of betValues: bill_no, the shared
     * columns, then more.
     */
    protected static String[] betSaveFields(String... more) {
        // The 15 shared columns come first, then the subclass's extra columns in the order they
        // are passed.
        return ArrayUtils.addAll(new String[]{"bill_no", "account", "game_type", "game_kind", "bet_amount", "valid_amount",
                "win_amount", "settle", "bet_time", "gmt_bet_time", "ames_time", "stat_time", "rebate_time", "add_time",
                "update_time"}, more);
    }

    /**
     * The values of betSaveFields; a missing add or update time is now.
     */
    protected static String[] betValues(String billNo, BaseBetRecord bean, String... more) {
        // Computed once, so a bean missing both its add and update time gets the same value for
        // each.
        String now = DateUtil.getNowTime();
        // Game type and game kind go through text, so a null becomes an empty string; account,
        // stat time and rebate time are passed as they are.
        return ArrayUtils.addAll(new String[]{billNo, bean.getAccount(), text(bean.getGameType()), text(bean.getGameKind()),
                String.valueOf(bean.getBetAmount()), String.valueOf(bean.getValidAmount()),
                String.valueOf(bean.getWinAmount()), String.valueOf(bean.getSettle()),
                DateUtil.dateToYMDHMS(bean.getBetTime()), DateUtil.dateToYMDHMS(bean.getGmtBetTime()),
                DateUtil.dateToYMDHMS(bean.getAmesTime()), bean.getStatTime(), bean.getRebateTime(),
                bean.getAddTime() == null ? now : DateUtil.dateToYMDHMS(bean.getAddTime()),
                bean.getUpdateTime() == null ? now : DateUtil.dateToYMDHMS(bean.getUpdateTime())}, more);
    }

    protected static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Returns a new array with the same escaping as the BBin DAO: backslashes doubled, then quotes
     * doubled. A null entry stays null, which MessageFormat prints as the text null.
     */
    private static Object[] quoteValues(String[] values) {
        Object[] quoted = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            quoted[i] = values[i] == null ? null : values[i].replace("\\", "\\\\").replace("'", "''");
        }
        return quoted;
    }
}
