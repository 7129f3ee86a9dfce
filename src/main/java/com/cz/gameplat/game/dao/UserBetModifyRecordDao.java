/*
 * Looks up the modification records of one bet by order number within a game.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.UserBetModifyRecord;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserBetModifyRecordDao extends MysqlBaseDaoImpl<UserBetModifyRecord, Integer>{
	
	public List<UserBetModifyRecord> queryByOrderNo(String orderNo,Integer gameId) {
		return this.buildSQL("select * from  "+this.getTableName())
				.addSqlAndArgs(" WHERE game_id=? ", gameId)
				.addSqlAndArgs(" and order_no=? ", orderNo).queryList();
	}
}
