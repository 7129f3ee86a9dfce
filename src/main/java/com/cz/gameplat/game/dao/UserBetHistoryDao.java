/*
 * Moves settled bets out of user_bet into shard tables named user_bet_<table_index>, and prunes
 * those shard tables. getTableIndex lists the shards that have rows to move.
 * syncHandledBetDataToHistory then copies and deletes one shard's rows, and clearHistory deletes
 * old rows from a shard table.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.UserBet;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserBetHistoryDao extends MysqlBaseDaoImpl<UserBet, String> {
	public void syncHandledBetDataToHistory(String statTime,Integer tableIndex) {
		List<String> sqlList = new ArrayList<>();

		StringBuffer sqlSelect = new StringBuffer();
		// This single column list is used for both the INSERT target and the SELECT, which keeps
		// the two in the same order.
		sqlSelect.append("`order_no`,`user_id`,`account`,`user_name`,`full_name`")
				 .append(",`dl_id`,`dl_name`,`user_paths`,`cate_code`,`cate_name`")
				 .append(",`cate_paths`,`bet_info`,`money`,`total_nums`,`total_money`")
				 .append(",`odds`,`win_count`,`rebate`,`add_time`,`turn_num`,`game_id`")
				 .append(",`status`,`reward`,`draw_money`,`rebate_money`,`bet_src`,`open_num`")
				 .append(",`result`,`fk`,`open_time`,`stat_time`,`user_type`,`bill_order_no`")
				 .append(",`modified`,`lottery_formula`,`zdl_name`,`gd_name`,`dgd_name`,`table_index`")
				 .append(",`bet_start_time`,`bet_end_time`,`multiple`,`bet_model`,`track_order_no`,`model`")
				 .append(",`poschoose`,`odds_name`,`alias_id`,`poschoose_name`,`super_name`,`black`");

		// Example: tableIndex 3 and a given statTime copy every non-zero-status row with
		// table_index 3 and stat_time up to that date into user_bet_3.
		StringBuffer sql = new StringBuffer("INSERT INTO `user_bet_").append(tableIndex).append("` (")
				.append(sqlSelect.toString()).append(") ")
				.append("SELECT ")
				.append(sqlSelect.toString())
				.append(" FROM `user_bet`")
				.append(" WHERE table_index = ").append(tableIndex).append(" and stat_time<='").append(statTime).
				append("' AND  `status` != 0 ");

		StringBuffer delSql = new StringBuffer();
		// Uses the same conditions as the copy, so only the copied rows are removed. The copy is
		// queued first in the batch.
		delSql.append("DELETE FROM `user_bet` WHERE  table_index = ").append(tableIndex).
				append(" and stat_time<='").append(statTime).append("' AND `status` != 0 ");

		sqlList.add(sql.toString());
		sqlList.add(delSql.toString());

		this.batchUpdate(sqlList.toArray(new String[sqlList.size()]));
	}

	/**
	 * Returns each table_index that still has settled rows on or before statTime, so the sync can
	 * be run once per index.
	 */
	public List<Integer> getTableIndex(String statTime) {
		SQLUtil sqlUtil = this.buildSQL("SELECT distinct table_index from user_bet where stat_time <= ? and status != 0 ").addArg(statTime);
		List<UserBet> betList = sqlUtil.queryList();
		List<Integer> list = new ArrayList<>();
		if(betList == null || betList.isEmpty()) {
			return list;
		}
		for(UserBet bet : betList) {
			list.add(bet.getTableIndex());
		}

		return list;
	}

	public void clearHistory(int tableIndex, String endTime) {
		// Uses a strict less-than, so rows whose stat_time equals endTime are kept.
		SQLUtil sqlUtil = this.buildSQL("DELETE FROM `user_bet_" + tableIndex + "` WHERE  stat_time < ? ").addArg(endTime);
		sqlUtil.execSQL();
	}
}
