/*
 * Builds reporting aggregates, user lists and counts from daily report tables, user tables and
 * order history tables, each method assembling its own SQL through the inherited buildSQL chain. A
 * method starts from a SELECT string, adds optional filters and their bound values in call order,
 * then runs it with queryList, queryColVal, queryPage or execSQL. No fields are declared, so calls
 * share no state and need no order. Single-row aggregate lookups return the first row, and most
 * return null when no row comes back. Filters on stat_time bind yyyy-MM-dd strings, while filters
 * on add_time, login_time and report_date use DateUtil.getDateStart of the begin date and
 * DateUtil.getDateEnd of the end date.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.UserBetReport;
import com.cz.gameplat.live.core.entity.LiveUserDayReport;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.report.bean.QueryCompanyReportReq;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.bean.ReportCompanyVO;
import com.cz.gameplat.report.bean.RwReportVO;
import com.cz.gameplat.report.bean.UserAnalysisBetReportVo;
import com.cz.gameplat.report.bean.UserCpBetSummaryReportVo;
import com.cz.gameplat.report.entity.ReportUserDay;
import com.cz.gameplat.report.entity.SportOrderDayReport;
import com.cz.gameplat.report.req.ReportParam;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * Spring repository over ReportUserDay with Long keys; getSqlSelectAll, used by getBuilderSql,
 * comes from MysqlBaseDaoImpl.
 */
@Repository
public class ReportUserDayDao extends MysqlBaseDaoImpl<ReportUserDay, Long> {

	/**
	 * Totals registrations and logins in user_day_report over an inclusive day range. With no
	 * GROUP BY the SUMs fold the whole range into one row, and IFNULL turns an empty range into
	 * zeros instead of nulls.
	 */
	public List<ReportCompanyVO> queryList(QueryReport queryReport) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("IFNULL(SUM(register_user_count),0) as registerUserCount, ");
		builder.append("IFNULL(SUM(login_user_count),0) as loginUserCount");
		String sql = "SELECT " + builder.toString() + " FROM user_day_report";

		// BETWEEN includes both ends, so a begin date equal to the end date selects exactly that
		// day's row.
		SQLUtil sqlUtil = buildSQL(sql + " where 1=1").addSqlAndArgs(" and stat_time between ? and ?",
				DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd"),
				DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd"));

		sqlUtil.addSql(" order by update_time desc");

		return sqlUtil.queryList(ReportCompanyVO.class);
	}

    /**
     * Builds the company deposit and withdrawal summary. An inner query first sums user_rw_report
     * per user over the range and path, and the outer query then sums those per-user totals. A
     * second query counts distinct withdrawing users, and that count is stored on the returned
     * row. Returns null when the first query yields no row.
     */
    public ReportCompanyVO queryUserRw(QueryCompanyReportReq queryReport) throws Exception {
    	
        StringBuilder builder = new StringBuilder();
        // Inner columns reuse the raw column names, so each outer SUM(IF(x>0,1,0)) counts users
        // rather than day rows. Example: a user with bank deposits on three days adds 3 to
        // bankCount but only 1 to bankUserCount. exception_recharge_number is built per user as
        // the number of days with an exception amount, and the outer query adds those day counts
        // across users.
        builder.append("SELECT SUM(first_rech_money) AS firstRechMoney,SUM(bank_money) AS bankMoney,SUM(online_money) AS onlineMoney, "
        		+ "SUM(hand_rech_money) AS handRechMoney, SUM(bank_count) AS bankCount, SUM(online_count) AS onlineCount, SUM(hand_rech_count) AS handRechCount, "
        		+ "SUM(rech_discount) AS rechDiscount, SUM(other_discount) AS otherDiscount,"
        		+ "SUM(first_withdraw_money) AS firstWithdrawMoney,"
        		+ "SUM(withdraw_money) AS withdrawMoney,SUM(third_withdraw_money) AS thirdWithdrawMoney ,SUM(hand_withdraw_money) AS handWithdrawMoney,"
        		+ "SUM(hand_withdraw_count) AS hand_withdraw_count, SUM(third_withdraw_count) AS userThirdWithdrawCount, "
        		+ "SUM(withdraw_count) AS withdrawCount, SUM(counter_fee) AS counterFee,"
        		+ "SUM(IF(bank_money>0,1,0)) AS bankUserCount,SUM(IF(online_money>0,1,0)) AS onlineUserCount,SUM(IF(hand_rech_money>0,1,0)) AS handRechUserCount,"
        		+ "SUM(IF(rech_discount+other_discount>0,1,0)) AS discountUserCount,"
        		+ "SUM(IF(first_withdraw_money>0,1,0)) AS firstWithdrawCount,SUM(IF(first_rech_money>0,1,0)) AS firstRechCount,"
        		+ "SUM(IF(withdraw_money>0,1,0)) AS withdrawUserCount, SUM(IF(third_withdraw_money>0,1,0)) AS thirdWithdrawCount, SUM(IF(hand_withdraw_money>0,1,0)) AS handWithdrawUserCount, "
        		+ "SUM(IF(bank_money+online_money+hand_rech_money>0,1,0)) AS totalRechUserCount,"
        		+ "SUM(IF(exception_recharge_amount>0,1,0)) AS exceptionRechargeCount, "
        		+ "SUM(IF(exception_withdraw_amount>0,1,0)) AS exceptionWithdrawCount, "
        		+ "SUM(exception_recharge_amount) AS exceptionRechargeAmount, "
        		+ "SUM(exception_withdraw_amount) AS exceptionWithdrawAmount, "
        		+ "SUM(exception_recharge_number) AS exceptionRechargeNumber, "
        		+ "SUM(exception_withdraw_number) AS exceptionWithdrawNumber "
        		+ "FROM"
        		
        		+ "(SELECT user_id,SUM(first_rech_money) AS first_rech_money,"
        		+ "SUM(bank_money) AS bank_money,SUM(online_money) AS online_money,SUM(hand_rech_money) AS hand_rech_money, "
        		+ "SUM(bank_count) AS bank_count, SUM(online_count) AS online_count, SUM(hand_rech_count) AS hand_rech_count, "
        		+ "SUM(rech_discount) AS rech_discount, SUM(other_discount) AS other_discount,"
        		+ "SUM(first_withdraw_money) AS first_withdraw_money,"
                + "SUM(IF(exception_recharge_amount>0,1,0)) AS exception_recharge_number, "
                + "SUM(IF(exception_withdraw_amount>0,1,0)) AS exception_withdraw_number, "
        		+ "SUM(withdraw_money) AS withdraw_money, SUM(third_withdraw_money) AS third_withdraw_money, SUM(hand_withdraw_money) AS hand_withdraw_money,"
        		+ "SUM(hand_withdraw_count) AS hand_withdraw_count,  SUM(third_withdraw_count) AS third_withdraw_count, "
        		+ "SUM(withdraw_count) AS withdraw_count, SUM(counter_fee) AS counter_fee, "
        		+ "SUM(exception_recharge_amount) AS exception_recharge_amount,SUM(exception_withdraw_amount) AS exception_withdraw_amount "
        		+ " FROM " +  " user_rw_report  WHERE 1=1 ");
        
        // The path and range filters must come before the GROUP BY fragment, because that fragment
        // also closes the subquery as b.
        SQLUtil sqlUtil = buildSQL(builder.toString())
        	
            .addSqlLikeRight(" and super_path LIKE ?", queryReport.getSuperPath())
            .addSqlAndArgs(" and stat_time between ? and ?",
                    DateUtil.dateToYMD(queryReport.getBeginDate()), DateUtil.dateToYMD(queryReport.getEndDate()))
            .addSql(" GROUP BY user_id)b");
        // The outer SELECT has no GROUP BY, so at most one row is expected.
        List<ReportCompanyVO> list = sqlUtil.queryList(ReportCompanyVO.class);
        
        //用户提现人数：按时间段去重用户ID统计
        StringBuilder builderCount = new StringBuilder();
        // Here a user counts if any of the three withdrawal columns is positive on any row in the
        // range. Example: a user with only hand withdrawals is counted here but not in
        // withdrawUserCount, which checks withdraw_money alone.
        builderCount.append("SELECT COUNT(DISTINCT user_id) FROM user_rw_report WHERE (withdraw_money > 0 OR  hand_withdraw_money > 0 OR  third_withdraw_money > 0)");
        
        SQLUtil sqlUtilCount = buildSQL(builderCount.toString())
            .addSqlLikeRight(" and super_path LIKE ?", queryReport.getSuperPath())
            .addSqlAndArgs(" and stat_time between ? and ?",
                    DateUtil.dateToYMD(queryReport.getBeginDate()), DateUtil.dateToYMD(queryReport.getEndDate()));
        // Counts users, not rows: one user who withdrew on five days adds 1.
        Integer listAccount = sqlUtilCount.queryColVal(Integer.class);
        
        // The distinct count is attached only when the summary row exists. If there is no row the
        // count is dropped and null is returned.
        if(list != null && list.size() > 0) {
        	list.get(0).setTotalWithdrawUserCount(listAccount);
        }
        return list != null && list.size() != 0 ? list.get(0) : null;
    }
    
    /** 统计时间段内团队的充值、提现及优惠金额 **/
    public RwReportVO queryTeamReport(QueryCompanyReportReq req) {
    	
    	// rechMoney adds the bank, online and hand deposit channels. withdrawMoney adds
    	// withdraw_money and hand_withdraw_money only. The path, range, user id and account
    	// filters all combine with AND.
    	SQLUtil sqlUtil = buildSQL("SELECT SUM(bank_money+online_money+hand_rech_money) AS rechMoney, SUM(withdraw_money + hand_withdraw_money) AS withdrawMoney,"
        		+ "SUM(rech_discount) AS rechDiscount,SUM(other_discount) AS otherDiscount   FROM  " + "user_rw_report  WHERE 1=1 ")
                .addSqlLikeRight(" and super_path LIKE ?", req.getSuperPath())
                .addSqlAndArgs(" and stat_time between ? and ?",
                        DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()))
                .addSqlAndArgs(" and user_id=?", req.getUserId())  
                .addSqlAndArgs(" and user_account=?", req.getAccount());  
        // The query has no GROUP BY, so only the first row is used.
        List<RwReportVO> list = sqlUtil.queryList(RwReportVO.class);  
        return list != null && list.size() != 0 ? list.get(0) : null;
    }
    
    /**
     * VHY 充值订单报表统计
     **/
	public RwReportVO queryVHYRechReport(QueryCompanyReportReq req) {
    	// Sums completed rows only, meaning point_flag=1 and STATUS=3, for VHY users.
    	// discount_amount is split by discount_recharge_flag: 1 goes to rechDiscount and 0 goes to
    	// otherDiscount. Any other flag value lands in neither. Example: rows with discount 10
    	// (flag 1) and 4 (flag 0) give rechDiscount 10 and otherDiscount 4.
    	SQLUtil sqlUtil = buildSQL("SELECT SUM(amount) AS rechMoney,SUM(IF(discount_recharge_flag=1,discount_amount,0)) AS rechDiscount,SUM(IF(discount_recharge_flag=0,discount_amount,0)) AS otherDiscount FROM " + "recharge_order_history  WHERE 1=1 ");
        sqlUtil.addSql("AND point_flag=1 AND STATUS=3 ")
               .addSqlAndArgs(" AND user_type=? ", SysUserTypes.VHY.getCode())
               .addSqlAndArgs(" AND add_time between ? and ?",
            		   DateUtil.getDateStart(req.getBeginDate()), DateUtil.getDateEnd(req.getEndDate()))
               .addSqlAndArgs(" and user_id=?", req.getUserId());
        // The range uses Date bounds on add_time rather than the day strings used for
        // user_rw_report.
        List<RwReportVO> list = sqlUtil.queryList(RwReportVO.class);
        return list != null && list.size() != 0 ? list.get(0) : null;
	}
   
	/**
     * VHY CP订单报表统计，合并总表与用户分表
     **/
	public BetReportVo queryVHYCpReport(QueryCompanyReportReq req) {
    	// UNION ALL keeps duplicate rows. If the main user_bet table and the routed user_bet_<n>
    	// table return exactly the same four sums, the outer SUM still counts both rows. Both
    	// branches bind their arguments in the order they are appended: range, type,
    	// user id, then range, type, user id again.
    	SQLUtil sqlUtil = buildSQL("SELECT SUM(bettingMoney) AS bettingMoney,SUM(winMoney) AS winMoney,SUM(rebateMoney) AS rebateMoney,SUM(winOrcloseMoney) AS winOrcloseMoney FROM ("
    	+"SELECT SUM(total_money-draw_money) AS bettingMoney,SUM(reward) AS winMoney,SUM(rebate_money) AS rebateMoney,SUM(total_money-draw_money-reward-rebate_money) AS winOrcloseMoney"
        	+ " FROM " + "user_bet WHERE 1=1 ")
        .addSqlAndArgs(" and stat_time between ? and ?", DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()))
        .addSqlAndArgs(" AND user_type=? ", SysUserTypes.VHY.getCode()) 
        .addSqlAndArgs(" and user_id=?", req.getUserId())
        .addSql(" UNION ALL ").addSql("SELECT SUM(total_money-draw_money) AS bettingMoney,SUM(reward) AS winMoney,SUM(rebate_money) AS rebateMoney,SUM(total_money-draw_money-reward-rebate_money) AS winOrcloseMoney"
            	+ " FROM " + "user_bet_" + CloudatlasShardUtils.getRouteTableIndex(req.getUserId()) + " WHERE 1=1 ")
            .addSqlAndArgs(" and stat_time between ? and ?", DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()))
            .addSqlAndArgs(" AND user_type=? ", SysUserTypes.VHY.getCode()) 
            .addSqlAndArgs(" and user_id=?", req.getUserId())
    	.addSql(") a");
    			
        // Net result per branch is stake minus draws, reward and rebate. Example: total 100, draw
        // 10, reward 50, rebate 2 gives bettingMoney 90 and winOrcloseMoney 38. The second
        // branch's table suffix comes from CloudatlasShardUtils using the same user id that is
        // bound in both branches.
        List<BetReportVo> list = sqlUtil.queryList(BetReportVo.class);
        // The outer SUM has no GROUP BY, so one row is expected; null is returned only when the
        // list is empty.
        return list != null && list.size() != 0 ? list.get(0) : null;
	}
	
	/**
     * VHY Sport订单报表统计，合并订单表与订单日志表
     **/
	public BetReportVo queryVHYSportReport(QueryCompanyReportReq req) {
    	// Per order, drawMoney is the stake when Result equals Money. winMoney is Result minus
    	// that draw minus ReturnMoney, and winOrcloseMoney is Money minus Result. Example: Money
    	// 100, Result 180, ReturnMoney 5 gives drawMoney 0, winMoney 175, winOrcloseMoney -80 and
    	// bettingMoney 100. UNION ALL keeps a duplicate row here just as it does in queryVHYCpReport.
    	SQLUtil sqlUtil = buildSQL("SELECT SUM(betMoney-drawMoney) AS bettingMoney,SUM(winMoney) AS winMoney,SUM(rebateMoney) AS rebateMoney ,SUM(winOrcloseMoney) AS winOrcloseMoney FROM  (select sum(money) as betMoney,SUM(IF(`Money` = `Result`,`Money`,0)) AS drawMoney,"
    	+ "sum(Result-IF(`Money` = `Result`,`Money`,0)-ReturnMoney) as winMoney ,sum(ReturnMoney) as rebateMoney ,SUM(money-Result) AS winOrcloseMoney"
        	+ " from " +"orders" + " where 1=1 ")
        .addSql(" AND STATUS=18 ")
        .addSqlAndArgs(" and report_date between ? and ? ", DateUtil.getDateStart(req.getBeginDate()), DateUtil.getDateEnd(req.getEndDate()))
        .addSqlAndArgs(" AND user_type=? ", SysUserTypes.VHY.getCode()) 
        .addSqlAndArgs(" and UserId=?", req.getUserId())
        .addSql(" UNION ALL ")
        .addSql(" select sum(money) as betMoney,SUM(IF(`Money` = `Result`,`Money`,0)) AS drawMoney,"
            	+ "sum(Result-IF(`Money` = `Result`,`Money`,0)-ReturnMoney) as winMoney ,sum(ReturnMoney) as rebateMoney ,SUM(money-Result) AS winOrcloseMoney"
            	+ " from " +"orders_logs" + " where 1=1 ")
            .addSql(" AND STATUS=18 ")
            .addSqlAndArgs(" and report_date between ? and ? ", DateUtil.getDateStart(req.getBeginDate()), DateUtil.getDateEnd(req.getEndDate()))
            .addSqlAndArgs(" AND user_type=? ", SysUserTypes.VHY.getCode()) 
            .addSqlAndArgs(" and UserId=?", req.getUserId())
    	.addSql(") a");
    			
        // Only orders with STATUS=18 are summed, from both orders and orders_logs, filtered on
        // report_date. The outer bettingMoney subtracts each branch's drawMoney from betMoney, so
        // drawn stakes do not count as turnover.
        List<BetReportVo> list = sqlUtil.queryList(BetReportVo.class);
        return list != null && list.size() != 0 ? list.get(0) : null;
	}
	
	/**
     * VHY 提现订单报表统计
     **/
	public RwReportVO queryVHYWithdrawReport(QueryCompanyReportReq req) {
    	// Sums cash_money of withdrawals with point_flag=1 and cash_status=3 for VHY users in the
    	// add_time range. The result has only withdrawMoney set.
    	SQLUtil sqlUtil = buildSQL("SELECT SUM(cash_money) AS withdrawMoney  FROM " + "user_withdraw_history  WHERE 1=1 ");
        sqlUtil.addSql("AND point_flag=1 AND cash_status=3 ")
        .addSqlAndArgs(" AND user_type=? ", SysUserTypes.VHY.getCode())
        .addSqlAndArgs(" AND add_time between ? and ?",
     		   DateUtil.getDateStart(req.getBeginDate()), DateUtil.getDateEnd(req.getEndDate()))
        .addSqlAndArgs(" and user_id=?", req.getUserId());
        List<RwReportVO> list = sqlUtil.queryList(RwReportVO.class);
        return list != null && list.size() != 0 ? list.get(0) : null;
	}
   
    /**
     * 团队投注统计
     * **/
    public BetReportVo queryUserBet(QueryCompanyReportReq queryReport) throws Exception {
        // Team lottery betting from user_bet_day_report, limited to user_type 'HY'. The team
        // filter applies to user_paths, not super_path. winOrcloseMoney is stake minus draws, wins
        // and rebates, e.g. bet 200, draw 20, win 150, rebate 4 gives 26.
        StringBuilder builder = new StringBuilder();
        builder.append("SUM(bet_money-draw_money) as bettingMoney, SUM(win_money) AS winMoney,SUM(rebate_money) AS rebateMoney,");
        builder.append("SUM(bet_money-draw_money-win_money-rebate_money) as winOrcloseMoney");
        String sql = "SELECT " + builder.toString() + " FROM user_bet_day_report";
        
        // The WHERE clause starts with a real condition rather than 1=1, so each added fragment
        // has to begin with " and ".
        SQLUtil sqlUtil =  buildSQL(sql + " where user_type = 'HY'").addSqlLikeRight(" and user_paths LIKE ?", queryReport.getSuperPath())
	    	.addSqlAndArgs(" and user_id = ? ", queryReport.getUserId())
	        .addSqlAndArgs(" and stat_time between ? and ?", DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd"),
	            DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd"));
        List<BetReportVo> list = sqlUtil.queryList(BetReportVo.class);
        
        return list != null && list.size() != 0 ? list.get(0) : null;
    }

	/**
	 * Counts HY users whose add_time falls within the single given day.
	 */
	public Integer queryCountByRegister(Date date) throws Exception {
		String sql = "SELECT COUNT(1) FROM user_info";
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1 and type='HY'").addSqlAndArgs(" and add_time between ? and ?",
            DateUtil.getDateStart(date), DateUtil.getDateEnd(date));
        return sqlUtil.queryColVal(Integer.class);
	}

	/**
	 * Same count as the single-day overload, but limited to a super_path prefix and stretched over
	 * a begin/end range.
	 */
	public Integer queryCountByRegister(String superPath, Date beginDate, Date endDate) throws Exception {
		String sql = "SELECT COUNT(1) FROM user_info";
        SQLUtil sqlUtil = buildSQL(sql + " where type='HY' ").addSqlLikeRight(" and super_path LIKE ?", superPath)
            .addSqlAndArgs(" and add_time between ? and ?", DateUtil.getDateStart(beginDate),
                DateUtil.getDateEnd(endDate));
        return sqlUtil.queryColVal(Integer.class);
	}

	/**
	 * Lists registered HY users for the range, newest first, one page at a time. The exact-account
	 * filter is added only when getFilterFlag is true and the account is not blank.
	 */
	public PageData<UserInfo> queryUserInfoByRegister(QueryReport queryReport, PageBean pageBean) throws Exception {
		String sql = "SELECT account,full_name,hy_level,super_name,dl_level,state,limit_bet,rebate,add_time FROM "
				+ "user_info";
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1 and type='HY'")
            .addSqlLikeRight(" and super_path LIKE ?", queryReport.getSuperPath())
            .addSqlAndArgs(" and add_time between ? and ?",
                DateUtil.getDateStart(queryReport.getBeginDate()), DateUtil.getDateEnd(queryReport.getEndDate()));
        if (queryReport.getFilterFlag() && StringUtil.isNotBlank(queryReport.getUserAccount())) {
            sqlUtil.addSqlAndArgs(" AND account = ?", queryReport.getUserAccount());
        }
        // ORDER BY must be appended after every WHERE fragment, which is why it follows the
        // optional account filter.
        sqlUtil.addSql(" order by add_time desc");
        return sqlUtil.queryPage(pageBean, UserInfo.class);
	}

	/**
	 * Although this is a LEFT JOIN, the WHERE test on b.type drops user_ext_info rows without a
	 * matching HY user_info, so it behaves like an inner join. The count covers users whose
	 * login_time lies within that day.
	 */
	public Integer queryCountByLogin(Date date) throws Exception {
		String sql = "SELECT COUNT(1) FROM user_ext_info a left join "
				+ "user_info b on b.user_id=a.user_id";
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1 and b.type='HY'").addSqlAndArgs(" and a.login_time between ? and ?",
            DateUtil.getDateStart(date), DateUtil.getDateEnd(date));
        return sqlUtil.queryColVal(Integer.class);
	}

	/**
	 * Sums the money balances of HY users under the path. SQL SUM over no matching rows yields
	 * NULL, not 0.
	 */
	public Double queryTotalMoney(String superPath) throws Exception {
		String sql = "SELECT SUM(money) FROM user_ext_info a left join "
				+ "user_info b on b.user_id=a.user_id ";
        return buildSQL(sql).addSqlAndArgs(" where b.type=? ", SysUserTypes.HY.getCode())
            .addSqlLikeRight(" and b.super_path like ? ", superPath).queryColVal(Double.class);
	}

	/**
	 * Range version of the login count, with a super_path prefix filter on the joined user_info
	 * row.
	 */
	public Integer queryCountByLogin(QueryCompanyReportReq queryReport) throws Exception {
		String sql = "SELECT COUNT(1) FROM user_ext_info a left join "
				+ "user_info b on b.user_id=a.user_id";
        SQLUtil sqlUtil = buildSQL(sql + " where b.type='HY'")
            .addSqlLikeRight(" and b.super_path LIKE ?", queryReport.getSuperPath()).addSqlAndArgs(
                " and a.login_time between ? and ?", DateUtil.getDateStart(queryReport.getBeginDate()),
                DateUtil.getDateEnd(queryReport.getEndDate()));
        return sqlUtil.queryColVal(Integer.class);
	}

	/**
	 * Pages HY users whose login_time lies within the range, most recent login first. loginIp and
	 * loginTime are taken from user_ext_info, and the optional account filter follows the same
	 * flag rule as queryUserInfoByRegister.
	 */
	public PageData<UserInfoRep> queryUserInfoByLogin(QueryReport queryReport, PageBean pageBean) throws Exception {
		String sql = "SELECT b.account,b.full_name,b.hy_level,b.super_name,b.dl_level,b.state,b.limit_bet,b.rebate,"
					+ "a.login_ip as loginIp, a.login_time as loginTime FROM user_ext_info"
					+ " a " + "left join user_info" + " b on b.user_id=a.user_id";
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1 and b.type='HY'")
            .addSqlLikeRight(" and b.super_path LIKE ?", queryReport.getSuperPath())
            .addSqlAndArgs(" and a.login_time between ? and ?",
                DateUtil.getDateStart(queryReport.getBeginDate()), DateUtil.getDateEnd(queryReport.getEndDate()));
        if (queryReport.getFilterFlag() && StringUtil.isNotBlank(queryReport.getUserAccount())) {
            sqlUtil.addSqlAndArgs(" AND b.account = ?", queryReport.getUserAccount());
        }
        sqlUtil.addSql(" order by a.login_time desc");
        return sqlUtil.queryPage(pageBean, UserInfoRep.class);
	}

	/**
	 * Returns one row per user_rw_report row with a positive first_rech_money in the range, joined
	 * to the full user_info row. rechTime is that report row's add_time. No ORDER BY is added, so
	 * page order is up to the database.
	 */
	public PageData<UserInfoRep> queryUserInfoByFirstRech(QueryReport queryReport, PageBean pageBean) throws Exception {
		String sql = "SELECT b.*, a.first_rech_money as rechMoney, a.add_time as rechTime FROM "
				+ "user_rw_report a left join user_info"
				+ " b on b.user_id=a.user_id";
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1 and a.first_rech_money>0")
            .addSqlLikeRight(" AND a.super_path LIKE ?", queryReport.getSuperPath())
            .addSqlAndArgs(" and a.stat_time between ? and ?",
                DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd"),
                DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd"));
        if (queryReport.getFilterFlag() && StringUtil.isNotBlank(queryReport.getUserAccount())) {
            sqlUtil.addSqlAndArgs(" AND b.account = ?", queryReport.getUserAccount());
        }
        return sqlUtil.queryPage(pageBean, UserInfoRep.class);
	}

	/**
	 * Mirror of queryUserInfoByFirstRech for first withdrawals: uwMoney is first_withdraw_money
	 * and uwTime is the report row's add_time.
	 */
	public PageData<UserInfoRep> queryUserInfoByFirstCash(QueryReport queryReport, PageBean pageBean) throws Exception {
		String sql = "SELECT b.*, a.first_withdraw_money as uwMoney, a.add_time as uwTime FROM "
				+ "user_rw_report a left join user_info"
				+ " b on b.user_id=a.user_id";
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1 and a.first_withdraw_money>0")
            .addSqlLikeRight(" AND a.super_path LIKE ?", queryReport.getSuperPath())
            .addSqlAndArgs(" and a.stat_time between ? and ?",
                DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd"),
                DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd"));
        if (queryReport.getFilterFlag() && StringUtil.isNotBlank(queryReport.getUserAccount())) {
            sqlUtil.addSqlAndArgs(" AND b.account = ?", queryReport.getUserAccount());
        }
        return sqlUtil.queryPage(pageBean, UserInfoRep.class);
	}

	/**
	 * Counts the rows that query would read, using the same getBuilderSql filters.
	 */
	public Integer queryCount(QueryReport queryReport) throws Exception {
		return getBuilderSql(queryReport).queryCount();
	}
	
	/**
	 * Uses getBuilderSql, the same filters as queryCount, and reads back a single ReportUserDay.
	 */
	public ReportUserDay query(QueryReport queryReport) throws Exception {
		return getBuilderSql(queryReport).queryOne();
	}
	
	public void remove(String statTime){
		// 空日期不会匹配任何记录，直接跳过
		if (StringUtils.isBlank(statTime)) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("delete from user_day_report where 1=1");
		// Deletes every user_day_report row whose stat_time equals the string. Other methods bind
		// stat_time as yyyy-MM-dd text.
		buildSQL(builder.toString()).addSqlAndArgs(" and stat_time=?", statTime).execSQL();
	}

	/**
	 * Both the nowDate equality and the begin/end range are appended to one WHERE. A row has to
	 * meet every condition that ends up in the SQL, so a nowDate outside the range would match
	 * nothing.
	 */
	private SQLUtil getBuilderSql(QueryReport queryReport) {
		SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
            .addSqlAndArgs(" and stat_time = ?", DateUtil.dateToStr(queryReport.getNowDate(), "yyyy-MM-dd"))
            .addSqlAndArgs(" and stat_time between ? and ?",
                DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd"),
                DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd"));
		return sqlUtil;
	}
	
	//查询体育投注信息
	public BetReportVo queryUserBetForSport(QueryCompanyReportReq req) {
		// Aliases pair differently from queryUserBet: winMoney gets
		// bet_money-draw_money-win_money-return_money, and winOrcloseMoney gets win_money itself.
		// The range is matched on start_at with strings from DateUtil.getDateToString.
		SQLUtil sqlUtil = buildSQL("SELECT sum(bet_money - draw_money) as bettingMoney,sum(bet_money-draw_money-win_money-return_money)  as winMoney , sum(return_money) as rebateMoney, sum(win_money) as winOrcloseMoney FROM sport_order_day_report" + " where 1=1" );
		sqlUtil.addSqlAndArgs(" and start_at between ? and ? ", DateUtil.getDateToString(req.getBeginDate()), DateUtil.getDateToString(req.getEndDate()));
		// The account, user id and path filters are each optional. The user id applies only when
		// it is positive, so 0 or null leaves every user in scope.
		if(StringUtil.isNotBlank(req.getAccount())) {
			sqlUtil.addSqlAndArgs(" and account = ? ",req.getAccount());
		}
		if(req.getUserId() != null && req.getUserId() > 0L) {
			sqlUtil.addSqlAndArgs(" and user_id = ? ",req.getUserId());
		}
		if(StringUtil.isNotBlank(req.getSuperPath())) {
			sqlUtil.addSqlLikeRight("and user_paths like ?", req.getSuperPath());
		}
		List<BetReportVo> list = sqlUtil.queryList(BetReportVo.class);
		// An empty result gives an empty BetReportVo rather than null, so callers can read it
		// without a null check.
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return new BetReportVo(); 
		}
	}
	
	
	/**
	 * Collects the distinct accounts with live-game day rows in the range under the path. No
	 * user_type filter applies here, unlike the lottery and sport variants. Returns an empty list,
	 * never null, when there are none.
	 */
	public List<String> gaeTotalLiveBetUserAccount(QueryCompanyReportReq queryReport){
		String startTime = DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd");
        String endTime = DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd");
        SQLUtil sqlUtil = buildSQL();
         sqlUtil.addSql(" SELECT DISTINCT account FROM live_user_day_report" + " where 1=1 ")
        	    .addSqlLikeRight(" and user_paths LIKE ?", queryReport.getSuperPath())
        	    .addSqlAndArgs(" and stat_time between ? and ?", startTime, endTime);
        List<LiveUserDayReport> list = sqlUtil.queryList(LiveUserDayReport.class);
        List<String> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
        	for (LiveUserDayReport live : list) {
        		result.add(live.getAccount());
        	}
        }
		return result;
    }
	
	/**
	 * Distinct HY accounts with lottery day rows in the range. Each row is mapped to UserBetReport
	 * and only its account is kept.
	 */
	public List<String> gaeTotalCPBetUserAccount(QueryCompanyReportReq queryReport){
		String startTime = DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd");
        String endTime = DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd");
        SQLUtil sqlUtil = buildSQL("SELECT DISTINCT account FROM user_bet_day_report" + " where user_type = 'HY' ");
         sqlUtil.addSqlLikeRight(" and user_paths LIKE ?", queryReport.getSuperPath())
        	    .addSqlAndArgs(" and stat_time between ? and ?", startTime, endTime);
        List<UserBetReport> list = sqlUtil.queryList(UserBetReport.class);
        List<String> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
        	for (UserBetReport cp : list) {
        		result.add(cp.getAccount());
        	}
        }
		return result;
    }
	
	/**
	 * Distinct HY accounts with sport day rows, matched on start_at instead of stat_time.
	 */
	public List<String> gaeTotalSpBetUserAccount(QueryCompanyReportReq queryReport){
		String startTime = DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd");
        String endTime = DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd");
        SQLUtil sqlUtil = buildSQL();
         sqlUtil.addSql(" SELECT DISTINCT account FROM sport_order_day_report" + " where user_type = 'HY' ")
        	    .addSqlLikeRight(" and user_paths LIKE ?", queryReport.getSuperPath())
        	    .addSqlAndArgs(" and start_at between ? and ?", startTime, endTime);
        List<SportOrderDayReport> list = sqlUtil.queryList(SportOrderDayReport.class);
        List<String> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
        	for (SportOrderDayReport sp : list) {
        		result.add(sp.getAccount());
        	}
        }
		return result;
    }
	
	/**
	 * Unions the user ids of lottery, sport and live bettors in the range, then joins user_info.
	 * UNION ALL keeps repeats, and the outer DISTINCT collapses them to one row per user. Bound
	 * values follow branch order: path and range for lottery, then sport, then live.
	 */
	@Deprecated
	public PageData queryUserBetList(QueryReport queryReport, PageBean pageBean) {
        String startTime = DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd");
        String endTime = DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd");
        SQLUtil sqlUtil = buildSQL("SELECT DISTINCT c.user_id,c.account,c.`full_name`,c.`hy_level`,c.`super_name`,c.`state`,c.`limit_bet`,c.`is_dl`,c.`dl_level`,c.`type`,c.`rebate` FROM "
			+ "(SELECT user_id FROM user_bet_report" + " WHERE user_type = 'HY' ");
         sqlUtil.addSqlLikeRight(" and user_paths LIKE ?", queryReport.getSuperPath())
        	.addSqlAndArgs(" and stat_time between ? and ?", startTime, endTime)
			.addSql(" UNION ALL SELECT user_id FROM sport_order_day_report" + " WHERE user_type = 'HY' ")
				.addSqlLikeRight(" and user_paths LIKE ?", queryReport.getSuperPath())
				.addSqlAndArgs(" and start_at between ? and ?", startTime, endTime)
			.addSql(" UNION ALL SELECT user_id FROM live_user_day_report" + " where 1=1 ")
				.addSqlLikeRight(" and user_paths LIKE ?", queryReport.getSuperPath())
				.addSqlAndArgs(" and stat_time between ? and ?", startTime, endTime)
			.addSql(")b LEFT JOIN user_info" +" c ON b.user_id=c.user_id ");
        return sqlUtil.queryPage(pageBean, UserInfoRep.class);
	}

	/**
	 * Lottery totals for one account over the date strings. betCount sums bet_count, but winCount
	 * counts day rows with win_money>0, so it counts winning days rather than winning bets. GROUP
	 * BY account yields at most one row; null when there is none.
	 */
	public UserAnalysisBetReportVo queryUserBetCpAndCount(UserInfo userInfo, String beginDate, String endDate) {
		String sql = "SELECT "+ " account, "
					+ "SUM(bet_money - draw_money) AS bettingMoney, SUM(win_money) AS winMoney, SUM(rebate_money) AS rebateMoney,"
					+ "SUM(bet_money-draw_money-win_money-rebate_money) AS winOrcloseMoney, SUM(bet_count) AS betCount, SUM(IF(win_money > 0 , 1,0)) AS winCount "
					+ " FROM user_bet_day_report "
					+ " WHERE 1 = 1 ";
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.addSqlAndArgs("and account = ? ", userInfo.getAccount()).addSqlAndArgs(" and stat_time between ? and ? ", beginDate, endDate).addSql(" GROUP BY account ");
		List<UserAnalysisBetReportVo> list = sqlUtil.queryList(UserAnalysisBetReportVo.class);
		return list.size() > 0 ? list.get(0)  : null;
	}

	public PageData<UserCpBetSummaryReportVo> queryUserCpBetSummaryGroupByAccount(PageBean pageBean, String account, String superPath, String userType,
			String beginDate, String endDate) {
        // Groups by account so each account becomes one row per page. betMoney here is raw
        // bet_money, while winOrLostMoney subtracts draws, rebates and wins.
        SQLUtil sqlUtil = buildSQL("SELECT account "
        		+ ",stat_time AS statTime,SUM(bet_money) AS betMoney, SUM(rebate_money) AS rebateMoney,SUM(win_money) "
        		+ "AS winMoney,SUM(bet_money-draw_money-rebate_money-win_money) "
        		+ "AS winOrLostMoney FROM user_bet_day_report" + " WHERE 1=1 ");
        sqlUtil.addSqlAndArgs(" AND account = ?", account).addSqlLikeRight(" AND user_paths LIKE ? ", superPath).addSqlAndArgs(" AND user_type = ? ", userType)
        .addSqlAndArgs(" AND stat_time BETWEEN ? AND ? ", beginDate, endDate).addSql(" GROUP BY account");
        return sqlUtil.queryPage(pageBean, UserCpBetSummaryReportVo.class);
	}


 
    /**
     * 按账号汇总彩票投注并分页，可按指定字段排序
     * 
     * **/
    public PageData<UserCpBetSummaryReportVo> queryUserCpBetSummaryGroupByAccount(PageBean pageBean, ReportParam reportParam) {
        // winRate is total wins over total stake, and 0 when the stake is 0, so no division by
        // zero occurs. Example: wins 50 on bets 200 give 0.25.
        SQLUtil sqlUtil = buildSQL("SELECT account "
              + ",stat_time AS statTime,SUM(bet_money) AS betMoney, SUM(rebate_money) AS rebateMoney,SUM(win_money) "
              + "AS winMoney,if(sum(bet_money) > 0,sum(win_money)/sum(bet_money),0) as winRate,SUM(bet_money-draw_money-rebate_money-win_money) "
              + "AS winOrLostMoney FROM user_bet_day_report" + " WHERE 1=1 ");
              sqlUtil.addSqlAndArgs(" AND account = ?", reportParam.getAccount())
                     .addSqlLikeRight(" AND user_paths LIKE ? ", reportParam.getSuperPath())
                     .addSqlAndArgs(" AND user_type = ? ", reportParam.getUserType())
                     .addSqlAndArgs(" AND stat_time BETWEEN ? AND ? ", reportParam.getBeginDate(), reportParam.getEndDate())
                     .addSql(" GROUP BY account");
              // 排序字段只允许单个列名，排序方向只允许 asc/desc
              if(StringUtils.isNotBlank(reportParam.getOrderByField()) && reportParam.getOrderByField().matches("\\w+")){
                  // Any sort value other than desc, after trimming and ignoring case, becomes asc,
                  // and that includes null. The field must match \w+, so winRate passes while a
                  // value like a,b adds no ORDER BY at all.
                  String orderBySort = "desc".equalsIgnoreCase(StringUtils.trim(reportParam.getOrderBySort())) ? "desc" : "asc";
                  sqlUtil.addSql(" order by "+reportParam.getOrderByField()+" "+orderBySort);
              }
              return sqlUtil.queryPage(pageBean, UserCpBetSummaryReportVo.class);
	    
	}
	
	public UserAnalysisBetReportVo queryUserBetForSportAndCount(String account, String beginDate, String endDate) {
		// Sport stats for one account. betCount is COUNT(1) over the sport_order_day_report rows,
		// and winCount counts rows whose win_money is below zero. The aliases pair the same way as
		// in queryUserBetForSport.
		SQLUtil sqlUtil = buildSQL("SELECT sum(bet_money - draw_money) as bettingMoney,sum(bet_money-draw_money-win_money-return_money) as winMoney , sum(return_money) as rebateMoney, "
				+ "sum(win_money) as winOrcloseMoney, COUNT(1) AS betCount, SUM(IF(win_money < 0, 1, 0)) AS winCount FROM sport_order_day_report" + " where 1=1" );
		sqlUtil.addSqlAndArgs(" and start_at between ? and ? ", beginDate, endDate);
		sqlUtil.addSqlAndArgs(" and account = ? ", account);
		sqlUtil.addSql(" group by account ");
		List<UserAnalysisBetReportVo> list = sqlUtil.queryList(UserAnalysisBetReportVo.class);
		// GROUP BY account with a single account gives at most one row; null is returned when
		// there is none.
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null; 
		}
	}

	/**
	 * Pages HY users with dl_level above 0 and a positive balance under the path, largest balance
	 * first. Joined user_ext_info money is returned with every user_info column.
	 */
	public PageData<UserInfoRep> queryUserMoneyList(QueryReport queryReport, PageBean pageBean) {
        String sql = "SELECT a.money,b.* FROM user_ext_info a left join "
                + "user_info b on b.user_id=a.user_id ";
	    return buildSQL(sql).addSqlAndArgs(" where b.type=? ", SysUserTypes.HY.getCode())
	    		.addSql(" AND b.dl_level >0 ")
	    		.addSql(" AND a.money>0")
	    		.addSqlLikeRight(" and b.super_path like ? ", queryReport.getSuperPath())
	    		.addSql(" ORDER BY a.money DESC ")
	    		.queryPage(pageBean, UserInfoRep.class);
	}

	@SuppressWarnings("deprecation")
	public Integer queryCountRechargeUserCount(QueryCompanyReportReq req) throws Exception {
		// Counts distinct user_account values with any bank, online or hand deposit count in the
		// range. The derived table is closed as a only after the path and range filters.
		StringBuilder builder = new StringBuilder("SELECT COUNT(0)  from  ( ");
		builder.append("SELECT DISTINCT user_account  from user_rw_report" + " WHERE 1=1 ")
		    .append(" AND  (bank_count>0 OR online_count>0 OR hand_rech_count >0 )  ");
		
		SQLUtil sqlUtil = buildSQL(builder.toString())
			.addSqlLikeRight(" and super_path LIKE ?", req.getSuperPath())
			.addSqlAndArgs(" and stat_time between ? and ?", DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()))
			.addSql("  )a ");
		
		return sqlUtil.queryColVal(Integer.class);
	}

	/**
	 * Pages users with dl_level above 0 who have rows in one bet table, chosen by gameType: 0 is
	 * lottery, 1 is sport and 2 is live. Any other value adds no join and no WHERE, so every
	 * user_info row comes back. DISTINCT folds the many day rows of a user into one.
	 */
	public PageData<UserInfoRep> queryReportDetailBetUser(QueryReport queryReport,PageBean pageBean) {
		SQLUtil sql = buildSQL();
		sql.addSql("select * from "
				+ "(SELECT distinct u.account,u.full_name,u.hy_level,u.super_name,u.dl_level,u.state,u.limit_bet,u.rebate,u.add_time FROM user_info u ");
		
		// Begin and end dates are bound as given, without the yyyy-MM-dd formatting used in other
		// methods.
		if (queryReport.getGameType()==0) {
			sql.addSql(" left join user_bet_day_report ub on u.user_id=ub.user_id where u.dl_level > 0 and ub.user_type='HY' ")
			   .addSqlLikeRight(" and ub.user_paths like ?", queryReport.getSuperPath())
		   	   .addSqlAndArgs(" and u.user_id = ? ", queryReport.getUserId())
			   .addSqlAndArgs(" and ub.stat_time between ? and ?",queryReport.getBeginDate(),queryReport.getEndDate());
		}else if (queryReport.getGameType()==1) {
			sql.addSql(" left join sport_order_day_report ub on u.user_id=ub.user_id where u.dl_level > 0 and ub.user_type='HY' ")
			   .addSqlLikeRight(" and ub.user_paths like ?", queryReport.getSuperPath())
		   	   .addSqlAndArgs(" and u.user_id = ? ", queryReport.getUserId())
			   .addSqlAndArgs(" and ub.start_at between ? and ?",queryReport.getBeginDate(),queryReport.getEndDate());
		}else if (queryReport.getGameType()==2) {
			// The live branch has no user_type condition, unlike the lottery and sport branches.
			sql.addSql(" left join live_user_day_report ub on u.user_id=ub.user_id where u.dl_level > 0 ")
			   .addSqlLikeRight(" and ub.user_paths like ?", queryReport.getSuperPath())
		   	   .addSqlAndArgs(" and u.user_id = ? ", queryReport.getUserId())
			   .addSqlAndArgs(" and ub.stat_time between ? and ?",queryReport.getBeginDate(),queryReport.getEndDate());
		}
		// Sorting is done outside the derived table o so it applies to the distinct user rows.
		sql.addSql(") o order by o.add_time desc");
		return sql.queryPage( pageBean, UserInfoRep.class);
	}
	
	//查询总体首次充值人数
	public Integer queryfirstRechargeCount(QueryCompanyReportReq req) {
		StringBuilder builderCount = new StringBuilder();
        // Counts users with a positive first_rech_money on any day in the range; repeats of the
        // same user_id count once.
        builderCount.append("SELECT COUNT(DISTINCT user_id) FROM user_rw_report" + " WHERE first_rech_money>0");
        SQLUtil sqlUtilCount = buildSQL(builderCount.toString())
                .addSqlLikeRight(" and super_path LIKE ?", req.getSuperPath())
                .addSqlAndArgs(" and stat_time between ? and ?",
                        DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()));
        return sqlUtilCount.queryColVal(Integer.class);
	}
	
	//查询总体充值人数
	public Integer queryRechargeCount(QueryCompanyReportReq req) {
		 StringBuilder builderCount = new StringBuilder();
		 // Counts distinct users with a positive bank, online or hand deposit amount in the range.
		 // It differs from queryCountRechargeUserCount, which tests the count columns and distinct
		 // user_account.
		 builderCount.append("SELECT COUNT(DISTINCT user_id) FROM user_rw_report" + " WHERE (bank_money > 0 OR online_money > 0 OR hand_rech_money > 0)");
		 SQLUtil sqlUtilCount = buildSQL(builderCount.toString())
	                .addSqlLikeRight(" and super_path LIKE ?", req.getSuperPath())
	                .addSqlAndArgs(" and stat_time between ? and ?",
	                        DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()));
		 // Each user counts once however many deposit days they have.
		 return sqlUtilCount.queryColVal(Integer.class);
	}
	
}
