/*
 * Reads the per-turn rows of a trace order and moves them to and from the trace_turn_info_his
 * table. Archiving goes by each turn's end_time rather than by when it was added.
 * move2HistoryBefore copies the rows and deleteBefore removes the same range from the live table.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.TraceTurnInfo;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TraceTurnInfoDao extends MysqlBaseDaoImpl<TraceTurnInfo, Integer> {
	
	/**
	 * 查询逐期追号记录
	 * 
	 * @param traceOrderNo
	 *            追号OrderNo
	 * @return 逐期追号
	 */
	public List<TraceTurnInfo> query(String traceOrderNo) {
		// Returns every turn of one trace order, in whatever order the database returns them.
		SQLUtil sqlUtil = this.buildSQL(this.getSqlSelectAll() + " WHERE trace_order_no = ? ");
		return sqlUtil.addArg(traceOrderNo).queryList();
	}

	/**
	 * 将所有结束时间小于sourceEndDate的数据移动到历史表
	 * @param sourceEndDate
	 * @return
	 */
	public int move2HistoryBefore(Date sourceEndDate){
		// Needs matching column order between the two tables, and should run before deleteBefore
		// is called with the same date.
		return this.buildSQL("INSERT INTO trace_turn_info_his SELECT * FROM trace_turn_info WHERE end_time < ?")
				.addArgs(sourceEndDate).execSQL();
	}

	/**
	 * 将所有结束时间小于sourceEndDate的数据删除
	 * @param sourceEndDate
	 * @return
	 */
	public int deleteBefore(Date sourceEndDate){
		return this.buildSQL("DELETE FROM trace_turn_info WHERE end_time < ?")
				.addArgs(sourceEndDate).execSQL();
	}

	/**
	 * 将所有结束时间小于historyEndDate的数据从历史表中删除
	 * @param historyEndDate
	 * @return
	 */
	public int deleteHistoryBefore(Date historyEndDate){
		return this.buildSQL("DELETE FROM trace_turn_info_his WHERE end_time < ?")
				.addArgs(historyEndDate).execSQL();
	}
}
