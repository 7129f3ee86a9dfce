/*
 * Reads and maintains rows of the user_findpwd table through the SQL builder inherited from the
 * MySQL base DAO. queryPage and queryCount share the filter built by getBuilderSql, so a page and
 * its count use the same conditions on user id, account, status and add_time. The remaining
 * methods run fixed statements: one counts rows with status '1', one sets status 3 for one user,
 * and one deletes rows older than a given time.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.bean.QueryUserFindPwd;
import com.cz.gameplat.user.entity.UserFindPwd;

import org.springframework.stereotype.Repository;

@Repository
public class UserFindPwdDao extends MysqlBaseDaoImpl<UserFindPwd, Long> {
    public PageData<UserFindPwd> queryPage(QueryUserFindPwd queryBean, PageBean pageBean) throws Exception {
        return getBuilderSql(queryBean).queryPage(pageBean);
    }

    public int queryCount(QueryUserFindPwd queryUserFindPwd) throws Exception {
        return getBuilderSql(queryUserFindPwd).queryCount();
    }

    private SQLUtil getBuilderSql(QueryUserFindPwd queryBean) {
        // Starts from the base select-all statement; "where 1=1" lets each filter be appended with
        // a leading "and". SQL BETWEEN includes both ends, so a row stamped exactly at either date
        // bound still matches.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and user_id = ?", queryBean.getUserId())
                .addSqlAndArgs(" and account = ?", queryBean.getUserAccount())
                .addSqlAndArgs(" and status = ?", queryBean.getStatus())
                .addSqlAndArgs(" and add_time between ? and ?", DateUtil.getDateStart(queryBean.getBeginDate()), DateUtil.getDateEnd(queryBean.getEndDate()));
        // Newest requests come first; queryCount reuses this builder, so the ORDER BY is also part
        // of the statement it counts.
        sqlUtil.addSql(" order by add_time desc");
        return sqlUtil;
    }

    /**
     * 查询待重置总数
     */
    public int queryTotalCount() {
        // Counts across all users and takes no filter, so the result does not depend on any query
        // bean.
        return buildSQL("SELECT COUNT(*) FROM `user_findpwd` WHERE `status`='1'").queryCount();
    }

    /**
     * 取消该用户的重置密码信息
     */
    public void cancelResetByAccount(Long uid) {
        // Every row of the given user_id gets status 3, whatever status it had before.
        buildSQL(" UPDATE user_findpwd set status = 3 WHERE 1=1 ")
                .addSqlAndArgs(" AND user_id = ? ", uid)
                .execSQL();
    }

    /**
     * The date string is compared with add_time, and only rows strictly earlier than it are
     * removed.
     */
    public void clear(String date) {
        buildSQL(" delete from user_findpwd where ")
                .addSqlAndArgs(" add_time < ? ", date)
                .execSQL();
    }

}
