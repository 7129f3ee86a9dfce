/*
 * Looks up ImmeBetConfig rows by game, either as one row for a game and imme id pair or as a list
 * filtered by game, imme id and type.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.ImmeBetConfig;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ImmeBetConfigDao extends MysqlBaseDaoImpl<ImmeBetConfig,Integer> {

    public ImmeBetConfig getByGameId(Integer gameId, Integer immeId) {
        // queryOne expects a single match for the game_id and imme_id pair.
        return buildSQL(getSqlSelectAll()).addSqlAndArgs(" where game_id =? and imme_id=? ",new Object[]{
                gameId,
                immeId
        }).queryOne();
    }

    public List<ImmeBetConfig> query(ImmeBetConfig po) {
        // Filters on game_id, imme_id and type; the 1=1 lets each condition begin with and.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL(getSqlSelectAll()+" where 1=1").addSqlAndArgs(" and game_id = ?",po.getGameId())
                .addSqlAndArgs(" and imme_id = ?",po.getImmeId()).addSqlAndArgs(" and `type`= ?",po.getType());
        return sqlUtil.queryList();
    }
}
