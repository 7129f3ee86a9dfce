/*
 * Maintains per-game counters in play_lmcl for each code and open_value pair. After a draw, the
 * row for the drawn value has repeat_count raised by one or set explicitly, and the other rows of
 * that code are reset to 0; last_turn_num is stamped on all of them. Both write methods evict this
 * game's two game_lmcl entries and the whole game_lmcl_rank cache, so the three cached readers
 * reload the new counts.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.bean.PlayLmclBean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Repository;

/**
 * 游戏玩法遗漏dao
 */

@Repository
public class PlayLmclDao extends MysqlBaseDaoImpl<PlayLmclBean, String> {

    /**
     * 查询当前可用玩法最后计算的开奖局数
     * @param gameId
     * @return
     */
    public String getLastCountedTurnNum(Integer gameId) {
        // Reads a row of the game through queryOne and returns its last_turn_num, or null when the
        // game has no row.
        PlayLmclBean lmclBean = this.buildSelect()
                .addSqlAndArgs(" where game_id=?", gameId)
                .queryOne();
        return lmclBean != null ? lmclBean.getLastTurnNum() : null;
    }

    /**
     * 每期开奖更新排行数据
     * @param gameId
     * @param lmcls
     */
    @Caching(evict = {
        @CacheEvict(value = "game_lmcl", key = "'id_' + #gameId"),
        @CacheEvict(value = "game_lmcl", key = "'id_5_' + #gameId"),
        @CacheEvict(value = "game_lmcl_rank", allEntries = true)
    })
    public void addRepeatCountOne(Integer gameId, List<PlayLmclBean> lmcls) {
        // Each triple is bound to both statements below in the order last_turn_num, code,
        // open_value. gameId feeds only the cache keys; rows are selected by code and open_value.
        List<Object[]> args = new ArrayList<>();
        for (PlayLmclBean bean : lmcls) {
            Object[] objs = new Object[]{bean.getLastTurnNum(), bean.getCode(), bean.getOpenValue()};
            args.add(objs);
        }

        //更新符合当前期开奖号码的记录重复期数+1
        this.batchUpdate("update play_lmcl set repeat_count = repeat_count + 1, last_turn_num=? where code=? and open_value=? ", args);
        //更新不符合当前期开奖号码的记录重复期数清零
        this.batchUpdate("update play_lmcl set repeat_count = 0, last_turn_num=? where code=? and open_value != ? ", args);
    }

    /**
     * 重置玩法遗漏期数记录数据
     * @param gameId
     * @param LMCLBeans
     */
    @Caching(evict = {
        @CacheEvict(value = "game_lmcl", key = "'id_' + #gameId"),
        @CacheEvict(value = "game_lmcl", key = "'id_5_' + #gameId"),
        @CacheEvict(value = "game_lmcl_rank", allEntries = true)
    })
    public void setLMCLRepeatCount(Integer gameId, List<PlayLmclBean> LMCLBeans) {
        // Unlike addRepeatCountOne, the matched row receives the bean's own repeat_count instead
        // of an increment. Each bean yields one four-value and one three-value parameter array.
        List<Object[]> setRepeatCountList = new ArrayList<>();
        List<Object[]> resetRepeatCountList = new ArrayList<>();
        for (PlayLmclBean bean : LMCLBeans) {
            setRepeatCountList.add(new Object[]{bean.getRepeatCount(), bean.getLastTurnNum(), bean.getCode(), bean.getOpenValue()});
            resetRepeatCountList.add(new Object[]{bean.getLastTurnNum(), bean.getCode(), bean.getOpenValue()});
        }

        //重置最后开奖结果对应玩法的重复期数
        this.batchUpdate("update play_lmcl set repeat_count = ?, last_turn_num=? where code=? and open_value=? ", setRepeatCountList);
        //重置其他玩法遗漏期数为0
        this.batchUpdate("update play_lmcl set repeat_count = 0, last_turn_num=? where code=? and open_value != ? ", resetRepeatCountList);
    }


    /**
     * 查询游戏中每个玩法的遗漏期数
     * @param gameId 游戏id
     * @return List<PlayLmclBean>
     */
    @Cacheable(value = "game_lmcl", key = "'id_' + #gameId")
    public List<PlayLmclBean> queryGameLmcl(Integer gameId) {
        // Keeps only rows with repeat_count above 1, highest first.
        return this.buildSelect()
                .addSqlAndArgs(" where game_id=? and repeat_count > 1 order by repeat_count DESC", gameId)
                .queryList();
    }

    /**
     * 取遗漏Top5，只返回5条
     * 查询游戏中每个玩法的遗漏期数
     * @param gameId 游戏id
     * @return List<PlayLmclBean>
     */
    @Cacheable(value = "game_lmcl", key = "'id_5_' + #gameId")
    public List<PlayLmclBean> queryGameLmcl5Records(Integer gameId) {
        // Returns at most five rows by highest repeat_count, including rows whose count is 0 or 1.
        return this.buildSelect()
                .addSqlAndArgs(" where game_id=? order by repeat_count DESC LIMIT 0,5", gameId)
                .queryList();
    }

    /**
     * 获取前20条遗漏排行数据
     * @return
     */
    @Cacheable(value = "game_lmcl_rank")
    public List<PlayLmclBean> queryLmclRank() {
        // The WHERE test on g.open drops rows with no matching game, so the LEFT JOIN behaves like
        // an inner join. The method takes no arguments, so the top-20 list is stored as a single
        // cache entry.
        return this.buildSQL("SELECT l.*,g.`name` AS gameName FROM play_lmcl l LEFT JOIN game g ON g.`id`=l.`game_id` WHERE g.open=0 ORDER BY repeat_count DESC LIMIT 0, 20").queryList();
    }
}
