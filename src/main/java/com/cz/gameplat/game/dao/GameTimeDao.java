package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.GameTime;

import java.util.ArrayList;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

/**
 * Each game's time list is cached in "game_time" under 'game_id_' + gameId. Every write evicts
 * that key.
 */
@Repository
public class GameTimeDao extends MysqlBaseDaoImpl<GameTime, Integer> {

    /**
     * 修改某一期的封盘时间和开奖时间
     *
     * @param id        修改那一期的id
     * @param gameId    因为使用缓存，所以要清除缓存则需要gameId
     * @param endTime   预计封盘时间
     * @param startTime 预计开奖时间
     * @return 返回是否修改成功，大于0代表成功
     */
    @CacheEvict(value = "game_time", key = "'game_id_'+#gameId")
    public int updateGameTime(Integer id, int gameId, String endTime, String startTime) {
        // gameId must be the game that row id belongs to. Otherwise another game's cache entry is
        // evicted and this game's cached list stays stale.
        return buildSQL("UPDATE game_time SET  end_time = ?,start_time=? WHERE id=? ")
                .addArgs(new Object[]{endTime, startTime, id}).execSQL();
    }

    /**
     * 切换当前开奖期号
     *
     * @param id        修改那一期的id
     * @param gameId    因为使用缓存，所以要清除缓存则需要gameId
     * @param turnNum   替换原期号
     * @param endTime   预计封盘时间
     * @param startTime 预计开奖时间
     * @return 返回是否修改成功，大于0代表成功
     */
    @CacheEvict(value = "game_time", key = "'game_id_'+#gameId")
    public int updateGameTime(Integer id, int gameId, String turnNum, String endTime, String startTime) {
        return buildSQL("UPDATE game_time SET  turn_num = ? , end_time = ?,start_time=? WHERE id=? ")
                .addArgs(new Object[]{turnNum, endTime, startTime, id}).execSQL();
    }

    /**
     * Reads a single row directly, without the game_time cache.
     */
    @Override
    public GameTime get(Integer id) {
        return super.get(id);
    }

    /**
     * 根据游戏id获取所有期号时间配置
     *
     * @param gameId 游戏id
     * @return 此游戏的期号时间列表
     */
    @Cacheable(value = "game_time", key = "'game_id_'+#gameId")
    public List<GameTime> getByGameId(Integer gameId) {
        // The result is cached until one of the evicting updates runs for the same gameId.
        return buildSQL("SELECT * FROM game_time WHERE game_id = ? ORDER BY id ").addArgs(new Object[]{gameId})
                .queryList();
    }

    /**
     * 批量修改所有彩种的当前期号及期限信息
     *
     * @param confs     所有的彩种期号及期限信息
     * @param gameId
     */
    @CacheEvict(value = "game_time", key = "'game_id_'+#gameId")
    public void updateBatch(List<GameTime> confs, Integer gameId) {
        String sql = " update game_time set turn_num = ?, start_time = ?, end_time = ? where id = ? ";
        //组装参数
        List<Object[]> datas = new ArrayList<>();
        for (GameTime conf : confs) {
            // Appending "" turns null fields into the text "null".
            Object[] args = {conf.getTurnNum() + "", conf.getStartTime() + "", conf.getEndTime() + "", conf.getId()};
            datas.add(args);
        }
        batchUpdate(sql, datas);
    }

    /**
     * 根据彩种id和期号获取对应的期号时间信息
     *
     * @param gameId  彩种id
     * @param turnNum 期号
     * @return GameTime
     */
    public GameTime getByGameIdAndTurn(Integer gameId, String turnNum) {
        // Expects at most one row per game and turn number.
        return buildSQL("SELECT * FROM game_time WHERE game_id = ? AND turn_num = ? ").addArgs(new Object[]{gameId, turnNum})
                .queryOne();
    }

    /**
     * 根据彩种id获取第一条期号时间信息
     *
     * @param gameId 彩种id
     * @return GameTime
     */
    public GameTime getOneByGameId(Integer gameId) {
        // Ordering by id puts the row with the lowest id first.
        return buildSQL("SELECT * FROM game_time WHERE game_id = ? ORDER BY id ").addArgs(new Object[]{gameId}).queryOne();
    }
}
