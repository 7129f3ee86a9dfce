/*
 * Reads hijack-user rows: a filtered, paged listing sorted by creation time, and single-row
 * lookups by account that can optionally exclude one status. All three start from the base class's
 * select and add their conditions with bound parameters.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.bean.HijackUserQuery;
import com.cz.gameplat.user.entity.HijackUser;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 劫持用户表 DAO
 */
@Repository
public class HijackUserDao extends MysqlBaseDaoImpl<HijackUser, Long> {

    /**
     * 查询(分页+排序)
     *
     * @param pageBean 分页参数
     * @return 劫持用户表分页数据
     */
    public PageData<HijackUser> query(HijackUserQuery query, PageBean pageBean) {
        return this.buildSelect()
                .addSql(" WHERE 1 = 1")
                .addSqlAndArgs(" AND created_time BETWEEN ? AND ?", query.getCreatedTimeFrom(), query.getCreatedTimeTo())
                .addSqlAndArgs(" AND account = ?", query.getAccount())
                .addSqlAndArgs(" AND status = ?", query.getStatus())
                .addSqlIn(" AND status IN", query.getStatusIn())
                .addSqlAndArgs(" AND full_name = ?", query.getFullName())
                .addSqlLikeAll(" AND account LIKE ?", query.getAccountLike())
                .addSqlLikeAll(" AND full_name LIKE ?", query.getFullNameLike())
                .addOrderBy("created_time", null, StringUtils.equalsIgnoreCase("DESC", query.getOrder()) ? "DESC" : "ASC")
                .queryPage(pageBean);
    }

    /**
     * 根据 账号 获取
     */
    public HijackUser getByAccount(String account) {
        return buildSelect()
                .addSql(" WHERE account = ?")
                .addArg(account)
                .queryOne();
    }

    /**
     * 根据 账号 及 状态 获取
     */
    public HijackUser getByAccountAndStatusNot(String account, Integer status) {
        // In SQL, status != ? is not true for rows whose status is NULL, so those rows are skipped
        // along with the rows holding the given status.
        return this.buildSelect()
                .addSql(" WHERE account = ? AND status != ?")
                .addArgs(account, status)
                .queryOne();
    }

}
