/*
 * Reads and updates rows of the game table through the MysqlBaseDaoImpl helpers. Each
 * buildSelect() list takes an optional WHERE and is always ordered by sort, then id. Each
 * buildSQL() method runs one UPDATE keyed by the game id and returns the int from execSQL. The
 * whole-entity update goes through the base updateObject instead.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.Game;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * Dao - game
 */
@Repository
public class GameDao extends MysqlBaseDaoImpl<Game, Integer> {

    @Override
    public List<Game> queryAll() throws DataAccessException {
        // Using id as the second key keeps the order fixed when several games share the same sort
        // value.
        return buildSelect().addSql(" ORDER BY `sort`, id").queryList();
    }

    /**
     * @param open 开放状态: 0 启用, 1 停用
     */
    public List<Game> queryAll(Integer open) {
        return buildSelect().addSql(" WHERE `open` = ?").addArg(open).addSql(" ORDER BY `sort`, id").queryList();
    }

    public List<Game> getGameByCate(Integer cate) {
        return buildSelect().addSql(" WHERE `cate` = ?").addArg(cate).addSql(" ORDER BY `sort`, id").queryList();
    }

    public void update(Game game) throws SQLException {
        super.updateObject(game);
    }

    /**
     * The argument order must match the placeholders: start date, then end date, then id.
     */
    public int updateGameRestDate(Integer gameId, Date restStartDate, Date restEndDate) {
        return buildSQL("UPDATE game SET rest_start_date = ?, rest_end_date = ? WHERE id = ?")
                .addArgs(restStartDate, restEndDate, gameId).execSQL();
    }

    public int updateGameCurTurnNum(Integer gameId, String curTurnNum) {
        return buildSQL("UPDATE game SET cur_turn_num = ? WHERE id = ?").addArgs(curTurnNum, gameId).execSQL();
    }

    public int updateCurTurnNum(Integer gameId, String curTurnNum) {
        // Runs the same UPDATE as updateGameCurTurnNum.
        return updateGameCurTurnNum(gameId, curTurnNum);
    }

    /**
     * 当前期号加上每天的期数(amount), 返回更新后的游戏
     */
    public Game updateGameCurTurnNumByAdditive(Integer gameId) {
        // MySQL casts the stored turn-number string to an unsigned integer and adds the row's own
        // amount column. For example, '1000' with amount 60 becomes 1060, which is stored back
        // into cur_turn_num.
        buildSQL("UPDATE game SET cur_turn_num = CAST(cur_turn_num AS UNSIGNED) + amount WHERE id = ?")
                .addArg(gameId).execSQL();
        // A second read is needed because the new value is computed inside the database and the
        // UPDATE does not return it.
        return get(gameId);
    }

    public int updateCollectType(Game game) {
        // Only collectType and id are read from the passed game.
        return buildSQL("UPDATE game SET collect_type = ? WHERE id = ?")
                .addArgs(game.getCollectType(), game.getId()).execSQL();
    }

    public int updateGameIsBan(Integer gameId, Integer isBan) {
        return buildSQL("UPDATE game SET is_ban = ? WHERE id = ?").addArgs(isBan, gameId).execSQL();
    }

    public int updateGameOpen(Integer gameId, Integer open) {
        return buildSQL("UPDATE game SET `open` = ? WHERE id = ?").addArgs(open, gameId).execSQL();
    }

    public int updateRestEndDate(Integer gameId, Date restEndDate) {
        return buildSQL("UPDATE game SET rest_end_date = ? WHERE id = ?").addArgs(restEndDate, gameId).execSQL();
    }

    public int updateRestStartDate(Integer gameId, Date restStartDate) {
        return buildSQL("UPDATE game SET rest_start_date = ? WHERE id = ?").addArgs(restStartDate, gameId).execSQL();
    }

    public int updateSort(Integer gameId, Integer sort) {
        return buildSQL("UPDATE game SET `sort` = ? WHERE id = ?").addArgs(sort, gameId).execSQL();
    }

    public int updateName(Integer gameId, String name) {
        return buildSQL("UPDATE game SET `name` = ? WHERE id = ?").addArgs(name, gameId).execSQL();
    }
}
