/*
 * Queries the recharge order history table for paged and full listings, per-account, per-merchant,
 * per-user-day and overall aggregates, plus a third-party daily report. Every method except clean
 * and the third-party report starts its own SELECT or select list ending at FROM, then passes it
 * to getBuilderSql. That method appends the shared WHERE filters, after which the caller adds
 * GROUP BY or ORDER BY and runs it. The filter fragments are always appended before any grouping,
 * which is the order the SQL needs. The third-party report builds its own restricted filters
 * instead of the shared ones.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.constant.RechargeMode;
import com.cz.gameplat.payment.entity.RechargeOrderHistory;
import com.cz.gameplat.payment.query.RechargeOrderHistoryQuery;
import com.cz.gameplat.payment.vo.DayRechargeOrderVO;
import com.cz.gameplat.payment.vo.RechargeOrderHistoryVO;
import com.cz.gameplat.payment.vo.ThirdPartyStatVO;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class RechargeOrderHistoryDao extends MysqlBaseDaoImpl<RechargeOrderHistory, Long> {

    /**
     * 分页查询充值订单
     * 
     * @param query
     * @param pageBean
     * @return PageData<RechargeOrderHistory>
     */
    public PageData<RechargeOrderHistory> queryPage(RechargeOrderHistoryQuery query, PageBean pageBean) {
        // 增加排序类型
        // orderBy = auditTime 按照审核时间排序
        // orderBy = addTime 按照创建时间排序
        String orderBy = StringUtils.equals("auditTime", query.getOrderBy()) ? "audit_time" : "add_time";
        // order = asc 升序 ; order = desc 降序
        String order = StringUtils.equalsIgnoreCase("ASC", query.getOrder()) ? "ASC" : "DESC";
        // The sort column is audit_time only when orderBy is exactly "auditTime" (case-sensitive),
        // otherwise add_time. The direction defaults to DESC unless order equals "ASC" ignoring
        // case, which is the opposite default of RechargeOrderDao.queryPage.
        return getBuilderSql(query, buildSelect()).addOrderBy("add_time", orderBy, order).queryPage(pageBean);
    }

    /**
     * 导出查询
     * 
     * @param query
     * @return List<RechargeOrderHistory>
     */
    public List<RechargeOrderHistory> queryAll(RechargeOrderHistoryQuery query) {
        // 增加排序类型
        // orderBy = auditTime 按照审核时间排序
        // orderBy = addTime 按照创建时间排序
        String orderBy = StringUtils.equals("auditTime", query.getOrderBy()) ? "audit_time" : "add_time";
        // order = asc 升序 ; order = desc 降序
        String order = StringUtils.equalsIgnoreCase("ASC", query.getOrder()) ? "ASC" : "DESC";
        // Same filters and ordering as queryPage, but it returns every matching row without
        // paging, for export.
        return getBuilderSql(query, buildSelect()).addOrderBy("add_time", orderBy, order).queryList();
    }


    /**
     * 根据不同的账户汇总
     * 
     * @param query
     * @return
     * @throws Exception
     */
    public List<RechargeOrderHistoryVO> queryGroupByAccountId(RechargeOrderHistoryQuery query) throws Exception {
        // Aggregates per payment account; count(1) is aliased user_account, and ifnull maps null
        // amounts to 0 before summing. The aliases must match the RechargeOrderHistoryVO fields
        // they fill.
        SQLUtil sqlUtil = buildSQL("  SELECT  pay_type,  pay_account_id,  pay_account_account,  pay_account_owner,  "
                + "pay_account_bank_name,  count(1) AS user_account,  sum(ifnull(amount, 0)) AS amount,  sum(ifnull(discount_amount, 0)) AS total_discount_amount, "
                + " sum(ifnull(total_amount, 0)) AS total_amount  FROM " + getTableName());
        // The select above has no WHERE of its own, because getBuilderSql adds " where 1=1" and
        // the filters before this GROUP BY is appended.
        return getBuilderSql(query, sqlUtil)
                .addSql(" GROUP BY pay_account_id, pay_account_account, pay_account_owner, pay_account_bank_name")
                .queryList(RechargeOrderHistoryVO.class);
    }

    /**
     * 查询个人日充值
     * 
     * @param query
     * @return
     * @throws Exception
     */
    public List<DayRechargeOrderVO> queryDayRechargeOrderVO(RechargeOrderHistoryQuery query) throws Exception {
        // Sums the amount per user and level for the filtered rows.
        SQLUtil sqlUtil =
                buildSQL("SELECT sum(amount) as dayTotalAmount,user_id,user_account,user_level FROM " + getTableName());
        // HAVING SUM(amount)>0 drops users whose filtered total is zero, negative or NULL.
        return getBuilderSql(query, sqlUtil).addSql(" GROUP BY user_id,user_level HAVING SUM(amount)>0")
                .queryList(DayRechargeOrderVO.class);
    }

    /**
     * 根据商户Id汇总
     * 
     * @param query
     * @return
     * @throws Exception
     */
    public List<RechargeOrderHistory> queryGroupByMerchantId(RechargeOrderHistoryQuery query) throws Exception {
        // The order count is aliased to remarks, so each returned RechargeOrderHistory carries its
        // merchant's count in that field rather than a real remark.
        SQLUtil sqlUtil =
                buildSQL("  SELECT  count(1) AS remarks,  sum(ifnull(amount, 0)) AS amount,  sum(ifnull(discount_amount, 0)) AS "
                        + "discount_amount,  sum(ifnull(total_amount, 0)) AS total_amount,  tp_merchant_id,  tp_merchant_name  FROM "
                        + getTableName());
        return getBuilderSql(query, sqlUtil).addSql(" GROUP BY tp_merchant_id, tp_merchant_name ").queryList();
    }

    /**
     * 统计查询
     * 
     * @param query
     * @return
     * @throws Exception
     */
    public RechargeOrderHistory queryAllSum(RechargeOrderHistoryQuery query) throws Exception {
        // Aliases are deliberately crossed to reuse entity fields: the distinct user count lands
        // in userAccount and the total row count in userId; readers of the result must use them
        // that way.
        SQLUtil sqlUtil = buildSQL(
                "SELECT COUNT(DISTINCT user_id) as user_account, COUNT(1) AS user_id, sum(amount) AS amount,"
                        + " sum(discount_amount) AS discount_amount, sum(total_amount) AS total_amount FROM "
                        + getTableName());
        return getBuilderSql(query, sqlUtil).queryOne();
    }

    /**
     * 条件
     * 
     * @param query
     * @param sqlUtil
     * @return
     */
    private SQLUtil getBuilderSql(RechargeOrderHistoryQuery query, SQLUtil sqlUtil) {

        // Callers pass SQL ending at the FROM table with no WHERE yet; the constant condition lets
        // every filter below start with AND.
        sqlUtil.addSql(" where 1=1");

        // A non-empty account list takes precedence over the single userAccount, which is used
        // only when the list is null or empty.
        if (null != query.getAccountList() && query.getAccountList().size() > 0) {
            sqlUtil.addSqlIn(" AND user_account IN ", query.getAccountList());
        } else {
            if (StringUtils.isNotEmpty(query.getUserAccount())) {
                sqlUtil.addSqlAndArgs(" AND user_account = ?", query.getUserAccount());
            }
        }

        if (StringUtils.isNotEmpty(query.getOrderNo())) {
            sqlUtil.addSqlAndArgs(" AND order_no = ?", query.getOrderNo());
        }
        if (query.getSuperId() != null) {
            sqlUtil.addSqlAndArgs(" AND super_id = ?", query.getSuperId());
        }
        if (StringUtils.isNotEmpty(query.getSuperAccount())) {
            sqlUtil.addSqlAndArgs(" AND super_account = ?", query.getSuperAccount());
        }
        if (StringUtils.isNotEmpty(query.getSuperPath())) {
            sqlUtil.addSqlAndArgs(" AND super_path = ?", query.getSuperPath());
        }
        if (StringUtils.isNotEmpty(query.getSuperPathStartsWith())) {
            sqlUtil.addSqlLikeRight(" AND super_path LIKE ?", query.getSuperPathStartsWith());
        }

        if (query.getMode() != null) {
            sqlUtil.addSqlAndArgs(" AND mode = ?", query.getMode());
        }
        if (StringUtils.isNotEmpty(query.getPayType())) {
            sqlUtil.addSqlAndArgs(" AND pay_type = ?", query.getPayType());
        }

        if (query.getPayAccountId() != null) {
            sqlUtil.addSqlAndArgs(" AND pay_account_id = ?", query.getPayAccountId());
        }
        if (CollectionUtils.isNotEmpty(query.getPayAccountOwners())) {
            sqlUtil.addSqlIn(" AND pay_account_owner in ", query.getPayAccountOwners());
        } else if (StringUtils.isNotEmpty(query.getPayAccountOwner())) {
            sqlUtil.addSqlAndArgs(" AND pay_account_owner = ?", query.getPayAccountOwner());
        }

        if (StringUtils.isNotEmpty(query.getTpInterface())) {
            sqlUtil.addSqlAndArgs(" AND tp_interface = ?", query.getTpInterface());
        }
        if (query.getTpMerchantId() != null) {
            sqlUtil.addSqlAndArgs(" AND tp_merchant_id = ?", query.getTpMerchantId());
        }
        if (query.getTpPayChannelId() != null) {
            sqlUtil.addSqlAndArgs(" AND tp_pay_channel_id = ?", query.getTpPayChannelId());
        }

        if (query.getTotalAmountFrom() != null) {
            sqlUtil.addSqlAndArgs(" AND total_amount >= ?", query.getTotalAmountFrom());
        }
        if (query.getTotalAmountTo() != null) {
            sqlUtil.addSqlAndArgs(" AND total_amount <= ?", query.getTotalAmountTo());
        }
        if (query.getAmountFrom() != null) {
            sqlUtil.addSqlAndArgs(" AND amount >= ?", query.getAmountFrom());
        }
        if (query.getAmountTo() != null) {
            sqlUtil.addSqlAndArgs(" AND amount <= ?", query.getAmountTo());
        }
        // Time bounds are passed as "yyyy-MM-dd HH:mm:ss" strings rather than Date objects.
        if (query.getAddTimeFrom() != null) {
            sqlUtil.addSqlAndArgs(" AND add_time >= ?",
                    DateUtil.dateToStr(query.getAddTimeFrom(), "yyyy-MM-dd HH:mm:ss"));
        }
        // An upper bound at exactly midnight, formatted as "... 00:00:00", becomes "... 23:59:59"
        // so the whole day is included. An upper bound with any other time of day is kept as
        // given.
        if (query.getAddTimeTo() != null) {
            sqlUtil.addSqlAndArgs(" AND add_time <= ?",
                    DateUtil.dateToStr(query.getAddTimeTo(), "yyyy-MM-dd HH:mm:ss").replace("00:00:00", "23:59:59"));
        }
        if (query.getAuditTimeFrom() != null) {
            sqlUtil.addSqlAndArgs(" AND audit_time >= ?",
                    DateUtil.dateToStr(query.getAuditTimeFrom(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (query.getAuditTimeTo() != null) {
            sqlUtil.addSqlAndArgs(" AND audit_time <= ?", DateUtil.dateToStr(query.getAuditTimeTo(), "yyyy-MM-dd HH:mm:ss").replace("00:00:00", "23:59:59"));
        }
        if (query.getStatus() != null) {
            sqlUtil.addSqlAndArgs(" AND status = ?", query.getStatus());
        }

        // A single pointFlag takes precedence; pointFlagModes is used only when pointFlag is null.
        if (query.getPointFlag() != null) {
            sqlUtil.addSqlAndArgs(" AND point_flag = ?", query.getPointFlag());
        }
        if (null == query.getPointFlag() && CollectionUtils.isNotEmpty(query.getPointFlagModes())) {
            sqlUtil.addSqlIn(" AND point_flag in ", query.getPointFlagModes());
        }

        // Besides the flag match, a row must have discount_amount above 0, so orders with no
        // discount never match.
        if (query.getDiscountFlag() != null) {
            sqlUtil.addSqlAndArgs(" AND discount_amount > 0 AND discount_recharge_flag = ?", query.getDiscountFlag());
        }

        // Matches remarks anywhere in the text; per SQL LIKE rules, a % or _ typed by the user
        // acts as a wildcard.
        if (StringUtils.isNotEmpty(query.getRemarks())) {
            sqlUtil.addSqlAndArgs(" AND remarks Like ? ", "%" + query.getRemarks() + "%");
        }

        if (query.getUserId() != null) {
            sqlUtil.addSqlAndArgs(" AND user_id =? ", query.getUserId());
        }

        if (StringUtils.isNotBlank(query.getUserType())) {
            sqlUtil.addSqlAndArgs(" AND user_type = ?", query.getUserType());
        }

        if (StringUtils.isNotEmpty(query.getAuditorAccount())) {
            sqlUtil.addSqlAndArgs(" AND auditor_account =? ", query.getAuditorAccount());
        }
        // These four list filters are passed to addSqlIn without the null or empty checks used for
        // the filters above.
        sqlUtil.addSqlIn(" AND discount_type in ", query.getDiscountTypes())
                .addSqlIn(" AND pay_type in ", query.getPayTypes()).addSqlIn(" AND mode in ", query.getModes())
                .addSqlIn(" AND user_level IN ", query.getUserLevels());

        return sqlUtil;
    }

    /**
     * 删除指定时间之前的数据
     * 
     * @param time
     */
    public void clean(Date time) {
        // Inclusive bound: history rows created exactly at time are deleted too.
        buildDelete().addSql(" WHERE add_time <= ?").addArgs(time).execSQL();
    }

    /**
     * 第三方统计报表
     * 
     * @param query
     * @param autoFlag true-自动审核 false-人工审核
     * @return
     * @throws Exception
     */
    public List<ThirdPartyStatVO> slaveQueryThirdPartyReport(RechargeOrderHistoryQuery query, boolean autoFlag) throws Exception {
        // Uses the table name written in the SQL and its own " where 1=1", so none of
        // getBuilderSql's filters apply here, only the ones added below.
        SQLUtil sqlUtil = buildSQL("  SELECT  DATE_FORMAT(audit_time,'%Y-%m-%d') as auditTime,  count(1) AS count,  sum(ifnull(amount, 0)) AS amount,  "
                + "sum(ifnull(discount_amount, 0)) AS totalDiscountAmount,  sum(ifnull(total_amount, 0)) AS totalAmount,  tp_interface_name  as tpInterfaceName,  "
                + "tp_interface as tpInterfaceCode,   pay_type_name as tpPayTypeName,   pay_type as tpPayTypeCode   FROM  " + "recharge_order_history  where 1=1");
        // Only online-pay orders are reported.
        sqlUtil.addSqlAndArgs(" AND mode = ?", RechargeMode.ONLINE_PAY.getValue());
        if (query.getAuditTimeFrom() != null) {
            // Audit-time bounds go through DateUtil.getDateStart and getDateEnd as values, unlike
            // the formatted strings used in getBuilderSql.
            sqlUtil.addSqlAndArgs(" AND audit_time >= ?", DateUtil.getDateStart(query.getAuditTimeFrom()));
        }
        if (query.getAuditTimeTo() != null) {
            sqlUtil.addSqlAndArgs(" AND audit_time <= ?", DateUtil.getDateEnd(query.getAuditTimeTo()));
        }
        if (query.getStatus() != null) {
            sqlUtil.addSqlAndArgs(" AND status = ?", query.getStatus());
        }
        // Per the parameter doc, automatic audits are the rows with no auditor_account, and manual
        // audits are the rows that have one.
        if (autoFlag) {
            sqlUtil.addSqlAndArgs(" AND auditor_account is null ");
        } else {
            sqlUtil.addSqlAndArgs(" AND auditor_account is not null");
        }

        // Groups by the day string aliased auditTime plus interface and pay type, giving one row
        // per day, interface and pay type, ordered by day.
        sqlUtil.addSqlAndArgs(" GROUP BY auditTime,tp_interface,pay_type");
        sqlUtil.addSqlAndArgs(" order by auditTime");

        return sqlUtil.queryList(ThirdPartyStatVO.class);
    }

}
