/*
 * Pages, looks up and toggles per-user esports bet limits, which are identified by user name.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.bean.EsportsBetLimit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class EsportsBetLimitDao extends MysqlBaseDaoImpl<EsportsBetLimit, Long> {

    /**
     * Without a user name every limit row is paged, whatever its status, whereas queryBetLimit
     * returns only a row with status 1.
     */
    public PageData<EsportsBetLimit> queryBetLimitList(PageBean pageBean, String userName) {
        SQLUtil sql = this.buildSelect();
        if (!StringUtils.isEmpty(userName)) {
            sql.addSqlAndArgs(" where user_name=?", userName);
        }
        return sql.queryPage(pageBean);
    }

    public EsportsBetLimit queryBetLimit(String userName) {
        return buildSelect().addSqlAndArgs(" where status=1 and user_name=?", userName).queryOne();
    }

    public void updateBetLimitStatus(String userName) {
        // MySQL's NOT flips status, turning 1 into 0 and 0 into 1, on every row with this user
        // name.
        buildUpdate().addSqlAndArgs(" status = !status where user_name=? ", userName).execSQL();
    }
}
