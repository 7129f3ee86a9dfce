/*
 * Reads and writes play_quota_config, which holds each user's bet limits per play. savePlayConfig
 * seeds a user's rows by copying the limits and quota_id of every play. deletePlayQuotaConfig
 * clears them one game at a time, and PlayQuotaComUserDao.updatePlayConfig can overwrite them from
 * the user's quota rows.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.PlayQuotaConfig;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Dao - play_quota_config
 */

@Repository
public class PlayQuotaConfigDao extends MysqlBaseDaoImpl<PlayQuotaConfig, Integer> {


    /**
     * 查询单个玩法投注限制配置
     * @param userId 用户id
     * @param playId 玩法id
     * @return 单个玩法投注限制
     */
    public PlayQuotaConfig getPlayQuotaConfig(Long userId, Integer playId) {
        // "where 1=1" lets each condition start with "and". The result is read with queryOne, so
        // one row per user and play is expected.
        return this.buildSQL(this.getSqlSelectAll())
                .addSql(" where 1=1 ")
                .addSqlAndArgs(" and play_id=? ", playId)
                .addSqlAndArgs(" and user_id=? ", userId)
                .queryOne();
    }

    /**
     * 查询多个玩法投注限制配置
     * @param userId 用户id
     * @param gameId 游戏id
     * @param playId 玩法id
     * @return 多个玩法投注限制
     */
    public List<PlayQuotaConfig> getPlayQuotaConfigs(Long userId, Integer gameId, Integer playId) {
        // Filters on play, game and user together.
        return this.buildSQL(this.getSqlSelectAll())
                .addSql(" where 1=1 ")
                .addSqlAndArgs(" and play_id=? ", playId)
                .addSqlAndArgs(" and game_id=? ", gameId)
                .addSqlAndArgs(" and user_id=? ", userId)
                .queryList();
    }

    /**
     * 查询游戏的玩法限制设置
     * @param userId
     * @param gameId
     * @return
     */
    public List<PlayQuotaConfig> selPlayQuotaConfigCates(Long userId, Integer gameId) {
        // Returns all of the user's limit rows for one game, unordered.
        return this.buildSQL(this.getSqlSelectAll())
                .addSql(" where 1=1 ")
                .addSqlAndArgs(" and user_id=? ", userId)
                .addSqlAndArgs(" and game_id=? ", gameId)
                .queryList();
    }


    /**
     * 通过用户id 删除个人玩法限制配置
     *
     * @param userId
     * @param gameId
     */

    public void deletePlayQuotaConfig(Long userId, Integer gameId) {
        // Deletes only the rows of this user in this game.
        this.buildSQL("delete from play_quota_config where  user_id=? ").addArg(userId).addSqlAndArgs(" and game_id=? ", gameId).execSQL();
    }


    /**
     * 查询玩法，insert到play_quota_config
     *
     * @param userId
     */
    public void savePlayConfig(Long userId) {
        // INSERT ... SELECT adds one row per play in every game, with the user id written into the
        // SQL text as a constant column.
        String sql = "insert play_quota_config (game_id,user_id,play_id,min_money,max_money,max_turn_money,quota_id) select game_id," + userId + ",id,min_money,max_money,max_turn_money,quota_id from play ";

        this.buildSQL(sql).execSQL();
    }



}
