/*
 * Looks up message rows by code.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.Msg;

import org.springframework.stereotype.Repository;

@Repository
public class MsgDao extends MysqlBaseDaoImpl<Msg, Long> {

    /**
     * 查询最新
     */
    public Msg queryCode(String code) {
        // Rows for the code are sorted by id descending, so the highest id comes first for
        // queryOne.
        return buildSQL(getSqlSelectAll())
                .addSqlAndArgs(" WHERE code = ?", code)
                .addSql(" ORDER BY id DESC").queryOne();
    }


}
