/*
 * Stores and searches operator action logs in log_operate. batchInsert drains a queue into a
 * single JDBC batch, the two private builders turn filters into a select ordered newest first for
 * queryPage and query, and clean deletes rows up to a cutoff time.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.entity.QueryLogOperate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class LogOperateDao extends MysqlBaseDaoImpl<LogOperate, Long> {
	public void batchInsert(Queue<LogOperate> operateQueue) throws DataAccessException {
		String sql = "insert into log_operate(user_id, user_name, `type`, `content`, `ip`, `remark`, add_time) values(?, ?, ?, ?,?,?,?)";
		List<Object[]> parameters = new ArrayList<Object[]>();
		// Every polled entry is removed, so the caller's queue is empty after this call even
		// though rows are only written after the loop.
		while(operateQueue.peek() != null) {
			LogOperate logOperate = operateQueue.poll();
			parameters.add(new Object[]{logOperate.getUserId(), logOperate.getUserName(), logOperate.getType(), logOperate.getContent(),logOperate.getIp(),logOperate.getRemark(), logOperate.getAddTime()});
		}
		// An empty queue returns here without touching the database.
		if(parameters == null || parameters.size() == 0) {
			return;
		}
		this.batchUpdate(sql,parameters);
	}

	public PageData<LogOperate> queryPage(LogOperate logOperate, boolean contentFuzzy, Date beginDate, Date endDate, PageBean pageBean) throws DataAccessException {
		return getBuilderSql(logOperate, contentFuzzy, beginDate, endDate).queryPage(pageBean);
	}

	private SQLUtil getBuilderSql(LogOperate logOperate, boolean contentFuzzy, Date beginDate, Date endDate) {
		// add_time is bounded by DateUtil.getDateStart(beginDate) and
		// DateUtil.getDateEnd(endDate), then user_name and type are added as equality clauses; the
		// content clause is chosen below.
		SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
				.addSqlAndArgs(" and add_time between ? and ?", DateUtil.getDateStart(beginDate), DateUtil.getDateEnd(endDate))
				.addSqlAndArgs(" and user_name = ?", logOperate.getUserName())
				.addSqlAndArgs(" and type = ? ", logOperate.getType());

		// contentFuzzy picks the like match built by addSqlLikeAll, otherwise content must match
		// exactly.
		if (contentFuzzy)
			sqlUtil.addSqlLikeAll(" and content like ? ", logOperate.getContent());
		else
			sqlUtil.addSqlAndArgs(" and content = ? ", logOperate.getContent());

		sqlUtil.addSql(" order by add_time desc");
		return sqlUtil;

	}
	
	/**
	 * Same query as getBuilderSql, but reading dates, filters and the fuzzy flag from a
	 * QueryLogOperate; a change to one builder needs mirroring in the other.
	 */
	private SQLUtil getBuilderSqlExt(QueryLogOperate queryLogOperate) {
		SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
				.addSqlAndArgs(" and add_time between ? and ?", DateUtil.getDateStart(queryLogOperate.getBeginDate()), DateUtil.getDateEnd(queryLogOperate.getEndDate()))
				.addSqlAndArgs(" and user_name = ?", queryLogOperate.getUserName())
				.addSqlAndArgs(" and type = ? ", queryLogOperate.getType());

		if (queryLogOperate.isContentFuzzy())
			sqlUtil.addSqlLikeAll(" and content like ? ", queryLogOperate.getContent());
		else
			sqlUtil.addSqlAndArgs(" and content = ? ", queryLogOperate.getContent());

		sqlUtil.addSql(" order by add_time desc");
		return sqlUtil;

	}


	/**
	 * Deletes every row with add_time at or before the cutoff.
	 */
	public void clean(Date addTime) {
		buildSQL(" delete from " + getTableName() + " where add_time <= ?")
				.addArg(addTime)
				.execSQL();
	}

	public List<LogOperate> query(QueryLogOperate queryLogOperate) throws Exception {
		return getBuilderSqlExt(queryLogOperate).queryList();
	}

}
