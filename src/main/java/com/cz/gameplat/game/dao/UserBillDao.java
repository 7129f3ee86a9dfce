/*
 * Reads and writes user_bill account-change rows and their per-shard tables user_bill_N. The shard
 * number comes from CloudatlasShardUtils.getRouteTableIndex on the user id, and save and batchSave
 * store it in table_index. shardUserBillData later copies rows up to a cutoff time into their
 * shard table and deletes them from user_bill, so a user's full history is split across the two
 * tables. For that reason queryAllPage and queryBillReportPage join user_bill and the shard table
 * with UNION ALL, build one shared condition fragment with its parameter list, and count totals
 * with a matching union. clearHistory then prunes old shard rows.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.UserBillQueryReq;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.user.entity.UserBill;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class UserBillDao extends MysqlBaseDaoImpl<UserBill, Long> {


    @Override
    public Long save(UserBill t) throws DataAccessException {
        // Sets the shard number before insert so that shardUserBillData can later select this row
        // by table_index.
        t.setTableIndex(CloudatlasShardUtils.getRouteTableIndex(t.getUserId()));
        return super.save(t);
    }

    /**
     * Builds one multi-row INSERT by formatting each bill into a "(...)," tuple and appending it,
     * then runs the text as a single update.
     */
    public void batchSave(List<UserBill> userBills) {
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();

        sb.append("INSERT INTO `user_bill` (`user_id`, `tran_type`, `money`, `balance`, `order_no`, ");
        // In a MessageFormat pattern, '' produces a literal single quote, so {4} and later
        // arguments are written as quoted SQL strings, while {0} to {3} (user id, tran type,
        // money, balance) are written bare as numbers.
        formSb.append("(" +" {0},{1},{2}" +","+ "{3}" +","+"''{4}''" +",");
        sb.append(" `add_time`, `account`, `game_id`, `turn_num`,");
        formSb.append("''{5}''"+",''{6}''"+","+ "{7}" +", "+ "''{8}''" +",");
        sb.append(" `game_code`,`content`,cate_code, table_index, user_paths) VALUES ");
        formSb.append("''{9}''"+",''{10}''"+",''{11}''"+",''{12}''"+",''{13}''" +"),");

        MessageFormat form = new MessageFormat(formSb.toString());
        for (UserBill userBill : userBills) {
            String[] args = new String[]{userBill.getUserId()+"", userBill.getTranType()+"",userBill.getMoney()+"",userBill.getBalance()+"",
                    userBill.getOrderNo()+"",DateUtil.dateToYMDHMS(userBill.getAddTime()),
                    userBill.getAccount()+"",userBill.getGameId()+"",userBill.getTurnNum()+"",
                    userBill.getGameCode()+"",userBill.getContent(),userBill.getCateCode(), CloudatlasShardUtils.getRouteTableIndex(userBill.getUserId())+"",
                    userBill.getUserPaths()};
            for (int i = 0; i < args.length; i++) {
                // Each value is escaped before formatting because it goes into the SQL text itself
                // rather than through a bound parameter.
                args[i] = escapeSqlLiteral(args[i]);
            }
            sb.append(form.format(args));
        }

        String sql = sb.toString();

        // Drops the trailing comma left by the last tuple, e.g. "...VALUES (a),(b)," becomes
        // "...VALUES (a),(b)".
        sql = sql.substring(0, sql.length() - 1);
        update(sql);
    }

    // 转义字符串中的反斜杠和单引号，防止拼接的 SQL 被注入
    private static String escapeSqlLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public PageData<UserBill> queryBills(String tableName, Long userId, String orderNo, Integer tranType,
                                         Long minMoney, Long maxMoney, Date startDate, Date endDate, Integer gameId, String turnNum,
                                         Integer status,
                                         PageBean pageBean) {
        // The table name is passed in and concatenated, so callers choose user_bill or a shard
        // table; each filter goes in with its placeholder and the caller's value, and results come
        // newest id first.
        return buildSQL("SELECT * FROM " + tableName + " ")
                .addSql(" WHERE 1=1 ")
                .addSqlAndArgs(" AND user_id=? ", userId)
                .addSqlAndArgs(" AND add_time >= ? ", startDate)
                .addSqlAndArgs(" AND add_time <= ? ", endDate)
                .addSqlAndArgs(" AND tran_type=? ", tranType)
                .addSqlAndArgs(" AND game_id =? ", gameId)
                .addSqlAndArgs(" AND turn_num =? ", turnNum)
                .addSqlAndArgs(" AND order_no=? ", orderNo)
                .addSqlAndArgs(" AND money >= ? ", minMoney)
                .addSqlAndArgs(" AND money <= ? ", maxMoney)
                .addSql(" ORDER BY id DESC ")
                .queryPage(pageBean);
    }

    public List<UserBill> query(UserBillQueryReq userBillReq) {
        return buildSql(userBillReq).queryList();
    }

    public PageData<UserBill> queryPage(UserBillQueryReq userBillReq, PageBean pageBean) {
        return buildSql(userBillReq).queryPage(pageBean);
    }

    private SQLUtil buildSql(UserBillQueryReq userBillReq) {
        // Dates are widened with getDateFirst and getDateEnd before binding; Spring's arrayToList
        // turns a null tranTypes array into an empty list, and both the single tran_type and the
        // tran_type list are passed to the builder.
        return buildSQL(getSqlSelectAll() + " WHERE 1=1")
                .addSqlAndArgs(" AND account = ? ", userBillReq.getAccount())
                .addSqlAndArgs(" AND add_time BETWEEN ? AND ? ", DateUtil.getDateFirst(userBillReq.getBeginDate()), DateUtil.getDateEnd(userBillReq.getEndDate()))
                .addSqlAndArgs(" AND tran_type=? ", userBillReq.getTranType())
                .addSqlIn(" AND tran_type in ", CollectionUtils.arrayToList(userBillReq.getTranTypes()))
                .addSql(" ORDER BY id DESC ");
    }

    /**
     * Reads a single shard table, identified by shardId, with a reduced column list, newest
     * add_time first.
     */
    public PageData<UserBill> queryShardPage(int shardId, String account, Date beginDate, Date endDate, Integer tranType, PageBean pageBean) {
        String sql = "SELECT id,user_id,account,tran_type,money,balance,add_time,remark,content FROM user_bill_%d";
        // %d only accepts an integer, so shardId becomes the digits of the table suffix, e.g. 3
        // gives user_bill_3.
        sql = String.format(sql,shardId);
        return buildSQL(sql + " WHERE 1=1")
                .addSqlAndArgs(" AND account = ? ", account)
                .addSqlAndArgs(" AND add_time >= ? ", beginDate)
                .addSqlAndArgs(" AND add_time <= ? ", endDate)
                .addSqlAndArgs(" AND tran_type=? ", tranType)
                .addSql(" ORDER BY add_time DESC ").queryPage(pageBean);
    }


    /**
     * Returns a PageData<UserBill> when withPage is true and a List<UserBill> otherwise; the cast
     * is unchecked, so the caller's target type has to match the flag.
     */
    @SuppressWarnings("unchecked")
    public <Tobject> Tobject queryAllPage(int shardId, UserBillQueryReq userBillReq, boolean withPage, PageBean pageBean) {

        StringBuilder builder = new StringBuilder();

        // Placeholders in builder and values in paramList are appended in step, so the same pair
        // can be attached to both halves of each union and stay aligned.
        List<Object> paramList = new ArrayList<Object>();

        if (userBillReq.getAccount() != null) {
            builder.append(" AND account = ? ");
            paramList.add(userBillReq.getAccount());
        }

        if (userBillReq.getBeginDate() != null && userBillReq.getEndDate() != null) {
            builder.append(" AND add_time between ? AND ? ");
            paramList.add(DateUtil.getDateFirst(userBillReq.getBeginDate()));
            paramList.add(DateUtil.getDateLast(userBillReq.getEndDate()));
        }

        if (userBillReq.getTranType() != null) {
            builder.append(" AND tran_type = ? ");
            paramList.add(userBillReq.getTranType());
        }

        // Each type adds "?, ", then the last two characters are cut before ")", e.g. types {1,2}
        // give " AND tran_type in (?, ?) ".
        if (userBillReq.getTranTypes() != null && userBillReq.getTranTypes().length != 0) {
            builder.append(" AND tran_type in (");

            for (Integer tranType : userBillReq.getTranTypes()) {
                builder.append("?, ");
                paramList.add(tranType);
            }

            int length = builder.length();
            builder.delete(length - 2, length);
            builder.append(") ");
        }

        // The same fragment and parameters go on user_bill and on user_bill_N, so a matching row
        // is found wherever shardUserBillData has left it.
        SQLUtil sqlUtil = buildSQL("SELECT * FROM user_bill WHERE 1=1")
                .addSqlAndArgsList(builder.toString(), paramList);
        sqlUtil.addSql(" UNION ALL ");// 联合两张表
        sqlUtil.addSql("SELECT * FROM user_bill_" + shardId + " WHERE 1=1")
                .addSqlAndArgsList(builder.toString(), paramList);

        sqlUtil.addSql("ORDER BY id DESC ");

        // Counts each half separately and sums them, with IFNULL turning a null sum into 0;
        // queryPageUnion uses this count as the page total.
        SQLUtil totalSqlUtil = buildSQL();
        totalSqlUtil.addSql("select IFNULL(SUM(count),0) from(");
        totalSqlUtil.addSql("select count(1) as count FROM user_bill WHERE 1=1");
        totalSqlUtil.addSqlAndArgsList(builder.toString(), paramList);
        totalSqlUtil.addSql(" UNION ALL ");// 联合两张表

        totalSqlUtil.addSql("select count(1) as count FROM user_bill_" + shardId + " WHERE 1=1");

        totalSqlUtil.addSqlAndArgsList(builder.toString(), paramList);
        totalSqlUtil.addSql(") a");

        if (withPage) {
            return (Tobject) sqlUtil.queryPageUnion(totalSqlUtil, pageBean, UserBill.class);
        } else {
            return (Tobject) sqlUtil.queryList();
        }
    }


    /**
     * 账变报表
     */
    public PageData<UserBill> queryBillReportPage(UserBillQueryReq userBillReq, PageBean pageBean) {
        // Picks the user's shard table; the user_id filter below is added only when the request
        // carries a user id.
        int shardId = CloudatlasShardUtils.getRouteTableIndex(userBillReq.getUserId());
        // Starts with the WHERE clause, unlike queryAllPage, because the fragment is appended
        // directly after a bare table name.
        StringBuilder builder = new StringBuilder(" WHERE 1=1");

        List<Object> paramList = new ArrayList<Object>();

        if (userBillReq.getUserId() != null) {
            builder.append(" AND `user_id`=? ");
            paramList.add(userBillReq.getUserId());
        }

        if (StringUtil.isNotBlank(userBillReq.getAccount())) {
            builder.append(" AND account = ? ");
            paramList.add(userBillReq.getAccount());
        }

        if (userBillReq.getBeginDate() != null && userBillReq.getEndDate() != null) {
            builder.append(" AND add_time between ? AND ? ");
            paramList.add(DateUtil.getDateFirst(userBillReq.getBeginDate()));
            paramList.add(DateUtil.getDateLast(userBillReq.getEndDate()));
        }

        if (userBillReq.getTranType() != null) {
            builder.append(" AND tran_type = ? ");
            paramList.add(userBillReq.getTranType());
        }

        // Prefix match on user_paths, so superPath "1/5/" matches every row whose path starts with
        // it.
        if (userBillReq.getSuperPath() != null) {
            builder.append(" AND user_paths LIKE ? ");
            paramList.add(userBillReq.getSuperPath() + "%");
        }

        SQLUtil sqlUtil  = buildSelect();
        // Captured before any condition is added; appending "_" and the shard id to it names the
        // shard table, which holds only if this text ends with the table name.
        String orderedSelect = sqlUtil.getSQL();

        sqlUtil.addSqlAndArgsList(builder.toString(), paramList);
        // The shard table is skipped only when the begin date falls on today's date, since
        // shardUserBillData moves only rows added up to its cutoff; a missing begin date always
        // includes it.
        if (userBillReq.getBeginDate() == null ||
                !DateUtil.dateToYMD(userBillReq.getBeginDate()).equals(DateUtil.dateToYMD(new Date()))) {

            sqlUtil.addSql(" UNION ALL ");// 联合两张表

            sqlUtil.addSql(orderedSelect + "_" + shardId)
                    .addSqlAndArgsList(builder.toString(), paramList);
        }

        sqlUtil.addSql("ORDER BY add_time DESC ");

        // This count union has to repeat the same today test as the row union so that the page
        // total matches the rows returned.
        SQLUtil totalSqlUtil = buildSQL();
        totalSqlUtil.addSql("select IFNULL(SUM(count),0) from(");
        totalSqlUtil.addSql("select count(1) as count FROM user_bill");
        totalSqlUtil.addSqlAndArgsList(builder.toString(), paramList);
        if (userBillReq.getBeginDate() == null ||
                !DateUtil.dateToYMD(userBillReq.getBeginDate()).equals(DateUtil.dateToYMD(new Date()))) {
            totalSqlUtil.addSql(" UNION ALL ");// 联合两张表

            totalSqlUtil.addSql("select count(1) as count FROM user_bill_" + shardId);
            totalSqlUtil.addSqlAndArgsList(builder.toString(), paramList);
        }
        totalSqlUtil.addSql(") a");

        PageData<UserBill> billData = sqlUtil.queryPageUnion(totalSqlUtil, pageBean, UserBill.class);

        // 账变收入
        SQLUtil sqlUtil2 = buildSQL("select IFNULL(SUM(t.money),0) FROM (SELECT * FROM user_bill")
                .addSqlAndArgsList(builder.toString(), paramList)
                .addSql(" AND money > 0");

        if (userBillReq.getBeginDate() == null ||
                !DateUtil.dateToYMD(userBillReq.getBeginDate()).equals(DateUtil.dateToYMD(new Date()))) {
            sqlUtil2.addSql(" UNION ALL ");// 联合两张表

            sqlUtil2.addSql("SELECT * FROM user_bill_" + shardId)
                    .addSqlAndArgsList(builder.toString(), paramList)
                    .addSql("AND money > 0");
        }
        sqlUtil2.addSql(") t");

        // The sum of positive amounts over the same rows and tables, with IFNULL making an empty
        // set give 0.
        Double incomeSum = sqlUtil2.queryColVal(Double.class);

        // 账变支出
        SQLUtil sqlUtil3 = buildSQL("select IFNULL(SUM(t.money),0) FROM (SELECT * FROM user_bill")
                .addSqlAndArgsList(builder.toString(), paramList)
                .addSql(" AND money < 0");

        if (userBillReq.getBeginDate() == null ||
                !DateUtil.dateToYMD(userBillReq.getBeginDate()).equals(DateUtil.dateToYMD(new Date()))) {
            sqlUtil3.addSql(" UNION ALL ");// 联合两张表

            sqlUtil3.addSql("SELECT * FROM user_bill_" + shardId)
                    .addSqlAndArgsList(builder.toString(), paramList)
                    .addSql(" AND money < 0");
        }
        sqlUtil3.addSql(") t");

        // Negative amounts are summed the same way; abs is applied below, e.g. rows +100, -30 and
        // -20 give incomeSum 100 and paySum 50.
        Double paySum = sqlUtil3.queryColVal(Double.class);

        // Both totals are attached to the page as extra data under incomeSum and paySum.
        Map<String, Object> billMap = new HashMap<>();
        billMap.put("incomeSum", incomeSum == null ? 0d : incomeSum);
        billMap.put("paySum", paySum == null ? 0d : Math.abs(paySum));

        billData.setOtherData(billMap);

        return billData;
    }

    public List<Integer> getTableIndex(String endTime) {
        // Lists the distinct shard numbers that still have rows in user_bill added up to endTime,
        // i.e. the tableIndex values shardUserBillData needs to be called with.
        SQLUtil sqlUtil = buildSQL("SELECT distinct table_index FROM user_bill WHERE table_index IS NOT NULL");
        sqlUtil.addSqlAndArgs(" and add_time <= ? ", endTime);

        List<UserBill> billList = sqlUtil.queryList();
        List<Integer> list = new ArrayList<>();
        if (billList != null && !billList.isEmpty()) {
            for (UserBill bet : billList) {
                list.add(bet.getTableIndex());
            }
        }
        return list;
    }


    /**
     * 批量分表
     */
    public void shardUserBillData(String endTime, Integer tableIndex) {
        // Copies rows with their original id into user_bill_N, matching on table_index and
        // add_time <= endTime.
        StringBuffer sql = new StringBuffer("INSERT INTO user_bill_")
                .append(tableIndex)
                .append(" (id,user_id,account,user_paths,tran_type,money,balance,")
                .append("order_no,add_time,game_id,game_code,turn_num,")
                .append("cate_code,remark,operate_name,content,table_index")
                .append(") ")
                .append("SELECT id,user_id,account,user_paths,tran_type,money,balance,")
                .append("order_no,add_time,game_id,game_code,turn_num,")
                .append("cate_code,remark,operate_name,content,table_index ")
                .append("FROM user_bill ")
                .append("WHERE table_index = ").append(tableIndex)
                .append(" and add_time <= ?");
        buildSQL(sql.toString()).addArg(endTime).execSQL();

        // Runs only after the copy with the same condition; reversing the two statements would
        // delete rows before they reach the shard table.
        buildSQL("DELETE FROM user_bill WHERE table_index = " + tableIndex + " and add_time <= ?")
                .addArg(endTime).execSQL();
    }

    /**
     * 删除历史数据
     */
    public void clearHistory(int tableIndex, String endTime) {
        // Builds a comma-separated list of the seven TranTypes values whose rows are kept.
        String tranTypes = TranTypes.BANK_RECH.getValue() + ","
                + TranTypes.RECH.getValue() + ","
                + TranTypes.TRANSFER_IN.getValue() + ","
                + TranTypes.HAND_RECH.getValue() + ","
                + TranTypes.WITHDRAW.getValue() + ","
                + TranTypes.HAND_WITHDRAW.getValue() + ","
                + TranTypes.TRANSFER_OUT.getValue();

        // Deletes shard rows added strictly before endTime whose tran_type is not one of the kept
        // values.
        SQLUtil sqlUtil = buildSQL("DELETE FROM user_bill_" + tableIndex + " WHERE tran_type not in(" + tranTypes
                + ") and add_time < ? ").addArg(endTime);
        sqlUtil.execSQL();
    }

}
