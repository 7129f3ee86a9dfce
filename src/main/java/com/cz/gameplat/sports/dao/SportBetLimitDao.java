/*
 * Stores per-username betting limits and offers paged listing, lookup by username and a status
 * toggle. Listings sort rows with higher status first, then by latest update and creation time.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.entity.SportBetLimit;

import org.springframework.stereotype.Repository;

@Repository
public class SportBetLimitDao extends MysqlBaseDaoImpl<SportBetLimit, Long> {

    public PageData<SportBetLimit> queryPageData(PageBean pageBean){
        return buildSelect().addSql(" order by status desc,update_at desc,create_at desc").queryPage(pageBean);
    }

    public PageData<SportBetLimit> queryPageData(PageBean pageBean,String username){
        return buildSelect().addSqlAndArgs(" where username=?",username).addSql(" order by status desc,update_at desc,create_at desc").queryPage(pageBean);
    }

    public SportBetLimit queryOneByUsername(String username){
        return buildSelect().addSqlAndArgs(" where username=?",username).queryOne();
    }

    public SportBetLimit queryOneActiveByUsername(String username){
        // Same lookup as queryOneByUsername, but only rows with status 1 match, so a disabled
        // limit returns null.
        return buildSelect().addSqlAndArgs(" where username=? and status = 1",username).queryOne();
    }

    public void updateStatus(String username){
        // MySQL's ! turns a nonzero status into 0 and 0 into 1, so each call flips every row of
        // that username between 1 and 0. A null status stays null.
        buildUpdate().addSqlAndArgs(" status = !status where username=? ",username).execSQL();
    }

}
