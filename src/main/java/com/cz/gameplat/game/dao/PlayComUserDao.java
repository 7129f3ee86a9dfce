/*
 * Reads, deletes and bulk-inserts the per-user, per-game rows of play_com_user, which hold odds,
 * rebate and com_id, using the SQL builder inherited from MysqlBaseDaoImpl. To replace a user's
 * settings for one game, a caller can delete by user and game and then write the new list with
 * batchSave, which sends a single multi-row INSERT.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.PlayComUser;

import java.text.MessageFormat;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Dao - play_com_user
 */

@Repository
public class PlayComUserDao extends MysqlBaseDaoImpl<PlayComUser, Integer> {

    /**
     * 删除用户玩法抽水率配置
     *
     * @param userId
     * @param gameId
     */
    public void deletePlayComUser(Long userId, Integer gameId) {
        // Both the user and the game are bound as parameters, so only rows of that user in that
        // game are removed.
        this.buildSQL(" delete from play_com_user where user_id=? ").addArg(userId).addSqlAndArgs(" and game_id=? ", gameId).execSQL();
    }

    /**
     * 获取用户玩法抽水率配置
     *
     * @param userId
     * @param gameId
     * @return
     */
    public List<PlayComUser> getPlayComUsers(Long userId, Integer gameId) {
        return this.buildSQL(" select * from play_com_user where user_id=? and game_id=? ").addArgs(userId, gameId).queryList();
    }


    /**
     * 使用批量insert方法，批量插入用户玩法抽水率配置
     *
     * @param playComUsers
     */
    public void batchSave(List<PlayComUser> playComUsers) {

        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();

        sb.append("INSERT INTO `play_com_user` (`user_id`, `game_id`, `odds`, `rebate`,com_id) VALUES ");
        // The row template is filled with Strings rather than numbers so MessageFormat applies no
        // number formatting; a number argument such as 1234 would come out as "1,234". A null
        // field turns into the text null.
        formSb.append("( {0},{1},{2},{3},{4}),");
        MessageFormat form = new MessageFormat(formSb.toString());
        for (PlayComUser playComUser : playComUsers) {
            String[] args = {playComUser.getUserId() + "", playComUser.getGameId() + "", playComUser.getOdds() + "", playComUser.getRebate() + "",playComUser.getComId()+""};
            sb.append(form.format(args));
        }
        String sql = sb.toString();
        // Drops the comma after the last tuple, so "...VALUES ( 1,2,1.9,0.5,3)," becomes
        // "...VALUES ( 1,2,1.9,0.5,3)".
        sql = sql.substring(0, sql.length() - 1);
        this.update(sql);
    }



    /**
     * Returns the user's rows for every game, with no ordering.
     */
    public List<PlayComUser> getPlayConfigByUser(Long userId) {
        return this.buildSQL("select * from play_com_user where user_id =? ")
                .addArg(userId)
                .queryList();
    }

}
