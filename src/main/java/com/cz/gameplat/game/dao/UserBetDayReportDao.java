/*
 * Builds and reads the per-user daily betting report in user_bet_day_report. Each build first
 * deletes the rows for the day, so it can be rerun without duplicating them, and then refills them
 * with INSERT … SELECT. One build aggregates user_bet_report, and the other aggregates settled
 * user_bet rows for a single game. The query side sums the report per day for member users.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.report.bean.QueryDayReportReq;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserBetDayReportDao extends MysqlBaseDaoImpl<UserBet, String> {

	/**
	 * 用户日报表
	 */
	public void makeUserDayReports(String statTime) {
		StringBuffer del = new StringBuffer();
		// The %s is filled in by String.format, and the date goes into the quotes as text rather
		// than as a bound parameter.
		del.append("delete from user_bet_day_report WHERE stat_time = '%s' ");

		StringBuffer sql = new StringBuffer("INSERT INTO `user_bet_day_report`( ");
		// Rows are grouped per user, game and model. The name, path and agent columns are taken
		// from the same rows without being aggregated.
		sql.append("`user_id`, `account`, `full_name`, `user_paths`,`user_type`, `game_id` ")
				.append(",`bet_money`, `win_money`, `draw_money`, `rebate_money`, `stat_time` ")
				.append(", `dl_account`,`zdl_account`, `gd_account`, `dgd_account`, `super_name`, `model`, `alias_id`, `black`,add_time ")
				.append(",bet_count ")
				.append(")")
				.append(" SELECT user_id, account, full_name, user_paths, `user_type`, game_id ")
				.append(",SUM(bet_money) AS bet_money, SUM(win_money) AS win_money,SUM(draw_money) AS draw_money")
				.append(", SUM(rebate_money) AS rebate_money, stat_time ")
				.append(", dl_account,zdl_account, gd_account, dgd_account, super_name, `model`, `alias_id`, `black`,NOW() AS add_time ")
				.append(",SUM(bet_count) as bet_count ")
				.append(" FROM user_bet_report ")
				.append(" WHERE stat_time = '%s' ")
				.append(" GROUP BY user_id, game_id, model");

		String[] sqls = new String[] { String.format(del.toString(), statTime), String.format(sql.toString(), statTime) };
		batchUpdate(sqls);
	}

	/**
	 * 用户日报表
	 */
	public void makeUserDayReports(String statTime,Integer gameId) {
		StringBuffer del = new StringBuffer();
		del.append("delete from user_bet_day_report WHERE stat_time = '%s' and game_id=%s");

		StringBuffer sql = new StringBuffer("INSERT INTO `user_bet_day_report`( ");
		sql.append("`user_id`, `account`, `full_name`, `user_paths`,`user_type`, `game_id` ")
				.append(",`bet_money`, `win_money`, `draw_money`, `rebate_money`, `stat_time` ")
				.append(", `dl_account`,`zdl_account`, `gd_account`, `dgd_account`, `super_name`, `model`, `alias_id`, `black`,add_time ")
				.append(",bet_count ")
				.append(")")
				.append(" SELECT user_id, account, full_name, user_paths, `user_type`, game_id ")
				.append(",SUM(total_money) AS bet_money, SUM(reward) AS win_money,SUM(draw_money) AS draw_money")
				.append(", SUM(rebate_money) AS rebate_money, stat_time ")
				.append(",dl_name AS dl_account,zdl_name AS zdl_account, gd_name AS gd_account, dgd_name AS dgd_account, super_name, `model`, `alias_id`, `black`,NOW() AS add_time ")
				.append(",count(1) as bet_count ")
				.append(" FROM user_bet ")
				.append(" WHERE status=1 and stat_time = '%s' and game_id=%s ")
				.append(" GROUP BY user_id, model");

		// Both statements take the same statTime and gameId, so the delete clears exactly the rows
		// that the insert then recreates.
		String[] sqls = new String[] { String.format(del.toString(), statTime,gameId), String.format(sql.toString(), statTime,gameId) };
		batchUpdate(sqls);
	}

	public List<BetReportVo> queryUserBetDayReport(QueryDayReportReq req){
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append("stat_time, ")
				.append("IFNULL(SUM(bet_money),0) AS bettingMoney, ")
				.append("IFNULL(SUM(win_money),0) AS winMoney, ")
				.append("IFNULL(SUM(draw_money),0) AS drawMoney, ")
				.append("IFNULL(SUM(rebate_money),0) AS rebateMoney, ")
				.append("SUM(bet_money-win_money-draw_money-rebate_money) AS winOrcloseMoney ")
				.append("FROM user_bet_day_report ");
		
		// The dates are formatted as yyyy-MM-dd to match stat_time. Only user_type 'HY' rows are
		// summed.
		SQLUtil sqlUtil = this.buildSQL(sql + " where 1=1 ")
				.addSqlAndArgs(" and stat_time between ? and ?",
						new Object[] { DateUtil.dateToStr(req.getBeginDate(), "yyyy-MM-dd"),
								DateUtil.dateToStr(req.getEndDate(), "yyyy-MM-dd") })
				.addSqlLikeRight("AND user_paths LIKE ? ", req.getSuperPath())
				.addSqlAndArgs(" and user_id = ? ", req.getUserId())
				.addSqlAndArgs(" and account = ? ", req.getUserAccount())
				.addSql("and user_type='HY' GROUP BY stat_time ORDER BY stat_time DESC");
		return sqlUtil.queryList(BetReportVo.class);
	}

	/**
	 * Lists the distinct report days whose rows were added within the window, formatted as
	 * year-month-day, and returns an empty list when there are none.
	 */
	public List<String> getStatTime(Date startTime,Date endTime) {
		SQLUtil sqlUtil = this.buildSQL("SELECT DISTINCT stat_time FROM user_bet_day_report WHERE add_time BETWEEN ? AND ?").addArgs(new Object[]{startTime,endTime});
		List<UserBet> result = sqlUtil.queryList();
		List<String> list = new ArrayList<>();
		if(result == null || result.isEmpty())
			return list;
		
		for(UserBet b:result){
			list.add(DateUtil.dateToYMD(b.getStatTime()));
		}
		
		return list;
	}
}
