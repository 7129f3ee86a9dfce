/*
 * Reads and maintains live_game_data_dict, offering two cached lookups per live code. One map is
 * keyed by gameType and the other by gameCode, both in the game_data_dict cache. save, update and
 * delete evict every entry in that cache, so the next lookup reloads from the table. The paged and
 * single-row queries build their filters directly and are not cached.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.entity.GameDataDict;

import java.util.List;
import java.util.Map;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class GameDataDictDao extends MysqlBaseDaoImpl<GameDataDict, Long> {

    /**
     * 根据liveCode获取gameType与游戏数据的对应关系
     */
    @Cacheable(value = "game_data_dict", key = "'live_code_' + #liveCode")
    public Map<String, GameDataDict> getGameTypeMap(String liveCode) {
        // Runs the same query as getGameCodeMap. The different key prefixes, live_code_ and
        // game_live_code_, keep the two maps apart in the one cache.
        SQLUtil sqlUtil = buildSQL("SELECT * FROM live_game_data_dict t WHERE t.live_code = ?");
        // String.valueOf turns a null liveCode into the text null rather than an SQL NULL.
        sqlUtil.addArg(String.valueOf(liveCode));
        List<GameDataDict> list = sqlUtil.queryList();
        return CollectionUtils.changeListToMap(list, "gameType");
    }

    /**
     * 根据liveCode获取gameCode与游戏数据的对应关系
     */
    @Cacheable(value = "game_data_dict", key = "'game_live_code_' + #liveCode")
    public Map<String, GameDataDict> getGameCodeMap(String liveCode) {
        SQLUtil sqlUtil = buildSQL("SELECT * FROM live_game_data_dict t WHERE t.live_code = ?");
        sqlUtil.addArg(String.valueOf(liveCode));
        List<GameDataDict> list = sqlUtil.queryList();
        return CollectionUtils.changeListToMap(list, "gameCode");
    }

    /**
     * 分页查询
     */
    public PageData<GameDataDict> queryPage(GameDataDict po, PageBean pageBean) {
        SQLUtil sqlUtil = buildSQL("SELECT * FROM live_game_data_dict t  WHERE 1=1 ");
        // chinese_name is matched with addSqlLikeAll, a partial match, while the other filters
        // test equality.
        sqlUtil.addSqlAndArgs(" AND t.`live_code`= ?", po.getLiveCode())
                .addSqlAndArgs(" AND t.`game_kind`= ?", po.getGameKind())
                .addSqlLikeAll(" AND t.`chinese_name` like ?", po.getChineseName())
                .addSqlAndArgs(" AND t.`is_h5`= ? ", po.getIsH5())
                .addSqlAndArgs(" AND t.`is_flash`= ? ", po.getIsFlash());

        return sqlUtil.queryPage(pageBean);
    }

    /**
     * 根据条件查询单个对象
     */
    public GameDataDict queryGameData(GameDataDict po) {
        SQLUtil sqlUtil = buildSQL("SELECT * FROM live_game_data_dict t  WHERE 1=1 ");
        sqlUtil.addSqlAndArgs(" AND t.`live_code`= ?", po.getLiveCode())
                .addSqlAndArgs("AND t.`game_type`= ?", po.getGameType())
                .addSqlAndArgs(" AND t.`is_h5`= ? ", po.getIsH5());
        return sqlUtil.queryOne();
    }


    /**
     * Clears all cache entries rather than one live code's, since a changed row can alter either
     * map of its live code.
     */
    @Override
    @CacheEvict(value = "game_data_dict", allEntries = true)
    public Long save(GameDataDict po) throws DataAccessException {
        return super.save(po);
    }

    /**
     * 修改
     */
    @CacheEvict(value = "game_data_dict", allEntries = true)
    public void update(GameDataDict po) throws Exception {
        super.updateObject(po);
    }


    @Override
    @CacheEvict(value = "game_data_dict", allEntries = true)
    public int delete(Long id) {
        return super.delete(id);
    }
}
