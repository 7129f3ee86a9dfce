/*
 * Queries and updates withdrawal orders in user_withdraw. There are three filter builders.
 * getBuilderSql filters the table alone. getBuilderSql1 joins user_info for member notes and
 * colour and feeds the paged list. getBuilderSqlUtil appends the same conditions as getBuilderSql
 * onto a statement the caller has already started, which lets the sum and distinct-account queries
 * wrap them. The status changes in update are guarded by the expected current status, and an
 * affected-row count other than 1 raises BusinessException.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.user.bean.QueryUserCash;
import com.cz.gameplat.user.bean.UserWithdrawBo;
import com.cz.gameplat.user.entity.UserWithdraw;
import com.cz.gameplat.user.enums.CashEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class UserWithdrawDao extends MysqlBaseDaoImpl<UserWithdraw, Long> {


    /**
     * Works as a compare-and-set: the WHERE clause needs both the id and origCashStatus, so if
     * another operator has already moved the order to a different status, no row matches.
     */
    public void update(UserWithdraw uw, Integer origCashStatus) throws BusinessException {
        SQLUtil sqlUtil = buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" operator_time = ? ", new Date())
                .addSqlAndArgs(",cash_status=? ", uw.getCashStatus())
                .addSqlAndArgs(",operator_account=?", uw.getOperatorAccount())
                .addSqlAndArgs(",approve_reason=? ", uw.getApproveReason())
                .addSqlAndArgs(",proxy_pay_status=? ", uw.getProxyPayStatus())
                .addSqlAndArgs(",proxy_pay_desc=? ", uw.getProxyPayDesc())
                .addSqlAndArgs(",pp_interface=? ", uw.getPpInterface())
                .addSqlAndArgs(",pp_interface_name=? ", uw.getPpInterfaceName())
                .addSqlAndArgs(",pp_merchant_id=? ", uw.getPpMerchantId())
                .addSqlAndArgs(",pp_merchant_name=? ", uw.getPpMerchantName())
                .addSqlAndArgs(",user_memo=? ", uw.getUserMemo())
                .addSqlAndArgs(",cash_mode=? ", uw.getCashMode())
                .addSqlAndArgs(" where id=? ", uw.getId())
                .addSqlAndArgs(" AND cash_status=? ", origCashStatus);
        // operator_time is always set to the current server time, whatever value uw carries.
        int count = sqlUtil.execSQL();
        // Zero rows means the id is missing or the status no longer equals origCashStatus. The SQL
        // and its arguments are logged before throwing so the failed statement can be replayed.
        if (count != 1) {
            LogUtil.error("修改提现订单异常：UserWithdraw=" + uw.toString() + ",origCashStatus=" + origCashStatus);
            LogUtil.error("修改充值订单异常：sql=" + sqlUtil.getSQL() + ",args=" + sqlUtil.getArgs());
            throw new BusinessException("UW/UPDATE_ERROR", "订单已处理", null);
        }
    }

    /***
     * 删除指定时间前的除处理中以外的数据
     */
    public void clean(Date addTime) {
        // add_time uses <=, so a row stamped exactly at addTime is deleted as well.
        buildSQL(" delete from " + getTableName() + " where cash_status not in(1,2) and add_time <= ?")
                .addArg(addTime)
                .execSQL();
    }


    /**
     * Uses the joined builder, so each row also carries uwMemo, userMemo and userColor from
     * user_info.
     */
    public PageData<UserWithdraw> queryPage(QueryUserCash queryBean, PageBean pageBean) throws Exception {
        return getBuilderSql1(queryBean).queryPage(pageBean);
    }

    public List<UserWithdraw> queryList(QueryUserCash queryBean) throws Exception {
        return getBuilderSql1(queryBean).queryList();
    }

    /**
     * The add_time desc order of getBuilderSql puts the newest matching order first.
     */
    public UserWithdraw queryNewsOne(QueryUserCash queryBean) throws Exception {
        return getBuilderSql(queryBean).queryOne();
    }

    public int queryCount(QueryUserCash queryBean) throws Exception {
        return getBuilderSql(queryBean).queryCount();
    }

    /**
     * SQL SUM yields NULL when no row has this status; unlike querySumMoneyToday, this method
     * passes that result through without mapping it to 0.0.
     */
    public Double querySumCashMoney(Integer cashStatus) {
        return buildSelect("SUM(cash_money)")
                .addSqlAndArgs(" WHERE cash_status = ?", cashStatus)
                .queryColVal(Double.class);
    }

    private SQLUtil getBuilderSql(QueryUserCash queryBean) {
        // cash_status uses "<=", so a value of 2 matches statuses 0, 1 and 2. The day range and
        // the exact datetime range are separate conditions, and when both are set a row must fall
        // inside both.
        SQLUtil sqlUtil = buildSelect()
                .addSql(" where 1=1 ")
                .addSqlLikeAll(" and cash_order_no like ?", queryBean.getCashOrderNo())
                .addSqlAndArgs(" and user_id = ?", queryBean.getUserId())
                .addSqlAndArgs(" and user_account = ?", queryBean.getUserAccount())
                .addSqlAndArgs(" and super_name = ?", queryBean.getSuperName())
                .addSqlIn(" and user_level in ", queryBean.getLevelList())
                .addSqlAndArgs(" and cash_status <= ?", queryBean.getCashStatus())
                .addSqlAndArgs(" and cash_money >= ?", queryBean.getMinMoney())
                .addSqlAndArgs(" and cash_money <= ?", queryBean.getMaxMoney())
                .addSqlAndArgs(" and add_time between ? and ?", DateUtil.getDateStart(queryBean.getBeginDate()), DateUtil.getDateEnd(queryBean
                        .getEndDate()))
                .addSqlAndArgs(" and add_time between ? and ?", queryBean.getBeginDatetime(), queryBean.getEndDatetime());
        // The trailing ORDER BY is also part of the statement that queryCount runs.
        sqlUtil.addSql(" order by add_time desc");
        return sqlUtil;
    }

    /**
     * Every column is prefixed with uw because the statement joins user_info, which also has
     * user_id and user_memo. Only the exact datetime range is applied here, not the day range used
     * by getBuilderSql.
     */
    private SQLUtil getBuilderSql1(QueryUserCash queryBean) {
        // uw.* already includes the order's own user_memo, so the member's note from user_info is
        // aliased userMemo and cash_reason is exposed as uwMemo.
        SQLUtil sqlUtil = buildSQL("select uw.* ,uw.cash_reason AS uwMemo ,ui.user_memo as userMemo,ui.user_color as userColor from " +
                "user_withdraw uw  INNER JOIN user_info ui ON uw.user_id = ui.user_id  ");
        sqlUtil.addSql(" where 1=1 ");

        // The literal pattern keeps only rows whose bank_name ends with the fixed suffix in the
        // string.
        if (queryBean.isOnlyBank()) {
            sqlUtil.addSql(" AND uw.bank_name LIKE '%银行'");
        }

        sqlUtil.addSqlLikeAll(" and uw.cash_order_no like ?", queryBean.getCashOrderNo())
                .addSqlAndArgs(" and uw.user_id = ?", queryBean.getUserId())
                .addSqlAndArgs(" and uw.user_account = ?", queryBean.getUserAccount())
                .addSqlAndArgs(" and uw.user_type = ?", queryBean.getUserType())
                .addSqlAndArgs(" and uw.super_name = ?", queryBean.getSuperName())
                .addSqlIn(" and uw.user_level in ", queryBean.getLevelList())
                .addSqlAndArgs(" and uw.cash_money >= ?", queryBean.getMinMoney())
                .addSqlAndArgs(" and uw.cash_money <= ?", queryBean.getMaxMoney())
                .addSqlAndArgs(" and uw.user_level = ?", queryBean.getHyLevel());
        // A non-empty statuses list selects exact statuses and takes precedence; only when it is
        // null or empty does the cashStatus upper bound apply.
        if (CollectionUtils.isNotEmpty(queryBean.getStatuses())) {
            sqlUtil.addSqlIn(" AND uw.cash_status in ", queryBean.getStatuses());
        } else {
            sqlUtil.addSqlAndArgs(" and uw.cash_status <= ?", queryBean.getCashStatus());
        }

        sqlUtil.addSqlAndArgs(" and uw.add_time between ? and ?", queryBean.getBeginDatetime(), queryBean.getEndDatetime());
        // The order is descending only when getOrder equals "DESC" ignoring case, so "desc" gives
        // DESC while null or any other text gives ASC.
        sqlUtil.addOrderBy("uw.add_time", null, StringUtils.equalsIgnoreCase("DESC", queryBean.getOrder()) ? "DESC" : "ASC");
        return sqlUtil;
    }

    /**
     * The filter comes from getBuilderSqlUtil, which works on user_withdraw alone. The onlyBank,
     * userType, statuses and hyLevel filters of queryPage are therefore not applied to these sums.
     */
    public UserWithdraw queryPageSum(QueryUserCash queryBean, PageBean pageBean) throws Exception {
        // Sums cover only the current page: the subquery opened here is closed by ")t" after the
        // LIMIT. With start 20 and rows 10, it totals rows 21 to 30 in the add_time order that
        // queryPage uses.
        SQLUtil sqlUtil = buildSQL("select sum(t.cash_money) as cashMoney,sum(t.approve_money) as approveMoney,sum(t.counter_fee) as counterFee from (select * from user_withdraw");
        // The direction rule matches getBuilderSql1, so the LIMIT window lines up with the rows
        // that queryPage shows for the same pageBean.
        return getBuilderSqlUtil(queryBean, sqlUtil).addOrderBy("add_time", null, StringUtils.equalsIgnoreCase("DESC", queryBean.getOrder()) ? "DESC" : "ASC").addSql(" LIMIT " + pageBean.getStart() + ", "
                + pageBean.getRows() + ")t").queryOne();
    }

    public int queryAllCashPersonCount(QueryUserCash queryBean) throws Exception {
        SQLUtil sqlUtil = buildSQL("SELECT user_account FROM user_withdraw");
        // Grouping leaves one row per distinct account in the statement being counted. For
        // example, five withdrawals made by two accounts give 2.
        return getBuilderSqlUtil(queryBean, sqlUtil).addSql(" GROUP BY user_account").queryCount();
    }

    public UserWithdraw queryAllSum(QueryUserCash queryBean) throws Exception {
        SQLUtil sqlUtil = buildSQL("select sum(cash_money) as cashMoney,sum(approve_money) as approveMoney,sum(counter_fee) as counterFee from user_withdraw");
        return getBuilderSqlUtil(queryBean, sqlUtil).queryOne();
    }

    public int queryPageCashPersonCount(QueryUserCash queryBean, PageBean pageBean) throws Exception {
        SQLUtil sqlUtil = buildSQL("SELECT t.user_account FROM (select * from user_withdraw");
        // First takes the current page window, then groups it by account. A page of 10 orders from
        // 3 accounts returns a list of 3 rows.
        List<UserWithdraw> list = getBuilderSqlUtil(queryBean, sqlUtil).addOrderBy("add_time", null, StringUtils.equalsIgnoreCase("DESC", queryBean.getOrder()) ? "DESC" : "ASC").addSql(" LIMIT " + pageBean
                .getStart() + ", " + pageBean.getRows() + ")t GROUP BY t.user_account").queryList();
        // A null or empty list gives 0; otherwise the list size is the number of distinct accounts
        // on the page.
        if (list != null && list.size() != 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    public Double querySumMoneyToday(QueryUserCash queryBean) throws Exception {
        // Both sides are reduced to the yyyy-MM-dd day, so any order from today's date matches
        // whatever its time. This method applies no status filter.
        SQLUtil sqlUtil = buildSQL("select sum(cash_money) as cash_money from user_withdraw where 1=1")
                .addSqlAndArgs(" and user_id = ?", queryBean.getUserId())
                .addSqlAndArgs(" and DATE_FORMAT(add_time,'%Y-%m-%d') = DATE_FORMAT(?,'%Y-%m-%d')", DateUtil.strToDate(DateUtil.getNowDate()));
        UserWithdraw userWithdraw = sqlUtil.queryOne();
        // SUM returns NULL when the user has no order today; that case and a missing row both
        // become 0.0.
        if (userWithdraw != null && userWithdraw.getCashMoney() != null) {
            return userWithdraw.getCashMoney();
        } else {
            return 0.0;
        }
    }

    public Double queryValidSumMoneyToday(QueryUserCash queryBean) throws Exception {
        // Same as querySumMoneyToday except that orders with cash_status 4 or 5 are left out of
        // the total.
        SQLUtil sqlUtil = buildSQL("select sum(cash_money) as cash_money from user_withdraw where 1=1 and cash_status<> 4 and cash_status<>5 ")
                .addSqlAndArgs(" and user_id = ?", queryBean.getUserId())
                .addSqlAndArgs(" and DATE_FORMAT(add_time,'%Y-%m-%d') = DATE_FORMAT(?,'%Y-%m-%d')", DateUtil.strToDate(DateUtil.getNowDate()));
        UserWithdraw userWithdraw = sqlUtil.queryOne();
        if (userWithdraw != null && userWithdraw.getCashMoney() != null) {
            return userWithdraw.getCashMoney();
        } else {
            return 0.0;
        }
    }

    public boolean upUntreated(Long userId) throws Exception {
        List<Integer> status = new ArrayList<>();
        status.add(CashEnum.CASH_STATUS_NO.getValue());
        status.add(CashEnum.CASH_STATUS_YES.getValue());
        // Matches orders of this user with cash_mode CASH_MODE_USER whose status is the value of
        // CASH_STATUS_NO or CASH_STATUS_YES.
        SQLUtil sqlUtil = buildSQL("select * from user_withdraw where 1=1")
                .addSqlAndArgs(" and user_id = ?", userId)
                .addSqlAndArgs(" and cash_mode = ?", CashEnum.CASH_MODE_USER.getValue())
                .addSqlIn(" and cash_status in ", status);
        // The result depends only on whether a row came back; its content is not used.
        UserWithdraw userWithdraw = sqlUtil.queryOne();
        if (userWithdraw != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询今日的提现数量
     */
    public int queryCountToday(QueryUserCash queryBean) throws Exception {
        // Counts today's orders for the user whose status is 1, 2 or 3, comparing day strings the
        // same way as querySumMoneyToday.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and user_id = ?", queryBean.getUserId())
                .addSql(" and (cash_status = 1 or cash_status = 2 or cash_status = 3)")
                .addSqlAndArgs(" and DATE_FORMAT(add_time,'%Y-%m-%d') = DATE_FORMAT(?,'%Y-%m-%d')", DateUtil.strToDate(DateUtil.getNowDate()));
        return sqlUtil.queryCount();
    }

    /**
     * 查询最近的提现信息
     */
    public PageData<UserWithdraw> queryPageLately(QueryUserCash queryBean, PageBean pageBean) throws Exception {
        // Applies no date limit: it pages over all of the user's orders with status 1 or 2, newest
        // first.
        SQLUtil sqlUtil = buildSQL("select * from user_withdraw");
        sqlUtil.addSql(" where 1=1")
                .addSqlAndArgs(" and user_id = ?", queryBean.getUserId())
                .addSql(" and (cash_status = 1 or cash_status = 2)")
                .addSql(" order by add_time desc");
        return sqlUtil.queryPage(pageBean);
    }

    /**
     * Mutates and returns the builder it is given, so the caller must already have written the
     * SELECT ... FROM part with no WHERE. Column names are unprefixed and must resolve against
     * user_withdraw.
     */
    private SQLUtil getBuilderSqlUtil(QueryUserCash queryBean, SQLUtil sqlUtil) {
        sqlUtil.addSql(" where 1=1 ").addSqlLikeAll(" and cash_order_no like ?",
                queryBean.getCashOrderNo()).addSqlAndArgs(" and user_id = ?", queryBean.getUserId()).addSqlAndArgs(" and user_account = ?",
                queryBean.getUserAccount()).addSqlAndArgs(" and super_name = ?", queryBean.getSuperName()).addSqlIn(" and user_level in ",
                queryBean.getLevelList()).addSqlAndArgs(" and cash_status <= ?", queryBean.getCashStatus()).addSqlAndArgs(" and cash_money >= ?",
                queryBean.getMinMoney()).addSqlAndArgs(" and cash_money <= ?", queryBean.getMaxMoney()).addSqlAndArgs(" and add_time between " +
                        "? and ?",
                DateUtil.getDateStart(queryBean.getBeginDate()),
                DateUtil.getDateEnd(queryBean.getEndDate())).addSqlAndArgs(" and add_time between ? and ?",
                queryBean.getBeginDatetime(),
                queryBean.getEndDatetime());
        return sqlUtil;
    }

    /**
     * The WHERE clause checks only the id, so the update applies whatever cash_status the order
     * has. Any affected-row count other than 1 is logged and thrown as UW/UPDATE_ERROR.
     */
    public void updateCounterFeeById(Long id, Double afterCounterFee, Double approveMoney) throws BusinessException {
        SQLUtil sqlUtil = buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" counter_fee = ? ", afterCounterFee)
                .addSqlAndArgs(",approve_money=? ", approveMoney)
                .addSqlAndArgs(" where id=? ", id);
        int count = sqlUtil.execSQL();
        if (count != 1) {
            LogUtil.error("更新提现订单手续费：id=" + id + ",调整后手续费afterCounterFee=" + afterCounterFee);
            LogUtil.error("更新提现订单手续费：sql=" + sqlUtil.getSQL() + ",args=" + sqlUtil.getArgs());
            throw new BusinessException("UW/UPDATE_ERROR", "订单已处理", null);
        }
    }

    public List<UserWithdraw> getInfoByLoginAccountAndIds(String[] ids, String account) {
        // Selects the given ids that have cash_status 2 and an operator_account different from
        // account. The ids stay strings and are bound as an IN list.
        SQLUtil sqlUtil = buildSelect().addSql(" where 1=1 ").addSqlAndArgs(" and operator_account !=?  ", account).addSqlAndArgs(" and " +
                        "cash_status=?  ",
                "2").addSqlIn(" and id in ", Arrays.asList(ids));
        return sqlUtil.queryList();
    }

    public UserWithdraw queryRemarkById(String orderNo) {
        // Looks up by cash_order_no, and only id, cash_order_no and user_memo are filled on the
        // returned entity.
        return buildSQL("SELECT id, cash_order_no , user_memo  FROM user_withdraw")
                .addSqlAndArgs(" where cash_order_no = ?", orderNo)
                .queryOne();
    }

    public void updateOrderRemarks(Long id, String remark, String account) throws BusinessException {
        // The remark is written to cash_reason, the column that getBuilderSql1 exposes as uwMemo.
        SQLUtil sqlUtil = buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" cash_reason = ? ", remark)
                .addSqlAndArgs(" where id = ?", id);
        // An affected-row count other than 1 is logged and thrown with a message distinct from the
        // status-update errors.
        int count = sqlUtil.execSQL();
        if (count != 1) {
            LogUtil.error("修改待出款订单备注信息：id=" + id + ",修改后出款订单备注为=" + remark);
            LogUtil.error("修改待出款订单备注信息：sql=" + sqlUtil.getSQL() + ",args=" + sqlUtil.getArgs());
            throw new BusinessException("UW/UPDATE_ERROR", "修改出款订单备注失败", null);
        }
    }

    public List<UserWithdrawBo> queryUserwithdrawInfo(Long orderId){
        // Joins user_info to read the member's hy_level next to the order's amount and bank name,
        // with aliases matching UserWithdrawBo's fields.
        return buildSQL("SELECT  ui.hy_level hyLevel , uw.cash_money cashMoney , uw.bank_name bankName FROM user_withdraw uw INNER JOIN user_info ui ON uw.user_id=ui.user_id WHERE 1 = 1")
                .addSqlAndArgs(" AND uw.id = ?", orderId)
                .queryList(UserWithdrawBo.class);
    }


}
