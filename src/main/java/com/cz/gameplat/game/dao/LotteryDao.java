/*
 * Stores draw results per game and keeps two caches in step with them: a Spring cache of single
 * rows by id and a Redis entry holding each game's newest draw. Each of save, update, updateObject
 * and updateStatus evicts the row's cache entry and then calls updatePreLottery. updatePreLottery
 * re-reads the newest row for the game and writes it to Redis. Read methods filter by game, turn
 * number, turn or opening day and put the newest rows first. queryUnsettled finds pending bets
 * past their deadline whose draw has no result row.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.bean.GatherLottery;
import com.cz.gameplat.game.bean.UnsettledLottery;
import com.cz.gameplat.game.entity.Lottery;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LotteryDao extends MysqlBaseDaoImpl<Lottery, Long> {

    /**
     * Holds each game's newest Lottery under the key open_info_pre_id_<gameId>; only
     * updatePreLottery writes it.
     */
    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    public void clear(Date endTime, Integer gameId) {
        // Removes a game's rows added before endTime; rows at exactly endTime stay because the
        // comparison is strict.
        SQLUtil sqlUtil = buildSQL("delete from " + getTableName() + " where game_id=? AND add_time<? ")
                .addArgs(gameId, endTime);
        sqlUtil.execSQL();
    }

    private void updatePreLottery(Lottery lottery) {
        Integer gameId = lottery.getGameId();
        // An entity passed to a write method may carry only an id, so the game is then read from
        // the stored row. If neither the entity nor the stored row yields a game, Redis is left
        // unchanged.
        if (gameId == null && lottery.getId() != null) {
            Lottery l = get(lottery.getId());
            if (l != null) {
                gameId = l.getGameId();
            }
        }
        if (gameId != null) {
            // The newest row by id is stored, which is not necessarily the entity just written;
            // gameId 5, for example, writes the key open_info_pre_id_5.
            redisTemplate.opsForValue().set(String.format("open_info_pre_id_%d", gameId), getPerLottery(gameId));
        }
    }

    @Override
    @CacheEvict(value = "lottery_info", key = "'id_' + #t.id")
    public Long save(Lottery t) throws DataAccessException {
        Long id = super.save(t);
        updatePreLottery(t);
        return id;
    }

    @CacheEvict(value = "lottery_info", key = "'id_' + #t.id")
    public int update(Lottery t) throws DataAccessException {
        // Only turn, open_num and update_time change; the return value is the number of rows
        // matched by id.
        int i = buildSQL("UPDATE lottery SET  turn = ?,open_num=?,update_time=? "
                + "WHERE id=? ")
                .addArgs(t.getTurn(), t.getOpenNum(), t.getUpdateTime(), t.getId()).execSQL();
        updatePreLottery(t);

        return i;
    }

    @Override
    @CacheEvict(value = "lottery_info", key = "'id_' + #t.id")
    public void updateObject(Lottery t) throws SQLException {
        super.updateObject(t);
        updatePreLottery(t);
    }

    /**
     * Works as a compare-and-set on status: the row changes only while its status still equals
     * orgStatus. A return of 0 means another writer changed the status first or the id does not
     * exist. Redis is refreshed in either case.
     */
    @CacheEvict(value = "lottery_info", key = "'id_' + #t.id")
    public int updateStatus(Lottery t, Integer orgStatus) throws DataAccessException {
        SQLUtil sql = buildSQL("UPDATE lottery SET status=? ").addArg(t.getStatus());
        sql.addSqlAndArgs(" ,collect_status=? ", t.getCollectStatus())
                .addSqlAndArgs(" ,remark=? ", t.getRemark()).addSqlAndArgs(" ,open_num=? ", t.getOpenNum())
                .addSqlAndArgs(" WHERE id=? and status = ? ", t.getId(), orgStatus);
        int i = sql.execSQL();
        updatePreLottery(t);
        return i;
    }

    public Lottery getPerLottery(int gameId) {
        // Ordering by id descending makes the first row the most recently inserted draw for the
        // game.
        Lottery rows = buildSQL(getSqlSelectAll())
                .addSql(" WHERE `game_id` = ? order by id desc ").addArgs(gameId)
                .queryOne();

        return rows;
    }

    public List<Lottery> getTodayOpenedData(Integer gameId) {
        // The day bounds come from the current date, so the window covers only today's open_time
        // values.
        Date startDate = DateUtil.getDateStart(new Date());
        Date endDate = DateUtil.getDateEnd(startDate);
        return buildSQL(getSqlSelectAll())
                .addSqlAndArgs(" WHERE game_id=? AND open_time BETWEEN ? and ? ORDER BY id DESC", gameId,
                        startDate, endDate)
                .queryList();
    }

    public List<Lottery> getTodayOpenedData(Integer gameId, int maxCount) {
        Date startDate = DateUtil.getDateStart(new Date());
        Date endDate = DateUtil.getDateEnd(startDate);
        return buildSQL(getSqlSelectAll())
                .addSqlAndArgs(" WHERE game_id=? AND open_time BETWEEN ? and ?  ORDER BY id DESC LIMIT 0,?",
                        gameId, startDate, endDate, maxCount)
                .queryList();
    }

    public List<Lottery> getLatestOpenedData(Integer gameId, int maxCount) {
        // Same ordering and limit as above, but with no date window.
        return buildSQL(getSqlSelectAll()).addSqlAndArgs(" WHERE game_id=?  ORDER BY id DESC LIMIT 0,?",
                gameId, maxCount).queryList();
    }

    /**
     * Cached in lottery_info under id_<id>, the same key that every write method evicts.
     */
    @Override
    @Cacheable(value = "lottery_info", key = "'id_' + #id", condition = "#result != null")
    public Lottery get(Long id) {
        return super.get(id);
    }

    public Lottery get(Integer gameId, String turnNum) {
        // When one turn has several rows, the one with the highest id is returned.
        Lottery rows = buildSQL(getSqlSelectAll())
                .addSql(" WHERE `game_id` = ? and `turn_num` = ? order by id desc ").addArgs(gameId, turnNum)
                .queryOne();

        return rows;
    }

    public PageData<Lottery> query(Lottery lottery, PageBean pageBean) {
        return getBuilderSql(lottery).queryPage(pageBean);
    }

    public List<Lottery> queryAll(Lottery lottery, int num) {
        // Uses the same filters as getBuilderSql plus a limit of num rows. The open_time filter
        // spans the whole calendar day of the given openTime.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and game_id= ?", lottery.getGameId())
                .addSqlAndArgs(" and turn_num = ?", lottery.getTurnNum())
                .addSqlAndArgs(" and open_time between ? and ?",
                        DateUtil.getDateStart(lottery.getOpenTime()), DateUtil.getDateEnd(lottery.getOpenTime()))
                .addSqlAndArgs(" and turn = ?", lottery.getTurn())
                .addSql(" order by turn_num desc")
                .addSqlAndArgs(" limit ?", num);
        return sqlUtil.queryList();
    }

    public List<GatherLottery> queryByCode(Integer gameId, int limit) {
        // Returns at most limit rows, newest turns first, mapped to GatherLottery.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and game_id = ?", gameId)
                .addSql(" order by turn_num desc")
                .addSqlAndArgs(" limit 0, ?", limit);
        return sqlUtil.queryList(GatherLottery.class);
    }

    public Integer getMaxLottery(Integer gameId) {
        // Returns the highest turn number stored for the game, read as an Integer.
        SQLUtil sqlUtil = buildSQL("select max(turn_num) as turn_num FROM " + getTableName()
                + " where game_id=? ");
        return sqlUtil.addArg(gameId).queryColVal(Integer.class);
    }

    public List<Lottery> queryAll(Lottery lottery) {

        return getBuilderSql(lottery).queryList();
    }

    private SQLUtil getBuilderSql(Lottery lottery) {
        // Shared by query and queryAll: filters on game, turn number, opening day and turn,
        // ordered by turn_num descending, with no limit.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and game_id= ?", lottery.getGameId())
                .addSqlAndArgs(" and turn_num = ?", lottery.getTurnNum())
                .addSqlAndArgs(" and open_time between ? and ?",
                        DateUtil.getDateStart(lottery.getOpenTime()), DateUtil.getDateEnd(lottery.getOpenTime()))
                .addSqlAndArgs(" and turn = ?", lottery.getTurn());
        sqlUtil.addSql(" order by turn_num desc");
        return sqlUtil;
    }

    public PageData<UnsettledLottery> queryUnsettled(Integer gameId, String turnNum, Date dateFrom, Date dateTo, PageBean pageBean) {
        // The LEFT JOIN with l.id IS NULL keeps only bets whose game and turn have no lottery row.
        // Status 0 and a past bet_end_time select bets that should already have been settled. The
        // result has one row per game and turn, with the count of distinct bettors and of bets.
        String sql = "SELECT b.game_id,  b.turn_num, COUNT(DISTINCT b.user_id) AS user_count, COUNT(*) AS bet_count FROM user_bet b LEFT JOIN lottery l ON l.game_id = b.game_id AND l.turn_num = b.turn_num WHERE b.status = 0 AND b.bet_end_time < NOW() AND l.id IS NULL";

        return buildSQL(sql).addSqlAndArgs(" AND b.game_id = ?", gameId)
                .addSqlAndArgs(" AND b.turn_num = ?", turnNum)
                .addSqlAndArgs(" AND b.bet_end_time >= ?", DateUtil.getDateStart(dateFrom))
                .addSqlAndArgs(" AND b.bet_end_time <= ?", DateUtil.getDateEnd(dateTo))
                .addSql(" GROUP BY b.game_id, b.turn_num ORDER BY b.turn_num DESC")
                .queryPage(pageBean, UnsettledLottery.class);
    }
}
