/*
 * Builds filtered SQL over the withdrawal history table for listing, paging and totals, and guards
 * status changes on single orders. Most of the read methods share one filter builder,
 * getBuilderSql, which turns a QueryUserCash into WHERE conditions. Most read methods then choose
 * a sort column and direction from the same query object. The page totals wrap that filtered query
 * in a subquery limited to the requested page. The update method changes an order only while it
 * still has the status the caller expects.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.TrueFalse;
import com.cz.gameplat.user.bean.QueryUserCash;
import com.cz.gameplat.user.entity.UserWithdrawHistory;
import com.cz.gameplat.user.enums.OprateMode;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class UserWithdrawHistoryDao extends MysqlBaseDaoImpl<UserWithdrawHistory, Long> {


    /**
     * Deletes every history row whose add_time is at or before the given date, with the cutoff
     * itself included.
     */
    public void clean(Date addTime) {
        buildSQL(" delete from " + this.getTableName() + " where add_time <= ?").addArg(addTime).execSQL();
    }

    /**
     * The sort column becomes operator_time only when orderBy is exactly "operatorTime"; anything
     * else, null included, sorts by add_time. The direction is ASC only for a case-insensitive
     * "asc", so a null or unknown order gives DESC. These two rules are repeated in each paged
     * method so all of them order rows the same way.
     */
    public List<UserWithdrawHistory> query(QueryUserCash queryUserCash) throws Exception {
        String orderBy = StringUtils.equals("operatorTime", queryUserCash.getOrderBy()) ? "operator_time" : "add_time";
        String order = StringUtils.equalsIgnoreCase("ASC", queryUserCash.getOrder()) ? "ASC" : "DESC";
        return getBuilderSql(queryUserCash, buildSelect()).addOrderBy("add_time", orderBy, order).queryList();
    }

    /**
     * Paged form of query, with the same filters and ordering.
     */
    public PageData<UserWithdrawHistory> queryPage(QueryUserCash queryUserCash, PageBean pageBean) throws Exception {
        String orderBy = StringUtils.equals("operatorTime", queryUserCash.getOrderBy()) ? "operator_time" : "add_time";
        String order = StringUtils.equalsIgnoreCase("ASC", queryUserCash.getOrder()) ? "ASC" : "DESC";
        return getBuilderSql(queryUserCash, buildSelect()).addOrderBy("add_time", orderBy, order).queryPage(pageBean);
    }

    /**
     * Totals only the current page. The inner query applies the filters, orders as queryPage does
     * and takes the page slice; the outer select sums that slice. Example: start 20 and
     * rows 10 sum the 21st to 30th rows.
     */
    public UserWithdrawHistory queryPageSum(QueryUserCash queryUserCash, PageBean pageBean) throws Exception {
        String orderBy = StringUtils.equals("operatorTime", queryUserCash.getOrderBy()) ? "operator_time" : "add_time";
        String order = StringUtils.equalsIgnoreCase("ASC", queryUserCash.getOrder()) ? "ASC" : "DESC";
        // The opening parenthesis starts a subquery that is closed by ")t" after the LIMIT, so the
        // sums cover only the limited rows.
        SQLUtil sqlUtil = buildSQL(
                "select sum(t.cash_money) as cashMoney,sum(t.approve_money) as approveMoney,sum(t.counter_fee) as counterFee from (" + "select * from user_withdraw_history");
        return getBuilderSql(queryUserCash, sqlUtil).addOrderBy("add_time", orderBy, order).addSql(" LIMIT "+
                pageBean.getStart() + ", " + pageBean.getRows() + ")t").queryOne();
    }

    /**
     * Counts distinct accounts within the current page only. The page slice is grouped by
     * user_account and the number of grouped rows is returned. Example: a page of 10 rows
     * belonging to 3 accounts returns 3. An empty or null result returns 0.
     */
    public int queryPageCashPersonCount(QueryUserCash queryUserCash, PageBean pageBean) throws Exception {
        String orderBy = StringUtils.equals("operatorTime", queryUserCash.getOrderBy()) ? "operator_time" : "add_time";
        String order = StringUtils.equalsIgnoreCase("ASC", queryUserCash.getOrder()) ? "ASC" : "DESC";
        SQLUtil sqlUtil = buildSQL("SELECT t.user_account FROM (" + "select * from user_withdraw_history");
        List<UserWithdrawHistory> list = getBuilderSql(queryUserCash, sqlUtil).addOrderBy("add_time", orderBy, order).addSql(" LIMIT "+
                pageBean.getStart() + ", " + pageBean.getRows() + ")t GROUP BY t.user_account").queryList();
        if(list != null && list.size() != 0){
            return list.size();
        }
        return 0;
    }

    /**
     * Sums cash, approved money and fees over all rows that match the filters, with no ordering or
     * paging.
     */
    public UserWithdrawHistory queryAllSum(QueryUserCash queryUserCash) throws Exception {
        SQLUtil sqlUtil = buildSQL("select sum(cash_money) as cashMoney,sum(approve_money) as approveMoney,sum(counter_fee) as counterFee from user_withdraw_history");
        return getBuilderSql(queryUserCash, sqlUtil).queryOne();
    }

    /**
     * The GROUP BY leaves one row per account, so the count covers accounts rather than orders.
     */
    public int queryAllCashPersonCount(QueryUserCash queryUserCash) throws Exception {
        SQLUtil sqlUtil = buildSQL("SELECT user_account FROM user_withdraw_history");
        return getBuilderSql(queryUserCash, sqlUtil).addSql(" GROUP BY user_account").queryCount();
    }

    /**
     * Ignores every filter but the user id. It keeps only cash_status 3, 4 or 5 and puts the most
     * recently operated orders first.
     */
    public PageData<UserWithdrawHistory> queryPageLately(QueryUserCash queryUserCash, PageBean pageBean) throws Exception {
        SQLUtil sqlUtil = buildSQL("select * from user_withdraw_history");
        sqlUtil.addSql(" where 1=1").addSqlAndArgs(" and user_id = ?", queryUserCash.getUserId()).addSql(" and (cash_status = 3 or cash_status = 4 or cash_status = 5)").addSql(" order by operator_time desc");
        return sqlUtil.queryPage(pageBean);
    }

    /**
     * Appends the shared filters to a select that has no WHERE clause yet. It returns the same
     * builder so callers can add ordering or a LIMIT after it.
     */
    private SQLUtil getBuilderSql(QueryUserCash queryUserCash, SQLUtil sqlUtil) {
        // The always-true "1=1" lets every later condition begin with "and", whichever of them end
        // up being added.
        sqlUtil.addSql(" where 1=1")
                .addSqlLikeAll(" and cash_order_no like ?", queryUserCash.getCashOrderNo())
                .addSqlAndArgs(" and user_id = ?", queryUserCash.getUserId())
                .addSqlAndArgs(" and super_name = ?", queryUserCash.getSuperName())
                .addSqlIn(" and user_level in ", queryUserCash.getLevelList())
                .addSqlAndArgs(" and cash_status = ?", queryUserCash.getCashStatus())
                .addSqlAndArgs(" and cash_mode = ?", queryUserCash.getCashMode())
                .addSqlAndArgs(" and pp_merchant_id = ?", queryUserCash.getProxyMerchantId())
                .addSqlAndArgs(" and proxy_pay_status = ?", queryUserCash.getProxyPaySatus())
                .addSqlAndArgs(" and cash_money >= ?", queryUserCash.getMinMoney())
                .addSqlAndArgs(" and cash_money <= ?", queryUserCash.getMaxMoney())
                .addSqlAndArgs(" and user_type = ?", queryUserCash.getUserType())
                .addSqlLikeRight(" and super_path like ? ", queryUserCash.getSuperPaths());
        // A non-empty account list takes precedence, and the single userAccount is then ignored.
        if (null != queryUserCash.getAccountList() && queryUserCash.getAccountList().size() > 0) {
            sqlUtil.addSqlIn(" AND user_account IN ", queryUserCash.getAccountList());
        } else if (StringUtils.isNotEmpty(queryUserCash.getUserAccount())) {
            sqlUtil.addSqlAndArgs(" AND user_account = ?", queryUserCash.getUserAccount());
        }
        // 查询时间类型为 1 时按操作时间
        if ("1".equals(queryUserCash.getDateType())) {
            // Two ranges are added on the chosen time column: whole days from the start of
            // beginDate to the end of endDate, and the exact beginDatetime to endDatetime.
            sqlUtil.addSqlAndArgs(" and operator_time between ? and ?", new Object[]{DateUtil.getDateStart(queryUserCash.getBeginDate()), DateUtil.getDateEnd(queryUserCash.getEndDate())})
                    .addSqlAndArgs(" and operator_time between ? and ?", new Object[]{queryUserCash.getBeginDatetime(), queryUserCash.getEndDatetime()});
        }else{
            // 其他按申请时间
            sqlUtil.addSqlAndArgs(" and add_time between ? and ?", new Object[]{DateUtil.getDateStart(queryUserCash.getBeginDate()), DateUtil.getDateEnd(queryUserCash.getEndDate())})
                    .addSqlAndArgs(" and add_time between ? and ?", new Object[]{queryUserCash.getBeginDatetime(), queryUserCash.getEndDatetime()});
        }

        if(StringUtil.isNotBlank(queryUserCash.getOperatorAccount())){
            sqlUtil.addSqlAndArgs(" and operator_account = ?", queryUserCash.getOperatorAccount());
        }
        //用于区分提现申请的人工批量、自动批量、第三方代付
        if (CollectionUtils.isNotEmpty(queryUserCash.getOprateModes()) && queryUserCash.getOprateModes().size() == 1 && OprateMode.OPRATE_MANUAL.getValue() == queryUserCash.getOprateModes().get(0)) {
            // Only a list that holds exactly the manual mode narrows to orders without a proxy
            // merchant. A list with both modes adds no condition.
            sqlUtil.addSqlAndArgs(" and pp_merchant_id  is  null ", new Object[0]);
        }
        if (CollectionUtils.isNotEmpty(queryUserCash.getOprateModes()) && queryUserCash.getOprateModes().size() == 1 && OprateMode.OPRATE_ATUO.getValue() == queryUserCash.getOprateModes().get(0)) {
            sqlUtil.addSqlAndArgs(" and pp_merchant_id  is not null ", new Object[0]);
        }
        //用于区分第三方代付
        if (null != queryUserCash.getThirdWithrawFlage() && queryUserCash.getThirdWithrawFlage() == 1) {
            // When the flag is 1, only orders sent through a proxy merchant are kept. This can
            // repeat the condition added for the automatic mode.
            sqlUtil.addSqlAndArgs(" and pp_merchant_id  is not null ", new Object[0]);
        }
        //设置了手续费标志时只查询手续费不为0的
        if (queryUserCash.getSearchFeeFlag() != null) {
            // Any non-null flag value turns this filter on, whatever the value is.
            sqlUtil.addSql(" and counter_fee!=0 ");
        }
        //用于区分 点数取款已处理
        if (CollectionUtils.isNotEmpty(queryUserCash.getManualModes()) && queryUserCash.getManualModes().size() == 1 && TrueFalse.TRUE.getValue() == queryUserCash.getManualModes().get(0)) {
            // As with the operate modes, only a single-entry list filters. TRUE keeps point_flag
            // 1, and FALSE (next) keeps point_flag 0.
            sqlUtil.addSqlAndArgs(" and point_flag  = 1 ", new Object[0]);
        }
       //用于区分 点数取款处理中
        if (CollectionUtils.isNotEmpty(queryUserCash.getManualModes()) && queryUserCash.getManualModes().size() == 1 && TrueFalse.FALSE.getValue() == queryUserCash.getManualModes().get(0)) {
            sqlUtil.addSqlAndArgs(" and point_flag  = 0 ", new Object[0]);
        }
        return sqlUtil;
    }

    /**
     * 修改提现订单状态
     *
     * @param uw
     */
    public void update(UserWithdrawHistory uw, Integer origCashStatus) throws BusinessException {
        // Stamps operator_time with the current time and writes the new status, operator, reason
        // and proxy-pay status. The WHERE clause also requires that the stored cash_status still
        // equals origCashStatus.
        SQLUtil sqlUtil = buildSQL(" UPDATE " + this.getTableName() + " set ")
                .addSqlAndArgs(" operator_time = ? ", new Date())
                .addSqlAndArgs(",cash_status=? ", uw.getCashStatus())
                .addSqlAndArgs(",operator_account=?", uw.getOperatorAccount())
                .addSqlAndArgs(",approve_reason=? ", uw.getApproveReason())
                .addSqlAndArgs(",proxy_pay_status=? ", uw.getProxyPayStatus())
                .addSqlAndArgs(" where id=? ", uw.getId())
                .addSqlAndArgs(" AND cash_status=? ", origCashStatus);
        int count = sqlUtil.execSQL();
        // When another process has already changed the status, zero rows match. Both the order and
        // the SQL are then logged, and a BusinessException stops the caller from going on.
        if (count != 1) {
            LogUtil.error("修改提现订单异常：" + "UserWithdraw=" + uw.toString() + ",origCashStatus=" + origCashStatus);
            LogUtil.error("修改充值订单异常：" + "sql=" + sqlUtil.getSQL() + ",args=" + sqlUtil.getArgs());
            throw new BusinessException("UW/UPDATE_ERROR", "订单已处理", null);
        }
    }

}
