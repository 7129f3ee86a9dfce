/*
 * Manages play_quota_com, which holds per-game bet limits (minimum, maximum and per-turn maximum),
 * and copies those limits into play rows through play.quota_id. updatPlayQuotaComs stages the new
 * limits in the session TEMPORARY table tmp_cp_play_quota_com, writes them to play_quota_com, and
 * then to play, all in one ordered batch.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.PlayQuotaCom;

import java.text.MessageFormat;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Dao - play_quota_com(会员玩法投注金额限制配置)
 */

@Repository
public class PlayQuotaComDao extends MysqlBaseDaoImpl<PlayQuotaCom, Integer> {

    /**
     * Returns the game's quota rows ordered by id.
     */
    public List<PlayQuotaCom> getPlayComs(Integer gameId) {
        return this.buildSQL(this.getSqlSelectAll())
                .addSqlAndArgs(" where game_id =? ", gameId)
                .addSql(" order by id ")
                .queryList();
    }

    //更新

    public void updatePlay() {
        // Copies the limits of every quota row into every linked play, in all games at once.
        this.buildSQL("update play p INNER JOIN play_quota_com q on p.quota_id=q.id set p.min_money=q.min_money,p.max_money=q.max_money,p.max_turn_money=q.max_turn_money")
                .execSQL();
    }

    public void update(Double minMoney, Double maxMoney, Double maxTurnMoney, Integer gameId){
        // Writes the same three limits to every quota row of the game. play is not touched here;
        // updatePlay copies the new values across.
        this.buildSQL("UPDATE play_quota_com set min_money=?,max_money=?,max_turn_money=? where game_id=? ")
                .addArgs(minMoney, maxMoney, maxTurnMoney, gameId)
                .execSQL();
    }


    /**
     * 批量更新玩法投注金额限制配置，并同步到play
     *
     * @param playQuotaComs
     */
    public void updatPlayQuotaComs(List<PlayQuotaCom> playQuotaComs) {


        String sql1 = "DROP TABLE IF EXISTS tmp_cp_play_quota_com";
        String sql2 = "CREATE TEMPORARY TABLE tmp_cp_play_quota_com (id BIGINT PRIMARY KEY,`game_id` int,`min_money` double(20,3),`max_money` double(20,3),`max_turn_money` double(20,3))";
        StringBuilder sb = new StringBuilder();
        // With no column list, each tuple must follow the temporary table's column order: id,
        // game_id, min_money, max_money, max_turn_money.
        sb.append("insert into tmp_cp_play_quota_com values ");
        MessageFormat form = new MessageFormat(" ( {0}, {1}, {2}, {3}, {4}),");
        for (PlayQuotaCom playQuotaCom : playQuotaComs) {
            String[] args = {playQuotaCom.getId() + "", playQuotaCom.getGameId() + "", playQuotaCom.getMinMoney() + "", playQuotaCom.getMaxMoney() + "", playQuotaCom.getMaxTurnMoney() + ""};
            sb.append(form.format(args));
        }
        String sql3 = sb.toString();
        sql3 = sql3.substring(0, sql3.length() - 1);
        // Both id and game_id must match, so a staged row whose game_id differs from the stored
        // row's leaves that row unchanged.
        String sql4 = "update play_quota_com, tmp_cp_play_quota_com set play_quota_com.min_money=tmp_cp_play_quota_com.min_money,play_quota_com.max_money=tmp_cp_play_quota_com.max_money,play_quota_com.max_turn_money=tmp_cp_play_quota_com.max_turn_money where play_quota_com.id=tmp_cp_play_quota_com.id and play_quota_com.game_id=tmp_cp_play_quota_com.game_id";
        // Reads from the staged rows, so only plays whose quota_id is in the input list get new
        // limits. It runs last, after the table has been created and filled.
        String sql5 = "update play p INNER JOIN tmp_cp_play_quota_com q on p.quota_id=q.id set p.min_money=q.min_money,p.max_money=q.max_money,p.max_turn_money=q.max_turn_money";

        batchUpdate(new String[]{sql1, sql2, sql3, sql4, sql5});
    }

    /**
     * 查询游戏的玩法投注限制配置
     * @param gameId
     * @return List<PlayQuotaCom>
     */
    public List<PlayQuotaCom> queryPlayQuotaComs(Integer gameId) {
        // Returns the same rows as getPlayComs, with the table name taken from getTableName().
        MysqlBaseDaoImpl.SQLUtil sqlUtil = this.buildSQL("SELECT * FROM " + getTableName() + " where game_id = ?")
                .addArg(gameId);
        sqlUtil.addSql(" order by id ");
        return sqlUtil.queryList();
    }

}
