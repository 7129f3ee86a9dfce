/*
 * Pages through warn_log entries filtered by full_name and a warn_time range, newest id first, and
 * purges entries older than a given time.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.WarnLog;

import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class WarnLogDao extends MysqlBaseDaoImpl<WarnLog, Long> {
    public PageData<WarnLog> findLog(String userName, Date startTime, Date endTime, PageBean pageBean)
            throws DataAccessException {
        return buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and full_name = ? ", userName)
                .addSqlAndArgs(" and warn_time >= ? ", startTime)
                .addSqlAndArgs(" and warn_time <= ? ", endTime)
                .addSql(" order by id desc ")
                .queryPage(pageBean);
    }

    public int deleteByDate(Date date) throws DataAccessException {
        // A null cutoff returns 0 without running a statement; otherwise it returns the count
        // execSQL reports for rows with warn_time strictly before the cutoff.
        if(date==null) return 0;
        return buildSQL("DELETE FROM warn_log ")
                .addSqlAndArgs(" WHERE warn_time < ?", date)
                .execSQL();
    }
}
