/*
 * Reads and updates user recharge orders in their MySQL table through SQL built with the base
 * DAO's SQLUtil chain: a select or update is started, WHERE fragments with their arguments are
 * appended, and a terminal call (queryOne, queryPage, queryCount, queryColVal or execSQL) runs it.
 * The search and count methods only read. The updateStatus overloads change a row only while its
 * status still equals the expected current status. clean and updateUserColor can touch many rows
 * at once.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.payment.query.RechargeOrderQuery;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 用户充值订单 Dao
 */
@Repository
public class RechargeOrderDao extends MysqlBaseDaoImpl<RechargeOrder, Long> {

    /**
     * 查询用户在指定时间之后、指定支付方式的订单
     *
     * @param userId
     * @param payType
     * @param addTime
     * @return
     */
    public RechargeOrder getByUserIdAndPayTypeAndAddTimeGt(Long userId, String payType, Date addTime) {
        // Returns one order for this user and pay type created strictly after addTime; an order
        // created exactly at addTime does not match.
        return buildSelect()
                .addSqlAndArgs(" WHERE user_id = ? AND pay_type = ? AND add_time > ?", userId, payType, addTime)
                .queryOne();
    }

    /**
     * 分页查询充值订单
     *
     * @param query
     * @param pageBean
     * @return PageData<RechargeOrder>
     */
    public PageData<RechargeOrder> queryPage(RechargeOrderQuery query, PageBean pageBean) {
        // The constant " WHERE 1 = 1" lets every optional filter below start with AND, whichever
        // of them end up present.
        SQLUtil sqlUtil = buildSelect().addSql(" WHERE 1 = 1");
        // Each filter is added only when its query field is set: null objects are skipped, and
        // empty strings are skipped through isNotEmpty. All added filters combine with AND.
        if (query.getUserId() != null) {
            sqlUtil.addSqlAndArgs(" AND user_id = ?", query.getUserId());
        }
        if (StringUtils.isNotEmpty(query.getUserAccount())) {
            sqlUtil.addSqlAndArgs(" AND user_account = ?", query.getUserAccount());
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
        // A non-empty owner list takes precedence, so the single payAccountOwner is used only when
        // the list is null or empty.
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
        if (query.getAddTimeFrom() != null) {
            sqlUtil.addSqlAndArgs(" AND add_time >= ?", query.getAddTimeFrom());
        }
        if (query.getAddTimeTo() != null) {
            sqlUtil.addSqlAndArgs(" AND add_time <= ?", query.getAddTimeTo());
        }
        // status and statuses are independent, so when both are set a row must satisfy both, for
        // example status = 1 AND status IN (1, 2).
        if (query.getStatus() != null) {
            sqlUtil.addSqlAndArgs(" AND status = ?", query.getStatus());
        }
        if (CollectionUtils.isNotEmpty(query.getStatuses())) {
            sqlUtil.addSqlIn(" AND status in ", query.getStatuses());
        }
        if (CollectionUtils.isNotEmpty(query.getModes())) {
            sqlUtil.addSqlIn(" AND mode in ", query.getModes());
        }

        if (CollectionUtils.isNotEmpty(query.getPointFlagModes())) {
            sqlUtil.addSqlIn(" AND point_flag in ", query.getPointFlagModes());
        }
        if (query.getUserLevels() != null) {
            sqlUtil.addSqlIn(" AND user_level IN ", query.getUserLevels());
        }
        // isNotBlank also skips whitespace-only values, for example "  ", which isNotEmpty above
        // would have let through.
        if (StringUtils.isNotBlank(query.getUserType())) {
            sqlUtil.addSqlAndArgs(" AND user_type = ?", query.getUserType());
        }
        // Sorting is ascending unless order equals "DESC" ignoring case; for example "desc" gives
        // DESC, while null or "asc" give ASC.
        sqlUtil.addOrderBy("add_time", null, StringUtils.equalsIgnoreCase("DESC", query.getOrder()) ? "DESC" : "ASC");
        return sqlUtil.queryPage(pageBean);
    }

    /**
     * 查询指定状态、指定充值方式、指定分层的充值订单数
     * 
     * @param status
     * @param modes 充值方式集合
     * @param userLevels 分层集合
     * @return
     */
    public int countByStatusAndModeInAndUserLevelIn(Integer status, List<Integer> modes, List<String> userLevels) {
        // Counts rows that have this exact status and whose mode and user_level fall in the given
        // lists.
        return buildSelect().addSqlAndArgs(" WHERE status = ?", status).addSqlIn(" AND mode IN ", modes)
                .addSqlIn(" AND user_level IN ", userLevels).queryCount();
    }

    /**
     * 查询指定状态、指定充值方式、指定分层的充值订单累计金额
     * 
     * @param status
     * @param modes 充值方式集合
     * @param userLevels 分层集合
     * @return
     */
    public Double countAmountByStatusAndModeInAndUserLevelIn(Integer status, List<Integer> modes, List<String> userLevels) {
        // Selects only SUM(amount) under the same three conditions as the count above and reads
        // that single value as a Double; in SQL, SUM over no matching rows is NULL rather than 0.
        return buildSelect(new String[] {"SUM(amount)"}).addSqlAndArgs(" WHERE status = ?", status)
                .addSqlIn(" AND mode IN ", modes).addSqlIn(" AND user_level IN ", userLevels).queryColVal(Double.class);
    }

    /**
     * 删除指定时间之前的数据
     * 
     * @param time
     */
    public void clean(Date time) {
        // The bound is inclusive, so orders created exactly at time are deleted as well.
        buildDelete().addSql(" WHERE add_time <= ?").addArgs(time).execSQL();
    }

    /**
     * 批量充值，校验订单
     * 
     * @param mode 充值方式
     * @param payAccountId 出款账户
     * @param userId 用户ID
     * @param amount 充值金额
     * @param status 充值状态
     * @return
     */
    public int countByModeAndPayAccountIdAndUserIdAndAmountAndStatusIn(Integer mode, Long payAccountId, Long userId,
            Double amount, List<Integer> status) {

        // Counts orders matching mode, pay account, user and exact amount whose status is in the
        // given list; used as the batch-recharge order check.
        return buildSelect().addSqlAndArgs(" WHERE mode = ?", mode).addSqlAndArgs(" AND pay_account_id = ?", payAccountId)
                .addSqlAndArgs(" AND user_id = ?", userId).addSqlAndArgs(" AND amount = ?", amount)
                .addSqlIn(" AND status IN ", status).queryCount();
    }

    /**
     * 更新用户颜色
     * 
     * @param rechargeOrder
     */
    public void updateUserColor(RechargeOrder rechargeOrder) {
        // The WHERE clause is on user_id, so the color is written to every order of that user, not
        // only to the order passed in.
        buildSQL(" UPDATE recharge_order SET ").addSqlAndArgs(" user_color=? ", rechargeOrder.getUserColor())
                .addSqlAndArgs(" WHERE user_id=? ", rechargeOrder.getUserId()).execSQL();
    }

    /**
     * 更新状态
     * 
     * @param status 目标状态
     * @param curStatus 要更新的记录状态
     * @return
     */
    public int updateStatus(Long id, Integer status, Integer curStatus, Date time, String operator, String remarks) {
        // The row changes only if its status still equals curStatus, so two concurrent transitions
        // from the same status cannot both apply; the int from execSQL is handed back to the
        // caller. The one time value fills both update_time and audit_time.
        return buildSQL("UPDATE recharge_order SET update_time = ?, audit_time = ?, auditor_account = ?, audit_remarks = ?, status = ? WHERE id = ? AND status = ?")
                .addArgs(time, time, operator, remarks, status, id, curStatus).execSQL();
    }

    /**
     * Same guarded transition, but it only sets update_time, status and auditor_account, and
     * leaves audit_time and audit_remarks as they were.
     */
    public int updateStatus(Long id, Integer status, Integer curStatus, Date time, String operator) {
        return buildSQL("UPDATE recharge_order SET update_time = ?, status = ?, auditor_account= ?  WHERE id = ? AND status = ?")
                .addArgs(time, status, operator, id, curStatus).execSQL();
    }

    /**
     * Like the audit overload, but it also writes the discount amount, the discount dml and the
     * recomputed total_amount in the same guarded statement.
     */
    public int updateStatus(Long id, Integer status, Integer curStatus, Date time, String operator, String remarks,
            Double discountAmount, Double discountDml, Double totalAmount) {
        return buildSQL(
                "UPDATE recharge_order SET update_time = ?, audit_time = ?, auditor_account = ?, audit_remarks = ?, status = ?, discount_amount = ?,discount_dml = ?, total_amount= ?  WHERE id = ? AND status = ?")
                        .addArgs(time, time, operator, remarks, status, discountAmount, discountDml, totalAmount, id, curStatus)
                        .execSQL();
    }

    /**
     * Extends the previous overload with discount_recharge_flag and discount_type; the argument
     * order must follow the placeholders, with id and curStatus last.
     */
    public int updateStatus(Long id, Integer status, Integer curStatus, Date time, String operator, String remarks,
            Double discountAmount, Double discountDml, Double totalAmount, Integer discountRechargeFlag, Integer discountType) {
        return buildSQL(
                "UPDATE recharge_order SET update_time = ?, audit_time = ?, auditor_account = ?, audit_remarks = ?, status = ?, discount_amount = ?,discount_dml = ?,  total_amount= ? , discount_recharge_flag= ?, discount_type= ?   WHERE id = ? AND status = ?")
                        .addArgs(time, time, operator, remarks, status, discountAmount, discountDml, totalAmount,
                                discountRechargeFlag, discountType, id, curStatus)
                        .execSQL();
    }


    /**
     * Counts orders of the given mode among the given ids.
     */
    public int countByModeAndIdsIn(Integer mode, List<Long> ids) {
        SQLUtil util = buildSelect().addSql(" WHERE 1 = 1").addSqlAndArgs(" AND mode = ?", mode);
        // A one-element list uses plain equality, for example [7] gives "AND id = ?" with 7, while
        // [7, 9] gives an IN clause.
        if (ids != null && ids.size() == 1) {
            util.addSqlAndArgs(" AND id = ?", ids.get(0));
        } else {
            util.addSqlIn(" AND id IN ", ids);
        }

        return util.queryCount();
    }
}
