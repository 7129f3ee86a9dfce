/*
 * Lists ImmeConfig rows filtered by game, super id and play flag, sorted by sort ascending;
 * queryAll runs the query that getBuilderSql assembles.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.ImmeConfig;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class ImmeConfigDao extends MysqlBaseDaoImpl<ImmeConfig, Integer> {
    /**
     * 查询游戏模块
     * @param immeConfig
     * @return
     * @throws DataAccessException
     */
    public List<ImmeConfig> queryAll(ImmeConfig immeConfig) throws DataAccessException {
        return getBuilderSql(immeConfig).queryList();
    }

    /**
     * 拼接sql
     * @param immeConfig
     * @return
     */
    private MysqlBaseDaoImpl.SQLUtil getBuilderSql(ImmeConfig immeConfig) {
        // The 1=1 gives the following conditions a WHERE to attach to with and.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1");
        sqlUtil.addSqlAndArgs(" and game_id = ?", immeConfig.getGameId());
        sqlUtil.addSqlAndArgs(" and super_id = ?", immeConfig.getSuperId());
        sqlUtil.addSqlAndArgs(" and is_play = ?", immeConfig.getIsPlay());
        // The order by is appended last, after every where condition, as SQL requires.
        sqlUtil.addSql(" order by sort asc");
        return sqlUtil;
    }
}
