/*
 * Manages play_quota_com_user, which holds per-user, per-game copies of the bet limits, each
 * linked to a quota by quota_id. Rows are deleted, bulk-inserted in one multi-row INSERT, read
 * back, and pushed into the user's play_quota_config rows by updatePlayConfig, joined on quota_id
 * and user_id.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.PlayQuotaComUser;

import java.text.MessageFormat;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Dao - play_quota_com_user(会员玩法投注金额限制配置)
 */

@Repository
public class PlayQuotaComUserDao extends MysqlBaseDaoImpl<PlayQuotaComUser, Integer> {

    /**
     * 删除用户玩法投注金额限制配置
     * @param userId
     * @param gameId
     */
    public void deletePlayQuotaComUser(Long userId, Integer gameId) {
        // Removes only the rows of this user in this game; both values are bound.
        this.buildSQL(" delete from play_quota_com_user where user_id=? ").addArg(userId).addSqlAndArgs(" and game_id=? ",gameId).execSQL();
    }

    /**
     * 获取用户玩法投注金额限制配置
     *
     * @param userId
     * @param gameId
     * @return
     */
    public List<PlayQuotaComUser> getPlayQuotaComUers(Long userId,Integer gameId) {
        return this.buildSQL(" select * from play_quota_com_user where user_id=? and game_id=? ").addArgs(userId,gameId).queryList();
    }

    /**
     * 使用批量insert方法，批量插入用户玩法投注金额限制配置
     * @param playQuotaComUsers
     */
    public void batchSave(List<PlayQuotaComUser> playQuotaComUsers) {

        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();

        sb.append("INSERT INTO `play_quota_com_user` (`user_id`, `game_id`, `min_money`, `max_money`, `max_turn_money`, `quota_id`) VALUES ");
        // Six placeholders match the six columns listed above. The values are passed as Strings so
        // MessageFormat applies no number grouping.
        formSb.append("( {0},{1},{2},{3},{4},{5}),");
        MessageFormat form = new MessageFormat(formSb.toString());
        for (PlayQuotaComUser playQuotaComUser:playQuotaComUsers) {
            String[] args = {playQuotaComUser.getUserId()+"",playQuotaComUser.getGameId()+"",playQuotaComUser.getMinMoney()+"",
                playQuotaComUser.getMaxMoney()+"", playQuotaComUser.getMaxTurnMoney()+"", playQuotaComUser.getQuotaId()+""};
            sb.append(form.format(args));
        }
        String sql = sb.toString();
        // Removes the comma after the last tuple.
        sql = sql.substring(0,sql.length()-1);
        this.update(sql);
    }

    /**
     * 用用户玩法投注金额限制配置更新play_quota_config
     * @param userId
     */
    public void updatePlayConfig(Long userId) {
        // Updates the user's play_quota_config rows whose quota_id matches one of the user's
        // play_quota_com_user rows, in all games. The userId is written into the SQL text, so a
        // null userId gives "c.user_id=null", which matches no row.
        this.buildSQL("UPDATE play_quota_config p INNER JOIN play_quota_com_user c on p.quota_id=c.quota_id and p.user_id=c.user_id and c.user_id="+userId+" set p.min_money=c.min_money,p.max_money=c.max_money,p.max_turn_money=c.max_turn_money")
                .execSQL();
    }

    /**
     * 查询用户特定游戏玩法投注限制
     * @param userId
     * @param gameId
     * @return
     */
    public List<PlayQuotaComUser> getPlayQuotaByUser(Long userId, Integer gameId) {
        // Applies the same user and game filter as getPlayQuotaComUers.
        return this.buildSQL("select * from play_quota_com_user where user_id =?  ")
                .addArgs(userId)
                .addSqlAndArgs(" and game_id=?", gameId)
                .queryList();
    }


}
