/*
 * Sums daily betting figures from user_bet_day_report for members (user_type 'HY') over a
 * stat_time range, limited to a user_paths prefix. One method rolls rows up under each ancestor
 * account at a given depth of user_paths and joins that account's user_info, returning either a
 * page or a plain list. The other returns the overall total for the same filters as a single row.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.report.bean.ReportBettingVO;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ReportBettingDao  extends MysqlBaseDaoImpl<UserBet, Long>  {

	/**
	 * @desc	按指定层级的上级汇总投注数据，可分页或不分页查询
	 * @param account
	 * @param superPaths
	 * @param level
	 * @param beginDate
	 * @param endDate
	 * @param pageBean
	 * @param needPage
	 * @return	分页时为PageData<ReportBettingVO>，否则为List<ReportBettingVO>
	 */
	public Object queryPageUserSuper(String account,String superPaths,int level,Date beginDate,Date endDate,PageBean pageBean, boolean needPage)throws Exception{
		// Picks the path segment at the given depth. For user_paths '/a/b/c/' and level 3, the
		// inner SUBSTRING_INDEX keeps '/a/b' and the outer keeps 'b'. At level 1 the result is
		// empty.
		String superCol = "SUBSTRING_INDEX(SUBSTRING_INDEX(re.`user_paths`, '/',"+level+"),'/',-1)";
		SQLUtil sqlUtil;
		String sql;
		List<ReportBettingVO> result;
		// The return type is Object because it is PageData when needPage is true and a List
		// otherwise, so callers must cast according to the flag they passed.
		sql	="SELECT" +
				" u.`user_id` AS userId" +
				", u.`account` AS userAccount" +
				",u.`rebate` AS rebateRatio" +
				",u.`full_name` AS fullName ";
		sqlUtil = buildSQL(sql);
		sqlUtil.addSql(",u.`is_dl` AS isDl" +
				",u.`dl_level` AS userLevels" +
				",re.dgd_account as dgdAccount"+
				", SUM(re.`bet_money`)AS betMoney" +
				",SUM(re.`win_money`) AS winMoney")
					.addSql(", SUM(re.`draw_money`) AS drawMoney"
							+ ", SUM(re.`rebate_money`) AS rebateMoney"
							+ ",COUNT(DISTINCT re.`account`) AS bettingPersonCount")
				.addSql(" FROM user_bet_day_report re, user_info u" +
				" WHERE re.user_type='HY' ");
		sqlUtil.addSqlAndArgs(" AND re.stat_time BETWEEN ? AND ? ", 
						DateUtil.dateToYMD(beginDate),DateUtil.dateToYMD(endDate));
		sqlUtil.addSqlLikeRight("AND re.`user_paths` LIKE ? ", superPaths)
				.addSqlAndArgs("AND IF(LENGTH("+superCol+")>0,"+superCol+",?)=u.`account`", String.valueOf(account))
				.addSql("GROUP BY u.`account` ORDER BY u.`is_dl` DESC,u.`account`");
		
		if(needPage){
			return sqlUtil.queryPage(pageBean,ReportBettingVO.class);
		}else{
			result=  sqlUtil.queryList(ReportBettingVO.class);
		}
		return result;
	}
	
	
		
	/**
	 * @desc	总计
	 * @param superPaths
	 * @param beginDate
	 * @param endDate
	 * @return	ReportBettingVO
	 */
	public ReportBettingVO queryTotal(String superPaths,Date beginDate,Date endDate)throws Exception{
		SQLUtil sqlUtil;
		String sql;
		List<ReportBettingVO> result;
		sql	="SELECT" +
				" SUM(re.`bet_money`)AS betMoney" +
				",SUM(re.`win_money`) AS winMoney";
		sqlUtil = buildSQL(sql);
		sqlUtil.addSql(", SUM(re.`draw_money`) AS drawMoney"
					+ ", SUM(re.`rebate_money`) AS rebateMoney"
				+ ",COUNT(DISTINCT re.`account`) AS bettingPersonCount")
		.addSql(" FROM user_bet_day_report re WHERE re.user_type='HY' ");
		sqlUtil.addSqlAndArgs(" AND re.stat_time BETWEEN ? AND ? ", 
				DateUtil.dateToYMD(beginDate),DateUtil.dateToYMD(endDate));
		sqlUtil.addSqlLikeRight("AND re.`user_paths` LIKE ? ", superPaths);
		result =  sqlUtil.queryList(ReportBettingVO.class);
		
		// An aggregate without GROUP BY yields one row, so the first element is the total. null is
		// returned only for a null or empty list.
		return result==null||result.isEmpty()?null:result.get(0);
	}
}
