/*
 * Builds IP reports that list distinct user and IP pairs from four tables: registrations in
 * user_info, logins in log_user_login, recharges in recharge_order and withdrawals in
 * user_withdraw. Each public method turns the optional account, IP and date fields of a
 * QueryReport into one SQL filter fragment. It adds that fragment to both a row query and a count
 * query, then either pages the rows with that count through queryPageUnion or returns the full
 * list. Filter values go into the SQL as quoted literals after passing through escapeSql.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.bean.ReportIpVO;
import com.cz.gameplat.report.entity.ReportUserBet;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ReportIpDao extends MysqlBaseDaoImpl<ReportUserBet, Long>{

	/**
	 * Registration IPs come from user_info.reg_ip, limited to rows with type 'HY'. The filter
	 * fragment is built once and added to both queries, so the row query and the count query apply
	 * the same conditions. The count counts the same distinct (user_id, reg_ip) pairs the row
	 * query returns, so the paged total matches the rows.
	 */
	public Object queryPageUserRegister(QueryReport queryReport, PageBean pageBean, boolean queryTotal) {
		StringBuilder builder = new StringBuilder();
		if(StringUtils.isNotBlank(queryReport.getUserAccount())){
			builder.append(" and account = '"+escapeSql(queryReport.getUserAccount())+"'");
		}
		if(StringUtils.isNotBlank(queryReport.getIpAddress())){
			builder.append(" and reg_ip = '"+escapeSql(queryReport.getIpAddress())+"'");
		}
		// The date filter applies only when both dates are set; if either is null, no time bound
		// is added at all. The bounds come from DateUtil.getDateStart on the begin date and
		// DateUtil.getDateEnd on the end date, formatted to seconds, and BETWEEN includes both
		// ends.
		if(queryReport.getBeginDate() != null && queryReport.getEndDate() != null){
			builder.append(" and add_time between '"+DateUtil.dateToStr(DateUtil.getDateStart(queryReport.getBeginDate()), "yyyy-MM-dd HH:mm:ss")
					+"' and '"+DateUtil.dateToStr(DateUtil.getDateEnd(queryReport.getEndDate()), "yyyy-MM-dd HH:mm:ss")+"'");
		}
		SQLUtil querySqlUtil = buildSQL();
		querySqlUtil.addSql("SELECT distinct user_id as userId, reg_ip as ipAddress from user_info WHERE 1=1 AND type='HY'");
		querySqlUtil.addSql(builder.toString());
		querySqlUtil.addSql(" order by user_id desc, add_time desc");
		
		SQLUtil countSqlUtil = buildSQL();
		// The inner count has no GROUP BY, so it yields one row; the outer SUM turns that into a
		// single number, and IFNULL gives 0 instead of NULL.
		countSqlUtil.addSql("select IFNULL(SUM(count),0) from(");
		countSqlUtil.addSql("select count(distinct user_id, reg_ip) as count from user_info where 1=1 AND type='HY'");
		countSqlUtil.addSql(builder.toString());
		countSqlUtil.addSql(") a");
		// With queryTotal false the pageBean is not used and every matching pair is returned as a
		// list of ReportIpVO.
		return queryTotal ?querySqlUtil.queryPageUnion(countSqlUtil, pageBean, ReportIpVO.class) : querySqlUtil.queryList(ReportIpVO.class);
	}

	/**
	 * Same shape as the registration query but over log_user_login, matching on login_ip and
	 * bounding login_time. A user seen from one IP across many logins appears only once.
	 */
	public Object queryPageUserLogin(QueryReport queryReport, PageBean pageBean, boolean queryTotal) {
		StringBuilder builder = new StringBuilder();
		if(StringUtils.isNotBlank(queryReport.getUserAccount())){
			builder.append(" and account = '"+escapeSql(queryReport.getUserAccount())+"'");
		}
		if(StringUtils.isNotBlank(queryReport.getIpAddress())){
			builder.append(" and login_ip = '"+escapeSql(queryReport.getIpAddress())+"'");
		}
		if(queryReport.getBeginDate() != null && queryReport.getEndDate() != null){
			builder.append(" and login_time between '"+DateUtil.dateToStr(DateUtil.getDateStart(queryReport.getBeginDate()), "yyyy-MM-dd HH:mm:ss")
					+"' and '"+DateUtil.dateToStr(DateUtil.getDateEnd(queryReport.getEndDate()), "yyyy-MM-dd HH:mm:ss")+"'");
		}
		SQLUtil querySqlUtil = buildSQL();
		querySqlUtil.addSql("SELECT distinct user_id as userId, login_ip as ipAddress from log_user_login WHERE 1=1 AND type='HY'");
		querySqlUtil.addSql(builder.toString());
		querySqlUtil.addSql(" order by user_id desc, login_time desc");
		
		SQLUtil countSqlUtil = buildSQL();
		countSqlUtil.addSql("select IFNULL(SUM(count),0) from(");
		countSqlUtil.addSql("select count(distinct user_id, login_ip) as count from log_user_login where 1=1  AND type='HY'");
		countSqlUtil.addSql(builder.toString());
		countSqlUtil.addSql(") a");
		return queryTotal ?querySqlUtil.queryPageUnion(countSqlUtil, pageBean, ReportIpVO.class) : querySqlUtil.queryList(ReportIpVO.class);
	}

	/**
	 * Recharge IPs come from recharge_order. Unlike the registration and login queries there is no
	 * type 'HY' condition, and the account is matched on user_account.
	 */
	public Object queryPageUserRech(QueryReport queryReport, PageBean pageBean, boolean queryTotal) {
		StringBuilder builder = new StringBuilder();
		if(StringUtils.isNotBlank(queryReport.getUserAccount())){
			builder.append(" and user_account = '"+escapeSql(queryReport.getUserAccount())+"'");
		}
		if(StringUtils.isNotBlank(queryReport.getIpAddress())){
			builder.append(" and ip_address = '"+escapeSql(queryReport.getIpAddress())+"'");
		}
		if(queryReport.getBeginDate() != null && queryReport.getEndDate() != null){
			builder.append(" and add_time between '"+DateUtil.dateToStr(DateUtil.getDateStart(queryReport.getBeginDate()), "yyyy-MM-dd HH:mm:ss")
					+"' and '"+DateUtil.dateToStr(DateUtil.getDateEnd(queryReport.getEndDate()), "yyyy-MM-dd HH:mm:ss")+"'");
		}
		SQLUtil querySqlUtil = buildSQL();
		querySqlUtil.addSql("SELECT distinct user_id as userId, ip_address as ipAddress");
		querySqlUtil.addSql(" from recharge_order WHERE 1=1 ");
		querySqlUtil.addSql(builder.toString());
		querySqlUtil.addSql(" order by user_id desc, add_time desc");
		
		SQLUtil countSqlUtil = buildSQL();
		countSqlUtil.addSql("select IFNULL(SUM(count),0) from(");
		countSqlUtil.addSql("select count(distinct user_id, ip_address) as count from recharge_order where 1=1");
		countSqlUtil.addSql(builder.toString());
		countSqlUtil.addSql(") a");
		return queryTotal ?querySqlUtil.queryPageUnion(countSqlUtil, pageBean, ReportIpVO.class) : querySqlUtil.queryList(ReportIpVO.class);
	}

	/**
	 * Mirrors the recharge query over user_withdraw, with the same columns, filters and ordering.
	 */
	public Object queryPageUserCash(QueryReport queryReport, PageBean pageBean, boolean queryTotal) {
		StringBuilder builder = new StringBuilder();
		if(StringUtils.isNotBlank(queryReport.getUserAccount())){
			builder.append(" and user_account = '"+escapeSql(queryReport.getUserAccount())+"'");
		}
		if(StringUtils.isNotBlank(queryReport.getIpAddress())){
			builder.append(" and ip_address = '"+escapeSql(queryReport.getIpAddress())+"'");
		}
		if(queryReport.getBeginDate() != null && queryReport.getEndDate() != null){
			builder.append(" and add_time between '"+DateUtil.dateToStr(DateUtil.getDateStart(queryReport.getBeginDate()), "yyyy-MM-dd HH:mm:ss")
					+"' and '"+DateUtil.dateToStr(DateUtil.getDateEnd(queryReport.getEndDate()), "yyyy-MM-dd HH:mm:ss")+"'");
		}
		SQLUtil querySqlUtil = buildSQL();
		querySqlUtil.addSql("SELECT distinct user_id as userId, ip_address as ipAddress");
		querySqlUtil.addSql(" from user_withdraw WHERE 1=1 ");
		querySqlUtil.addSql(builder.toString());
		querySqlUtil.addSql(" order by user_id desc, add_time desc");
		
		SQLUtil countSqlUtil = buildSQL();
		countSqlUtil.addSql("select IFNULL(SUM(count),0) from(");
		countSqlUtil.addSql("select count(distinct user_id, ip_address) as count from user_withdraw where 1=1");
		countSqlUtil.addSql(builder.toString());
		countSqlUtil.addSql(") a");
		return queryTotal ?querySqlUtil.queryPageUnion(countSqlUtil, pageBean, ReportIpVO.class) : querySqlUtil.queryList(ReportIpVO.class);
	}

	// escapes a value placed inside a single-quoted MySQL string literal
	private static String escapeSql(String value) {
		// Backslashes are doubled as well as quotes, because MySQL by default treats a backslash
		// inside a literal as an escape. For example, O'Brien becomes O''Brien, and a value ending
		// in \ becomes \\ so it cannot swallow the closing quote. A null input returns null.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}
}
