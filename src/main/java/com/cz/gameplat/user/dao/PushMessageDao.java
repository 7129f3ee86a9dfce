/*
 * Stores per-user push messages: bulk insert, deletion of old rows, an unread count, and filtered
 * listing (paged or full) through one shared query builder sorted newest first. The count and the
 * insert name the push_message table directly, while clear builds its statement from
 * getTableName().
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.bean.QueryPushMessage;
import com.cz.gameplat.user.entity.PushMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class PushMessageDao extends MysqlBaseDaoImpl<PushMessage, Long> {

    public void clear(Date endTime) {
        // The comparison is strict, so a row added exactly at endTime is kept.
        SQLUtil sqlUtil = buildSQL("delete from " + getTableName() + " where add_time<?").addArg(endTime);
        sqlUtil.execSQL();
    }

    public PageData<PushMessage> queryPage(QueryPushMessage queryPushMessage, PageBean pageBean) throws DataAccessException {
        return getBuilderSql(queryPushMessage).queryPage(pageBean);
    }

    public List<PushMessage> queryAll(QueryPushMessage queryPushMessage) throws DataAccessException {
    	return getBuilderSql(queryPushMessage).queryList();
    }
    
    public int queryNotReadCount(long userId) throws DataAccessException{
    	// Counts rows that are unread (read_status 0) and not removed by the recipient
    	// (accept_remove_flag 0). COUNT always returns one row, so queryForObject does not fail
    	// for a user without messages.
    	return this.getJdbcTemplate().queryForObject(
				"SELECT COUNT(1) FROM "+"push_message"+" WHERE "+"user_id"+"=? AND "+"read_status"+"=0 AND "+"accept_remove_flag"+"=0", 
				int.class, 
				userId);
    }
    
    public void batchInsert(List<PushMessage>list) throws DataAccessException{
    	String sql  = "insert into push_message(message_title, message_content, user_id, user_account, operator_account, read_status, add_time, accept_remove_flag, send_remove_flag) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    	List<Object[]> parameters = new ArrayList<>();
    	for (PushMessage pushMessage : list) {
			// Values must follow the column order of the insert statement; an empty list makes no
			// database call.
			Object[] obj = {pushMessage.getMessageTitle(),pushMessage.getMessageContent(),pushMessage.getUserId(),pushMessage.getUserAccount(),pushMessage.getOperatorAccount(),pushMessage.getReadStatus(),pushMessage.getAddTime(),pushMessage.getAcceptRemoveFlag(),pushMessage.getSendRemoveFlag()};
			parameters.add(obj);
		}
    	if(parameters != null && parameters.size() != 0) {
			batchUpdate(sql, parameters);
		}
    }
    
    private SQLUtil getBuilderSql(QueryPushMessage queryPushMessage) {
        // The "where 1=1" base lets each added condition begin with "and".
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1");
        sqlUtil.addSqlAndArgs(" and user_id = ?", queryPushMessage.getUserId());
        sqlUtil.addSqlAndArgs(" and user_account = ?", queryPushMessage.getUserAccount());
        sqlUtil.addSqlAndArgs(" and read_status = ?", queryPushMessage.getReadStatus());
        sqlUtil.addSqlAndArgs(" and accept_remove_flag = ?", queryPushMessage.getAcceptRemoveFlag());
        sqlUtil.addSqlAndArgs(" and send_remove_flag = ?", queryPushMessage.getSendRemoveFlag());
        // The date range applies to add_time, the same column that clear deletes by and that the
        // listing sorts on.
        sqlUtil.addSqlAndArgs(" and add_time between ? and ?", DateUtil.getDateStart(queryPushMessage.getBeginDate()), DateUtil.getDateEnd(queryPushMessage.getEndDate()));
        sqlUtil.addSqlLikeAll(" and message_title like ?", queryPushMessage.getMessageTitle());
        sqlUtil.addSql(" order by add_time desc");
        return sqlUtil;
    }
}
