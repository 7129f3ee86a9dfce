/*
 * Reads day-wage period rows and builds the daily-wage settlement queries for agents, using the
 * SQLUtil builder from MysqlBaseDaoImpl. settle picks one of four builders by game type. Each
 * builder sums member bet and recharge reports over the period's dates and keeps members whose bet
 * total meets the threshold in validUser. It then credits those members to every day-wage agent of
 * the given level whose super_path is a prefix of the member's path. makeFCSettleSQL instead
 * groups report rows by an agent column whose name the caller passes in. No state is shared: each
 * method builds its own SQLUtil.
 */
package com.cz.gameplat.wage.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.wage.bean.QueryWagePeriod;
import com.cz.gameplat.wage.entity.DayWage;
import com.cz.gameplat.wage.entity.DayWagePeriods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for DayWagePeriods rows keyed by Integer; getSqlSelectAll and buildSQL come
 * from the base DAO.
 */
@Repository
public class DayWagePeriodsDao extends MysqlBaseDaoImpl<DayWagePeriods, Integer>{

	/**
	 * 按条件分页查询
	 * @param wagePeriodQuery
	 * @param pageBean
	 * @return
	 */
	public PageData<DayWagePeriods> queryPage(QueryWagePeriod wagePeriodQuery,PageBean pageBean) {
		// WHERE 1 = 1 lets each filter begin with AND; rows are ordered newest begin_date first
		// before the page in pageBean is cut.
		SQLUtil sqlUtil = buildSQL(getSqlSelectAll())
				.addSql(" WHERE 1 = 1 ")
				.addSqlAndArgs(" AND status = ? ", wagePeriodQuery.getStatus() )
				.addSqlAndArgs(" AND begin_date >= ? ", wagePeriodQuery.getBeginDate() )
				.addSqlAndArgs(" AND end_date <= ? ", wagePeriodQuery.getEndDate() )
				.addSql(" ORDER BY begin_date DESC");
		return sqlUtil.queryPage( pageBean );
	}
	
	/**
	 * 查询周期日期区间重叠的时间段
	 */
	public boolean findDatePeriod(final Date beginDate, final Date endDate, final Integer periodId,String gameType) {
		// The three OR clauses catch every overlap with a stored period: the new begin falls
		// inside it, the new end falls inside it, or the new range covers it whole. Example:
		// stored 1st–10th; new 5th–15th matches the first clause, and new 1st–20th matches the
		// third. Excluding periodId keeps a period that is being edited from clashing with itself,
		// and the game_type LIKE limits the check to matching game types.
		SQLUtil sqlUtil = buildSQL(getSqlSelectAll())
		.addSql(" WHERE 1 = 1 ")
		.addSqlAndArgs("AND (( ? >= begin_date AND ? <= end_date ) OR ", beginDate, beginDate )
		.addSqlAndArgs(" ( ? >= begin_date AND ? <= end_date ) OR ", endDate, endDate )
		.addSqlAndArgs(" ( ? <= begin_date AND ? >= end_date )) ", beginDate, endDate )
		.addSqlAndArgs(" AND id != ? ", periodId )
		.addSqlLikeAll(" AND game_type like ? ", gameType );
		// A single overlapping row is enough to return true; an empty result gives false.
		List<DayWagePeriods> list = sqlUtil.queryList();
		if(CollectionUtils.isEmpty(list)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 日工资结算
	 * @param wagePeriod
	 * @param validUser
	 * @param gameType
	 * @param level
	 * @return
	 */
	public List<DayWage> settle(DayWagePeriods wagePeriod, JSONObject validUser ,int gameType, String level){
		 // Starts empty, so a gameType outside 0–3 returns an empty list rather than null.
		 List<DayWage> dayWageList = new ArrayList<>();
		if(gameType == 0) {//彩票
			SQLUtil sqlUtil = makeLotterySettleSQL(wagePeriod,validUser,level);
			// queryList maps each grouped row, one per qualifying agent, onto a DayWage.
			dayWageList = sqlUtil.queryList(DayWage.class);
		}else if(gameType == 1) {  //体育
            SQLUtil sqlUtil = makeSportSettleSQL(wagePeriod,validUser,level);
            dayWageList = sqlUtil.queryList(DayWage.class);
        }else if(gameType == 2) {  //真人
            SQLUtil sqlUtil = makeLiveSettleSQL(wagePeriod,validUser,level);
            dayWageList = sqlUtil.queryList(DayWage.class);
        }else if(gameType == 3) {  //六合彩
            SQLUtil sqlUtil = makeLHCSettleSQL(wagePeriod,validUser,level);
            dayWageList = sqlUtil.queryList(DayWage.class);
        }

		return dayWageList;
	}
	
	/**
	 * Builds a per-agent summary in three layers, with levelName naming the report column that
	 * holds the agent's account. The inner layer sums profit (bet minus draw, win and rebate) and
	 * bet (bet minus draw) for day-wage agents, skipping black rows and the agent's own rows. The
	 * middle layer counts distinct users under each agent in the period. The outer layer adds
	 * bank, online and manual recharge. The date filters sit in WHERE on the joined tables, so
	 * only agents with rows in both the bet and recharge reports for the period remain.
	 */
	public SQLUtil makeFCSettleSQL(DayWagePeriods wagePeriod,String levelName) {
		SQLUtil sqlUtil = buildSQL(
				"SELECT a1.*,SUM(IFNULL(rw.bank_money,0)+IFNULL(rw.online_money,0)+IFNULL(rw.hand_rech_money,0)) AS day_rech_money FROM ")
				.addSql("( SELECT u1.*, COUNT(DISTINCT(u2.user_id)) AS user_count ").addSql("FROM ")
				.addSql(
						"(SELECT ui.user_id, ui.account, ui.super_path AS user_paths, ui.dl_level, ")
				.addSql("SUM(IFNULL(ur.bet_money,0)-IFNULL(ur.draw_money,0)-IFNULL(ur.win_money,0)-IFNULL(ur.rebate_money,0)) AS profit_amount, ")
				.addSql("SUM(IFNULL(ur.bet_money,0)-IFNULL(ur.draw_money,0)) AS bet_money ").addSql("FROM user_bet_day_report ur, user_info ui ")
				.addSql("WHERE ui.account = ur." + levelName + " ").addSql("AND ui.is_dl = 1 ").addSql("AND ui.is_day_wage = 1 ")
				.addSql("AND ur.black = 0 ").addSql("AND ur.account != ur." + levelName + " ")
				.addSqlAndArgs(
						"AND ur.stat_time  BETWEEN ? AND ?  ",
						DateUtil.getDateFirst(wagePeriod.getBeginDate()),DateUtil.getDateLast(wagePeriod.getEndDate()))
				.addSql("GROUP BY ur." + levelName + " ").addSql(") AS u1 ").addSql("LEFT JOIN user_bet_day_report u2 ")
				.addSql("ON u1.account = u2." + levelName + " ")
				.addSqlAndArgs("WHERE u2.stat_time   BETWEEN ? AND ? ",
						DateUtil.getDateFirst(wagePeriod.getBeginDate()),DateUtil.getDateLast(wagePeriod.getEndDate()))
				.addSql("AND u2.account != u2." + levelName + " ").addSql("GROUP BY u1.account) AS a1 ")
				.addSql("LEFT JOIN user_rw_report rw ON a1.account=rw." + levelName + " ")
				.addSqlAndArgs("WHERE rw.stat_time BETWEEN ? AND ?",wagePeriod.getBeginDate().toString().split(" ")[0],wagePeriod.getEndDate().toString().split(" ")[0])
				.addSql("AND rw.user_account!=rw." + levelName + " GROUP BY a1.account");
		return sqlUtil;
	}

	
	 /**
	  * Inner query ub sums each member account's lottery profit and net bet for the period's days
	  * and keeps accounts whose bet is at least validUser "betMoney". Query ur sums recharge per
	  * account, keeping totals of at least "rechMoney". Because ur is left-joined, a member below
	  * the recharge threshold still counts but adds no recharge, and IFNULL turns the sum to 0.
	  * Each member then joins to every agent whose super_path is a prefix of its own. Example: a
	  * member on path P under agents at P1 and P2, both prefixes of P, is counted once for each,
	  * filtered to the requested dl_level.
	  */
	 public SQLUtil makeLotterySettleSQL(DayWagePeriods wagePeriod,JSONObject validUser,String level) {
	        SQLUtil sqlUtil = buildSQL("SELECT u2.user_id AS userId,u2.account,u2.super_path AS userPaths,u2.dl_level AS dlLevel,COUNT(u1.account) AS userCount,IFNULL(SUM(u1.day_rech_money),0) AS  dayRechMoney,IFNULL(SUM(u1.bet_money),0) AS betMoney,IFNULL(SUM(u1.profit_amount),0) AS profitAmount ")
	                .addSql(" FROM (SELECT ub.*,ur.day_rech_money FROM (SELECT user_id,account, ")
	                .addSql(" SUM(IFNULL(bet_money,0)-IFNULL(draw_money,0)-IFNULL(win_money,0)-IFNULL(rebate_money,0)) AS profit_amount,")
	                .addSql(" SUM(IFNULL(bet_money,0)-IFNULL(draw_money,0)) AS bet_money, ")
	                .addSql(" user_paths AS super_path ")
	                .addSqlAndArgs(" FROM user_bet_day_report WHERE stat_time BETWEEN ? AND ? AND user_type ='HY' GROUP BY account ",DateUtil.dateToStr(wagePeriod.getBeginDate(), "yyyy-MM-dd"),DateUtil.dateToStr(wagePeriod.getEndDate(), "yyyy-MM-dd"))
	                .addSqlAndArgs("HAVING bet_money>=? ) ub  ",validUser.get("betMoney"))
	                .addSql("LEFT JOIN  ")
	                .addSql("(SELECT user_id,SUM(IFNULL(bank_money,0)+IFNULL(online_money,0)+IFNULL(hand_rech_money,0)) AS day_rech_money ")
	                .addSqlAndArgs("  FROM user_rw_report WHERE stat_time  BETWEEN ? AND ? GROUP BY user_account ",DateUtil.dateToStr(wagePeriod.getBeginDate(), "yyyy-MM-dd"),DateUtil.dateToStr(wagePeriod.getEndDate(), "yyyy-MM-dd"))
	                .addSqlAndArgs(" having day_rech_money>=?) ur  ",validUser.get("rechMoney"))
	                .addSql("ON ub.`user_id`=ur.`user_id` ) u1 LEFT JOIN user_info u2  ON u1.super_path like CONCAT(u2.super_path,'%') ")
	                .addSql(" WHERE is_dl=1 AND  u2.is_day_wage = 1 ")
	                .addSqlAndArgs(" AND u2.dl_level = ? ", level)
	                .addSql(" GROUP BY u2.account ");
	        return sqlUtil;
	    }

    /**
     * Same roll-up as the lottery builder, but bet rows are limited to game_id '70', so only that
     * game's bets decide eligibility and totals.
     */
    public SQLUtil makeLHCSettleSQL(DayWagePeriods wagePeriod,JSONObject validUser,String level) {
        SQLUtil sqlUtil = buildSQL("SELECT u2.user_id AS userId,u2.account,u2.super_path AS userPaths,u2.dl_level AS dlLevel,COUNT(u1.account) AS userCount,IFNULL(SUM(u1.day_rech_money),0) AS  dayRechMoney,IFNULL(SUM(u1.bet_money),0) AS betMoney,IFNULL(SUM(u1.profit_amount),0) AS profitAmount ")
                .addSql(" FROM (SELECT ub.*,ur.day_rech_money FROM (SELECT user_id,account, ")
                .addSql(" SUM(IFNULL(bet_money,0)-IFNULL(draw_money,0)-IFNULL(win_money,0)-IFNULL(rebate_money,0)) AS profit_amount,")
                .addSql(" SUM(IFNULL(bet_money,0)-IFNULL(draw_money,0)) AS bet_money, ")
                .addSql(" user_paths AS super_path ")
                .addSqlAndArgs(" FROM user_bet_day_report WHERE stat_time BETWEEN ? AND ? AND user_type ='HY' AND game_id='70' GROUP BY account ",DateUtil.dateToStr(wagePeriod.getBeginDate(), "yyyy-MM-dd"),DateUtil.dateToStr(wagePeriod.getEndDate(), "yyyy-MM-dd"))
                .addSqlAndArgs("HAVING bet_money>=? ) ub  ",validUser.get("betMoney"))
                .addSql("LEFT JOIN  ")
                .addSql("(SELECT user_id,SUM(IFNULL(bank_money,0)+IFNULL(online_money,0)+IFNULL(hand_rech_money,0)) AS day_rech_money ")
                .addSqlAndArgs("  FROM user_rw_report WHERE stat_time  BETWEEN ? AND ? GROUP BY user_account ",DateUtil.dateToStr(wagePeriod.getBeginDate(), "yyyy-MM-dd"),DateUtil.dateToStr(wagePeriod.getEndDate(), "yyyy-MM-dd"))
                .addSqlAndArgs(" having day_rech_money>=?) ur  ",validUser.get("rechMoney"))
                .addSql("ON ub.`user_id`=ur.`user_id` ) u1 LEFT JOIN user_info u2  ON u1.super_path like CONCAT(u2.super_path,'%') ")
                .addSql(" WHERE is_dl=1 AND  u2.is_day_wage = 1 ")
                .addSqlAndArgs(" AND u2.dl_level = ? ", level)
                .addSql(" GROUP BY u2.account ");
        return sqlUtil;
    }

	 /**
	  * Same roll-up from the sports day report, dated by start_at. Profit is the plain sum of
	  * win_money and bet is bet minus draw, with no rebate term.
	  */
	 public SQLUtil makeSportSettleSQL(DayWagePeriods wagePeriod,JSONObject validUser,String level) {
	        SQLUtil sqlUtil = buildSQL("SELECT u2.user_id,u2.account,u2.super_path AS userPaths,u2.dl_level,COUNT(u1.account) AS user_count,IFNULL(SUM(u1.day_rech_money),0) AS  dayRechMoney,IFNULL(SUM(u1.bet_money),0) AS betMoney,IFNULL(SUM(u1.profit_amount),0) AS profitAmount ")
	                .addSql(" FROM (SELECT ub.*,ur.day_rech_money FROM (SELECT user_id,account, ")
	                .addSql(" SUM(win_money) AS profit_amount,")
	                .addSql(" SUM(bet_money-draw_money) AS bet_money, ")
	                .addSql(" user_paths  AS super_path ")
	                .addSqlAndArgs(" FROM sport_order_day_report WHERE start_at BETWEEN ? AND ? AND user_type ='HY' GROUP BY account ",DateUtil.dateToStr(wagePeriod.getBeginDate(), "yyyy-MM-dd"),DateUtil.dateToStr(wagePeriod.getEndDate(), "yyyy-MM-dd"))
	                .addSqlAndArgs("HAVING bet_money>=? ) ub  ",validUser.get("betMoney"))
	                .addSql("LEFT JOIN  ")
	                .addSql("(SELECT user_id,SUM(IFNULL(bank_money,0)+IFNULL(online_money,0)+IFNULL(hand_rech_money,0)) AS day_rech_money ")
	                .addSqlAndArgs("  FROM user_rw_report WHERE stat_time  BETWEEN ? AND ? GROUP BY user_account ",DateUtil.dateToStr(wagePeriod.getBeginDate(), "yyyy-MM-dd"),DateUtil.dateToStr(wagePeriod.getEndDate(), "yyyy-MM-dd"))
	                .addSqlAndArgs(" having day_rech_money>=?) ur  ",validUser.get("rechMoney"))
	                .addSql("ON ub.`user_id`=ur.`user_id` ) u1 LEFT JOIN user_info u2  ON u1.super_path like CONCAT(u2.super_path,'%') ")
	                .addSql(" WHERE is_dl=1 AND  u2.is_day_wage = 1 ")
	                .addSqlAndArgs(" AND u2.dl_level = ? ", level)
	                .addSql(" GROUP BY u2.account ");
	        return sqlUtil;
	    }

	    /**
	     * Same roll-up from the live-game day report, with no user_type filter. Profit is the sum
	     * of win_amount, and the bet threshold is checked against the sum of valid_amount.
	     */
	    public SQLUtil makeLiveSettleSQL(DayWagePeriods wagePeriod,JSONObject validUser,String level) {
	        SQLUtil sqlUtil = buildSQL("SELECT u2.user_id,u2.account,u2.super_path AS userPaths,u2.dl_level,COUNT(u1.account) AS user_count,IFNULL(SUM(u1.day_rech_money),0) AS  dayRechMoney,IFNULL(SUM(u1.bet_money),0) AS betMoney,IFNULL(SUM(u1.profit_amount),0) AS profitAmount ")
	                .addSql(" FROM (SELECT ub.*,ur.day_rech_money FROM (SELECT user_id,account, ")
	                .addSql(" SUM(win_amount) AS profit_amount,")
	                .addSql(" SUM(valid_amount) AS bet_money, ")
	                .addSql("  user_paths  AS super_path ")
	                .addSqlAndArgs(" FROM live_user_day_report WHERE stat_time BETWEEN ? AND ?  GROUP BY account ",DateUtil.dateToStr(wagePeriod.getBeginDate(), "yyyy-MM-dd"),DateUtil.dateToStr(wagePeriod.getEndDate(), "yyyy-MM-dd"))
	                .addSqlAndArgs("HAVING bet_money>=? ) ub  ",validUser.get("betMoney"))
	                .addSql("LEFT JOIN  ")
	                .addSql("(SELECT user_id,SUM(IFNULL(bank_money,0)+IFNULL(online_money,0)+IFNULL(hand_rech_money,0)) AS day_rech_money ")
	                .addSqlAndArgs("  FROM user_rw_report WHERE stat_time  BETWEEN ? AND ? GROUP BY user_account ",DateUtil.dateToStr(wagePeriod.getBeginDate(), "yyyy-MM-dd"),DateUtil.dateToStr(wagePeriod.getEndDate(), "yyyy-MM-dd"))
	                .addSqlAndArgs(" having day_rech_money>=?) ur  ",validUser.get("rechMoney"))
	                .addSql("ON ub.`user_id`=ur.`user_id` ) u1 LEFT JOIN user_info u2  ON u1.super_path like CONCAT(u2.super_path,'%') ")
	                .addSql(" WHERE is_dl=1 AND  u2.is_day_wage = 1 ")
	                .addSqlAndArgs(" AND u2.dl_level = ? ", level)
	                .addSql(" GROUP BY u2.account ");
	        return sqlUtil;
	    }

}
