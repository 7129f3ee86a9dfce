/*
 * Builds and runs the SQL for day-level finance reports, drawing on the per-user, per-day tables
 * user_rw_report and user_bus_day_report and on the raw tables user_rech_history and
 * user_withdraw_history. Each method starts from a fixed SELECT ending in "where 1=1" and chains
 * filter clauses from the request onto the SQLUtil returned by buildSQL. That base lets every
 * added clause begin with AND. The day-summary methods aggregate with GROUP BY and return lists.
 * The recharge, withdraw and discount methods filter on status 3 and return one page through
 * queryPage.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.report.bean.DayRechReportVO;
import com.cz.gameplat.report.bean.DayReportVO;
import com.cz.gameplat.report.bean.DayWithdrawReportVO;
import com.cz.gameplat.report.bean.QueryDayReportReq;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.bean.UserDayReportReq;
import com.cz.gameplat.report.entity.ReportUserRw;
import com.cz.gameplat.report.enums.UserDayReportGroup;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * @desc 日结报表dao 
 */
@Repository
public class DayReportDao extends MysqlBaseDaoImpl<ReportUserRw, Long>{
	
     /**
      * Shared column list for queryDayReport, summing every recharge/withdraw column of
      * user_rw_report for each stat_time. IFNULL turns the NULL that SUM yields when a group has
      * no non-null values into 0. The aliases are camelCase so they map onto DayReportVO
      * properties.
      */
     private String sqlSelect() {	  
    	 StringBuilder sb = new StringBuilder();
    	 sb.append("stat_time, ");
    	 sb.append("IFNULL(SUM(withdraw_money),0) as withdrawMoney, ");
    	 sb.append("IFNULL(SUM(withdraw_count),0) as withdrawCount, ");
    	 sb.append("IFNULL(SUM(counter_fee),0) as counterFee, ");
    	 sb.append("IFNULL(SUM(hand_withdraw_money),0) as handWithdrawMoney, ");
    	 sb.append("IFNULL(SUM(hand_withdraw_count),0) as handWithdrawCount, ");
    	 sb.append("IFNULL(SUM(bank_money),0) as bankMoney, ");
    	 sb.append("IFNULL(SUM(bank_count),0) as bankCount, ");
    	 sb.append("IFNULL(SUM(online_money),0) as onlineMoney, ");
    	 sb.append("IFNULL(SUM(online_count),0) as onlineCount, ");
    	 sb.append("IFNULL(SUM(hand_rech_money),0) as handRechMoney, ");
    	 sb.append("IFNULL(SUM(hand_rech_count),0) as handRechCount, ");
    	 sb.append("IFNULL(SUM(rech_discount),0) as rechDiscount, ");
    	 sb.append("IFNULL(SUM(other_discount),0) as otherDiscount, ");
    	 sb.append("IFNULL(SUM(exception_recharge_amount),0) as exceptionRechargeAmount, ");
    	 sb.append("IFNULL(SUM(exception_withdraw_amount),0) as exceptionWithdrawAmount, ");
    	 // count(1) counts the user_rw_report rows in each group, that is, one per user with a
    	 // record that day.
    	 sb.append("count(1) as totalCount ");
    	 return sb.toString();
      }
	
     /**
	 * 
	 * @desc 查询从库用户日结余额
	 * @param req
	 * @return
	 * @throws Exception List<DayReportVO>
	 */
	public List<DayReportVO> slaveQueryDayReport(QueryDayReportReq req) throws Exception{
		// Unlike queryDayReport, this drives from user_bus_day_report, so betting totals and
		// recharge/withdraw totals come back together per day. Only the rw sums are wrapped in
		// IFNULL, because those columns can be entirely NULL when the LEFT JOIN finds no match.
		String sqlSelect ="SELECT bus.`stat_time`,IFNULL(SUM(rw.withdraw_money),0) AS withdrawMoney, IFNULL(SUM(rw.withdraw_count),0) AS withdrawCount, IFNULL(SUM(rw.counter_fee),0) AS counterFee, IFNULL(SUM(rw.hand_withdraw_money),0) AS handWithdrawMoney,  ";
			       sqlSelect+="IFNULL(SUM(rw.hand_withdraw_count),0) AS handWithdrawCount,IFNULL(SUM(rw.bank_money),0) AS bankMoney,IFNULL(SUM(rw.bank_count),0) AS bankCount,";
			       sqlSelect+="IFNULL(SUM(rw.online_money),0) AS onlineMoney,IFNULL(SUM(rw.online_count),0) AS onlineCount,IFNULL(SUM(rw.hand_rech_money),0) AS handRechMoney,";
			       sqlSelect+="IFNULL(SUM(rw.hand_rech_count),0) AS handRechCount,IFNULL(SUM(rw.rech_discount),0) AS rechDiscount,IFNULL(SUM(rw.other_discount),0) AS otherDiscount,";
			       sqlSelect+="IFNULL(SUM(rw.exception_recharge_amount),0) AS exceptionRechargeAmount,IFNULL(SUM(rw.exception_withdraw_amount),0) AS exceptionWithdrawAmount,";
			       // Worked example for one row: bet 100, win 80, draw 10, rebate 2 gives
			       // cpWinMoney 100-80-10-2 = 8 and cpBetMoney 100-10 = 90.
			       sqlSelect+="SUM(bus.cp_bet_money - bus.cp_win_money - bus.cp_draw_money - bus.cp_rebate_money) AS cpWinMoney,SUM(bus.cp_bet_money - bus.cp_draw_money) AS cpBetMoney,";
			       sqlSelect+="SUM(bus.cp_rebate_money) AS cpRebateMoney,SUM(bus.`dl_rebate_money`) AS dlRebateMoney,SUM(bus.`live_win_money`) AS liveWinMoney,";
			       sqlSelect+="SUM(bus.`live_valid_money`) AS liveBetMoney,SUM(bus.`live_rebate_money`) AS liveRebateMoney,SUM(bus.`dl_bonuus`) AS dlBonuus,";
			       sqlSelect+="SUM(bus.dl_day_wage) AS dlDayWage,SUM(bus.`sp_win_money`) AS spWinMoney, SUM(bus.`sp_bet_money`-bus.`sp_draw_money`) AS spBetMoney, ";
			       sqlSelect+="SUM(bus.`sp_rebate_money`) AS spRebateMoney ";
			       String sqlFrom = " FROM user_bus_day_report bus ";
			       // A LEFT JOIN keeps days that have betting rows but no recharge/withdraw row.
			       // Joining on both user_id and stat_time pairs each user's betting day with the
			       // same user's money record for that day, not with every day.
			       String sqlJoin = " LEFT JOIN user_rw_report rw ";  
			       String sqlOn = " ON bus.`user_id` = rw.`user_id` ";
			       sqlOn+=" AND bus.`stat_time` = rw.`stat_time` ";
			       String sql = sqlSelect+sqlFrom+sqlJoin+sqlOn;
			       // Unlike the other methods, this filters on the bus alias and its column names
			       // (user_paths, account), and it restricts to user_type 'HY'.
			       SQLUtil sqlUtil= buildSQL(sql+" where 1=1 ")
					             .addSql(" AND bus.user_type='HY' ")
					             .addSqlLikeRight("AND bus.user_paths LIKE ? ", req.getSuperPath() )
			                     .addSqlAndArgs(" and bus.user_id = ? ", req.getUserId())
			                     .addSqlAndArgs(" and bus.account = ? ", req.getUserAccount())
			                     .addSqlAndArgs(" and bus.stat_time between ? and ?",
				                    DateUtil.dateToStr(req.getBeginDate(), "yyyy-MM-dd"),
				                    DateUtil.dateToStr(req.getEndDate(), "yyyy-MM-dd"))
			                     .addSql("GROUP BY bus.stat_time ORDER BY bus.stat_time DESC");
		  return sqlUtil.queryList(DayReportVO.class);
		
	}
	
	/**
	 * 
	 * @desc 查询用户日结余额
	 * @param req
	 * @return
	 * @throws Exception List<DayReportVO>
	 */
	public List<DayReportVO> queryDayReport(QueryDayReportReq req) throws Exception{
		  // Reads only user_rw_report, so days with no recharge/withdraw rows do not appear in the
		  // result.
		  String sqlSelect = sqlSelect();
		  String sqlFrom = " FROM user_rw_report";
		  String sql = "SELECT "+sqlSelect+sqlFrom;
		  // The begin and end dates are formatted as yyyy-MM-dd because stat_time is compared as a
		  // day value. BETWEEN includes both end days.
		  SQLUtil sqlUtil = buildSQL(sql+" where 1=1 ")
                          .addSqlLikeRight("AND super_path LIKE ? ", req.getSuperPath() )
                          .addSqlAndArgs(" and user_id = ? ", req.getUserId())
                          .addSqlAndArgs(" and user_account = ? ", req.getUserAccount())
                          .addSqlAndArgs(" and stat_time between ? and ?",
	                         DateUtil.dateToStr(req.getBeginDate(), "yyyy-MM-dd"),
	                         DateUtil.dateToStr(req.getEndDate(), "yyyy-MM-dd"))
                          .addSql("GROUP BY stat_time ORDER BY stat_time DESC");
           return sqlUtil.queryList(DayReportVO.class);
	}
	
	/**
	 * 
	 * @desc 用户日报统计
	 * @param req
	 * @return
	 * @throws Exception List<DayReportVO>
	 */
	public List<DayReportVO> queryUserDayReport(UserDayReportReq req) throws Exception{
		// The grouping mode picks the leading column and the GROUP BY. If req.getGoup() matches
		// neither DAY nor TEAM, both stay empty and the query returns a single total row for the
		// whole range.
		String field = "";
		String group = "";
		if(UserDayReportGroup.DAY.getValue().equals(req.getGoup())){
			field = "stat_time,";
			group = "GROUP BY stat_time ORDER BY stat_time DESC";
		}else if(UserDayReportGroup.TEAM.getValue().equals(req.getGoup())){
			field = "user_account,";
			group = " GROUP BY user_account ORDER BY user_account DESC";
		}
		
		// rechMoney adds the three recharge channels per row before summing, e.g. bank 100 +
		// online 50 + hand 20 = 170. By SQL rules, a row where any of the three is NULL adds
		// nothing.
		String sql = "SELECT "+field+" SUM(bank_money+online_money+hand_rech_money) AS rechMoney, SUM(withdraw_money) AS withdrawMoney,SUM(rech_discount) AS rechDiscount,SUM(other_discount) AS otherDiscount  FROM user_rw_report where 1=1 ";
		SQLUtil sqlUtil = buildSQL(sql)
				.addSqlLikeRight(" AND super_path LIKE ? ", req.getSuperPath())
				.addSqlAndArgs(" AND user_account = ? ", req.getAccount())
				.addSqlAndArgs(" and stat_time between ? and ? ",
					DateUtil.dateToYMD(req.getBeginDate()),
					DateUtil.dateToYMD(req.getEndDate()));
		// GROUP BY is appended last so that it follows every WHERE clause added above.
		sqlUtil.addSql(group);
		return sqlUtil.queryList(DayReportVO.class);
	}
	
	/**
	 * 
	 * @desc 银行转账报表         									
	 * @param req
	 * @param pageBean
	 * @return
	 * @throws Exception PageData<DayRechReportVO>
	 */
	public PageData<DayRechReportVO> queryBankRech(QueryReport req, PageBean pageBean) throws Exception {
		// COUNT never returns NULL, so rechCount is the number of matching recharges per payee
		// account.
		String field = "rech_name,payee_name,payee_no,add_time,rech_mode,update_time,IFNULL(SUM(rech_money),0) AS rech_money,IFNULL(COUNT(rech_money),0) AS rechCount";
        String sql = "SELECT "+field+" FROM user_rech_history where 1=1 ";
  		// Only recharges with rech_status 3 are counted. Because add_time is a timestamp, the
  		// dates pass through getDateStart/getDateEnd and are formatted with seconds, rather than
  		// compared as yyyy-MM-dd like stat_time.
  		SQLUtil sqlUtil = buildSQL(sql)
  				.addSqlIn("AND rech_mode IN ", req.getRechModel())// 支付方式
  				.addSql("AND rech_status=3 ")				// 充值状态
  				.addSqlLikeRight("AND super_path LIKE ? ", req.getSuperPath())
  				.addSqlAndArgs(" and add_time between ? and ?",DateUtil.dateToStr(DateUtil.getDateStart(req.getBeginDate()), "yyyy-MM-dd HH:mm:ss"),DateUtil.dateToStr(DateUtil.getDateEnd(req.getEndDate()), "yyyy-MM-dd HH:mm:ss"))
  				.addSql("group by payee_no");
  		return sqlUtil.queryPage(pageBean, DayRechReportVO.class);
	}
	
	/**
	 * 
	 * @desc  报表详情									 
	 * @param req
	 * @param pageBean
	 * @return PageData<DayRechReportVO>
	 */
	public PageData<DayRechReportVO> queryRechDetail(QueryReport req,PageBean pageBean){
		// This is the row-level counterpart of queryBankRech and keeps the same mode, status and
		// time filters. It adds the payee account and excludes zero or negative amounts.
		String sql = "SELECT * FROM user_rech_history where 1=1 ";
  		SQLUtil sqlUtil = buildSQL(sql)
  				.addSqlIn("AND rech_mode IN ", req.getRechModel())     // 支付方式  
  				.addSqlAndArgs("AND payee_no =? ", req.getPayeeNo())  // 收款账号
  				.addSql("AND rech_status=3 ")       // 充值状态
  				.addSqlLikeRight("AND super_path LIKE ? ", req.getSuperPath())     // 代理路径
  				.addSql("AND rech_money>0 ")
  				.addSqlAndArgs(" and add_time between ? and ?",DateUtil.dateToStr(DateUtil.getDateStart(req.getBeginDate()), "yyyy-MM-dd HH:mm:ss"),DateUtil.dateToStr(DateUtil.getDateEnd(req.getEndDate()), "yyyy-MM-dd HH:mm:ss")) // 时间
  				.addSql("ORDER BY add_time DESC");  			 				 // 时间排序
  		return sqlUtil.queryPage(pageBean, DayRechReportVO.class);
	}
	
	/**
	 * 
	 * @desc 提款明细									
	 * @param req
	 * @param pageBean
	 * @return PageData<DayWithdrawReportVO>
	 */
	public PageData<DayWithdrawReportVO> queryWithdrawMoney(QueryReport req,PageBean pageBean){
		// The optional filters are added conditionally, so the SQLUtil is built first and the
		// clauses are chained onto it afterwards.
		String sql = "SELECT * FROM user_withdraw_history where 1=1 ";
		SQLUtil sqlUtil = buildSQL(sql);
		if(req.getCashMode() != null){
			sqlUtil.addSqlAndArgs("AND cash_mode =?  ", req.getCashMode());  // 提款方式
		}
		// The null check comes first, so a missing flag is not unboxed. Only the value 1 restricts
		// the result to rows with a pp_merchant_id.
		if(null != req.getThirdWithrawFlage() && 1 ==req.getThirdWithrawFlage()){
			sqlUtil.addSql(" AND pp_merchant_id is not NULL ");  //第三方出款
		}
		// Unlike cash mode, pointFlag and userType are passed to addSqlAndArgs on every call,
		// whatever their value.
		sqlUtil.addSqlAndArgs("AND point_flag =?  ", req.getPointFlag())                           // 到账方式
  				.addSql("AND cash_status=3 ")                                            // 提款状态
  				.addSqlAndArgs(" AND user_type =? ", req.getUserType())				    // 用户类型
  				.addSqlLikeRight("AND super_path LIKE ? ", req.getSuperPath())           // 代理路径
  				.addSqlAndArgs(" and operator_time between ? and ? ",DateUtil.dateToStr(DateUtil.getDateStart(req.getBeginDate()), "yyyy-MM-dd HH:mm:ss"),DateUtil.dateToStr(DateUtil.getDateEnd(req.getEndDate()), "yyyy-MM-dd HH:mm:ss")) // 时间
  				.addSql("ORDER BY operator_time DESC");  			 				 // 时间排序   
		return sqlUtil.queryPage(pageBean, DayWithdrawReportVO.class);
	}
	
	/**
	 * 
	 * @desc 优惠详情									
	 * @param req
	 * @param pageBean
	 * @return PageData<DayRechReportVO>
	 */
	public PageData<DayRechReportVO> queryDiscountDetail(QueryReport req,PageBean pageBean){
		// A recharge is included when either discount column is positive, e.g. discount 0 with
		// other discount 5. Like the other recharge queries, only status 3 rows are counted.
		String sql = "SELECT * FROM user_rech_history where 1=1 ";
  		SQLUtil sqlUtil = buildSQL(sql)
  				.addSql("AND (discount_money>0 OR other_discount_money>0) ")
  				.addSql("AND rech_status=3 ")                                   // 充值状态
  				.addSqlLikeRight("AND super_path LIKE ? ", req.getSuperPath())            // 代理路径
  				.addSqlAndArgs(" and add_time between ? and ?",DateUtil.dateToStr(DateUtil.getDateStart(req.getBeginDate()), "yyyy-MM-dd HH:mm:ss"),DateUtil.dateToStr(DateUtil.getDateEnd(req.getEndDate()), "yyyy-MM-dd HH:mm:ss")) // 时间
  				.addSql("ORDER BY add_time DESC");  			 				 // 时间排序
  		return sqlUtil.queryPage(pageBean, DayRechReportVO.class);
	}
}
