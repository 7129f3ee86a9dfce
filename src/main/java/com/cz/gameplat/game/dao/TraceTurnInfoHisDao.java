/*
 * Reads the archived per-turn rows of a trace order from the history table mapped to
 * TraceTurnInfoHis, using the same lookup as the live turn DAO.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.TraceTurnInfoHis;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TraceTurnInfoHisDao extends MysqlBaseDaoImpl<TraceTurnInfoHis, Integer> {
	
	/**
	 * 查询逐期追号记录
	 * 
	 * @param traceOrderNo
	 *            追号OrderNo
	 * @return 逐期追号
	 */
	public List<TraceTurnInfoHis> query(String traceOrderNo) {
		SQLUtil sqlUtil = this.buildSQL(this.getSqlSelectAll() + " WHERE trace_order_no = ? ");
		return sqlUtil.addArg(traceOrderNo).queryList();
	}

}
