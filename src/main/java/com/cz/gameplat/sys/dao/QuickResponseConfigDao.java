/*
 * Searches quick-reply entries by an optional message type and optional message text, returning
 * either one page or the full list.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.bean.QuickResponseBean;
import com.cz.gameplat.sys.entity.QuickResponseConfig;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 快速回复<br>
 *
 */
@Repository
public class QuickResponseConfigDao extends MysqlBaseDaoImpl<QuickResponseConfig, Integer> {


    /**
     * Each filter is added only when its bean field is not blank, so an empty bean matches every
     * row. The leading 1=1 lets every filter begin with AND.
     */
    public PageData<QuickResponseConfig> queryQuickResponse(QuickResponseBean b, PageBean page) {
        SQLUtil sql = this.buildSelect();
        sql.addSql(" WHERE 1=1 ");
        if (StringUtil.isNotBlank(b.getType())) {
            sql.addSqlAndArgs(" AND message_type = ? ", b.getType());
        }
        if (StringUtil.isNotBlank(b.getMessage())) {
            // Message text uses a like match, while type uses equality.
            sql.addSqlLikeAll(" AND message like ? ", b.getMessage());
        }
        return sql.queryPage(page);
    }

    /**
     * Applies the same filters as the paged version, so a change to the conditions must be made in
     * both.
     */
    public List<QuickResponseConfig> queryQuickResponse(QuickResponseBean b) {
        SQLUtil sql = this.buildSelect();
        sql.addSql(" WHERE 1=1 ");
        if (StringUtil.isNotBlank(b.getType())) {
            sql.addSqlAndArgs(" AND message_type = ? ", b.getType());
        }
        if (StringUtil.isNotBlank(b.getMessage())) {
            sql.addSqlLikeAll(" AND message like ? ", b.getMessage());
        }
        return sql.queryList();
    }
}
