/*
 * Reads and updates user_rw_report, which holds recharge and withdrawal money and counts keyed by
 * user and stat_time. The sums for totals and per-account lists share one SUM column list from
 * sqlSelect. Those methods filter on stat_time through DateUtil.dateToYMD and on super_path by
 * prefix. updateUserRWReport adds deltas to one existing row by id. getStatTime lists the stat
 * days touched within an add_time window.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.report.bean.ReportUserRwVO;
import com.cz.gameplat.report.entity.ReportUserRw;
import com.cz.gameplat.user.bean.UserInfoReq;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class ReportUserRwDao extends MysqlBaseDaoImpl<ReportUserRw, Long> {

    /**
     * Returns only the aggregated column list, without SELECT or FROM. Callers put it after their
     * own SELECT and any leading columns. Its aliases match the fields of ReportUserRwVO.
     */
    private String sqlSelect() {
        StringBuilder sql = new StringBuilder();
        sql.append(" SUM(withdraw_money) AS withdrawMoney, sum(withdraw_count) as withdrawCount, sum(hand_withdraw_money) as handWithdrawMoney,")
           .append(" sum(hand_withdraw_count) as handWithdrawCount,SUM(counter_fee) AS counterFee, SUM(bank_money) AS bankMoney,")
           .append(" SUM(bank_count) AS bankCount,SUM(online_money) AS onlineMoney,SUM(online_count) AS onlineCount,")
           .append(" SUM(hand_rech_money) AS handRechMoney,SUM(hand_rech_count) AS handRechCount,SUM(rech_discount) AS rechDiscount,")
           .append(" SUM(other_discount) AS otherDiscount,SUM(first_rech_money) AS firstRechMoney,SUM(first_withdraw_money) AS firstWithdrawMoney ");
        return sql.toString();
    }

    /**
     * Sums every report row under a super_path prefix within the stat day range. An aggregate
     * without GROUP BY yields one row, so the first list element is the total. null is returned
     * only when the list is null or empty.
     */
    public ReportUserRwVO queryTotal(String superPath, Date startTime, Date endTime) throws Exception {
        String sql = "SELECT " + sqlSelect() + " FROM user_rw_report";
        SQLUtil sb = buildSQL(sql + " where 1=1");
        sb.addSqlAndArgs(" and stat_time between ? and ?",DateUtil.dateToYMD(startTime),DateUtil.dateToYMD(endTime))
            .addSqlLikeRight(" AND super_path like ? ", superPath);
        List<ReportUserRwVO> list =  sb.queryList(ReportUserRwVO.class);
        if(null!=list && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    //列表查询
  public Object querySumUserList(String account, String superPath, int pathLevel, Date startTime, Date endTime, PageBean page,
      boolean pageFlag) throws Exception {

    // Extracts segment number pathLevel of super_path when split on '/'. For "/a/b/c/" with
    // pathLevel 3, the inner call gives "/a/b" and the outer call gives "b". When the path has
    // fewer segments, the result is empty.
    String st = "SUBSTRING_INDEX(SUBSTRING_INDEX(rw.super_path, '/'," + pathLevel + "),'/',-1)";
    SQLUtil sb = buildSQL(
        "SELECT  u.account,u.`dl_level` as dlLevel,u.`is_dl` as isDl,u.add_time as regTime," + sqlSelect()
            + " FROM user_rw_report rw, user_info u WHERE 1=1 ");
    // When the extracted segment is empty, IF falls back to the bound account. That row is then
    // credited to the given account instead of a descendant.
    sb.addSqlLikeRight(" AND rw.super_path like ? ",superPath)
      .addSqlAndArgs(" and stat_time between ? and ? ",DateUtil.dateToYMD(startTime),DateUtil.dateToYMD(endTime))
      .addSql("AND IF(LENGTH(" + st + ")>0," + st + ",?) = u.`account`").addArgs(account);
    // Each result row is one account at the chosen level, with the sums of every report row mapped
    // to it. Rows are ordered by is_dl descending, then by account.
    sb.addSql(" GROUP BY u.`account` ORDER BY u.is_dl DESC,u.account ");
    // Returns PageData when pageFlag is true and a plain List otherwise. Callers must cast the
    // result accordingly.
    return pageFlag? sb.queryPage(page,ReportUserRwVO.class):sb.queryList(ReportUserRwVO.class);
  }

    /**
     * Looks up the report row of one user for one stat day. statTime is reduced to its day by
     * dateToYMD.
     */
    public ReportUserRw query(Long userId, Date statTime) throws Exception {
        SQLUtil sb = buildSQL(getSqlSelectAll() + " where 1=1");
        sb.addSqlAndArgs(" and user_id = ?",userId)
            .addSqlAndArgs(" and stat_time = ?",DateUtil.dateToYMD(statTime));
        return sb.queryOne();
    }

  /**
   * Returns a ReportUserRw whose fields are reused for team totals. withdraw_money holds normal
   * plus manual withdrawals. hand_rech_money holds bank, online and manual recharges, so bank 100,
   * online 50 and manual 20 give 170. IFNULL keeps one missing sum from making the whole addition
   * null.
   */
  public ReportUserRw queryTeamRwSum(UserInfoReq user) {
    SQLUtil sql = buildSQL(
        "SELECT (IFNULL(SUM(rw.withdraw_money),0) + IFNULL(SUM(rw.hand_withdraw_money),0)) AS withdraw_money,"
            + "(IFNULL(SUM(rw.bank_money),0) + IFNULL(SUM(rw.online_money),0) + IFNULL(SUM(rw.hand_rech_money),0)) AS hand_rech_money FROM "
            + "user_rw_report rw WHERE 1=1");
    sql.addSqlAndArgs(" AND user_id = ? ",user.getUserId()).addSqlLikeRight(" AND rw.super_path LIKE ? ",user.getSuperPath())
        .addSqlAndArgs(" AND rw.stat_time BETWEEN ? AND ? ",DateUtil.dateToYMD(user.getStartDate()),DateUtil.dateToYMD(user.getEndDate()));
    return sql.queryOne();
  }

	/**
	 * Adds each money and count delta from reportUserRw to the row with its id. add_time,
	 * first_rech_type and first_withdraw_type are overwritten instead. add_time comes first
	 * because every later fragment starts with a comma.
	 */
	public void updateUserRWReport(ReportUserRw reportUserRw) throws DataAccessException {
		SQLUtil sql = buildSQL(" UPDATE " + getTableName() + " set ");
        sql.addSqlAndArgs(" add_time = ? ",reportUserRw.getAddTime())
            .addSqlAndArgs(" ,withdraw_money = withdraw_money + ?",reportUserRw.getWithdrawMoney())
            .addSqlAndArgs(" ,withdraw_count = withdraw_count + ?",reportUserRw.getWithdrawCount())
            .addSqlAndArgs(" ,counter_fee = counter_fee + ?",reportUserRw.getCounterFee())
            .addSqlAndArgs(" ,hand_withdraw_money = hand_withdraw_money + ?",reportUserRw.getHandWithdrawMoney())
            .addSqlAndArgs(" ,hand_withdraw_count = hand_withdraw_count + ?",reportUserRw.getHandWithdrawCount())
            .addSqlAndArgs(" ,bank_money = bank_money + ?",reportUserRw.getBankMoney())
            .addSqlAndArgs(" ,bank_count = bank_count + ?",reportUserRw.getBankCount())
            .addSqlAndArgs(" ,online_money = online_money + ?",reportUserRw.getOnlineMoney())
            .addSqlAndArgs(" ,online_count = online_count + ?",reportUserRw.getOnlineCount())
            .addSqlAndArgs(" ,hand_rech_money = hand_rech_money + ?",reportUserRw.getHandRechMoney())
            .addSqlAndArgs(" ,hand_rech_count = hand_rech_count + ?",reportUserRw.getHandRechCount())
            .addSqlAndArgs(" ,rech_discount = rech_discount + ?",reportUserRw.getRechDiscount())
            .addSqlAndArgs(" ,other_discount = other_discount + ?",reportUserRw.getOtherDiscount())
            .addSqlAndArgs(" ,first_rech_money = first_rech_money + ?",reportUserRw.getFirstRechMoney())
            .addSqlAndArgs(" ,first_rech_type = ?",reportUserRw.getFirstRechType())
            .addSqlAndArgs(" ,first_withdraw_money = first_withdraw_money + ?",reportUserRw.getFirstWithdrawMoney())
            .addSqlAndArgs(" ,first_withdraw_type = ?",reportUserRw.getFirstWithdrawType())
            .addSqlAndArgs(" ,exception_recharge_amount = exception_recharge_amount + ?",reportUserRw.getExceptionRechargeAmount())
            .addSqlAndArgs(" ,exception_withdraw_amount = exception_withdraw_amount + ?",reportUserRw.getExceptionWithdrawAmount())
            .addSqlAndArgs(" ,third_withdraw_count = third_withdraw_count + ?",reportUserRw.getThirdWithdrawCount())
            .addSqlAndArgs(" ,third_withdraw_money = third_withdraw_money + ?",reportUserRw.getThirdWithdrawMoney())
            .addSqlAndArgs(" where id = ?",reportUserRw.getId());
        sql.execSQL();
	}

  /**
   * Lists the distinct stat days of rows whose add_time falls between the two dates. When the
   * query returns null or no rows, an empty list is returned.
   */
  public List<String> getStatTime(Date afterStartTime, Date beforeEndTime) {
    SQLUtil sql = buildSQL("SELECT DISTINCT stat_time FROM user_rw_report WHERE add_time BETWEEN ? AND ?");
     sql.addArgs(afterStartTime,beforeEndTime);
    List<ReportUserRw> result = sql.queryList();
    List<String> list = new ArrayList<>();
    if (result != null && !result.isEmpty()) {
      for (ReportUserRw b : result) {
        list.add(b.getStatTime());
      }
    }
    return list;
  }
}
